// Stand-in for iFlytek voice ads (com.iflytek.voiceads): outcome of a native-ad request.
package com.iflytek.voiceads;

import com.iflytek.voiceads.listener.DiaglogConfirmListener;

import java.util.List;

public interface IFLYNativeListener extends DiaglogConfirmListener {

    void onADLoaded(List<NativeADDataRef> list);

    void onAdFailed(AdError error);
}

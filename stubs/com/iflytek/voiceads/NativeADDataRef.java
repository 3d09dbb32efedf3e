// Stand-in for iFlytek voice ads (com.iflytek.voiceads): one native ad.
package com.iflytek.voiceads;

import android.view.View;

import java.util.List;

public interface NativeADDataRef {

    String getImage();

    List<String> getImgUrls();

    String getAdSourceMark();

    void onClicked(View view);

    boolean onExposured(View view);
}

// Stand-in for iFlytek voice ads (com.iflytek.voiceads): the answer to a download-confirm dialog.
package com.iflytek.voiceads.listener;

public interface DiaglogConfirmListener {

    void onConfirm();

    void onCancel();
}

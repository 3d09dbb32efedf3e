// Stand-in for Tencent IM SDK (com.tencent.imsdk): receiver of incoming messages and revocations.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {

    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}

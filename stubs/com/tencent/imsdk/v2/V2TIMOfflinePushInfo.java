// Stand-in for Tencent IM SDK (com.tencent.imsdk): what an offline push of a message carries (no push is sent).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {

    private byte[] ext;

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }
}

// Stand-in for Tencent IM SDK (com.tencent.imsdk): a vendor push token for offline pushes.
package com.tencent.imsdk;

public class TIMOfflinePushToken {

    private final long businessID;
    private final String token;

    public TIMOfflinePushToken(long businessID, String token) {
        this.businessID = businessID;
        this.token = token;
    }

    long getBusinessID() {
        return businessID;
    }

    String getToken() {
        return token;
    }
}

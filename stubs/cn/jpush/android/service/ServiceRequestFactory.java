// Stand-in for JPush (cn.jpush.android): requests for the push service.
package cn.jpush.android.service;

import android.os.Bundle;

public class ServiceRequestFactory {

    public static Bundle createRegisterRequest(String registrationId) {
        Bundle request = new Bundle();
        request.putString("action", "register");
        request.putString("registrationId", registrationId);
        return request;
    }

    public static Bundle createUnregisterRequest(String registrationId) {
        Bundle request = new Bundle();
        request.putString("action", "unregister");
        request.putString("registrationId", registrationId);
        return request;
    }
}

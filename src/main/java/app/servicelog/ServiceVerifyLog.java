/*
 * Shared log adaptor instance, tagged "ServiceVerifyKit", that LogDelegate writes to when the
 * adaptor library is available.
 */
package app.servicelog;

import com.huawei.appgallery.log.LogAdaptor;

public class ServiceVerifyLog extends LogAdaptor {

    public static final ServiceVerifyLog instance = new ServiceVerifyLog();

    public ServiceVerifyLog() {
        super("ServiceVerifyKit", 1);
    }
}

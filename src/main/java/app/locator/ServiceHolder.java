/*
 * Holds one process-wide AppService, a DefaultAppService unless the public static field is
 * reassigned; getService returns whatever it currently holds.
 */
package app.locator;

import app.service.AppService;
import app.service.DefaultAppService;

public final class ServiceHolder
{
    public static final ServiceHolder instance = new ServiceHolder();

    public static AppService service = new DefaultAppService();

    public static final AppService getService()
    {
        return service;
    }
}

package app.service;

/**
 * The service used until another one is assigned to ServiceHolder.service.
 */
public class DefaultAppService implements AppService {
}

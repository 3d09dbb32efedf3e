package app.service;

/**
 * A service the app looks up through ServiceHolder.
 */
public interface AppService {
}

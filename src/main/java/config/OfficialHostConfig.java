/*
 * Host constant computed once when the class loads, so a later change in ServerConfig.host() does
 * not reach it.
 */
package config;

import app.di.ServerConfig;

/**
 * An extra host whose requests carry the user's token (HttpUtils.OFFICAL_HOSTS): the configured
 * server when there is one, so a server on this machine is treated as the app's own.
 */
public class OfficialHostConfig {

    public static final String OFFICIAL_HOST = ServerConfig.host() != null ? ServerConfig.host() : "service.example";
}

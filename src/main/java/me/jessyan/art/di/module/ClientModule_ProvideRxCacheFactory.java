/*
 * Builds the RxCache instance from three providers: the application, the cache configuration and
 * the cache directory. get() resolves them, passes them to ClientModule.provideRxCache and refuses
 * a null result. The constructor and create() only store the providers, so nothing is resolved
 * until get() runs. proxyProvideRxCache applies the same check to values the caller already has.
 */
package me.jessyan.art.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.rx_cache2.internal.RxCache;

import java.io.File;

import javax.inject.Provider;

public final class ClientModule_ProvideRxCacheFactory implements Factory<RxCache> {
  private final Provider<Application> applicationProvider;

  private final Provider<ClientModule.RxCacheConfiguration> configurationProvider;

  private final Provider<File> cacheDirectoryProvider;

  public ClientModule_ProvideRxCacheFactory(
      Provider<Application> applicationProvider,
      Provider<ClientModule.RxCacheConfiguration> configurationProvider,
      Provider<File> cacheDirectoryProvider) {
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
    this.cacheDirectoryProvider = cacheDirectoryProvider;
  }

  @Override
  public RxCache get() {
    // Java evaluates arguments left to right, so the application provider is asked first, then the
    // configuration, then the directory. All three are resolved again on every call. A null
    // RxCache throws NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        ClientModule.provideRxCache(
            applicationProvider.get(), configurationProvider.get(), cacheDirectoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ClientModule_ProvideRxCacheFactory create(
      Provider<Application> applicationProvider,
      Provider<ClientModule.RxCacheConfiguration> configurationProvider,
      Provider<File> cacheDirectoryProvider) {
    return new ClientModule_ProvideRxCacheFactory(
        applicationProvider, configurationProvider, cacheDirectoryProvider);
  }

  /**
   * Skips the providers: the three values go straight to provideRxCache under the same null check.
   */
  public static RxCache proxyProvideRxCache(
      Application application, ClientModule.RxCacheConfiguration configuration, File cacheDirectory) {
    return Preconditions.checkNotNull(
        ClientModule.provideRxCache(application, configuration, cacheDirectory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

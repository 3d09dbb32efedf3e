/*
 * Dagger factory for SameService: each get pulls an OkHttpClient from the provider and hands it to
 * NetworkModule.INSTANCE.provideSameService, so the factory itself keeps no instance between
 * calls. A null from the module method throws through checkNotNullFromProvides rather than being
 * injected. Generated components use the static create to build the factory, or the static
 * provideSameService to skip it.
 */
package com.qualavan.latest.net;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class NetworkModule_ProvideSameServiceFactory implements Factory<SameService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideSameServiceFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public SameService get() {
    return provideSameService(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideSameServiceFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideSameServiceFactory(okHttpClientProvider);
  }

  public static SameService provideSameService(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideSameService(okHttpClient));
  }
}

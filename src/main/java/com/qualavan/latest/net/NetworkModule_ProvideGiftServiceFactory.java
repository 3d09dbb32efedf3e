/*
 * Dagger factory that supplies GiftService: get asks the injected provider for an OkHttpClient on
 * every call and passes it to NetworkModule.INSTANCE.provideGiftService, caching nothing itself.
 * checkNotNullFromProvides makes a null result from that module method throw instead of reaching
 * the injection site. The static create and provideGiftService let generated components build the
 * factory or call the module method without an instance.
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
public final class NetworkModule_ProvideGiftServiceFactory implements Factory<GiftService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideGiftServiceFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public GiftService get() {
    return provideGiftService(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideGiftServiceFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideGiftServiceFactory(okHttpClientProvider);
  }

  public static GiftService provideGiftService(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGiftService(okHttpClient));
  }
}

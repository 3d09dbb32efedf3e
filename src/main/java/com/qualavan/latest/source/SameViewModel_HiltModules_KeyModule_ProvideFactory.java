/*
 * Dagger factory that hands out the String key that SameViewModel_HiltModules.KeyModule.provide
 * returns, for Hilt's ViewModel key set. get and the static provide give the same value, and
 * provide throws if the module returns null.
 */
package com.qualavan.latest.source;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class SameViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SameViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SameViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy holder: the one shared factory is built on the first create call.
   */
  private static final class InstanceHolder {
    private static final SameViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SameViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

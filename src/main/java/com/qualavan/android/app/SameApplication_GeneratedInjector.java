/*
 * Declares one members-injection method that a Dagger component implementing this interface uses
 * to fill an existing application object's injected fields.
 */
package com.qualavan.android.app;

public interface SameApplication_GeneratedInjector {
  void injectSameApplication(SameApplication sameApplication);
}

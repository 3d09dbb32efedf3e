/*
 * Base class for the application. It has an ApplicationComponentManager create the singleton
 * component and injects the application into it once, before BaseApplication's own onCreate runs.
 */
package app.di;

import com.qualavan.android.app.BaseApplication;

public abstract class GeneratedApplication extends BaseApplication implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Set to true before inject is called, so any later injectIfNeeded call, including one made
   * during injection, does nothing.
   */
  public boolean injected = false;

  public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
      new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
          // Called by the manager to build the root component, with this application wrapped as
          // the context module.
          return DaggerAppComponent.builder()
              .applicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(GeneratedApplication.this))
              .build();
        }
      });

  public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((ApplicationComponent) generatedComponent()).inject(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection happens before super.onCreate(), so BaseApplication's startup code already runs on
    // an injected instance.
    injectIfNeeded();
    super.onCreate();
  }
}

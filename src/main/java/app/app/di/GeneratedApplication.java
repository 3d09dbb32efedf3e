package app.di;

import com.qualavan.android.app.BaseApplication;

/**
 * Base for the application class; it builds the singleton graph lazily through the component
 * manager the first time it is asked for.
 */
public abstract class GeneratedApplication extends BaseApplication implements xa.d_2 {
  public boolean injected = false;

  public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
      new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder()
              .applicationContextModule(new ra.a_2(GeneratedApplication.this))
              .build();
        }
      });

  public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * The flag makes injection run at most once even if onCreate is re-entered.
   */
  public void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((ApplicationComponent) generatedComponent()).inject(xa.g_2.a(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate so fields are ready for any base-class startup code.
    injectIfNeeded();
    super.onCreate();
  }
}

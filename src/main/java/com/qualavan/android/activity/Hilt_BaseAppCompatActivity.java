/*
 * Attaches dependency injection to BaseAppCompatActivity. The constructor registers a context
 * listener that calls inject once a Context exists. inject then asks the activity's component,
 * created lazily by componentManager, to fill the activity's fields. The same manager backs
 * generatedComponent and the ViewModel factory, so all of them share one instance per activity.
 */
package com.qualavan.android.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of BaseAppCompatActivity: an AppCompatActivity that holds the activity's Hilt component and
 * injects BaseAppCompatActivity.
 */
public abstract class Hilt_BaseAppCompatActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * volatile, so the double-checked read in componentManager sees a fully built manager from any
   * thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards against injecting twice if inject is reached more than once.
   */
  private boolean injected = false;

  Hilt_BaseAppCompatActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection waits until a Context is available, which happens before onCreate runs.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * Called under componentManagerLock, and only while no manager is stored yet; subclasses may
   * override it to supply a different one.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      // The second null check inside the lock stops two threads from each creating a manager.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // The flag is set before the injector call, so any later call returns at once.
    if (!injected) {
      injected = true;
      ((BaseAppCompatActivity_GeneratedInjector) this.generatedComponent()).injectBaseAppCompatActivity(UnsafeCasts.<BaseAppCompatActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so ViewModels can be created with injected dependencies, falling
    // back to super's factory for the rest.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

/*
 * Wires the Hilt component tree by hand. The root singleton component holds the HTTP client, two
 * services and two repositories. Per-activity retained, activity, fragment and view-model
 * components each keep references to the components above them. Every singleton binding is a
 * SwitchingProvider wrapped in DoubleCheck, so it is built on the first get() and shared after
 * that. The retained component hands out activity builders, and activities build fragment
 * components and a view-model factory. View-model components create GiftViewModel and
 * SameViewModel from the shared repositories.
 */
package app.di;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.BaseAppCompatActivity;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.latest.animation.OrderSongAnimationDialog;
import com.qualavan.latest.base.BaseFragment;
import com.qualavan.latest.base.BottomDialogFragment;
import com.qualavan.latest.net.GiftService;
import com.qualavan.latest.net.NetworkModule_ProvideGiftServiceFactory;
import com.qualavan.latest.net.NetworkModule_ProvideOkHttpClientFactory;
import com.qualavan.latest.net.NetworkModule_ProvideSameServiceFactory;
import com.qualavan.latest.net.SameService;
import com.qualavan.latest.source.GiftRepository;
import com.qualavan.latest.source.GiftViewModel;
import com.qualavan.latest.source.GiftViewModel_HiltModules_KeyModule_ProvideFactory;
import com.qualavan.latest.source.SameRepository;
import com.qualavan.latest.source.SameViewModel;
import com.qualavan.latest.source.SameViewModel_HiltModules_KeyModule_ProvideFactory;

import dagger.internal.SetBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

@dagger.internal.DaggerGenerated
public final class DaggerAppComponent {
  /**
   * Starting point for a root component; each call gives a fresh Builder, and each build() on it
   * gives a separate singleton graph with its own providers.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    public Builder() {
    }

    /**
     * Throws on a null module and otherwise returns this builder unchanged, so chaining it before
     * build() has no other effect on the result.
     */
    @Deprecated
    public Builder applicationContextModule(dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule) {
      dagger.internal.Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Needs no inputs: every call returns a new root whose providers are already assigned by its
     * constructor.
     */
    public GeneratedSingletonComponent build() {
      return new SingletonComponentImpl();
    }
  }

  /**
   * Root scope: owns the singleton providers that every child component reaches through its
   * singletonCImpl reference.
   */
  public static final class SingletonComponentImpl extends GeneratedSingletonComponent {
    /**
     * Each provider field is assigned once in initialize() and then read by SwitchingProvider
     * cases when a dependent binding is first requested.
     */
    public javax.inject.Provider<OkHttpClient> okHttpClientProvider;

    public javax.inject.Provider<GiftService> giftServiceProvider;

    public javax.inject.Provider<GiftRepository> giftRepositoryProvider;

    public javax.inject.Provider<SameService> sameServiceProvider;

    public javax.inject.Provider<SameRepository> sameRepositoryProvider;

    /**
     * Self reference handed to providers and child builders so that all of them point at this same
     * root instance.
     */
    public final SingletonComponentImpl singletonCImpl = this;

    public SingletonComponentImpl() {

      // Assigns the providers during construction, so the cases that read sibling provider fields
      // never see null once the object is in use.
      initialize();

    }

    /**
     * Assignment order does not matter, because each wrapper only records an id and resolves
     * dependencies when get() first runs. For example, giftRepositoryProvider.get() runs case 0,
     * which calls giftServiceProvider.get() (case 1), which calls okHttpClientProvider.get() (case
     * 2). The client built there is cached, and case 4 reuses it for SameService.
     */
    public final void initialize() {
      this.okHttpClientProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 2));
      this.giftServiceProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<GiftService>(singletonCImpl, 1));
      this.giftRepositoryProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<GiftRepository>(singletonCImpl, 0));
      this.sameServiceProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<SameService>(singletonCImpl, 4));
      this.sameRepositoryProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<SameRepository>(singletonCImpl, 3));
    }

    /**
     * Contributes no flag values, so the returned set is always empty.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    @Override
    public void inject(SameApplication sameApplication) {
    }

    /**
     * Each call returns a new builder whose only state is the reference to this root.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(singletonCImpl);
    }

    /**
     * Maps an integer id to the recipe for one singleton binding; ids must match those passed in
     * initialize(), and an unknown id throws AssertionError carrying that id.
     */
    public static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
      public final SingletonComponentImpl singletonCImpl;

      public final int id;

      public SwitchingProvider(SingletonComponentImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The unchecked casts hold only because each provider is created with the id whose case
        // returns its declared type; a mismatched id would surface as a ClassCastException at the
        // caller.
        switch (id) {
          case 0: // com.qualavan.latest.source.GiftRepository
          return (T) new GiftRepository(singletonCImpl.giftServiceProvider.get());

          case 1: // com.qualavan.latest.net.GiftService
          return (T) NetworkModule_ProvideGiftServiceFactory.provideGiftService(singletonCImpl.okHttpClientProvider.get());

          case 2: // okhttp3.OkHttpClient
          return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient();

          case 3: // com.qualavan.latest.source.SameRepository
          return (T) new SameRepository(singletonCImpl.sameServiceProvider.get());

          case 4: // com.qualavan.latest.net.SameService
          return (T) NetworkModule_ProvideSameServiceFactory.provideSameService(singletonCImpl.okHttpClientProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Keeps no state besides the root, so each build() creates a new retained component that shares
   * the same singletons.
   */
  public static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    public final SingletonComponentImpl singletonCImpl;

    public ActivityRetainedComponentBuilder(SingletonComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public GeneratedActivityRetained build() {
      return new ActivityRetainedComponentImpl(singletonCImpl);
    }
  }

  /**
   * Lives across configuration changes of one activity; its lifecycle object is cached so getActivityRetainedLifecycle()
   * always returns the same instance within this scope.
   */
  public static final class ActivityRetainedComponentImpl extends GeneratedActivityRetained {
    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl = this;

    public javax.inject.Provider<dagger.hilt.android.ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    public ActivityRetainedComponentImpl(SingletonComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedLifecycleProvider.get();
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      // Returns a new activity builder tied to this retained component, so activities built from
      // it share one retained lifecycle and the same root.
      return new ActivityComponentBuilder(singletonCImpl, activityRetainedCImpl);
    }

    public final void initialize() {
      // Not created during construction; the lifecycle object is first made when
      // getActivityRetainedLifecycle() is called.
      this.activityRetainedLifecycleProvider = dagger.internal.DoubleCheck.provider(new SwitchingProvider<dagger.hilt.android.ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Uses the same id-switch scheme as the root provider; only id 0 is defined, and any other id
     * throws AssertionError.
     */
    public static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
      public final SingletonComponentImpl singletonCImpl;

      public final ActivityRetainedComponentImpl activityRetainedCImpl;

      public final int id;

      public SwitchingProvider(SingletonComponentImpl singletonCImpl,
          ActivityRetainedComponentImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * The activity must be set through activity() before build, or build fails its null check.
   */
  public static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public Activity activity;

    public ActivityComponentBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      // Rejects null at once, so a stored activity is never null when build() runs its requirement
      // check.
      this.activity = dagger.internal.Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public GeneratedActivity build() {
      // Catches the case where activity() was never called before build().
      dagger.internal.Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Per-activity scope that holds the root and retained components, so it can create view-model
   * factories and fragment components for one activity.
   */
  public static final class ActivityComponentImpl extends GeneratedActivity {
    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ActivityComponentImpl activityComponentImpl = this;

    public ActivityComponentImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds a new factory on each call. The factory pairs the current view-model key set with a
      // fresh ViewModelComponentBuilder bound to this activity's retained component.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this activity component along so that fragments built from it reuse its view-model
      // factory.
      return new FragmentComponentBuilder(singletonCImpl, activityRetainedCImpl, activityComponentImpl);
    }

    /**
     * These activity types get nothing from this component, so the bodies are empty; the methods
     * exist to satisfy the injector interfaces that GeneratedActivity implements.
     */
    @Override
    public void injectBaseActivity(BaseActivity baseActivity) {
    }

    @Override
    public void injectBaseAppCompatActivity(BaseAppCompatActivity baseAppCompatActivity) {
    }

    @Override
    public void injectWebViewActivity(WebViewActivity webViewActivity) {
    }

    @Override
    public void injectChatMsgActivity(ChatMsgActivity chatMsgActivity) {
    }

    @Override
    public void injectWwjWebActivity(com.qualavan.android.v2.module.wwj.ui.activity.WwjWebActivity wwjWebActivity) {
    }

    @Override
    public void injectBaseActivity(com.qualavan.latest.base.BaseActivity baseActivity) {
    }

    /**
     * Capacity 2 matches the two keys added; a new view model needs a key here and a matching map
     * entry in ViewModelComponentImpl.getHiltViewModelMap.
     */
    public Set<String> getViewModelKeys() {
      return SetBuilder.<String>newSetBuilder(2).add(GiftViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SameViewModel_HiltModules_KeyModule_ProvideFactory.provide()).build();
    }
  }

  /**
   * The fragment must be set through fragment() before build, or build fails its null check.
   */
  public static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ActivityComponentImpl activityComponentImpl;

    public Fragment fragment;

    public FragmentComponentBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      this.fragment = dagger.internal.Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public GeneratedFragment build() {
      dagger.internal.Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(singletonCImpl, activityRetainedCImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Per-fragment scope that keeps references to all three enclosing components.
   */
  public static final class FragmentComponentImpl extends GeneratedFragment {
    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ActivityComponentImpl activityComponentImpl;

    public final FragmentComponentImpl fragmentComponentImpl = this;

    public FragmentComponentImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the enclosing activity, so a fragment's factory uses the same key set and
      // retained component as its activity's.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Empty bodies, as in ActivityComponentImpl: nothing is injected into these fragment types.
     */
    @Override
    public void injectOrderSongAnimationDialog(OrderSongAnimationDialog orderSongAnimationDialog) {
    }

    @Override
    public void injectBaseFragment(BaseFragment baseFragment) {
    }

    @Override
    public void injectBottomDialogFragment(BottomDialogFragment bottomDialogFragment) {
    }
  }

  /**
   * Both setters must be called before build(). Each setter rejects null at once, and build()
   * throws if either input was never supplied.
   */
  public static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public SavedStateHandle viewModelStoreOwner;

    public dagger.hilt.android.ViewModelLifecycle savedStateHandleHolder;

    public ViewModelComponentBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle viewModelStoreOwner) {
      this.viewModelStoreOwner = dagger.internal.Preconditions.checkNotNull(viewModelStoreOwner);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(dagger.hilt.android.ViewModelLifecycle savedStateHandleHolder) {
      this.savedStateHandleHolder = dagger.internal.Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public GeneratedViewModel build() {
      dagger.internal.Preconditions.checkBuilderRequirement(viewModelStoreOwner, SavedStateHandle.class);
      dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandleHolder, dagger.hilt.android.ViewModelLifecycle.class);
      return new ViewModelComponentImpl(singletonCImpl, activityRetainedCImpl, viewModelStoreOwner, savedStateHandleHolder);
    }
  }

  /**
   * Per-view-model scope. Its providers are not wrapped in DoubleCheck, so each get() creates a
   * new view model, while the repositories passed in are the root's shared singletons.
   */
  public static final class ViewModelComponentImpl extends GeneratedViewModel {
    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ViewModelComponentImpl viewModelCImpl = this;

    public javax.inject.Provider<GiftViewModel> giftViewModelProvider;

    public javax.inject.Provider<SameViewModel> sameViewModelProvider;

    public ViewModelComponentImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, SavedStateHandle viewModelStoreOwnerParam,
        dagger.hilt.android.ViewModelLifecycle savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(viewModelStoreOwnerParam, savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandle viewModelStoreOwnerParam,
        final dagger.hilt.android.ViewModelLifecycle savedStateHandleHolderParam) {
      this.giftViewModelProvider = new SwitchingProvider<GiftViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.sameViewModelProvider = new SwitchingProvider<SameViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
    }

    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Builds a new two-entry map on each call, keyed by fully qualified class name. The raw
      // casts let the typed providers sit in a map of Provider<ViewModel>.
      return dagger.internal.MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(2).put("com.qualavan.latest.source.GiftViewModel", (javax.inject.Provider) giftViewModelProvider).put("com.qualavan.latest.source.SameViewModel", (javax.inject.Provider) sameViewModelProvider).build();
    }

    /**
     * Id 0 builds GiftViewModel and id 1 builds SameViewModel. Each call constructs a new instance
     * around the singleton repository, and the first such call also builds that repository's
     * service and the HTTP client.
     */
    public static final class SwitchingProvider<T> implements javax.inject.Provider<T> {
      public final SingletonComponentImpl singletonCImpl;

      public final ActivityRetainedComponentImpl activityRetainedCImpl;

      public final ViewModelComponentImpl viewModelCImpl;

      public final int id;

      public SwitchingProvider(SingletonComponentImpl singletonCImpl,
          ActivityRetainedComponentImpl activityRetainedCImpl, ViewModelComponentImpl viewModelCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.qualavan.latest.source.GiftViewModel
          return (T) new GiftViewModel(singletonCImpl.giftRepositoryProvider.get());

          case 1: // com.qualavan.latest.source.SameViewModel
          return (T) new SameViewModel(singletonCImpl.sameRepositoryProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }
}

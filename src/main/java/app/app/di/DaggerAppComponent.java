package app.di;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.d0_2;
import androidx.lifecycle.k0_2;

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

import gb.n_2;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * Root of the component graph: singleton, activity-retained, activity, fragment and view-model
 * scopes each hold references back to the outer scopes they were built from.
 */
@gb.d_2
public final class DaggerAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    public Builder() {
    }

    @Deprecated
    public Builder applicationContextModule(ra.a_2 applicationContextModule) {
      gb.k_2.b(applicationContextModule);
      return this;
    }

    /**
     * Each call builds a new, independent graph, so singletons are only shared inside one built
     * component.
     */
    public GeneratedSingletonComponent build() {
      return new SingletonComponentImpl();
    }
  }

  /**
   * Holds the app-wide providers; each is wrapped once in initialize, so every get on them returns
   * the same instance for this component's lifetime.
   */
  public static final class SingletonComponentImpl extends GeneratedSingletonComponent {
    public mb.c_2<OkHttpClient> okHttpClientProvider;

    public mb.c_2<GiftService> giftServiceProvider;

    public mb.c_2<GiftRepository> giftRepositoryProvider;

    public mb.c_2<SameService> sameServiceProvider;

    public mb.c_2<SameRepository> sameRepositoryProvider;

    public final SingletonComponentImpl singletonCImpl = this;

    public SingletonComponentImpl() {

      initialize();

    }

    /**
     * The wrappers are assigned before any get runs, so the order here does not matter; a
     * SwitchingProvider reads the sibling fields only lazily, inside get.
     */
    public final void initialize() {
      this.okHttpClientProvider = gb.e_2.b(new SwitchingProvider<OkHttpClient>(singletonCImpl, 2));
      this.giftServiceProvider = gb.e_2.b(new SwitchingProvider<GiftService>(singletonCImpl, 1));
      this.giftRepositoryProvider = gb.e_2.b(new SwitchingProvider<GiftRepository>(singletonCImpl, 0));
      this.sameServiceProvider = gb.e_2.b(new SwitchingProvider<SameService>(singletonCImpl, 4));
      this.sameRepositoryProvider = gb.e_2.b(new SwitchingProvider<SameRepository>(singletonCImpl, 3));
    }

    @Override
    public Set<Boolean> a() {
      return Collections.<Boolean>emptySet();
    }

    @Override
    public void inject(SameApplication sameApplication) {
    }

    @Override
    public na.b_2 c() {
      return new ActivityRetainedComponentBuilder(singletonCImpl);
    }

    /**
     * One class serves every singleton binding, picking the binding by id; the ids must match the
     * numbers passed in initialize and the cases below.
     */
    public static final class SwitchingProvider<T> implements mb.c_2<T> {
      public final SingletonComponentImpl singletonCImpl;

      public final int id;

      public SwitchingProvider(SingletonComponentImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Dependencies are pulled through the cached providers, so GiftService and SameService
        // share one OkHttpClient.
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

          // Reached only for an id with no case, meaning a mismatch with initialize.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Creates a fresh retained scope on each build, all tied to the same singleton graph.
   */
  public static final class ActivityRetainedComponentBuilder implements na.b_2 {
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
   * Lives across configuration changes of one activity; its lifecycle object is cached so a()
   * always returns the same instance within this scope.
   */
  public static final class ActivityRetainedComponentImpl extends GeneratedActivityRetained {
    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl = this;

    public mb.c_2<ja.a_2> activityRetainedLifecycleProvider;

    public ActivityRetainedComponentImpl(SingletonComponentImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @Override
    public ja.a_2 a() {
      return activityRetainedLifecycleProvider.get();
    }

    @Override
    public na.a_2 b() {
      return new ActivityComponentBuilder(singletonCImpl, activityRetainedCImpl);
    }

    public final void initialize() {
      this.activityRetainedLifecycleProvider = gb.e_2.b(new SwitchingProvider<ja.a_2>(singletonCImpl, activityRetainedCImpl, 0));
    }

    public static final class SwitchingProvider<T> implements mb.c_2<T> {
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
          case 0: // ja.a_2
          return (T) dagger.hilt.android.internal.managers.c_2.a();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * The activity must be set through a() before build, or build fails its null check.
   */
  public static final class ActivityComponentBuilder implements na.a_2 {
    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public Activity activity;

    public ActivityComponentBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityComponentBuilder a(Activity activity) {
      this.activity = gb.k_2.b(activity);
      return this;
    }

    @Override
    public GeneratedActivity build() {
      gb.k_2.a(activity, Activity.class);
      return new ActivityComponentImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * The activity passed in is not stored because no binding here needs it; the inject methods are
   * empty since the listed classes have no injected members.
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
    public qa.a_2.c_2 a() {
      // View-model lookups are keyed by the class names from getViewModelKeys and built through a
      // fresh ViewModelComponentBuilder.
      return qa.b_2.a(getViewModelKeys(), new ViewModelComponentBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public na.c_2 e() {
      return new FragmentComponentBuilder(singletonCImpl, activityRetainedCImpl, activityComponentImpl);
    }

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
    public void injectBaseActivity(com.qualavan.latest.base.BaseActivity baseActivity) {
    }

    /**
     * Capacity 2 matches the two keys added; a new view model needs a key here and a matching map
     * entry in ViewModelComponentImpl.a.
     */
    public Set<String> getViewModelKeys() {
      return n_2.<String>c(2).a(GiftViewModel_HiltModules_KeyModule_ProvideFactory.provide()).a(SameViewModel_HiltModules_KeyModule_ProvideFactory.provide()).b();
    }
  }

  /**
   * The fragment must be set through a() before build, or build fails its null check.
   */
  public static final class FragmentComponentBuilder implements na.c_2 {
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
    public FragmentComponentBuilder a(Fragment fragment) {
      this.fragment = gb.k_2.b(fragment);
      return this;
    }

    @Override
    public GeneratedFragment build() {
      gb.k_2.a(fragment, Fragment.class);
      return new FragmentComponentImpl(singletonCImpl, activityRetainedCImpl, activityComponentImpl, fragment);
    }
  }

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

    /**
     * Fragments reuse their activity's view-model factory, so both see the same key set.
     */
    @Override
    public qa.a_2.c_2 a() {
      return activityComponentImpl.a();
    }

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
   * Both the store owner and the saved-state holder are required; build checks each for null.
   */
  public static final class ViewModelComponentBuilder implements na.d_2 {
    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public d0_2 viewModelStoreOwner;

    public ja.f_2 savedStateHandleHolder;

    public ViewModelComponentBuilder(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelComponentBuilder a(d0_2 viewModelStoreOwner) {
      this.viewModelStoreOwner = gb.k_2.b(viewModelStoreOwner);
      return this;
    }

    @Override
    public ViewModelComponentBuilder b(ja.f_2 savedStateHandleHolder) {
      this.savedStateHandleHolder = gb.k_2.b(savedStateHandleHolder);
      return this;
    }

    @Override
    public GeneratedViewModel build() {
      gb.k_2.a(viewModelStoreOwner, d0_2.class);
      gb.k_2.a(savedStateHandleHolder, ja.f_2.class);
      return new ViewModelComponentImpl(singletonCImpl, activityRetainedCImpl, viewModelStoreOwner, savedStateHandleHolder);
    }
  }

  /**
   * One instance per view-model store; its view-model providers are not cached, so each get builds
   * a new view model over the shared singleton repositories.
   */
  public static final class ViewModelComponentImpl extends GeneratedViewModel {
    public final SingletonComponentImpl singletonCImpl;

    public final ActivityRetainedComponentImpl activityRetainedCImpl;

    public final ViewModelComponentImpl viewModelCImpl = this;

    public mb.c_2<GiftViewModel> giftViewModelProvider;

    public mb.c_2<SameViewModel> sameViewModelProvider;

    public ViewModelComponentImpl(SingletonComponentImpl singletonCImpl,
        ActivityRetainedComponentImpl activityRetainedCImpl, d0_2 viewModelStoreOwnerParam,
        ja.f_2 savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(viewModelStoreOwnerParam, savedStateHandleHolderParam);

    }

    /**
     * The parameters are accepted but unused, since neither view model takes saved state.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final d0_2 viewModelStoreOwnerParam,
        final ja.f_2 savedStateHandleHolderParam) {
      this.giftViewModelProvider = new SwitchingProvider<GiftViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.sameViewModelProvider = new SwitchingProvider<SameViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
    }

    @Override
    public Map<String, mb.c_2<k0_2>> a() {
      // Keys must be the fully qualified class names, the same strings getViewModelKeys yields; a
      // mismatch leaves the view model unresolvable.
      return gb.j_2.<String, mb.c_2<k0_2>>b(2).c("com.qualavan.latest.source.GiftViewModel", (mb.c_2) giftViewModelProvider).c("com.qualavan.latest.source.SameViewModel", (mb.c_2) sameViewModelProvider).a();
    }

    public static final class SwitchingProvider<T> implements mb.c_2<T> {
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
        // Ids must match the numbers given in initialize.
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

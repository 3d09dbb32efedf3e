package app.di;

import com.qualavan.android.activity.BaseActivityInjector;
import com.qualavan.android.activity.BaseAppCompatActivityInjector;
import com.qualavan.android.activity.ChatMsgActivityInjector;
import com.qualavan.android.activity.WebViewActivityInjector;
import com.qualavan.latest.base.BaseActivity_GeneratedInjector;

/**
 * Aggregates every activity-level injector interface; each one added needs a matching method in
 * ActivityComponentImpl.
 */
@dagger.hilt.android.scopes.ActivityScoped
@dagger.Subcomponent
public abstract class GeneratedActivity implements BaseActivityInjector, BaseAppCompatActivityInjector, ChatMsgActivityInjector, WebViewActivityInjector, BaseActivity_GeneratedInjector, dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}

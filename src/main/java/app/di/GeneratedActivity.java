/*
 * Declares the activity-scoped subcomponent type that ActivityComponentImpl extends. It requires
 * an inject method for each listed activity injector, plus the Hilt entry points for the
 * view-model factory and the fragment component builder.
 */
package app.di;

import com.qualavan.android.activity.BaseActivity_GeneratedInjector;
import com.qualavan.android.activity.BaseAppCompatActivity_GeneratedInjector;
import com.qualavan.android.activity.ChatMsgActivity_GeneratedInjector;
import com.qualavan.android.activity.WebViewActivity_GeneratedInjector;

@dagger.hilt.android.scopes.ActivityScoped
@dagger.Subcomponent
public abstract class GeneratedActivity implements BaseActivity_GeneratedInjector, BaseAppCompatActivity_GeneratedInjector, ChatMsgActivity_GeneratedInjector, WebViewActivity_GeneratedInjector, com.qualavan.android.v2.module.wwj.ui.activity.WwjWebActivity_GeneratedInjector, com.qualavan.latest.base.BaseActivity_GeneratedInjector, dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}

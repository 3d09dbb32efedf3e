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
@va.b_2
@ga.j_2
public abstract class GeneratedActivity implements BaseActivityInjector, BaseAppCompatActivityInjector, ChatMsgActivityInjector, WebViewActivityInjector, BaseActivity_GeneratedInjector, ka.a_2, qa.a_2.a_3, dagger.hilt.android.internal.managers.f_2.a_2, xa.b_2 {
}

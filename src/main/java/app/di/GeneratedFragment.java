/*
 * Declares the fragment-scoped subcomponent type that FragmentComponentImpl extends. It requires
 * one inject method per listed fragment injector, plus the fragment view-model factory entry
 * point.
 */
package app.di;

import com.qualavan.latest.animation.OrderSongAnimationDialog_GeneratedInjector;
import com.qualavan.latest.base.BaseFragment_GeneratedInjector;
import com.qualavan.latest.base.BottomDialogFragment_GeneratedInjector;

@dagger.hilt.android.scopes.FragmentScoped
@dagger.Subcomponent
public abstract class GeneratedFragment implements OrderSongAnimationDialog_GeneratedInjector, BaseFragment_GeneratedInjector, BottomDialogFragment_GeneratedInjector, dagger.hilt.android.components.FragmentComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, dagger.hilt.internal.GeneratedComponent {
}

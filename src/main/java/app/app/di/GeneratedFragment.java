package app.di;

import com.qualavan.latest.animation.OrderSongAnimationDialog_GeneratedInjector;
import com.qualavan.latest.base.BaseFragment_GeneratedInjector;
import com.qualavan.latest.base.BottomDialogFragment_GeneratedInjector;

/**
 * Aggregates the fragment injector interfaces; each one added needs a matching method in
 * FragmentComponentImpl.
 */
@va.c_2
@ga.j_2
public abstract class GeneratedFragment implements OrderSongAnimationDialog_GeneratedInjector, BaseFragment_GeneratedInjector, BottomDialogFragment_GeneratedInjector, ka.c_2, qa.a_2.b_2, xa.b_2 {
}

// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.ui.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * The fragment to bind; unbind sets it to null, which is how a second unbind call is detected.
 */
public class WwjFragment_ViewBinding implements Unbinder {
  private WwjFragment target;

  /**
   * The tappable view kept from the constructor so unbind can take its click listener off again.
   */
  private View view7f09071a;

  @UiThread
  public WwjFragment_ViewBinding(final WwjFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.wwj_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mChipCountView = Utils.findRequiredView(source, R.id.wwj_chip_right_container, "field 'mChipCountView'");
    target.mViewUnbandWechat = Utils.findRequiredView(source, R.id.root_unband_wechat, "field 'mViewUnbandWechat'");
    // This view is looked up only for its click. A tap calls gotoBanding on the fragment through a
    // debouncing listener, which drops a click that comes too soon after another.
    view = Utils.findRequiredView(source, R.id.tv_goto_banding, "method 'gotoBanding'");
    view7f09071a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoBanding();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WwjFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mChipCountView = null;
    target.mViewUnbandWechat = null;

    // The listener holds the final target parameter, so it must be removed too, or the view keeps
    // the fragment reachable.
    view7f09071a.setOnClickListener(null);
    view7f09071a = null;
  }
}

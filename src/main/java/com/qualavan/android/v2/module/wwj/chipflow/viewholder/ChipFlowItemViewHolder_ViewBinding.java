// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.chipflow.viewholder;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Links a chip flow row's container, title, redirect, time and value texts and its divider into
 * ChipFlowItemViewHolder, and sends container clicks to the holder's onClick.
 */
public class ChipFlowItemViewHolder_ViewBinding implements Unbinder {
  private ChipFlowItemViewHolder target;

  /**
   * Kept so unbind can still reach the container and remove its listener after mRoot has been
   * cleared.
   */
  private View view7f0902a4;

  /**
   * The container is both stored in mRoot and given a click listener that passes the tapped view
   * to onClick; the debouncing listener drops a repeat click that comes before the first one has
   * been handled.
   */
  @UiThread
  public ChipFlowItemViewHolder_ViewBinding(final ChipFlowItemViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.flow_item_container, "field 'mRoot' and method 'onClick'");
    target.mRoot = view;
    view7f0902a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.flow_tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRedirect = Utils.findRequiredViewAsType(source, R.id.flow_tv_redirect, "field 'mTvRedirect'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.flow_tv_time, "field 'mTvTime'", TextView.class);
    target.mTvValue = Utils.findRequiredViewAsType(source, R.id.flow_tv_value, "field 'mTvValue'", TextView.class);
    // The divider is taken as a plain View with no class check, so only View methods apply to it.
    target.mDivide = Utils.findRequiredView(source, R.id.flow_divide, "field 'mDivide'");
  }

  /**
   * Fields are cleared first, then the listener is removed through the kept reference rather than
   * mRoot, which is already null at that point; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChipFlowItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mTvTitle = null;
    target.mTvRedirect = null;
    target.mTvTime = null;
    target.mTvValue = null;
    target.mDivide = null;

    view7f0902a4.setOnClickListener(null);
    view7f0902a4 = null;
  }
}

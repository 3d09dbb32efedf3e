// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import com.qualavan.android.v2.view.SameTitleBarView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds ReplaceRechargeRecordActivity's refresh layout, record list and title bar into its fields.
 */
public class ReplaceRechargeRecordActivity_ViewBinding implements Unbinder {
  private ReplaceRechargeRecordActivity target;

  /**
   * Searches the window's decor view, so the activity's content must be set before binding.
   */
  @UiThread
  public ReplaceRechargeRecordActivity_ViewBinding(ReplaceRechargeRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplaceRechargeRecordActivity_ViewBinding(ReplaceRechargeRecordActivity target,
      View source) {
    this.target = target;

    // The view under refresh_layout must be a SwipeRefreshLayout here, unlike the
    // SmartRefreshLayout that other screens bind under that same id; any other class makes the
    // lookup throw.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.replaceRechargeRecordRecyclerview = Utils.findRequiredViewAsType(source, R.id.replace_recharge_record_recyclerview, "field 'replaceRechargeRecordRecyclerview'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", SameTitleBarView.class);
  }

  /**
   * No listeners were set, so only the three fields are cleared; calling it again throws because
   * target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReplaceRechargeRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.replaceRechargeRecordRecyclerview = null;
    target.titleBar = null;
  }
}

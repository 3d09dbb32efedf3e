// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import com.qualavan.android.v2.view.SameTitleBarView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds SettingReplaceRechargeActivity's list, refresh layout, title bar and title text, and sends
 * taps on two views to its handlers; unbind reverses this.
 */
public class SettingReplaceRechargeActivity_ViewBinding implements Unbinder {
  private SettingReplaceRechargeActivity target;

  /**
   * Invite button, held only so unbind can detach its listener.
   */
  private View view7f09035d;

  /**
   * Detail text view, held for the same reason.
   */
  private View view7f090085;

  @UiThread
  public SettingReplaceRechargeActivity_ViewBinding(SettingReplaceRechargeActivity target) {
    // Decor-view root: call only after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingReplaceRechargeActivity_ViewBinding(final SettingReplaceRechargeActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view isn't a SwipeRefreshLayout; the lookups below fail
    // the same way for their types.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.repalceRechargeRecyclerView = Utils.findRequiredViewAsType(source, R.id.repalce_recharge_recycler_view, "field 'repalceRechargeRecyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", SameTitleBarView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // A required view with no field; its description names only the handler.
    view = Utils.findRequiredView(source, R.id.invite_replace_recharge_btn, "method 'inviteReplaceRechargeClick'");
    view7f09035d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteReplaceRechargeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_detail_txt, "method 'actionDetailTxtClick'");
    view7f090085 = view;
    // Debounced like the invite button's listener, so repeat taps call actionDetailTxtClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionDetailTxtClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingReplaceRechargeActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.repalceRechargeRecyclerView = null;
    target.titleBar = null;
    target.titleTv = null;

    // Detaching the listeners stops them holding the activity after unbind.
    view7f09035d.setOnClickListener(null);
    view7f09035d = null;
    view7f090085.setOnClickListener(null);
    view7f090085 = null;
  }
}

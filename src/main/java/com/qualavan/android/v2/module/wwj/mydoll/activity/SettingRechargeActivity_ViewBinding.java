// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.view.View;
import android.widget.ImageView;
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
 * Fills SettingRechargeActivity's view fields from its layout and routes taps on two views to its
 * handler methods; unbind clears all of it.
 */
public class SettingRechargeActivity_ViewBinding implements Unbinder {
  private SettingRechargeActivity target;

  /**
   * These two views get only a click handler and no field on the activity; they are kept here so
   * unbind can remove the listeners.
   */
  private View view7f09057e;

  private View view7f0901b4;

  @UiThread
  public SettingRechargeActivity_ViewBinding(SettingRechargeActivity target) {
    // Uses the decor view as root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingRechargeActivity_ViewBinding(final SettingRechargeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or the view's type doesn't match, with the
    // quoted field in the message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rechargeRecyclerView = Utils.findRequiredViewAsType(source, R.id.recharge_recycler_view, "field 'rechargeRecyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", SameTitleBarView.class);
    target.chargeCoinHigh = Utils.findRequiredViewAsType(source, R.id.charge_coin_high, "field 'chargeCoinHigh'", ImageView.class);
    target.chargeCoinMid = Utils.findRequiredViewAsType(source, R.id.charge_coin_mid, "field 'chargeCoinMid'", ImageView.class);
    target.chargeCoinSmall = Utils.findRequiredViewAsType(source, R.id.charge_coin_small, "field 'chargeCoinSmall'", ImageView.class);
    target.coinExpireContent = Utils.findRequiredViewAsType(source, R.id.coin_expire_content_txt, "field 'coinExpireContent'", TextView.class);
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balanceTv'", TextView.class);
    // Only a method is bound to this id, so the view is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.replace_right_btn_txt, "method 'replaceRechargeOnclick'");
    view7f09057e = view;
    // Debounced: a burst of taps calls replaceRechargeOnclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.replaceRechargeOnclick();
      }
    });
    // The local view variable is reused; the previous view is already saved in view7f09057e.
    view = Utils.findRequiredView(source, R.id.charge_coin_instruction_iv, "method 'coinExpireInstrumentOnClick'");
    view7f0901b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coinExpireInstrumentOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingRechargeActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding drops its reference to the activity even though the
    // fields are nulled afterwards.
    this.target = null;

    target.refreshLayout = null;
    target.rechargeRecyclerView = null;
    target.titleBar = null;
    target.chargeCoinHigh = null;
    target.chargeCoinMid = null;
    target.chargeCoinSmall = null;
    target.coinExpireContent = null;
    target.balanceTv = null;

    // Each anonymous listener captures the activity as target, so both are detached.
    view7f09057e.setOnClickListener(null);
    view7f09057e = null;
    view7f0901b4.setOnClickListener(null);
    view7f0901b4 = null;
  }
}

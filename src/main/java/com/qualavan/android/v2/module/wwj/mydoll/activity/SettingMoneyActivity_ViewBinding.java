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
 * Wires SettingMoneyActivity's view fields and its one click handler to views found by id, and
 * undoes both in unbind so the activity stops holding the views after teardown.
 */
public class SettingMoneyActivity_ViewBinding implements Unbinder {
  private SettingMoneyActivity target;

  /**
   * The clickable view, kept so unbind can remove its listener.
   */
  private View view7f0901f6;

  @UiThread
  public SettingMoneyActivity_ViewBinding(SettingMoneyActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingMoneyActivity_ViewBinding(final SettingMoneyActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, naming the
    // quoted field in its message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", SameTitleBarView.class);
    target.moneyText = Utils.findRequiredViewAsType(source, R.id.money_text, "field 'moneyText'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.accountBillRecyclerView = Utils.findRequiredViewAsType(source, R.id.account_bill_recycler_view, "field 'accountBillRecyclerView'", RecyclerView.class);
    // This view is both stored in a field and given the click handler, so the description names
    // both.
    view = Utils.findRequiredView(source, R.id.coin_limit_time_txt, "field 'coinLimitTimeTxt' and method 'coinLimitTimeOnClick'");
    target.coinLimitTimeTxt = Utils.castView(view, R.id.coin_limit_time_txt, "field 'coinLimitTimeTxt'", TextView.class);
    view7f0901f6 = view;
    // The debouncing listener drops rapid repeat taps, so a burst calls coinLimitTimeOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coinLimitTimeOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingMoneyActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.moneyText = null;
    target.refreshLayout = null;
    target.accountBillRecyclerView = null;
    target.coinLimitTimeTxt = null;

    // Removing the listener drops the anonymous class, which holds the activity as target.
    view7f0901f6.setOnClickListener(null);
    view7f0901f6 = null;
  }
}

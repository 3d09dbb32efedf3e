// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.adapter;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for the charge list's view holder: the constructor finds the price, count
 * and title text views in the item view and sets them on the holder, and unbind nulls them.
 */
public class ChargeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChargeAdapter.ViewHolder target;

  @UiThread
  public ChargeAdapter$ViewHolder_ViewBinding(ChargeAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the item layout lacks the id or the view isn't a
    // TextView.
    target.mPriceText = Utils.findRequiredViewAsType(source, R.id.charge_item_price, "field 'mPriceText'", TextView.class);
    target.mCountText = Utils.findRequiredViewAsType(source, R.id.charge_count, "field 'mCountText'", TextView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.charge_title, "field 'mTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPriceText = null;
    target.mCountText = null;
    target.mTitleText = null;
  }
}

// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.recharge.ui.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import com.qualavan.android.widget.listview.SameRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Sets WalletFlowFragment's list and refresh fields from the root view passed in, and nulls them
 * again in unbind.
 */
public class WalletFlowFragment_ViewBinding implements Unbinder {
  private WalletFlowFragment target;

  @UiThread
  public WalletFlowFragment_ViewBinding(WalletFlowFragment target, View source) {
    this.target = target;

    // The list comes from same_recycler_view and the refresh layout from smart_container; both
    // lookups throw if the id is missing or the type differs.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.same_recycler_view, "field 'mRecycleView'", SameRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_container, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletFlowFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.mRefreshLayout = null;
  }
}

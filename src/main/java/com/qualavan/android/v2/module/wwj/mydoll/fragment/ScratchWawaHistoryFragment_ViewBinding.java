// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.mydoll.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Points the fragment's list and SmartRefreshLayout fields at views in the given root, and clears
 * them in unbind.
 */
public class ScratchWawaHistoryFragment_ViewBinding implements Unbinder {
  private ScratchWawaHistoryFragment target;

  /**
   * Searches the root view the caller passes in.
   */
  @UiThread
  public ScratchWawaHistoryFragment_ViewBinding(ScratchWawaHistoryFragment target, View source) {
    this.target = target;

    target.commRecyclerView = Utils.findRequiredViewAsType(source, R.id.comm_recycler_view, "field 'commRecyclerView'", RecyclerView.class);
    // A missing id or wrong type throws, with the field named in the message.
    target.commListRefresh = Utils.findRequiredViewAsType(source, R.id.comm_list_refresh, "field 'commListRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScratchWawaHistoryFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commRecyclerView = null;
    target.commListRefresh = null;
  }
}

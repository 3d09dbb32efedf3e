// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.chipflow;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import com.qualavan.android.v2.view.SameTitleBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Links a ChipFlowFragment's title bar, refresh layout and list fields to the views found under a
 * given root, and clears them again on unbind.
 */
public class ChipFlowFragment_ViewBinding implements Unbinder {
  private ChipFlowFragment target;

  /**
   * Each lookup throws if its id is missing from source or the view has another class, so the
   * layout must contain all three views before binding.
   */
  @UiThread
  public ChipFlowFragment_ViewBinding(ChipFlowFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", SameTitleBarView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.comm_list_refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.flow_recycler_view, "field 'mRecycle'", RecyclerView.class);
  }

  /**
   * Drops the view references so the fragment no longer holds views after they are gone; a second
   * call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChipFlowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRefreshLayout = null;
    target.mRecycle = null;
  }
}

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
 * Fills the fragment's refresh layout and list fields from its root view and nulls them in unbind.
 */
public class NewMyDollStateFragment_ViewBinding implements Unbinder {
  private NewMyDollStateFragment target;

  /**
   * The root view to search comes from the caller.
   */
  @UiThread
  public NewMyDollStateFragment_ViewBinding(NewMyDollStateFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view isn't a SmartRefreshLayout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.scratchSuccessRecyclerView = Utils.findRequiredViewAsType(source, R.id.scratch_success_recycler_view, "field 'scratchSuccessRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMyDollStateFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.scratchSuccessRecyclerView = null;
  }
}

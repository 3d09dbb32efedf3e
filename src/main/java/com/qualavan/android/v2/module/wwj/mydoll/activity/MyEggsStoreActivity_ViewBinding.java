// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.mydoll.activity;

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
 * Binds MyEggsStoreActivity's refresh layout and list into its fields and clears them on unbind.
 */
public class MyEggsStoreActivity_ViewBinding implements Unbinder {
  private MyEggsStoreActivity target;

  /**
   * Searches the window's decor view, so the content view must be set first or the lookups throw.
   */
  @UiThread
  public MyEggsStoreActivity_ViewBinding(MyEggsStoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyEggsStoreActivity_ViewBinding(MyEggsStoreActivity target, View source) {
    this.target = target;

    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // The list field is bound to scratch_success_recycler_view, so the layout must use that id
    // even though it differs from the field's name.
    target.myEggsStoreRv = Utils.findRequiredViewAsType(source, R.id.scratch_success_recycler_view, "field 'myEggsStoreRv'", RecyclerView.class);
  }

  /**
   * No listeners are bound, so unbind only nulls the two fields; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyEggsStoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.myEggsStoreRv = null;
  }
}

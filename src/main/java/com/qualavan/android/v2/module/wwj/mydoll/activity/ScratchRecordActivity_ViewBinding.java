// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.google.android.material.tabs.TabLayout;
import com.qualavan.android.R;
import com.qualavan.android.v2.view.SameTitleBarView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds ScratchRecordActivity's tab strip, pager and title bar into its fields. This binding does
 * not connect the tabs to the pager.
 */
public class ScratchRecordActivity_ViewBinding implements Unbinder {
  private ScratchRecordActivity target;

  /**
   * Searches the window's decor view, so the content view must already be set or the lookups
   * throw.
   */
  @UiThread
  public ScratchRecordActivity_ViewBinding(ScratchRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScratchRecordActivity_ViewBinding(ScratchRecordActivity target, View source) {
    this.target = target;

    target.historyTabs = Utils.findRequiredViewAsType(source, R.id.history_tabs, "field 'historyTabs'", TabLayout.class);
    target.historyViewpager = Utils.findRequiredViewAsType(source, R.id.history_viewpager, "field 'historyViewpager'", ViewPager.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", SameTitleBarView.class);
  }

  /**
   * No listeners were set, so only the three fields are cleared; a second call throws because
   * target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ScratchRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyTabs = null;
    target.historyViewpager = null;
    target.titleBar = null;
  }
}

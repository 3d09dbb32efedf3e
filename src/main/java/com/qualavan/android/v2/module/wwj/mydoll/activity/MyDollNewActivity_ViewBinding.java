// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import com.qualavan.android.v2.module.wwj.ui.TabPageIndicator;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds MyDollNewActivity's pager, tab indicator and notification tips panel, and routes clicks on
 * the close icon and the open-settings text to the activity's handlers.
 */
public class MyDollNewActivity_ViewBinding implements Unbinder {
  private MyDollNewActivity target;

  /**
   * Neither clickable view is stored on the activity; these two references exist so unbind can
   * remove their listeners.
   */
  private View view7f090217;

  private View view7f0904be;

  /**
   * Searches the window's decor view, so the activity's content must already be set when this
   * runs, or every required lookup throws.
   */
  @UiThread
  public MyDollNewActivity_ViewBinding(MyDollNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDollNewActivity_ViewBinding(final MyDollNewActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TabPageIndicator.class);
    target.notificationTipsLayout = Utils.findRequiredViewAsType(source, R.id.notification_tips_layout, "field 'notificationTipsLayout'", RelativeLayout.class);
    // The close icon has no field; its only binding is a listener that calls closeTipsOnClick with
    // no arguments.
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'closeTipsOnClick'");
    view7f090217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeTipsOnClick();
      }
    });
    // Like the close icon, the settings text gets only a listener, which calls
    // openNotificationSettingOnClick.
    view = Utils.findRequiredView(source, R.id.open_notification_setting_tv, "method 'openNotificationSettingOnClick'");
    view7f0904be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openNotificationSettingOnClick();
      }
    });
  }

  /**
   * Clears the three activity fields, then detaches both listeners through the kept references; a
   * second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyDollNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
    target.notificationTipsLayout = null;

    view7f090217.setOnClickListener(null);
    view7f090217 = null;
    view7f0904be.setOnClickListener(null);
    view7f0904be = null;
  }
}

// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class SelectNumView_ViewBinding implements Unbinder {
  /**
   * The view to bind. unbind nulls it, and a second unbind then throws.
   */
  private SelectNumView target;

  /**
   * The minus button, kept so unbind can remove its click listener.
   */
  private View view7f090131;

  /**
   * The plus button, kept so unbind can remove its click listener.
   */
  private View view7f0900f2;

  @UiThread
  public SelectNumView_ViewBinding(SelectNumView target) {
    // The view binds its own children, so it is both the target and the place the views are looked
    // up.
    this(target, target);
  }

  @UiThread
  public SelectNumView_ViewBinding(final SelectNumView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_sub, "field 'mBtnSub' and method 'sub'");
    // castView checks that the view is an ImageView before it is stored. The same view also gets
    // the click listener that calls sub.
    target.mBtnSub = Utils.castView(view, R.id.btn_sub, "field 'mBtnSub'", ImageView.class);
    view7f090131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sub();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd' and method 'add'");
    // As with the minus button, the plus button is stored as an ImageView, and its taps call add.
    target.mBtnAdd = Utils.castView(view, R.id.btn_add, "field 'mBtnAdd'", ImageView.class);
    view7f0900f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectNumView target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnSub = null;
    target.mBtnAdd = null;
    target.mTvNum = null;

    // The listeners hold the final target, so removing them stops the buttons from keeping the
    // view reachable once unbound.
    view7f090131.setOnClickListener(null);
    view7f090131 = null;
    view7f0900f2.setOnClickListener(null);
    view7f0900f2 = null;
  }
}

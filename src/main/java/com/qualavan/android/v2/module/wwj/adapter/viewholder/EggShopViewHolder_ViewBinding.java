// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.adapter.viewholder;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for the egg shop view holder: it sets the holder's view fields from the
 * item view and routes clicks on the root and on the cover to onClickItem.
 */
public class EggShopViewHolder_ViewBinding implements Unbinder {
  private EggShopViewHolder target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners.
   */
  private View view7f0906fe;

  private View view7f09026e;

  @UiThread
  public EggShopViewHolder_ViewBinding(final EggShopViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.root, "field 'mRoot' and method 'onClickItem'");
    target.mRoot = view;
    view7f0906fe = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // double tap calls onClickItem once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem();
      }
    });
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.egg_tv_info, "field 'mTvInfo'", TextView.class);
    target.mIvLabel = Utils.findRequiredViewAsType(source, R.id.egg_label, "field 'mIvLabel'", SimpleDraweeView.class);
    target.mTvPromotion = Utils.findRequiredViewAsType(source, R.id.egg_tv_promotion, "field 'mTvPromotion'", TextView.class);
    // The cover is looked up untyped first, so the same view gets both the click listener and the
    // cast field.
    view = Utils.findRequiredView(source, R.id.egg_cover, "field 'mIvCover' and method 'onClickItem'");
    target.mIvCover = Utils.castView(view, R.id.egg_cover, "field 'mIvCover'", SimpleDraweeView.class);
    view7f09026e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EggShopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mTvInfo = null;
    target.mIvLabel = null;
    target.mTvPromotion = null;
    target.mIvCover = null;

    // Listeners are removed so that the views hold no reference to the holder after unbind.
    view7f0906fe.setOnClickListener(null);
    view7f0906fe = null;
    view7f09026e.setOnClickListener(null);
    view7f09026e = null;
  }
}

// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.ui.viewholder;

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

public class AlchemyRoomViewHolder_ViewBinding implements Unbinder {
  /**
   * The view holder to bind; unbind nulls it, so a second unbind fails at the check below.
   */
  private AlchemyRoomViewHolder target;

  /**
   * The root view, kept so unbind can remove its click listener.
   */
  private View view7f0906fe;

  /**
   * The item layout view, kept only so unbind can remove its click listener.
   */
  private View view7f09037c;

  @UiThread
  public AlchemyRoomViewHolder_ViewBinding(final AlchemyRoomViewHolder target, View source) {
    this.target = target;

    View view;
    // The root is both stored in mRoot and made tappable. The tapped view is passed on, so
    // onClickItem can tell a root tap from an item_layout tap.
    view = Utils.findRequiredView(source, R.id.root, "field 'mRoot' and method 'onClickItem'");
    target.mRoot = view;
    view7f0906fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.goods_cover, "field 'mIvCover'", SimpleDraweeView.class);
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.goods_tv_info, "field 'mTvInfo'", TextView.class);
    target.mTvVipPrice = Utils.findRequiredViewAsType(source, R.id.goods_tv_vip_price, "field 'mTvVipPrice'", TextView.class);
    target.mVip = Utils.findRequiredView(source, R.id.goods_vip, "field 'mVip'");
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.goods_tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.goods_label, "field 'mTvLabel'", TextView.class);
    // A second tappable view, not stored on the holder, sends its taps to the same onClickItem.
    view = Utils.findRequiredView(source, R.id.item_layout, "method 'onClickItem'");
    view7f09037c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlchemyRoomViewHolder target = this.target;
    // Unbinding twice throws, since target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mIvCover = null;
    target.mTvInfo = null;
    target.mTvVipPrice = null;
    target.mVip = null;
    target.mTvPrice = null;
    target.mTvLabel = null;

    // Both listeners hold the final target parameter. Detaching them stops the views from keeping
    // the holder reachable after unbind.
    view7f0906fe.setOnClickListener(null);
    view7f0906fe = null;
    view7f09037c.setOnClickListener(null);
    view7f09037c = null;
  }
}

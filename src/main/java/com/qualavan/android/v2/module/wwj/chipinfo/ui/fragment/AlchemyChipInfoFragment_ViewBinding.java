// Generated code from Butter Knife. Do not modify!
package com.qualavan.android.v2.module.wwj.chipinfo.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.qualavan.android.R;
import com.qualavan.android.v2.view.BlurringView;
import com.qualavan.android.v2.view.SelectNumView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Wires an AlchemyChipInfoFragment to its blur view, scroll view, goods cover, label, info, price,
 * stock and description texts, the buy bar with its number picker and totals, three preview
 * images, and two click handlers, buy and back.
 */
public class AlchemyChipInfoFragment_ViewBinding implements Unbinder {
  private AlchemyChipInfoFragment target;

  /**
   * Kept so unbind can remove the buy button's listener.
   */
  private View view7f090123;

  /**
   * The back view has no field on the fragment; this reference is the only way unbind can reach it
   * to remove its listener.
   */
  private View view7f0900c5;

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws at bind time, so
   * the layout must contain all of these views.
   */
  @UiThread
  public AlchemyChipInfoFragment_ViewBinding(final AlchemyChipInfoFragment target, View source) {
    this.target = target;

    View view;
    target.mBlurringView = Utils.findRequiredViewAsType(source, R.id.blurring_view, "field 'mBlurringView'", BlurringView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.goods_cover, "field 'mIvCover'", ImageView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.goods_label, "field 'mTvLabel'", TextView.class);
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.goods_tv_info, "field 'mTvInfo'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.goods_tv_price, "field 'mTvPrice'", TextView.class);
    // Held as a plain View with no class check, so only View calls such as visibility apply to it.
    target.mViewVipLable = Utils.findRequiredView(source, R.id.goods_vip, "field 'mViewVipLable'");
    target.mTvVipPrice = Utils.findRequiredViewAsType(source, R.id.goods_tv_vip_price, "field 'mTvVipPrice'", TextView.class);
    target.mTvInventory = Utils.findRequiredViewAsType(source, R.id.goods_tv_inventory, "field 'mTvInventory'", TextView.class);
    target.mTvDsp = Utils.findRequiredViewAsType(source, R.id.goods_tv_dsp, "field 'mTvDsp'", TextView.class);
    target.mGoodsInfoContent = Utils.findRequiredView(source, R.id.goods_info_content, "field 'mGoodsInfoContent'");
    target.mBuyContainer = Utils.findRequiredView(source, R.id.buy_ll_num, "field 'mBuyContainer'");
    // The buy view is found once as a View for the listener and then cast to Button for the field;
    // the cast throws if that view is not a Button.
    view = Utils.findRequiredView(source, R.id.buy_btn_opt, "field 'mBtnBuy' and method 'onClickBuy'");
    target.mBtnBuy = Utils.castView(view, R.id.buy_btn_opt, "field 'mBtnBuy'", Button.class);
    view7f090123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickBuy takes no arguments, so the clicked view is not passed on.
        target.onClickBuy();
      }
    });
    target.mSltNumView = Utils.findRequiredViewAsType(source, R.id.buy_num, "field 'mSltNumView'", SelectNumView.class);
    target.mTvAllPrice = Utils.findRequiredViewAsType(source, R.id.buy_tv_all_price, "field 'mTvAllPrice'", TextView.class);
    target.mTvMyChip = Utils.findRequiredViewAsType(source, R.id.buy_tv_my_chip, "field 'mTvMyChip'", TextView.class);
    // The back view gets only a listener calling back(); it is stored nowhere on the fragment.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view7f0900c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The three images are collected in the order one, two, three. Each lookup throws rather than
    // returning null, so listFilteringNull removes nothing and the list always holds exactly three
    // views.
    target.mImgs = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.goods_img_one, "field 'mImgs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.goods_img_two, "field 'mImgs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.goods_img_three, "field 'mImgs'", ImageView.class));
  }

  /**
   * All seventeen fields go to null first, then both kept views lose their listeners; calling it
   * again throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    AlchemyChipInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBlurringView = null;
    target.mScrollView = null;
    target.mIvCover = null;
    target.mTvLabel = null;
    target.mTvInfo = null;
    target.mTvPrice = null;
    target.mViewVipLable = null;
    target.mTvVipPrice = null;
    target.mTvInventory = null;
    target.mTvDsp = null;
    target.mGoodsInfoContent = null;
    target.mBuyContainer = null;
    target.mBtnBuy = null;
    target.mSltNumView = null;
    target.mTvAllPrice = null;
    target.mTvMyChip = null;
    target.mImgs = null;

    view7f090123.setOnClickListener(null);
    view7f090123 = null;
    view7f0900c5.setOnClickListener(null);
    view7f0900c5 = null;
  }
}

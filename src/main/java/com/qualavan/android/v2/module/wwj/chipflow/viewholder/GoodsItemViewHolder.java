/*
 * Binds one goods record to a card with cover, name, price, an optional tag label and, for VIP
 * users, a VIP price and badge. The constructor hides the optional views, and updateData shows
 * each one only when its data is present. Clicks on the card or its background go to the section
 * listener with the bound record and position.
 */
package com.qualavan.android.v2.module.wwj.chipflow.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.v2.base.BaseSectionViewHolder;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.bean.ShopGoodsBean;

public class GoodsItemViewHolder extends BaseSectionViewHolder<ShopGoodsBean> {

    @BindView(R.id.root)
    View mRoot;

    @BindView(R.id.goods_cover)
    SimpleDraweeView mIvCover;

    @BindView(R.id.goods_vip)
    View mVip;

    @BindView(R.id.goods_label)
    TextView mTvLabel;

    @BindView(R.id.goods_tv_info)
    TextView mTvInfo;

    @BindView(R.id.goods_tv_price)
    TextView mTvPrice;

    @BindView(R.id.goods_tv_vip_price)
    TextView mTvVipPrice;
    Context mContext;
    private ShopGoodsBean mGoodsBean;


    public GoodsItemViewHolder(Context context, ViewGroup parent) {
        super(parent, R.layout.item_goods);
        mContext = context;
        // The VIP price, the VIP badge and the label start hidden until updateData decides whether
        // each is shown.
        mTvVipPrice.setVisibility(View.GONE);
        mVip.setVisibility(View.GONE);
        mTvLabel.setVisibility(View.GONE);
    }

    @Override
    public void updateData(ShopGoodsBean data) {
        mGoodsBean = data;

        if (mGoodsBean == null) {
            // INVISIBLE keeps the card's space in the layout, and only the price text is cleared,
            // so the other views keep their earlier content.
            mRoot.setVisibility(View.INVISIBLE);
            mTvPrice.setText("");
        } else {
            mRoot.setVisibility(View.VISIBLE);
            //label 如果值为空就是不显示。
            if (TextUtils.isEmpty(mGoodsBean.getTag())) {
                mTvLabel.setVisibility(View.GONE);
            } else {
                mTvLabel.setText(mGoodsBean.getTag());
                mTvLabel.setVisibility(View.VISIBLE);
            }
            mTvInfo.setText(mGoodsBean.getName());
            // Shows the general price as its plain string value, with no currency formatting.
            mTvPrice.setText(String.valueOf(mGoodsBean.getGeneral_price()));
            // The VIP price and badge are shown together or hidden together, so a reused holder
            // never keeps a stale VIP price.
            if (isHasVipPrice()) {
                mTvVipPrice.setText(String.valueOf(mGoodsBean.getVip_price()));
                mTvVipPrice.setVisibility(View.VISIBLE);
                mVip.setVisibility(View.VISIBLE);
            } else {
                mTvVipPrice.setVisibility(View.GONE);
                mVip.setVisibility(View.GONE);
            }
            // Appends a fixed query asking for a 300 by 300 image to the cover address.
            mIvCover.setImageURI(mGoodsBean.getCover() + "?imageView2/1/w/300/h/300");
        }

    }


    /**
     * 是否有会员折扣
     */
    private boolean isHasVipPrice() {
        // All three conditions must hold: a bound record, a VIP price above zero and a VIP user.
        // For example, a VIP price of 0 gives false even for a VIP user.
        return mGoodsBean != null && mGoodsBean.getVip_price() > 0 && ProfileManager.getInstance().isVip();
    }


    @OnClick({R.id.root, R.id.goods_bg})
    public void onClickItem(View view) {
        // Both the section and its listener may be absent, so either one missing drops the click.
        if (mSection != null && mSection.listener != null) {
            mSection.listener.onItemClick(view, mGoodsBean, mPos);
        }
    }


}

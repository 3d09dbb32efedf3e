/*
 * Shows one alchemy chip as a goods card and opens the chip's info screen when the card is tapped.
 * The adapter calls updateData with the bound item, which fills in the name, the general price, an
 * optional tag label, an optional VIP price and the cover image. A null item hides the card's
 * content. The VIP price appears only when the item has a positive VIP price and the current
 * profile is a wwj VIP.
 */
package com.qualavan.android.v2.module.wwj.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.bean.AlchemyChipBean;
import com.qualavan.android.v2.module.wwj.chipinfo.ui.fragment.AlchemyChipInfoFragment;

public class AlchemyRoomViewHolder extends BaseViewHolder<AlchemyChipBean> {

    @BindView(R.id.root)
    View mRoot;
    @BindView(R.id.goods_cover)
    SimpleDraweeView mIvCover;
    @BindView(R.id.goods_tv_info)
    TextView mTvInfo;
    @BindView(R.id.goods_tv_vip_price)
    TextView mTvVipPrice;
    @BindView(R.id.goods_vip)
    View mVip;
    @BindView(R.id.goods_tv_price)
    TextView mTvPrice;
    @BindView(R.id.goods_label)
    TextView mTvLabel;

    private AlchemyChipBean mGoodsBean;

    public AlchemyRoomViewHolder(Context context, ViewGroup root) {
        super(context, root, R.layout.item_goods);
        // The shared layout's VIP and label views start hidden, and updateData turns them on for
        // each item as needed.
        mTvVipPrice.setVisibility(View.GONE);
        mVip.setVisibility(View.GONE);
        mTvLabel.setVisibility(View.GONE);
    }

    @Override
    protected void updateData(AlchemyChipBean data) {
        this.mGoodsBean = data;

        if (mGoodsBean == null) {
            // INVISIBLE rather than GONE keeps the card's space in the layout while showing
            // nothing.
            mRoot.setVisibility(View.INVISIBLE);
            mTvPrice.setText("");
        } else {
            mRoot.setVisibility(View.VISIBLE);
            // Visibility is set in both branches so that a reused holder does not keep the
            // previous item's label.
            if(TextUtils.isEmpty(data.getTag())) {
                mTvLabel.setVisibility(View.GONE);
            } else {
                mTvLabel.setText(data.getTag());
                mTvLabel.setVisibility(View.VISIBLE);
            }
            mTvInfo.setText(mGoodsBean.getName());
            mTvPrice.setText(String.valueOf(mGoodsBean.getGeneral_price()));
            if (isHasVipPrice()) {
                mTvVipPrice.setText(String.valueOf(mGoodsBean.getVip_price()));
                mTvVipPrice.setVisibility(View.VISIBLE);
                mVip.setVisibility(View.VISIBLE);
            } else {
                mTvVipPrice.setVisibility(View.GONE);
                mVip.setVisibility(View.GONE);
            }
            // Appends a fixed w/300/h/300 processing suffix to the cover URL before loading it.
            mIvCover.setImageURI(mGoodsBean.getCover() + "?imageView2/1/w/300/h/300");
        }
    }

    private boolean isHasVipPrice(){
        return mGoodsBean != null && mGoodsBean.getVip_price() > 0 &&
                ProfileManager.getInstance().isWwjVip();
    }

    @OnClick({R.id.item_layout, R.id.root})
    public void onClickItem(View view) {
        // Opens the chip info screen using the id of the item stored by the last updateData call.
        AlchemyChipInfoFragment.start(mContext, mGoodsBean.getId());
    }
}

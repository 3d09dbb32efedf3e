/*
 * Binds one egg room to a list row and opens its web page on tap. updateData fills the label icon,
 * name and cover from the bean, or hides the row for a null bean. A click on the row or cover
 * reads mData, which BaseViewHolder holds, not the mEggsBean field set here, and does nothing
 * while it is null.
 */
package com.qualavan.android.v2.module.wwj.adapter.viewholder;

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
import com.qualavan.android.v2.module.wwj.bean.EggRoomBean;
import com.qualavan.android.v2.module.wwj.net.UrlContants;
import com.qualavan.android.v2.module.wwj.ui.activity.CommWebActivity;

public class EggShopViewHolder extends BaseViewHolder<EggRoomBean>
{
    private final static String							TAG = "EggShopViewHolder";
    
    @BindView(R.id.root) View                           mRoot;
    @BindView(R.id.egg_tv_info) TextView                mTvInfo;
    @BindView(R.id.egg_label) SimpleDraweeView          mIvLabel;
    @BindView(R.id.egg_tv_promotion) TextView           mTvPromotion;
    @BindView(R.id.egg_cover) SimpleDraweeView          mIvCover;
    
    private EggRoomBean                                 mEggsBean;
    
    public EggShopViewHolder(Context context, ViewGroup parent)
    {
        super(context, parent, R.layout.item_egg_room);
    }
    
    
    @Override
    protected void updateData(EggRoomBean roomBean)
    {
        mEggsBean = roomBean;
        if(null == roomBean)
        {
            // INVISIBLE rather than GONE, so an empty slot still takes its place in the layout.
            mRoot.setVisibility(View.INVISIBLE);
        }
        else
        {
            mRoot.setVisibility(View.VISIBLE);
            String icon = roomBean.getIcon();
            // An empty or null icon hides the label, so no stale image from a reused row stays
            // visible.
            if(TextUtils.isEmpty(icon))
            {
                mIvLabel.setVisibility(View.GONE);
            }
            else
            {
                mIvLabel.setImageURI(roomBean.getIcon());
                mIvLabel.setVisibility(View.VISIBLE);
            }
            mTvInfo.setText(roomBean.getName());
            String url = roomBean.getCover();
            // Appends a fixed query with w 300 and h 300 to the cover address before the Fresco
            // view loads it.
            mIvCover.setImageURI(url + "?imageView2/1/w/300/h/300");
        }
    }
    
    @OnClick({R.id.root, R.id.egg_cover})
    public void onClickItem()
    {
        if(null != mData)
        {
            // Puts the room id into the UrlContants.WWJ.EGG format pattern, and the page opens
            // with the room name as its title.
            String url = String.format(UrlContants.WWJ.EGG, mData.getId());
            CommWebActivity.start(mContext, url, mData.getName());
        }
    }
}

/*
 * Binds one collection item in a room's horizontal list. An item with a count of zero shows the
 * mask and hides the badge. Any other count hides the mask and shows a badge such as ×3. The first
 * image, when there is one, loads into room_card_doll.
 */
package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.utils.TextFontUtils;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.MyEggsAllRoomObject;

public class MyEggsStoreProductAdapter extends BaseQuickAdapter<MyEggsAllRoomObject.DataBean.ListsBean.UserGachaBean.CollectionBean, BaseViewHolder> {

    public MyEggsStoreProductAdapter() {
        super(R.layout.my_eggs_store_product_adapter_item, null);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyEggsAllRoomObject.DataBean.ListsBean.UserGachaBean.CollectionBean item) {
        if(item.getCnt()==0){
            helper.setVisible(R.id.id_mask,true);
            helper.setVisible(R.id.id_flag_tv,false);
        }else{
            helper.setVisible(R.id.id_mask,false);
            helper.setVisible(R.id.id_flag_tv,true);
            helper.setText(R.id.id_flag_tv, "×"+item.getCnt());
        }
        TextView flagTv=helper.getView(R.id.id_flag_tv);
        // The badge font is set on every bind, even when the badge is hidden.
        flagTv.setTypeface(TextFontUtils.getFontGothamRndBold());
        // Only the first image is shown; with an empty list, no load is started for this bind.
        if (item.getImages().size() > 0) {
            ImageLoaderUtils.displayImage(item.getImages().get(0),(ImageView)helper.getView(R.id.room_card_doll));
        }
    }
}

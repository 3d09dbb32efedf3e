/*
 * Binds one channel search result: an avatar loaded through Volley's image loader, the name, a
 * count line, a category icon and a bottom divider. The title's margins, height and gravity are
 * rewritten on every bind, so a recycled row switches between the with-count and without-count
 * arrangements. The divider depends on the next item in the same section. Taps forward the row
 * view, data and position to the section's click listener.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.bean.SearchChannelDto;
import com.qualavan.android.cache.VolleyTool;
import app.share.ChannelUtils;
import app.display.DisplayUtils;
import com.qualavan.android.utils.LogUtils;

/**
 * @Description : 搜索结果的标签
 */

public class SearchChannelViewHolder extends BaseViewHolder<SearchChannelDto> {
    private static final String TAG = "FollowChannelViewHolder";

    NetworkImageView avatarNiv;
    TextView titleTv;
    TextView contentTv;
    ImageView cateIv;
    ImageView dividerIv;


    public SearchChannelViewHolder(Context context, ViewGroup parent) {

        super(context, parent, R.layout.layout_channel_info_list_item);
        avatarNiv = (NetworkImageView) itemView.findViewById(R.id.channel_avatar_niv);
        titleTv = (TextView) itemView.findViewById(R.id.channel_title_tv);
        contentTv = (TextView) itemView.findViewById(R.id.channel_content_tv);
        cateIv = (ImageView) itemView.findViewById(R.id.channel_cate_iv);
        dividerIv = (ImageView) itemView.findViewById(R.id.bottom_divide_line);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection != null && mSection.clickListener != null) {
                    mSection.clickListener.onItemClick(itemView, mData, mPos);
                }
            }
        });

    }

    /**
     *
     * item内容填充
     * @param position : item的位置
     * @param sec_position : 分区内的位置
     * @param data : 分区数据
     **/
    @Override
    public void onBindData(int position, int sec_position, SectionEntity<SearchChannelDto> data) {
        super.onBindData(position, sec_position, data);
        // With no data the holder returns before touching any view, so the previous bind's content
        // stays.
        if(mData == null) {
            LogUtils.d(TAG, "data == null: pos:" + position + "sectionPos:" + sec_position);
            return;
        }

        // The icon URL is loaded by the shared ImageLoader obtained from VolleyTool.
        avatarNiv.setImageUrl(mData.getIcon(), VolleyTool.getInstance(mContext).getmImageLoader());
        titleTv.setText(mData.getName());
        // The count line is shown only when times is non-empty and not the literal "0". For
        // example, "12" is inserted into recommend_item_content_no, while "" or "0" clears the
        // text.
        if (!TextUtils.isEmpty(mData.getTimes()) && !"0".equals(mData.getTimes())) {

            final String times = mData.getTimes();
            String contentStr = mContext.getString(R.string.recommend_item_content_no, times);
            contentTv.setText(contentStr);

            //region 有次数时标签名称下移
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
            params.setMargins(0, DisplayUtils.dip2px(mContext, 6), 0, 0);
            params.height = 0;
            titleTv.setLayoutParams(params);
            titleTv.setGravity(Gravity.BOTTOM);
            //endregion

        } else {
            contentTv.setText("");

            //region 无次数时标签居中
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            titleTv.setLayoutParams(params);
            titleTv.setGravity(Gravity.CENTER_VERTICAL);
            //endregion
        }
        // ChannelUtils maps the category value to a drawable resource.
        cateIv.setImageResource(ChannelUtils.getChannelCateIconRes(mData.getCate()));

        SearchChannelDto nextItem = null;
        if(mSection != null) {
            nextItem = mSection.getItemData(sec_position + 1);
        }
        // 下一项为空或类型108时隐藏分割线
        if (nextItem == null || nextItem.getType() == 108) {
            // INVISIBLE rather than GONE keeps the space the divider takes up.
            dividerIv.setVisibility(View.INVISIBLE);
        } else {
            dividerIv.setVisibility(View.VISIBLE);
        }
    }


}

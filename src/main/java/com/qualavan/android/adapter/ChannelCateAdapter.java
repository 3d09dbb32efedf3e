/*
 * Shows a list of channel category items, each with an icon, a name, a usage count and a category
 * icon. The list can be replaced with setChannelList, which refreshes the view. When the count is
 * "0" the count text is cleared and the name fills the row and is centred vertically. Otherwise
 * the count is shown and the name is pushed toward the bottom. The last row hides its divider.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelCateItemDto;
import app.share.ChannelUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;

import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class ChannelCateAdapter extends BaseAdapter {
    /**
     * Icon size in dp; getView converts it to pixels for both dimensions of the image request.
     */
    public static final int CHANNEL_AVATAR_IMAGE_WIDTH = 44;
    private List<ChannelCateItemDto> mChannelList;
    private Context mContext;

    public ChannelCateAdapter(Context context, List<ChannelCateItemDto> channelList) {
        mContext = context;
        mChannelList = channelList;
    }

    public void setChannelList(List<ChannelCateItemDto> channelList) {
        mChannelList = channelList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row while the list is
        // null.
        return mChannelList == null ? 0 : mChannelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelList == null ? null : mChannelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView != null) {
            view = convertView;
            // A recycled view is assumed to carry the ViewHolder set when it was inflated.
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            view = mInflater.inflate(R.layout.channel_listview_item_type, parent, false);
            holder.mChannelNiv = (SvgSimpleDraweeView) view.findViewById(R.id.channel_icon_sdv);
            holder.mChannelNameTv = (TextView)view.findViewById(R.id.channel_name_tv);
            holder.mChannelNumTv = (TextView)view.findViewById(R.id.channel_num);
            holder.mChannelTypeIv = (ImageView)view.findViewById(R.id.channel_type_iv);
            holder.mDivideLineIv = (ImageView)view.findViewById(R.id.bottom_divide_line);
            view.setTag(holder);
        }
        ChannelCateItemDto dataItem = mChannelList.get(position);
        if (dataItem != null) {
            String imgUrl = ImageUtils.formateImageUrl(dataItem.getIcon(), DisplayUtils.dip2px(mContext, CHANNEL_AVATAR_IMAGE_WIDTH), DisplayUtils.dip2px(mContext, CHANNEL_AVATAR_IMAGE_WIDTH));
            holder.mChannelNiv.setImageURI(imgUrl);
            holder.mChannelNameTv.setText(dataItem.getName());
            
            // Both branches set the name's layout params and gravity in full, so a recycled row
            // never keeps the layout of the other case.
            if ("0".equals(dataItem.getTimes())) {
            	holder.mChannelNumTv.setText("");
            	
            	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mChannelNameTv.getLayoutParams();
            	params.setMargins(0, 0, 0, 0);
            	params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            	holder.mChannelNameTv.setLayoutParams(params);
            	holder.mChannelNameTv.setGravity(Gravity.CENTER_VERTICAL);
			}else {
				// The count is formatted into the string resource recommend_item_content_no.
				String number = mContext.getString(R.string.recommend_item_content_no, String.valueOf(dataItem.getTimes()));
				holder.mChannelNumTv.setText(number);
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mChannelNameTv.getLayoutParams();
            	params.setMargins(0, DisplayUtils.dip2px(mContext, 6), 0, 0);
            	// The name's height is set to 0 here, while the "0" branch sets it to
            	// MATCH_PARENT.
            	params.height = 0;
            	holder.mChannelNameTv.setLayoutParams(params);
            	holder.mChannelNameTv.setGravity(Gravity.BOTTOM);
			}
            holder.mChannelTypeIv.setImageResource(ChannelUtils.getChannelCateIconRes(dataItem.getCate()));

            // For example, with 5 items only position 4 hides its divider.
            if (position == (getCount() - 1)) {
                holder.mDivideLineIv.setVisibility(View.GONE);
            } else {
                holder.mDivideLineIv.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    private static class ViewHolder {
        SvgSimpleDraweeView mChannelNiv;
        TextView mChannelNameTv;
        TextView mChannelNumTv;
        ImageView mChannelTypeIv;
        ImageView mDivideLineIv;
    }
}

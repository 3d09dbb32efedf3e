/*
 * Binds a list of channel tags to rows that show each tag's name and whether it is chosen. Chosen
 * tags get orange text and a visible hook icon. The others get gray text and the hook is removed
 * from the layout.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelTagItemDto;

import java.util.List;

public class ChooseChannelTagsAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChannelTagItemDto> mChannelTags;
    private LayoutInflater mInflater;

    public ChooseChannelTagsAdapter(Context mContext, List<ChannelTagItemDto> mChannelTags) {
        this.mContext = mContext;
        this.mChannelTags = mChannelTags;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference without copying it, then notifies the list so every visible row
     * is rebound. Passing null makes getCount report zero rows.
     */
    public void setData(List<ChannelTagItemDto> data){
        mChannelTags = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mChannelTags == null ? 0 : mChannelTags.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelTags == null ? null : mChannelTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag from the inflate branch below,
        // so the child lookups run only once per row view.
        if(view != null){
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.layout_choose_tags_list_item, null);
            holder.tagNameTv = (TextView) view.findViewById(R.id.choose_tag_name_tv);
            holder.hookIv = (ImageView) view.findViewById(R.id.choose_tag_hook_iv);
            view.setTag(holder);

        }
        ChannelTagItemDto tagItemDto = mChannelTags.get(position);
        if(tagItemDto != null){
            holder.tagNameTv.setText(tagItemDto.name);
            // Both branches set the text color and the hook visibility, because a recycled row may
            // still show the state of the tag it displayed before.
            if(tagItemDto.is_choosen){
                holder.tagNameTv.setTextColor(mContext.getResources().getColor(R.color.text_orange));
                holder.hookIv.setVisibility(View.VISIBLE);
            } else {
                holder.tagNameTv.setTextColor(mContext.getResources().getColor(R.color.dark_gray_other));
                holder.hookIv.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private static class ViewHolder {
        TextView tagNameTv;
        ImageView hookIv;
    }
}

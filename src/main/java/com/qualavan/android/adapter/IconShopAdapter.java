/*
 * Flattens a list of icon categories into one RecyclerView list laid out by SuperSLIM's GridSLM.
 * The list starts with one title header, then each category contributes a section header followed
 * by one content cell per icon. Every item stores sectionFirstPosition, the position of the header
 * that starts its section. onBindViewHolder passes that value into the GridSLM layout params
 * together with a column width and a header flag. Until setIconList is called the list is null and
 * the adapter reports no items.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.IconCategoryDto;
import com.qualavan.android.bean.IconInfoDto;
import com.qualavan.android.cache.VolleyTool;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.tonicartos.superslim.GridSLM;

import java.util.ArrayList;
import java.util.List;

public class IconShopAdapter extends RecyclerView.Adapter<IconShopAdapter.IconShopViewHolder> {

    /**
     * These values double as IconShopItem.itemType, and getItemViewType returns an item's type
     * unchanged.
     */
    private static final int VIEW_TYPE_CONTENT = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_TITLE_HEADER = 3;

    private Context mContext;
    /**
     * Flat row list rebuilt by setIconList; indexes in it are adapter positions.
     */
    private ArrayList<IconShopItem> mIconShopItemList;


    public IconShopAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(final IconShopViewHolder holder, int position) {
        // Both branches set the same GridSLM fields and differ in column width: the full screen
        // width in pixels for the title header, and 75 dp for section headers and icons.
        IconShopItem item = mIconShopItemList.get(position);
        if (item.itemType == VIEW_TYPE_TITLE_HEADER){
            View itemView = holder.itemView;
            GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
            lp.setColumnWidth(mContext.getResources().getDisplayMetrics().widthPixels);
            lp.headerDisplay = 1;
            // Inside this branch the type is always the title header, so isHeader comes out true.
            lp.isHeader = item.itemType == VIEW_TYPE_HEADER || item.itemType == VIEW_TYPE_TITLE_HEADER;
            lp.setSlm(GridSLM.ID);
            // The title header keeps the default sectionFirstPosition of 0, which is its own
            // position.
            lp.setFirstPosition(item.sectionFirstPosition);
            itemView.setLayoutParams(lp);
            holder.bindItem(item, mContext);
        }else {
            View itemView = holder.itemView;
            GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
            lp.setColumnWidth(DisplayUtils.dip2px(mContext, 75));
            lp.headerDisplay = 1;
            // Only section headers are flagged as headers here; content cells are not.
            lp.isHeader = item.itemType == VIEW_TYPE_HEADER;
            lp.setSlm(GridSLM.ID);
            lp.setFirstPosition(item.sectionFirstPosition);
            itemView.setLayoutParams(lp);
            holder.bindItem(item, mContext);
        }
    }

    @Override
    public int getItemCount() {
        return mIconShopItemList == null ? 0 : mIconShopItemList.size();
    }

    @Override
    public IconShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Any type other than section header or content, which here means the title header, gets
        // the title header layout.
        if (viewType == VIEW_TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_shop_section_header, parent, false);
        } else if (viewType == VIEW_TYPE_CONTENT) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_shop_item, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_icon_shop_header_view, parent, false);
        }

        return new IconShopViewHolder(itemView, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return mIconShopItemList.get(position).itemType;
    }


    /**
     * Builds the flat list and refreshes everything at once. Two categories with 2 and 3 icons
     * give: 0 the title header, 1 the first header (sectionFirstPosition 1), 2 and 3 its icons
     * (1), 4 the second header (4), and 5 to 7 its icons (4), eight items in all.
     */
    public void setIconList(List<IconCategoryDto> iconList) {
        mIconShopItemList = new ArrayList<>();
        IconShopItem item = new IconShopItem();
        item.itemType = VIEW_TYPE_TITLE_HEADER;

        mIconShopItemList.add(item);
        for (int i=0; i < iconList.size(); i++) {
            IconCategoryDto category = iconList.get(i);
            item = new IconShopItem();
            item.itemType = VIEW_TYPE_HEADER;
            item.sectionLeftTitle = category.title;
            item.sectionRightTitle = category.etitle;
            // Read before the header is added, so it equals the header's own index.
            int sectionFirstPosition = mIconShopItemList.size();
            item.sectionFirstPosition = sectionFirstPosition;
            mIconShopItemList.add(item);

            for (IconInfoDto iconInfo : category.list) {
                item = new IconShopItem();
                item.sectionFirstPosition = sectionFirstPosition;
                item.itemType = VIEW_TYPE_CONTENT;
                item.iconInfo = iconInfo;
                mIconShopItemList.add(item);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns null for both header kinds, since only content items get iconInfo.
     */
    public IconInfoDto getIconInfoByPosition(int pos) {
        return mIconShopItemList.get(pos).iconInfo;
    }

    public static class IconShopViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView mIconImageView;
        private TextView mSectionLeftTextView;
        private TextView mSectionRightTextView;

        /**
         * Section headers look up the two title views; every other type, the title header
         * included, looks up the icon view.
         */
        public IconShopViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == VIEW_TYPE_HEADER) {
                mSectionLeftTextView = (TextView)itemView.findViewById(R.id.icon_shop_section_left_tv);
                mSectionRightTextView = (TextView)itemView.findViewById(R.id.icon_shop_section_right_tv);
            } else {
                mIconImageView = (NetworkImageView)itemView.findViewById(R.id.icon_shop_icon_iv);
            }
        }

        /**
         * The title header matches neither branch and binds nothing. Icons are requested at 65 dp
         * square through the shared Volley image loader.
         */
        public void bindItem(IconShopItem iconShopItem, Context mContext) {
            if (iconShopItem.itemType == VIEW_TYPE_HEADER) {
                mSectionLeftTextView.setText(iconShopItem.sectionLeftTitle);
                mSectionRightTextView.setText(iconShopItem.sectionRightTitle);
            } else if (iconShopItem.itemType == VIEW_TYPE_CONTENT) {
                int iconWidth = DisplayUtils.dip2px(mContext, 65);
                String iconUrl = ImageUtils.formateImageUrl(iconShopItem.iconInfo.icon_url, iconWidth, iconWidth);
                mIconImageView.setImageUrl(iconUrl, VolleyTool.getInstance(mContext).getmImageLoader());
            }

        }
    }

    /**
     * One flat-list row. Which fields are filled depends on itemType, and itemType defaults to
     * content.
     */
    private static class IconShopItem {
        public int itemType = VIEW_TYPE_CONTENT;
        public int sectionFirstPosition;
        public String sectionLeftTitle;
        public String sectionRightTitle;
        public IconInfoDto iconInfo;
    }
}

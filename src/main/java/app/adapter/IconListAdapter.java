/*
 * Shows icon categories in a SuperSLiM grid. setCategories flattens them into one list: a banner
 * first, then for each category a header followed by its icons. Each item carries groupIndex, the
 * index of its section's first item, which onBindViewHolder passes to the GridSLM layout params so
 * items are grouped under their header. Until setCategories runs, items is null and the count is
 * 0.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.ImageLoaderHolder;
import app.share.DensityUtils;
import app.share.ImageUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.IconCategoryDto;
import com.qualavan.android.bean.IconInfoDto;

import java.util.ArrayList;
import java.util.List;

public class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.IconViewHolder> {

    /**
     * One flattened entry: viewType 0 is an icon, 1 a header and 3 the banner.
     */
    public static class IconItem {
        public int viewType = 0;
        public IconInfoDto iconInfo;
        public String title;
        public String englishTitle;
        public int groupIndex;
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView englishText;
        public NetworkImageView iconImage;

        /**
         * The view type decides which child views are looked up; banner views take the non-header
         * branch.
         */
        public IconViewHolder(View v, int viewType) {
            super(v);
            if (viewType == 1) {
                titleText = (TextView) v.findViewById(R.id.icon_group_title);
                englishText = (TextView) v.findViewById(R.id.icon_group_english_title);
            } else {
                iconImage = (NetworkImageView) v.findViewById(R.id.icon_item_image);
            }
        }

        /**
         * Banner items (type 3) match neither branch, so nothing is bound for them.
         */
        public void bind(IconItem item, Context context) {
            if (item.viewType == 1) {
                titleText.setText(item.title);
                englishText.setText(item.englishTitle);
            } else if (item.viewType == 0) {
                // Icons are requested at 65dp square (45 + 20) converted to pixels.
                int iconSizeInPixie = DensityUtils.dpToPx(context, 45 + 20);
                String url = ImageUtils.buildCloudImageUrlSized(item.iconInfo.icon_url, iconSizeInPixie, iconSizeInPixie);
                iconImage.setImageUrl(url, ImageLoaderHolder.getInstance(context).getImageLoader());
            }
        }
    }

    public Context context;
    public ArrayList<IconItem> items;

    public IconListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for header and banner positions, which carry no icon info.
     */
    public IconInfoDto getIconInfo(int position) {
        return items.get(position).iconInfo;
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        IconItem item = items.get(position);

        // The banner is a header with a column as wide as the screen; in this branch isHeader
        // always ends up true.
        if (item.viewType == 3) {
            ViewGroup.LayoutParams itemRecyclerLayoutParams = holder.itemView.getLayoutParams();

            com.tonicartos.superslim.GridSLM.LayoutParams slimLayoutParams =
                    com.tonicartos.superslim.GridSLM.LayoutParams.from(itemRecyclerLayoutParams);
            slimLayoutParams.setColumnWidth(context.getResources().getDisplayMetrics().widthPixels);
            slimLayoutParams.headerDisplay = 1;
            slimLayoutParams.isHeader = item.viewType == 1 || item.viewType == 3;

            slimLayoutParams.setSlm(com.tonicartos.superslim.GridSLM.ID);
            slimLayoutParams.setFirstPosition(item.groupIndex);

            holder.itemView.setLayoutParams(slimLayoutParams);
            holder.bind(item, context);
        } else {
            ViewGroup.LayoutParams itemRecyclerLayoutParams = holder.itemView.getLayoutParams();

            com.tonicartos.superslim.GridSLM.LayoutParams slimLayoutParams =
                    com.tonicartos.superslim.GridSLM.LayoutParams.from(itemRecyclerLayoutParams);
            // Other items use 75dp columns (45 + 20 + 10). Only type 1 items are marked as
            // headers, so icons fill grid cells in the section that starts at groupIndex.
            slimLayoutParams.setColumnWidth(DensityUtils.dpToPx(context, 45 + 20 + 10));
            slimLayoutParams.headerDisplay = 1;
            slimLayoutParams.isHeader = item.viewType == 1;

            slimLayoutParams.setSlm(com.tonicartos.superslim.GridSLM.ID);
            slimLayoutParams.setFirstPosition(item.groupIndex);

            holder.itemView.setLayoutParams(slimLayoutParams);
            holder.bind(item, context);
        }

    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_icon_header, parent, false);
        } else if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_icon_body, parent, false);
        } else {
            // Any view type other than 0 and 1, which here means the banner, uses the banner
            // layout.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_icon_banner, parent, false);
        }
        return new IconViewHolder(view, viewType);
    }

    /**
     * Rebuilds the whole list. For example, categories with 2 and 3 icons give banner 0, header 1,
     * icons 2–3 with groupIndex 1, header 4, and icons 5–7 with groupIndex 4: eight items in all.
     * The banner keeps groupIndex 0.
     */
    public void setCategories(List<IconCategoryDto> cates) {
        items = new ArrayList<>();
        IconItem banner = new IconItem();
        banner.viewType = 3;
        items.add(banner);
        for (int i = 0; i < cates.size(); i++) {
            IconCategoryDto dto = cates.get(i);
            IconItem header = new IconItem();
            header.viewType = 1;
            header.title = dto.title;
            header.englishTitle = dto.etitle;
            // A header's groupIndex is its own index, and its icons copy it.
            header.groupIndex = items.size();
            items.add(header);

            for (IconInfoDto iconInfo : dto.list) {
                IconItem item = new IconItem();
                item.groupIndex = header.groupIndex;
                item.viewType = 0;
                item.iconInfo = iconInfo;
                items.add(item);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

}

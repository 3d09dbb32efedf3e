/*
 * Binds a list of channel category items to list rows, and reuses each row's child views through a
 * holder kept in the view tag. setItems swaps the list and redraws. getView inflates a row only
 * when no recycled view is passed, then fills in the icon, name, view count, category icon and
 * divider. The name's layout switches between two forms: full height and vertically centred when
 * the count is "0", or bottom-aligned with a top margin when a count is shown. The divider is
 * hidden on the last row.
 */
package app.adapter;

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

import java.util.List;

import app.share.ChannelUtils;
import app.share.DensityUtils;
import app.share.ImageUtils;
import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

/**
 * 频道分类
 */
public class ChannelCateAdapter extends BaseAdapter {

    public Context context;

    public List<ChannelCateItemDto> items;

    public ChannelCateAdapter(Context context, List<ChannelCateItemDto> data) {
        this.context = context;
        this.items = data;
    }

    /**
     * The new list reference is used as given, not copied; passing null makes getCount return 0
     * and the list empties.
     */
    public void setItems(List<ChannelCateItemDto> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelCateViewHolder holder = null;
        // A recycled view already carries its holder in the tag, so only newly inflated rows pay
        // for the findViewById lookups.
        if (convertView != null) {
            holder = (ChannelCateViewHolder) convertView.getTag();
        } else {
            holder = new ChannelCateViewHolder();
            // Passing the parent with attachToRoot false lets the row's XML layout params resolve
            // against the parent without adding the view yet.
            convertView = LayoutInflater.from(context).inflate(R.layout.channel_cate_item_layout, parent, false);
            holder.icon = (SvgSimpleDraweeView) convertView.findViewById(R.id.channel_icon);
            holder.name = (TextView) convertView.findViewById(R.id.channel_name);
            holder.times = (TextView) convertView.findViewById(R.id.channel_times);
            holder.cateImage = (ImageView) convertView.findViewById(R.id.catergory_image);
            holder.divider = (ImageView) convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        }
        ChannelCateItemDto item = items.get(position);
        // A null entry skips all binding, so a recycled row keeps showing whatever it displayed
        // before.
        if (item != null) {
            //图标按44dp*44dp请求
            holder.icon.setImageURI(ImageUtils.buildCloudImageUrlSized(item.getIcon(), DensityUtils.dip2px(context, 44), DensityUtils.dip2px(context, 44)));
            holder.name.setText(item.getName());
            // Only the exact string "0" takes this branch. Both branches set margins, height and
            // gravity, because a recycled row may still carry the other branch's values.
            if ("0".equals(item.getTimes())) {
                holder.times.setText("");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                holder.name.setLayoutParams(params);
                holder.name.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                // String.valueOf turns a null count into the text "null" rather than throwing.
                String timeStr = context.getString(R.string.sense_item_channel_view_times, String.valueOf(item.getTimes()));
                holder.times.setText(timeStr);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
                params.setMargins(0, DensityUtils.dip2px(context, 6), 0, 0);
                params.height = 0;
                holder.name.setLayoutParams(params);
                holder.name.setGravity(Gravity.BOTTOM);
            }
            holder.cateImage.setImageResource(ChannelUtils.statusIconRes(item.getCate()));
            // Example: with 5 items, only position 4 hides the divider; the else branch restores
            // it on recycled rows that were last.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }


    /**
     * Caches the child views of one inflated row so rebinding does not search the view tree again.
     */
    public static class ChannelCateViewHolder {
        public SvgSimpleDraweeView icon;
        public TextView name;
        public TextView times;
        public ImageView cateImage;
        public ImageView divider;
    }
}

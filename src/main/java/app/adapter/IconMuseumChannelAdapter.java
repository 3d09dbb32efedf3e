/*
 * Supplies the channel icons for the grid nested in each exhibition row. Each cell loads its icon
 * through Volley's NetworkImageView, using the image loader from ImageLoaderHolder, and asks the
 * image service for a size of 30dp converted to pixels. A recycled cell keeps its holder in the
 * view tag and only needs new data.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.IconMuseumChannelDto;

import java.util.List;

import app.cache.ImageLoaderHolder;
import app.share.DensityUtils;
import app.share.ImageUtils;

public class IconMuseumChannelAdapter extends BaseAdapter {

    public Context context;

    public List<IconMuseumChannelDto> items;

    public IconMuseumChannelAdapter(Context context, List<IconMuseumChannelDto> data) {
        this.context = context;
        this.items = data;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconMuseumChannelViewHolder holder = null;
        if (convertView != null) {
            holder = (IconMuseumChannelViewHolder) convertView.getTag();
        } else {
            holder = new IconMuseumChannelViewHolder();
            // Inflating with no parent means the grid does not supply layout params while the
            // cell's root attributes are resolved.
            convertView = LayoutInflater.from(context).inflate(R.layout.icon_museum_channel_item_layout, null);
            holder.image = (NetworkImageView) convertView.findViewById(R.id.channel_image);
            convertView.setTag(holder);
        }
        IconMuseumChannelDto item = items.get(position);
        // A null entry leaves a recycled cell showing its previous image.
        if (item != null) {
            // The same pixel value is used as both width and height, so every icon request is
            // square.
            int avatarSize = DensityUtils.dip2px(context, 30);
            holder.image.setImageUrl(ImageUtils.buildCloudImageUrlSized(item.getIcon(), avatarSize, avatarSize), ImageLoaderHolder.getInstance(context).getImageLoader());
        }
        return convertView;
    }

    /**
     * Holds the one image view of a grid cell.
     */
    public static class IconMuseumChannelViewHolder {
        public NetworkImageView image;
    }
}

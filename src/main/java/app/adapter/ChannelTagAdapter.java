/*
 * Lists channel tags in an AdapterView, one row per ChannelTagItemDto showing its name, and for
 * chosen tags a check icon and a highlighted text color. Rows are recycled through a TagViewHolder
 * kept in the row view's tag, and setTags swaps the whole list and redraws.
 */
package app.adapter;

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

public class ChannelTagAdapter extends BaseAdapter {

    public Context context;
    public List<ChannelTagItemDto> tags;
    public LayoutInflater inflater;

    public ChannelTagAdapter(Context context, List<ChannelTagItemDto> channels) {
        this.context = context;
        this.tags = channels;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the list reference as given and notifies so visible rows rebind; a null list gives
     * zero rows.
     */
    public void setTags(List<ChannelTagItemDto> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags == null ? null :tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder viewHolder = null;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only once per row view.
        if (convertView != null) {
            viewHolder = (TagViewHolder) convertView.getTag();
        } else {
            viewHolder = new TagViewHolder();
            convertView = inflater.inflate(R.layout.item_new_tag_item, null);
            viewHolder.name = convertView.findViewById(R.id.tag_name);
            viewHolder.checkIcon = convertView.findViewById(R.id.tag_check_icon);
            convertView.setTag(viewHolder);
        }

        ChannelTagItemDto dto = tags.get(position);
        // A null entry leaves a recycled row showing whatever tag it last displayed.
        if (dto != null) {
            viewHolder.name.setText(dto.name);
            // Both branches set color and icon visibility because a recycled row may arrive in the
            // opposite state.
            if (dto.is_choosen) {
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.font_color12));
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.font_color6));
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public static class TagViewHolder {
        public TextView name;
        public ImageView checkIcon;
    }
}

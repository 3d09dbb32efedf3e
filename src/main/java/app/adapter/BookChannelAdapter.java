/*
 * Shows a list of book channels grouped by the first letter of each channel's sort key, with a
 * letter header on the first row of each group. setChannels turns stored channel records into flat
 * row items, reading each icon from the record's JSON data, and passes them to setItems, which
 * swaps the list, drops the cached section lookups and refreshes the view. While rendering,
 * getView asks isSectionStart, which maps a row to its letter and back to the first row with that
 * letter. Those first-row positions are cached in sectionPositions until the next setItems.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.dao.entity.BookChannel;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.share.DensityUtils;
import app.share.GsonUtil;
import app.share.ImageUtils;

public class BookChannelAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Rows in display order. setItems never leaves it null, so getCount and the section lookups
     * can index it directly.
     */
    public List<BookChannelItem> items = new ArrayList<>();
    /**
     * Maps a section letter, as an int char code, to the first row whose sort key starts with it.
     * It is valid only for the current items, which is why setItems clears it.
     */
    public HashMap<Integer, Integer> sectionPositions = new HashMap<>();

    public void setChannels(List<BookChannel> channels){
        List<BookChannelItem> data = new ArrayList<>();
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                BookChannelItem item = new BookChannelItem();

                BookChannel bookChannel = channels.get(i);
                // The channel's stored JSON is parsed only to reach the icon. If parsing yields
                // null or has no channel part, the icon stays null.
                ChannelBookDto channelBookDto = GsonUtil.getPlainGson().fromJson(bookChannel.getData(), ChannelBookDto.class);

                item.channelId = bookChannel.channelId;
                item.name = bookChannel.getName();
                // The search key becomes the sort key that drives section letters. It must be
                // non-empty, because the section lookups read its first char.
                item.sortKey = bookChannel.getSearchKey();

                if (channelBookDto != null && channelBookDto.getChannel() != null) {
                    item.icon = channelBookDto.getChannel().icon;
                }
                // The original record is kept so that getItem returns it rather than the row item.
                item.source = bookChannel;

                data.add(item);
            }
        }

        setItems(data);
    }

    public final void setItems(List<BookChannelItem> items) {
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>(0);
        }
        // Cached section positions refer to the old list, so they must be dropped before the
        // redraw or headers would land on the wrong rows.
        sectionPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * A row starts a section when it is the first row carrying its letter. For example, keys
     * "apple", "Avocado", "banana" give sections 'A', 'A', 'B', so rows 0 and 2 are starts and row
     * 1 is not.
     */
    public final boolean isSectionStart(int position){
        int section = getSectionForPosition(position);
        int spos = getPositionForSection(section);
        return position == spos;
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionPositions.containsKey(section)) {
            return sectionPositions.get(section);
        }

        // Scans linearly for the first row whose upper-cased first char equals the section. Only
        // hits are cached, so a letter with no rows is rescanned on every call and returns -1.
        for (int j = 0; j < getCount(); j++) {
            BookChannelItem item = items.get(j);
            char firstChar = item.sortKey.toUpperCase().charAt(0);
            if (firstChar == section) {
                sectionPositions.put(section, j);
                return j;
            }
        }
        return -1;
    }


    @Override
    public int getSectionForPosition(int position) {
        BookChannelItem item = items.get(position);
        // The section is the upper-cased first character, as getPositionForSection uses, so a
        // lowercase key such as "abc" falls in section 'A'. An empty sort key throws here.
        return item.sortKey.toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookChannelViewHolder holder = null;
        // A recycled view is reused only if its tag is this adapter's holder. Anything else is
        // inflated fresh.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof BookChannelViewHolder)) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.view_chat_list_channel_item, parent, false);
            holder = new BookChannelViewHolder();
            holder.avatarView = convertView.findViewById(R.id.my_channel_avatar);
            holder.nameText = convertView.findViewById(R.id.my_channel_name);
            holder.extraText = convertView.findViewById(R.id.chat_list_extra_text);
            holder.subtitleText = convertView.findViewById(R.id.chat_list_channel_subtitle);
            holder.moreIcon = convertView.findViewById(R.id.more_action_icon);
            holder.iconView = convertView.findViewById(R.id.my_channel_type_icon);
            holder.divider = convertView.findViewById(R.id.chat_list_divider);
            holder.sectionLetter = convertView.findViewById(R.id.book_section_letter);

            convertView.setTag(holder);
            holder.extraText.setVisibility(View.GONE);
        } else {
            holder = (BookChannelViewHolder) convertView.getTag();
        }

        BookChannelItem item = items.get(position);
        if (item != null) {
            int avatarSize = DensityUtils.dp(45);
            String avatarUrl = ImageUtils.buildCloudImageUrlSized(item.icon, avatarSize, avatarSize);
            holder.avatarView.setImageURI(avatarUrl);
            holder.nameText.setText(item.name);
            // setChannels never fills subtitle, so rows built by it hide the subtitle. Only items
            // passed straight to setItems can show one.
            if(StringUtils.isNotEmpty(item.subtitle)){
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(item.subtitle);
            }else{
                holder.subtitleText.setVisibility(View.GONE);
            }
            holder.iconView.setVisibility(View.GONE);
            holder.extraText.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.GONE);
            if(isSectionStart(position)){
                holder.sectionLetter.setVisibility(View.VISIBLE);
                // The header shows the sort key's first char as stored, not upper-cased, so
                // "apple" heading section 'A' displays "a".
                holder.sectionLetter.setText(String.valueOf(item.sortKey.charAt(0)));
            }else{
                holder.sectionLetter.setVisibility(View.GONE);
            }
        }

        holder.divider.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position).source;
    }

    @Override
    public long getItemId(int position) {
        // The channel id doubles as the row id.
        return items.get(position).channelId;
    }

    public static class BookChannelItem {
        public long channelId;
        public String icon;
        public String name;
        public String subtitle;
        public String sortKey;
        public Object source;
    }

    public static class BookChannelViewHolder {
        public SimpleDraweeView avatarView;
        public TextView nameText;
        public ImageView iconView;
        public TextView extraText;
        public TextView subtitleText;
        public ImageView moreIcon;
        public View divider;
        public TextView sectionLetter;
    }
}

/*
 * Fills a list with one row per channel book, showing its icon, name, badge, category icon, alarm
 * icon, announcement line and dividers. When there are no books it shows a single empty-state row
 * instead. The constructor loads the preferences, an alarm store and the read announcement ids
 * once, and getView reads them for each row together with the displayFlags bits and
 * pinnedPosition. Each bound row first applies the flag-driven settings and then the overrides for
 * channel id 75 and category 12, so those overrides win over the flags.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.alarm.ChannelAlarmStore;
import app.post.MetaRecordUtils;
import app.share.ChannelUtils;
import app.share.DensityUtils;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.PreferencesUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelAlarmDto;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.widget.sense.EmptySenseViewCreator;

import java.util.List;

public class ChannelBookAdapter extends BaseAdapter {

    public final Context context;
    public final SharedPreferences preferences;
    public List<ChannelBookDto> books;
    public final ChannelAlarmStore alarmStore;
    /**
     * Ids loaded once at construction; a row shows no announcement whose id is in this list.
     */
    public List<Long> readAnnouncementIds;
    // bit flags: 1 badge, 2 category icon, 8 alarm icon, 16 announcement
    public int displayFlags = 29;

    /**
     * Index of the pinned row, or -1 for none. That row loses its bottom divider and the row after
     * it gets a top divider.
     */
    public int pinnedPosition = -1;
    public EmptySenseViewCreator emptyCreator = new EmptySenseViewCreator();

    public ChannelBookAdapter(Context context, List<ChannelBookDto> channelBookList) {
        this.context = context;
        this.books = channelBookList;
        preferences = PreferencesUtils.getPreferences(context);
        alarmStore = new ChannelAlarmStore(context);
        readAnnouncementIds = MetaRecordUtils.getPostedIds();
    }

    @Override
    public int getCount() {
        // An empty or null book list still reports one row, so getView can show the empty-state
        // view instead of an empty list.
        return books == null || books.size() == 0 ? 1 : books.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder position and for any index past the list.
        if (books != null && books.size() > position) {
            return books.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (books == null || books.size() == 0) {

            // For an empty list, position 0 gets a newly built empty-state view with the default
            // text, and convertView is not reused for it.
            if (position == 0) {
                ChannelSenseDto.Empty empty = new ChannelSenseDto.Empty(context.getString(R.string.book_channel_empty_default_text));
                return emptyCreator.getView(position, empty, null, parent);
            }

        }

        ChannelBookHolder bookHolder;
        // convertView is reused only when its tag is a ChannelBookHolder, so a recycled
        // empty-state view is replaced by a freshly inflated book row.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ChannelBookHolder)) {
            bookHolder = new ChannelBookHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_channel_book, parent, false);
            bookHolder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.channel_book_icon_view);
            bookHolder.nameText = (TextView) convertView.findViewById(R.id.channel_book_name_text);
            bookHolder.badgeText = (TextView) convertView.findViewById(R.id.book_updated_alert_text);
            bookHolder.announcementText = (TextView) convertView.findViewById(R.id.channel_book_announcement_text);
            bookHolder.categoryIcon = (ImageView) convertView.findViewById(R.id.channel_category_icon);
            bookHolder.alarmIcon = (ImageView) convertView.findViewById(R.id.channel_alarm_icon);
            bookHolder.topDivider = convertView.findViewById(R.id.channel_book_top_divider);
            bookHolder.divider = convertView.findViewById(R.id.channel_book_divider);
            convertView.setTag(bookHolder);
        } else {
            bookHolder = (ChannelBookHolder) convertView.getTag();
        }
        ChannelBookDto item = null;

        if (position >= 0 && position < books.size()) {
            item = books.get(position);
        }
        if (item != null) {
            // The icon target is 45dp square (65 - 20) converted to pixels. A URI that already
            // contains "imageView" is used as is; any other is rewritten to the sized cloud URL.
            int iconSizeInPixie = DensityUtils.dpToPx(context, 65 - 20);
            String iconUri = item.getChannel().getIcon();
            if (!iconUri.contains("imageView")) {
                iconUri = ImageUtils.buildCloudImageUrlSized(item.getChannel().getIcon(), iconSizeInPixie, iconSizeInPixie);
            }
            bookHolder.iconView.setImageURI(iconUri);

            bookHolder.nameText.setText(item.getChannel().getName());

            ChannelAlarmDto alarm = null;
            if (item.getChannel() != null) {
                alarm = alarmStore.getAlarm(item.getChannel().getId());
            }
            // The alarm icon shows only when this channel's id has a stored alarm whose enable
            // value is "1" and bit 8 is set. Otherwise it is hidden, so a recycled row does not
            // keep an earlier icon.
            if (alarm != null && "1".equals(alarm.getAlarmEnable()) && (displayFlags & 8) != 0) {
                bookHolder.alarmIcon.setImageResource(R.drawable.channel_book_alarm_icon);
                bookHolder.alarmIcon.setVisibility(View.VISIBLE);
            } else {
                bookHolder.alarmIcon.setVisibility(View.GONE);
            }

            // With the default displayFlags of 29 (1+4+8+16), the badge, alarm and announcement
            // bits are set and the category bit 2 is not, so by default the category icon stays
            // hidden.
            if ((displayFlags & 1) != 0) {
                bookHolder.badgeText.setVisibility(View.VISIBLE);
                bookHolder.badgeText.setText(item.getBadgeStr());
            } else {
                bookHolder.badgeText.setVisibility(View.GONE);
            }

            if ((displayFlags & 2) != 0) {
                bookHolder.categoryIcon.setVisibility(View.VISIBLE);
            } else {
                bookHolder.categoryIcon.setVisibility(View.GONE);
            }

            if ((displayFlags & 0x10) != 0) {
                // Times are in seconds. The announcement shows while created_at <= now <= out_date
                // and its id is unread; for example, created_at 100 and out_date 200 show at now
                // 150 and hide at 201.
                long currentTime = System.currentTimeMillis() / 1000l;
                if (item.getChannel() != null && item.getChannel().getConfig() != null && item.getChannel().getConfig().announcement != null
                        && !readAnnouncementIds.contains(item.getChannel().getConfig().announcement.id)
                        && item.getChannel().getConfig().announcement.created_at <= currentTime
                        && item.getChannel().getConfig().announcement.out_date >= currentTime) {
                    bookHolder.announcementText.setVisibility(View.VISIBLE);
                    bookHolder.announcementText.setText(item.getChannel().getConfig().announcement.title);
                    LogUtils.logDebug("channellist", "show announcement to " + item.getChannel().getConfig().announcement.title);
                } else {
                    bookHolder.announcementText.setVisibility(View.GONE);
                }
            } else {
                bookHolder.announcementText.setVisibility(View.GONE);
            }

            // For channel id 75 the badge text becomes the offline download count saved in
            // preferences. A count of 0 blanks the text but keeps the visibility the badge flag
            // set, while a nonzero count forces the badge visible.
            if ((75L == item.getChannelId())) {
                int num = preferences.getInt("key_offline_download_num", 0);
                if (num == 0) {
                    bookHolder.badgeText.setText("");
                } else {
                    bookHolder.badgeText.setVisibility(View.VISIBLE);
                    bookHolder.badgeText.setText(num + "");
                }

            }
            // Category 12 hides the badge and always shows the alarm icon, whatever bit 8 says.
            // The stored last_modified_at value for this channel, in seconds, picks the image: a
            // value later than now gives the no-alarm drawable, otherwise the alarm one.
            if (Integer.valueOf(item.getChannel().getCate()) == 12) {
                bookHolder.badgeText.setText("");
                bookHolder.badgeText.setVisibility(View.GONE);
                long lastModified = PreferencesUtils.getPreferences(context)
                        .getLong("last_modified_at"+item.getChannel().getId(), 0);
                if (lastModified > System.currentTimeMillis() / 1000) {
                    bookHolder.alarmIcon.setImageResource(R.drawable.book_album_no_alarm);
                } else {
                    bookHolder.alarmIcon.setImageResource(R.drawable.book_album_alarm);
                }
                bookHolder.alarmIcon.setVisibility(View.VISIBLE);
            }
            if (item.getChannel() != null) {
                String cate = item.getChannel().getCate();
                // The category image is set even when bit 2 keeps the icon hidden.
                bookHolder.categoryIcon.setImageResource(ChannelUtils.parseIconRes(cate));
            }
        }

        if (pinnedPosition != -1 && position == pinnedPosition) {
            bookHolder.divider.setVisibility(View.GONE);
        } else {
            bookHolder.divider.setVisibility(View.VISIBLE);
        }

        // With no pinned row (-1), pinnedPosition + 1 is 0, so only the first row gets a top
        // divider.
        bookHolder.topDivider.setVisibility(
                (position == 0) || (position == pinnedPosition + 1) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Keeps the row's child views in the convertView tag, so a recycled row is rebound without
     * findViewById lookups.
     */
    public static class ChannelBookHolder {
        public SimpleDraweeView iconView;
        public TextView nameText;
        public TextView badgeText;
        public ImageView categoryIcon;
        public ImageView alarmIcon;
        public TextView announcementText;
        public View topDivider;
        public View divider;
    }
}

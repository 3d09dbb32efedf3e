/*
 * Fills a followed-channel row from a ChannelBookDto, reusing the discovery channel layout.
 * onBindData looks up the channel's alarm record, then sets the cover, title, alarm icon,
 * announcement subtitle and badge. Later steps override earlier ones: category 12 replaces the
 * alarm icon, and a channel in review replaces the badge text. Shared state is read from
 * MetaRecordUtils (timeMap, postedIds) and from preferences, and the neighbouring items in the
 * section decide the dividers between "top" rows and the others.
 */
package app.home.holder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.bean.ChannelAlarmDto;
import com.qualavan.android.bean.ChannelBookDto;

import app.alarm.ChannelAlarmPresenter;
import app.post.MetaRecordUtils;
import app.share.ChannelUtils;
import app.share.DensityUtils;
import app.share.GsonUtil;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.PreferencesUtils;

public class FollowChannelViewHolder extends SectionViewHolder<ChannelBookDto> {

    public SimpleDraweeView cover;
    public TextView subtitle;
    public View divider;
    public ImageView categoryIcon;
    public TextView title;
    public TextView badge;
    public ImageView alarmIcon;
    public View topDivider;


    public FollowChannelViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_discovery_channel);
        cover = (SimpleDraweeView) itemView.findViewById(R.id.theme);
        title = (TextView) itemView.findViewById(R.id.title);

        // Kept as a field because onBindData shows, hides and retexts the badge on each bind.
        badge = (TextView) itemView.findViewById(R.id.right_badge);
        badge.setVisibility(View.GONE);
        subtitle = (TextView) itemView.findViewById(R.id.desc);
        divider = itemView.findViewById(R.id.divider);
        categoryIcon = (ImageView) itemView.findViewById(R.id.category_icon);
        alarmIcon = (ImageView) itemView.findViewById(R.id.alarm_icon);
        topDivider = itemView.findViewById(R.id.top_divider);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is forwarded only when the section has a listener; the title is then
                // disabled until the next onBindData sets its enabled state.
                if (mSection != null && mSection.listener != null) {
                    mSection.listener.onItemClick(itemView, mData, mPos);
                    title.setEnabled(false);
                }
            }
        });


        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true to consume the long press only when a listener received it;
                // otherwise false lets the press go on to normal handling.
                if (mSection != null && mSection.listener != null) {
                    mSection.listener.onItemLongClick(itemView, mData, mPos);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onBindData(int position, int positionInSection, Section<ChannelBookDto> section) {
        super.onBindData(position, positionInSection, section);
        ChannelAlarmDto entity = null;
        // The alarm record is fetched before the null-data check and only when a channel is
        // present; otherwise entity stays null and the alarm icon is hidden further down.
        if (mData != null && mData.getChannel() != null) {
            entity = new ChannelAlarmPresenter(mContext).getChannelAlarm(mData.getChannel().getId());
        }

        if (mData == null) {
            LogUtils.logDebug("FollowChannelViewHolder", "data == null: pos:" + position + "sectionPos:" + positionInSection);
            LogUtils.logDebug("FollowChannelViewHolder", "section:" + GsonUtil.getGson().toJson(section));
            return;
        }

        // getChannel() may be null here, so each use below tests it.
        String imageUrl = mData.getChannel() != null ? mData.getChannel().getIcon() : null;
        // A URL already containing "imageView" is kept; any other is resized to 45dp square in
        // pixels. A null URL goes straight to setImageURI.
        if (imageUrl != null && !imageUrl.contains("imageView")) {
            int _s = DensityUtils.dpToPx(mContext, 45);
            imageUrl = ImageUtils.buildCloudImageUrlSized(mData.getChannel().getIcon(), _s, _s);
        }


        if (cover.getVisibility() != View.VISIBLE) {
            cover.setVisibility(View.VISIBLE);
        }
        cover.setImageURI(imageUrl);

        title.setText(mData.getChannel() != null ? mData.getChannel().getName() : null);
        // Stays -1 without a config, which makes hasNewSense false because that test needs
        // updatedTime above 0.
        long updatedTime = -1;
        if (mData.config != null) {
            updatedTime = mData.config.latest_sense_updated_at;
        }
        // True when MetaRecordUtils.timeMap holds a time for this channel that is later than
        // latest_sense_updated_at. For example, updatedTime 1000 and a stored 1200 give true, so
        // the title is disabled; no entry, or a stored value of 1000 or less, keeps it enabled.
        boolean hasNewSense = updatedTime > 0 && MetaRecordUtils.timeMap.containsKey(mData.getChannelId()) && MetaRecordUtils.timeMap.get(mData.getChannelId()) > updatedTime;
        title.setEnabled(!hasNewSense);
        // Only the exact string "1" counts as an enabled alarm.
        if (entity != null && "1".equals(entity.getAlarmEnable())) {
            alarmIcon.setImageResource(R.mipmap.star_has_alarm_icon);
            alarmIcon.setVisibility(View.VISIBLE);
        } else {
            alarmIcon.setVisibility(View.GONE);
        }

        // The category icon stays hidden in this row, even though its image is set further down.
        categoryIcon.setVisibility(View.GONE);

        // Current time in seconds, the same unit as the announcement's created_at and out_date.
        long ts = System.currentTimeMillis()/1000;
        // The announcement shows only while its id is absent from MetaRecordUtils.postedIds and
        // the current time lies between created_at and out_date inclusive. With 100 and 200, ts
        // 150 or 200 shows it and ts 201 hides it.
        if (mData.getChannel() != null && mData.getChannel().getConfig()!=null && mData.getChannel().getConfig().announcement != null && !MetaRecordUtils.postedIds.contains(mData.getChannel().getConfig().announcement.id) && mData.getChannel().getConfig().announcement.created_at <= ts && mData.getChannel().getConfig().announcement.out_date>=ts){
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(mData.getChannel().getConfig().announcement.title);
            LogUtils.logDebug("channellist","show announcement to "+mData.getChannel().getConfig().announcement.title);
        }else {
            subtitle.setVisibility(View.GONE);
        }

        // The category string is parsed as an integer and compared with 12. Such a row never shows
        // the badge, and its alarm icon is replaced by one of two card icons: the "has alarm" icon
        // when the stored last_modified_at for this channel id, in seconds, is still in the
        // future, otherwise the plain one. A missing value reads as 0, which picks the plain icon.
        if (mData.getChannel() != null && Integer.valueOf(mData.getChannel().getCate()) == 12) {
            SharedPreferences sp = PreferencesUtils.getPreferences(mContext);
            long mLastModifiedAt = sp.getLong("last_modified_at" + mData.getChannel().getId(), 0L);
            badge.setText("");
            badge.setVisibility(View.GONE);
            if (mLastModifiedAt > System.currentTimeMillis() / 1000) {
                alarmIcon.setImageResource(R.mipmap.cardview_has_alarm_icon);
            } else {
                alarmIcon.setImageResource(R.mipmap.cardview_alarm_icon);
            }
            alarmIcon.setVisibility(View.VISIBLE);
        } else if (75L == mData.getChannelId()) {
            // this channel shows the number of offline downloads as its badge
            int num = PreferencesUtils.getPreferences(mContext).getInt("key_offline_download_num", 0);
            // A zero count clears the text without changing visibility, so the badge keeps the
            // visibility set at construction or by an earlier bind.
            if (num == 0) {
                badge.setText("");
            } else {
                badge.setVisibility(View.VISIBLE);
                badge.setText("" + num);
            }
        } else {
            // Every other channel shows getBadgeStr() in a visible badge.
            badge.setVisibility(View.VISIBLE);
            badge.setText(mData.getBadgeStr());
        }


        if (mData.getChannel() != null) {
            String category = mData.getChannel().getCate();
            categoryIcon.setImageResource(ChannelUtils.parseIconRes(category));
            // A channel in review overrides whatever badge text the branches above chose and
            // forces the badge visible.
            if (mData.getChannel().isInReview()) {
                badge.setText(R.string.board_badge_occuping_text);
                badge.setVisibility(View.VISIBLE);
            }
        }


        // Neighbours are read from the section at offsets -1 and +1; with no section both are
        // null.
        ChannelBookDto prvData = mSection != null ? mSection.getItem(positionInSection - 1) : null;
        ChannelBookDto nextData = mSection != null ? mSection.getItem(positionInSection + 1) : null;
        // The top divider marks the first non-top row after a top row. For [top, top, plain,
        // plain], index 1 hides its divider because the next row is plain, index 2 shows its top
        // divider, and index 3 hides its divider as the section's last row.
        boolean isFirstTopDto = !mData.isTop() && prvData != null && prvData.isTop();
        topDivider.setVisibility(isFirstTopDto ? View.VISIBLE : View.GONE);
        divider.setVisibility(positionInSection == section.getItemCount() - 1 || (mData.isTop() && nextData != null && !nextData.isTop()) ? View.GONE : View.VISIBLE);
    }
}

/*
 * Turns a list of ChannelBookDto into list rows, or into a single empty-state row from
 * EmptySenseViewCreator when the list is null or empty. Each row shows the channel icon and name.
 * The bit flags in tags decide whether the row also shows a badge count, a category icon, an alarm
 * icon and a current announcement. Alarm state is read from ChannelAlarmDAO for each row as it is
 * drawn, and the badge for one channel comes from shared preferences. setChannelList replaces the
 * data and sets the split position used for the divider lines, and refreshUnWatchedAnnounces
 * reloads the announcement id list; both then redraw the list.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelAlarmDto;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.database.ChannelAlarmDAO;
import app.share.ChannelUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LogUtils;
import app.share.PreferencesUtils;
import com.qualavan.android.utils.app.MetaRecordUtils;
import com.qualavan.android.widget.sense.EmptySenseViewCreator;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<ChannelBookDto> mChannelList;
    private final ChannelAlarmDAO mAlarmDAO;
    private final SharedPreferences mPrefs;
    //要显示的标签（TYPE_SHOW_* 按位组合）
    public int tags = 29;
    /**
     * Read at construction and again in refreshUnWatchedAnnounces; getView hides any announcement
     * whose id appears in this list.
     */
    private List<Long> mUnWatchedAnnounces;
    /**
     * Index of the last row before the split; -1 means no split, so every row keeps its bottom
     * divider and only row 0 gets a top divider.
     */
    private int mTopPos = -1;
    public final static int TYPE_SHOW_NOTIFICATION_NUMBER = 1; // 通知数量，徽章数
    public final static int TYPE_SHOW_CHANNEL_TYPE = 2; // 频道类型图标
    public final static int TYPE_SHOW_MUSIC = 4;
    public final static int TYPE_SHOW_ALARM = 8; // 是否显示频道提醒图标
    public final static int TYPE_SHOW_ANNOUNCEMENT = 16; // 是否显示频道公告

    public ChannelListAdapter(Context context, List<ChannelBookDto> list) {
        mContext = context;
        mChannelList = list;
        mPrefs = PreferencesUtils.getChannelPrefs(mContext);
        mAlarmDAO = new ChannelAlarmDAO(mContext);
        mUnWatchedAnnounces = MetaRecordUtils.getAllUnwatchedChannelAnnounceIds();
    }

    /**
     * Clears and refills the current list in place, creating one if there is none. A null list
     * leaves it empty, and getCount then reports the single empty-state row.
     */
    public void setChannelList(List<ChannelBookDto> list, int topPtr) {
        if (mChannelList == null) {
            mChannelList = new ArrayList<>();
        }
        mChannelList.clear();
        if (list != null) {
            mChannelList.addAll(list);
        }
        mTopPos = topPtr;
        notifyDataSetChanged();
    }

    public void refreshUnWatchedAnnounces() {
        mUnWatchedAnnounces = MetaRecordUtils.getAllUnwatchedChannelAnnounceIds();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports 1 for a null or empty list so that getView is asked for position 0 and can draw
        // the empty-state row.
        return mChannelList == null || mChannelList.size() == 0 ? 1 : mChannelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position past the end, including the empty-state row.
        return mChannelList != null && mChannelList.size() > position ? mChannelList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The empty-state view is built with null as its convert view, so a recycled channel row
        // is never reused for it.
        if (mChannelList == null || mChannelList.size() == 0) {
            if (position == 0) {
                ChannelSenseDto senseDto = new ChannelSenseDto.Empty(mContext
                        .getString(R.string.empty_content_home));
                return creator.getView(position, senseDto, null, parent);
            }
        }


        ViewHolder holder = null;
        // A fresh row is inflated when there is nothing to recycle or when the recycled view's tag
        // is not a ViewHolder, as with a view that was not built here.
        if (convertView == null || convertView.getTag() == null ||
                !(convertView.getTag() instanceof ViewHolder)) {

            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_channel_list, parent, false);
            holder.mChannelSdv = convertView.findViewById(R.id.channel_icon_sdv);
            holder.mChannelNameTv = convertView.findViewById(R.id.channel_name_tv);
            holder.mChannelNumTv = convertView.findViewById(R.id.channel_num);
            holder.mChannelAnnounceTv = convertView.findViewById(R.id.channel_announce_tv);
            holder.mChannelTypeIv = convertView.findViewById(R.id.channel_type_iv);
            holder.mAlarmIconIv = convertView.findViewById(R.id.channel_alarm_iv);
            holder.mDivideTopIv = convertView.findViewById(R.id.divide_top_iv);
            holder.mBottomDivideLine = convertView.findViewById(R.id.bottom_divide_line);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        ChannelBookDto channelBookDto = null;

        // A position out of range leaves channelBookDto null, and then only the divider lines
        // below are updated.
        if (position >= 0 && position < mChannelList.size()) {
            channelBookDto = mChannelList.get(position);
        }
        if (channelBookDto != null) {
            // 45dp converted to pixels, used as both the width and the height of the formatted
            // icon URL.
            int w = DisplayUtils.dip2px(mContext, 45f);
            String icon = channelBookDto.getChannel().getIcon();
            // An icon URL that already contains "imageView" is used unchanged; any other URL goes
            // through ImageUtils.formateImageUrl at w by w.
            if (!icon.contains("imageView")) {
                icon = ImageUtils.formateImageUrl(channelBookDto.getChannel().getIcon(), w, w);
            }

            holder.mChannelSdv.setImageURI(icon);
            holder.mChannelNameTv.setText(channelBookDto.getChannel().getName());
            ChannelAlarmDto dto = null;
            if (channelBookDto.getChannel() != null) {
                dto = mAlarmDAO.getByChannelId(channelBookDto.getChannel().getId());
            }
            // The alarm icon is shown only when three things hold: a stored alarm exists for this
            // channel id, its enable value is the string "1", and TYPE_SHOW_ALARM is set in tags.
            if (dto != null && "1".equals(dto.getAlarmEnable()) && (tags & TYPE_SHOW_ALARM) != 0) {
                holder.mAlarmIconIv.setImageResource(R.drawable.check_channel_remind);
                holder.mAlarmIconIv.setVisibility(View.VISIBLE);
            } else {
                holder.mAlarmIconIv.setVisibility(View.GONE);
            }

            // 显示徽章数量
            if ((tags & TYPE_SHOW_NOTIFICATION_NUMBER) != 0) {
                holder.mChannelNumTv.setVisibility(View.VISIBLE);
                holder.mChannelNumTv.setText(channelBookDto.getBadgeStr());
            } else {
                holder.mChannelNumTv.setVisibility(View.GONE);
            }

            // 显示频道类型图标
            if ((tags & TYPE_SHOW_CHANNEL_TYPE) != 0) {
                holder.mChannelTypeIv.setVisibility(View.VISIBLE);
            } else {
                holder.mChannelTypeIv.setVisibility(View.GONE);
            }

            // 频道公告
            if ((tags & TYPE_SHOW_ANNOUNCEMENT) != 0) {
                // Current time in epoch seconds. The announcement title is shown only while
                // created_at <= current <= out_date and its id is not in mUnWatchedAnnounces.
                long current = System.currentTimeMillis() / 1000L;
                if (channelBookDto.getChannel() != null &&
                        channelBookDto.getChannel().getConfig() != null &&
                        channelBookDto.getChannel().getConfig().announcement != null &&
                        !mUnWatchedAnnounces.contains(channelBookDto.getChannel().getConfig().announcement.id) &&
                        channelBookDto.getChannel().getConfig().announcement.created_at <= current &&
                        channelBookDto.getChannel().getConfig().announcement.out_date >= current) {
                    holder.mChannelAnnounceTv.setVisibility(View.VISIBLE);
                    holder.mChannelAnnounceTv.setText(channelBookDto.getChannel().getConfig().announcement.title);
                    LogUtils.d("channellist", "show announcement to " + channelBookDto.getChannel().getConfig().announcement.title);
                } else {
                    holder.mChannelAnnounceTv.setVisibility(View.GONE);
                }
            } else {
                holder.mChannelAnnounceTv.setVisibility(View.GONE);
            }
            // 设置离线下载频道的下载数量
            if (75L == channelBookDto.getChannelId()) {
                int num = mPrefs.getInt("key_offline_download_num", 0);
                if (num == 0) {
                    holder.mChannelNumTv.setText("");
                } else {
                    holder.mChannelNumTv.setVisibility(View.VISIBLE);
                    holder.mChannelNumTv.setText(num + "");
                }
            }


            // 如果是广播电台
            if (Integer.valueOf(channelBookDto.getChannel().getCate()) == ChannelCategory.TYPE_RADIO) {
                holder.mChannelNumTv.setText("");
                holder.mChannelNumTv.setVisibility(View.GONE);
                if (PreferencesUtils.getChannelPrefs(mContext).getLong("last_modified_at" + channelBookDto.getChannel().getId(), 0) > System.currentTimeMillis() / 1000L) {
                    holder.mAlarmIconIv.setImageResource(R.drawable.radio_on);
                } else {
                    holder.mAlarmIconIv.setImageResource(R.drawable.radio_off);
                }
                holder.mAlarmIconIv.setVisibility(View.VISIBLE);
            }

            if (channelBookDto.getChannel() != null) {
                String cate = channelBookDto.getChannel().getCate();
                // The category icon is always set here; only its visibility depends on
                // TYPE_SHOW_CHANNEL_TYPE.
                holder.mChannelTypeIv.setImageResource(ChannelUtils.getChannelCateIconRes(cate));
            }

        }
        // With mTopPos = 2, row 2 hides its bottom divider and row 3 shows a top divider, like row
        // 0 does. This splits the first three rows from the rest.
        if (mTopPos != -1 && position == mTopPos) {
            holder.mBottomDivideLine.setVisibility(View.GONE);
        } else {
            holder.mBottomDivideLine.setVisibility(View.VISIBLE);
        }
        holder.mDivideTopIv.setVisibility(position == 0 || position == mTopPos + 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Builds the empty-state view returned for position 0 when there are no channels.
     */
    EmptySenseViewCreator creator = new EmptySenseViewCreator();

    /**
     * Holds a row's child views in the row's tag so that a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        SimpleDraweeView mChannelSdv;
        TextView mChannelNameTv;
        TextView mChannelNumTv;
        ImageView mChannelTypeIv;
        ImageView mAlarmIconIv;
        TextView mChannelAnnounceTv;
        View mDivideTopIv;
        View mBottomDivideLine;
    }

}

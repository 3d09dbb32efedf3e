/*
 * Feeds a RecyclerView a sectioned list. When contacts exist, it shows a contact header, one row
 * per contact, then a second header before the followed channels. Otherwise it shows a single
 * header before the channels, and a lone empty view when both lists are empty. The setters copy
 * caller lists into two owned lists and redraw everything. getItemViewType, getItemCount and
 * getChannelIndex share the same position arithmetic, so a layout change must be made in all
 * three. Channel rows read alarm rows from ChannelAlarmDAO, shared preferences and the
 * announcement ids loaded by refreshUnWatchedAnnounces, which has to run before channel rows bind
 * while bit 0x10 of tags is set.
 */
package com.qualavan.android.adapter.recyclerview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.FollowFragment;
import com.qualavan.android.activity.MyCreateChannelsActivity;
import com.qualavan.android.activity.MyFollowChannelActivity;
import com.qualavan.android.activity.MyLikeMusicActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelAlarmDto;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.constants.ChannelCateConstants;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.database.ChannelAlarmDAO;
import com.qualavan.android.db.UserInfo;
import app.share.ChannelUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LogUtils;
import app.share.PreferencesUtils;
import com.qualavan.android.utils.StatisticEventUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.app.MetaRecordUtils;
import com.qualavan.android.widget.sense.EmptySenseViewCreator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关注列表adapter
 */
public class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FollowListAdapter";
    private final int TYPE_EMPTY = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_CONTACT = 2;
    private final int TYPE_CHANNEL = 3;
    private final int TYPE_PUBLISH = 4;
    private final int TYPE_WIDGET = 5;
    /**
     * Caps how many channel rows getItemCount exposes; channels beyond this are reached through
     * the see-all link on the channel header.
     */
    private final int MAX_CHANNLE_COUNT = 6; // 频道列表显示数量
    private final Context mContext;
    private final List<ChannelBookDto> mFollowChannelList = new ArrayList<ChannelBookDto>();
    private final List<UserInfo> mUpdateContactList = new ArrayList<UserInfo>();
    private final EmptySenseViewCreator mEmptyViewCreator = new EmptySenseViewCreator();
    private final ChannelAlarmDAO mAlarmDAO;
    /**
     * Stays null until refreshUnWatchedAnnounces runs; onChannelHolderBind reads it whenever bit
     * 0x10 of tags is set.
     */
    private List<Long> mUnWatchedAnnounces;
    /**
     * Bit mask read in onChannelHolderBind: 8 allows the alarm icon, 2 shows the type icon, 0x10
     * shows announcements. The default 29 is 16+8+4+1, so alarm and announcements are on and the
     * type icon is hidden.
     */
    public int tags = 29; // 显示标签

    public FollowListAdapter(Context context) {
        mContext = context;
        // One DAO per adapter, queried once for every channel row that binds.
        mAlarmDAO = new ChannelAlarmDAO(context);
    }

    /**
     * Copies the caller's entries, so later changes to the caller's list do not alter the rows;
     * null simply clears the channels.
     */
    public void setChannelItem(List<ChannelBookDto> items) {
        mFollowChannelList.clear();
        if (items != null) {
            mFollowChannelList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Same copy-and-redraw rule as setChannelItem, for the contact section; null clears it.
     */
    public void setContactItem(List<UserInfo> items) {
        mUpdateContactList.clear();
        if (items != null) {
            mUpdateContactList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists before a single notify, so the list never redraws new contacts against
     * old channels.
     */
    public void setAllData(List<ChannelBookDto> channelList, List<UserInfo> contactList) {
        mUpdateContactList.clear();
        if (contactList != null) {
            mUpdateContactList.addAll(contactList);
        }

        mFollowChannelList.clear();
        if (channelList != null) {
            mFollowChannelList.addAll(channelList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 contacts: 0 is the contact header, 1 to 3 are contacts, 4 (n+1) is the
        // channel header and 5 onward are channels. With no contacts, 0 is the channel header and
        // every later position is a channel.
        if (position == 0 && mUpdateContactList.size() <= 0 && mFollowChannelList.size() <= 0) {
            return TYPE_EMPTY;
        } else if (position == 0 || (mUpdateContactList.size() > 0 && position == (mUpdateContactList.size() + 1))) {
            return TYPE_TITLE;
        } else if (position <= mUpdateContactList.size()) {
            return TYPE_CONTACT;
        }

        return TYPE_CHANNEL;
    }

    /**
     * Maps an adapter position to an index in mFollowChannelList by skipping headers and contact
     * rows: with 3 contacts, position 5 gives 5-3-2=0; with none, position 1 gives 1-1=0.
     */
    private int getChannelIndex(int position) {
        if (mUpdateContactList.size() > 0) {
            return position - mUpdateContactList.size() - 2;
        }
        return position - 1;
    }

    /**
     * Reloads the announcement ids from MetaRecordUtils and rebinds every row so announcement
     * lines follow the new list.
     */
    public void refreshUnWatchedAnnounces() {
        mUnWatchedAnnounces = MetaRecordUtils.getAllUnwatchedChannelAnnounceIds();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            //创建空页面
            ChannelSenseDto.Empty empty = new ChannelSenseDto.Empty(mContext.getString(R.string.empty_content_home));
            // The creator gets TYPE_EMPTY as the view type and null as convertView, so a fresh
            // view is built each time.
            View v = mEmptyViewCreator.getView(TYPE_EMPTY, empty, null, parent);
            return new EmptyViewHolder(v);
        } else if (viewType == TYPE_TITLE) {
            //创建标题行
            View v = LayoutInflater.from(mContext).inflate(R.layout.list_section_header, parent, false);
            return new TitleViewHolder(v);
        } else if (viewType == TYPE_CONTACT) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_contact_list, parent, false);
            return new FollowContactViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_channel_list, parent, false);
            return new FollowChannelViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on holder class rather than on view type; the empty view has nothing to bind.
        if (viewHolder instanceof EmptyViewHolder) {

        } else if (viewHolder instanceof TitleViewHolder) {
            // The channel header is either the only header (no contacts) or the one at position
            // n+1; only it shows the see-all link.
            if (mUpdateContactList.size() == 0 || position == mUpdateContactList.size() + 1) {
                ((TitleViewHolder) viewHolder).mTitleTv.setText(mContext.getString(R.string.label_follow_channel));
                ((TitleViewHolder) viewHolder).mMoreTv.setVisibility(View.VISIBLE);
                ((TitleViewHolder) viewHolder).mMoreTv.setText(mContext.getString(R.string.label_see_all));
            } else {
                ((TitleViewHolder) viewHolder).mTitleTv.setText(mContext.getString(R.string.label_contact_update));
                ((TitleViewHolder) viewHolder).mMoreTv.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof FollowContactViewHolder) {
            // Contacts occupy positions 1 to n, so position - 1 is their list index.
            UserInfo user = mUpdateContactList.get(position - 1);
            ((FollowContactViewHolder) viewHolder).onContactHolderBind(user, position);
        } else {
            //Channel
            ((FollowChannelViewHolder) viewHolder).onChannelHolderBind(position);
        }
    }

    @Override
    public int getItemCount() {
        // Each non-empty section adds its rows plus one header, with channels capped at
        // MAX_CHANNLE_COUNT; e.g. 2 contacts and 10 channels give (2+1) + (6+1) = 10. With both
        // lists empty the result is 1, the empty view.
        int contactCount = mUpdateContactList.size();
        int channelCount = mFollowChannelList.size();
        int count = 0;
        if (contactCount > 0) {
            count = count + contactCount + 1;
        }

        if (channelCount > 0) {
            count = count + Math.min(MAX_CHANNLE_COUNT, channelCount) + 1;
        }

        return Math.max(1, count);
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleTv;
        TextView mMoreTv;

        public TitleViewHolder(View itemView) {
            super(itemView);

            mTitleTv = (TextView) itemView.findViewById(R.id.list_header_title);
            mMoreTv = (TextView) itemView.findViewById(R.id.list_header_more);
            // Every title holder gets this listener, but the link is GONE on the contact header,
            // so only the channel header can open MyFollowChannelActivity.
            mMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyFollowChannelActivity.start(mContext);
                }
            });
        }
    }

    private class FollowContactViewHolder extends RecyclerView.ViewHolder {
        /**
         * Adapter position from the last bind; -1 until bound, which the click guard treats as not
         * clickable.
         */
        int mPosition = -1;
        SimpleDraweeView mContactNiv;
        TextView mItemTitleTv;
        TextView mItemContentTv;
        ImageView mDivideIv;

        public FollowContactViewHolder(View itemView) {
            super(itemView);
            mContactNiv = (SimpleDraweeView) itemView.findViewById(R.id.item_img_sdv);
            mItemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
            mItemContentTv = (TextView) itemView.findViewById(R.id.item_content_tv);
            mDivideIv = (ImageView) itemView.findViewById(R.id.divider_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosition <= 0) {
                        return;
                    }
                    // Rechecks the stored position against the current list size, since the list
                    // may have been replaced after this row was bound.
                    if (mPosition <= mUpdateContactList.size()) {
                        UserInfo info = mUpdateContactList.get(mPosition - 1);
                        UserInfoActivity.startActivity(mContext, info.getUserId(),
                                info.getUsername());
                        StatisticEventUtils.onEvent("KEY_CLICK_CONTACT_UPDATE_LIST");
                    }

                }
            });
        }

        private void onContactHolderBind(UserInfo info, int position) {
            mPosition = position;
            // Avatars are 40dp; a URL already containing "imageView" is used unchanged, others get
            // the size applied by ImageUtils.
            int size = DisplayUtils.dip2px(mContext, 40);
            String url = info.avatar;
            if (!info.avatar.contains("imageView")) {
                url = ImageUtils.formateImageUrl(info.avatar, size, size);
            }
            if (mContactNiv.getVisibility() != View.VISIBLE) {
                mContactNiv.setVisibility(View.VISIBLE);
            }
            mContactNiv.setImageURI(url);

            mItemTitleTv.setText(info.username);
            // A timestamp of 0 or less means no update, so the line is cleared and hidden and a
            // recycled view keeps no old time.
            long latestMessageUpdatedAt = info.config.latest_sense_updated_at;
            if (latestMessageUpdatedAt > 0) {
                mItemContentTv.setText(StringUtils.formatTime(mContext, latestMessageUpdatedAt));
                mItemContentTv.setVisibility(View.VISIBLE);
            } else {
                mItemContentTv.setText(null);
                mItemContentTv.setVisibility(View.GONE);
            }

            // Hides the divider under the last contact, which sits at position n.
            mDivideIv.setVisibility(position == mUpdateContactList.size() ? View.GONE : View.VISIBLE);
        }
    }

    private class FollowChannelViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by onChannelHolderBind; onChannelItemClick turns it back into a list index through
         * getChannelIndex.
         */
        int mPosition = -1;
        SimpleDraweeView mChannelSdv;
        TextView mChannelNameTv;
        TextView mChannelAnnounceTv;
        ImageView mDivideIv;
        ImageView mChannelTypeIv;
        ImageView mAlarmIconIv;

        public FollowChannelViewHolder(View itemView) {
            super(itemView);
            mChannelSdv = (SimpleDraweeView) itemView.findViewById(R.id.channel_icon_sdv);
            mChannelNameTv = (TextView) itemView.findViewById(R.id.channel_name_tv);
            itemView.findViewById(R.id.channel_num).setVisibility(View.GONE);
            mChannelAnnounceTv = (TextView) itemView.findViewById(R.id.channel_announce_tv);
            mDivideIv = (ImageView) itemView.findViewById(R.id.bottom_divide_line);
            mChannelTypeIv = (ImageView) itemView.findViewById(R.id.channel_type_iv);
            mAlarmIconIv = (ImageView) itemView.findViewById(R.id.channel_alarm_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPosition <= 0) {
                        return;
                    }
                    onChannelItemClick();
                }
            });
        }

        private void onChannelItemClick() {
            int index = getChannelIndex(mPosition);
            ChannelBookDto channel = mFollowChannelList.get(index);

            // Touched flags are stored in the channel preferences as touched_<id> and
            // touched_at_<id>, the latter in Unix seconds.
            SharedPreferences prefs = PreferencesUtils.getChannelPrefs(mContext);

            // Channel ids MY_CREATE_CHANNEL and MY_LIKE_MUSIC_CHANNEL open their own screens and
            // return early, so they keep their badge and no view event is logged. They still record
            // the touched flags.
            if (ChannelCateConstants.MY_CREATE_CHANNEL == channel.getChannel().getId()) {
                // 我创建的的频道
                LogUtils.d(TAG, "click channel " + index + " MY_CREATE_CHANNEL");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("touched_" + channel.getChannel().getId(), true);
                editor.putLong("touched_at_" + channel.getChannel().getId(), System.currentTimeMillis() / 1000);
                // commit writes synchronously, so the flags are stored before the next screen
                // starts.
                editor.commit();

                MyCreateChannelsActivity.start(mContext);
                return;
            } else if (ChannelCateConstants.MY_LIKE_MUSIC_CHANNEL == channel.getChannel().getId()) {
                // 我喜欢的音乐
                LogUtils.d(TAG, "click channel " + index + " MY_LIKE_MUSIC_CHANNEL");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("touched_" + channel.getChannel().getId(), true);
                editor.putLong("touched_at_" + channel.getChannel().getId(), System.currentTimeMillis() / 1000);
                editor.commit();

                MyLikeMusicActivity.launch(mContext, true);
                return;
            }

            LogUtils.d(TAG, "click channel " + index + " to " + channel.getChannel().getId());

            // Clearing the badge on the shared DTO and calling notifyItemChanged rebinds this row
            // at once without a full refresh.
            channel.setBadge(0);
            notifyItemChanged(mPosition);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("touched_" + channel.getChannel().getId(), true);
            editor.putLong("touched_at_" + channel.getChannel().getId(), System.currentTimeMillis() / 1000);
            editor.commit();

            ChannelInfoActivity.startFromSource(mContext, channel.getChannel().getId(), "from_channel_tab");
            HashMap<String, String> map = new HashMap<>();
            map.put("key_event_activity", FollowFragment.class.getName());
            // Logs the channel view through Umeng analytics, tagged with the FollowFragment class
            // name.
            MobclickAgent.onEvent(SameApplication.sameApp, "event_view_channel", map);
        }

        private void onChannelHolderBind(int position) {
            mPosition = position;
            int channelIndex = getChannelIndex(position);
            ChannelBookDto channel = null;
            // An index outside the list leaves channel null, and the alarm lookup below is then
            // skipped.
            if (channelIndex >= 0 && channelIndex < mFollowChannelList.size()) {
                channel = mFollowChannelList.get(channelIndex);
            }
            ChannelAlarmDto channelAlarmDto = null;
            if (channel != null && channel.getChannel() != null) {
                channelAlarmDto = mAlarmDAO.getByChannelId(channel.getChannel().getId());
            }
            //设置头像
            String url = channel.getChannel().getIcon();
            // Channel icons follow the same "imageView" rule as contact avatars, at 45dp.
            if (!channel.getChannel().getIcon().contains("imageView")) {
                int size = DisplayUtils.dip2px(mContext, 45);
                url = ImageUtils.formateImageUrl(channel.getChannel().getIcon(), size, size);
            }
            if (mChannelSdv.getVisibility() != View.VISIBLE) {
                mChannelSdv.setVisibility(View.VISIBLE);
            }
            mChannelSdv.setImageURI(url);
            //设置名称
            mChannelNameTv.setText(channel.getChannel().getName());
            //消息提醒
            if (channelAlarmDto != null
                    && "1".equals(channelAlarmDto.getAlarmEnable())
                    && (tags & 8) != 0) {
                // The alarm icon shows only when a saved alarm row exists with enable value "1"
                // and bit 8 of tags is set.
                mAlarmIconIv.setImageResource(R.drawable.check_channel_remind);
                mAlarmIconIv.setVisibility(View.VISIBLE);
            } else {
                mAlarmIconIv.setVisibility(View.GONE);
            }
            //Duewing Channel
            if ((tags & 2) != 0) {
                mChannelTypeIv.setVisibility(View.VISIBLE);
            } else {
                mChannelTypeIv.setVisibility(View.GONE);
            }
            // 显示频道公告
            if ((tags & 0x10) != 0) {
                long now = System.currentTimeMillis() / 1000;
                // The announcement shows only if its id is absent from mUnWatchedAnnounces and
                // now, in Unix seconds, lies between created_at and out_date inclusive; e.g.
                // created_at 100 and out_date 200 show it for now 100 through 200.
                if (channel.getChannel() != null && channel.getChannel().getConfig() != null
                        && channel.getChannel().getConfig().announcement != null
                        && !mUnWatchedAnnounces.contains(channel.getChannel().getConfig().announcement.id)
                        && channel.getChannel().getConfig().announcement.created_at <= now
                        && channel.getChannel().getConfig().announcement.out_date >= now) {
                    mChannelAnnounceTv.setVisibility(View.VISIBLE);
                    mChannelAnnounceTv.setText(channel.getChannel().getConfig().announcement.title);
                    LogUtils.d("channellist",
                            "show announcement to " + channel.getChannel().getConfig().announcement.title);
                } else {
                    mChannelAnnounceTv.setVisibility(View.GONE);
                }
            } else {
                // Text is cleared too, so a recycled row carries no old announcement while bit
                // 0x10 is off.
                mChannelAnnounceTv.setText("");
                mChannelAnnounceTv.setVisibility(View.GONE);
            }

            // 在线电台频道 显示开播时间
            if (Integer.valueOf(channel.getChannel().getCate()) == ChannelCategory.TYPE_RADIO) {
                // For radio-category channels the alarm icon slot is reused: radio_on while the
                // stored last_modified_at<id> time in seconds is still ahead of now, otherwise
                // radio_off, replacing any alarm icon set above. Integer.valueOf needs cate to be
                // a numeric string.
                if (PreferencesUtils.getChannelPrefs(mContext).getLong("last_modified_at" + channel.getChannel().getId(), 0) > System.currentTimeMillis() / 1000) {
                    mAlarmIconIv.setImageResource(R.drawable.radio_on);
                } else {
                    mAlarmIconIv.setImageResource(R.drawable.radio_off);
                }
                mAlarmIconIv.setVisibility(View.VISIBLE);
            }
            if (channel.getChannel() != null) {
                String cate = channel.getChannel().getCate();
                // The type icon image is set whatever bit 2 says; the earlier visibility step
                // alone decides whether it is seen.
                mChannelTypeIv.setImageResource(ChannelUtils.getChannelCateIconRes(cate));
            }
            //设置分隔线
            mDivideIv.setVisibility((channelIndex == MAX_CHANNLE_COUNT - 1) ? View.GONE : View.VISIBLE);
        }
    }
}

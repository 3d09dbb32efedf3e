/*
 * Binds a followed channel (ChannelBookDto) into a channel list row. Each bind reads several
 * sources: the channel's stored alarm row from the database, view times and watched announcements
 * kept in MetaRecordUtils, and per-channel counters in channel preferences. From these it sets the
 * name's enabled state, an alarm or radio icon, an announcement line and a badge. Divider
 * visibility depends on the neighbouring items in the section, so items marked top are visually
 * split from the rest.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.bean.ChannelAlarmDto;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.database.ChannelAlarmDAO;
import app.share.ChannelUtils;
import app.display.DisplayUtils;
import com.qualavan.android.utils.GsonHelper;
import app.share.ImageUtils;
import com.qualavan.android.utils.LogUtils;
import app.share.PreferencesUtils;
import com.qualavan.android.utils.app.MetaRecordUtils;

/**
 * 频道展示View Holder
 */
public class FollowChannelViewHolder extends BaseViewHolder<ChannelBookDto> {

    private static final String TAG = "FollowChannelViewHolder";
    private static final int CHANNEL_TAGS = 29;
    SimpleDraweeView mChannelSdv;
    TextView mChannelNameTv;
    TextView mChannelAnnounceTv;
    TextView mNumTv;
    View mBottomLine;
    ImageView mChannelTypeIv;
    ImageView mAlarmIconIv;
    View mTopDivide;


    public FollowChannelViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_channel_list);
        mChannelSdv = (SimpleDraweeView) itemView.findViewById(R.id.channel_icon_sdv);
        mChannelNameTv = (TextView) itemView.findViewById(R.id.channel_name_tv);
        mNumTv = (TextView) itemView.findViewById(R.id.channel_num);
        // The badge starts hidden, and each bind below decides whether to show it for its channel.
        mNumTv.setVisibility(View.GONE);
        mChannelAnnounceTv = (TextView) itemView.findViewById(R.id.channel_announce_tv);
        mBottomLine = itemView.findViewById(R.id.bottom_divide_line);
        mChannelTypeIv = (ImageView) itemView.findViewById(R.id.channel_type_iv);
        mAlarmIconIv = (ImageView) itemView.findViewById(R.id.channel_alarm_iv);
        mTopDivide = itemView.findViewById(R.id.divide_top_iv);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSection==null || mSection.clickListener==null)
                    return;
                mSection.clickListener.onItemClick(itemView, mData, mPos);
                // The name is disabled on tap, and the next bind recomputes it from the recorded
                // view time instead of simply enabling it.
                mChannelNameTv.setEnabled(false);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mSection == null || mSection.clickListener == null)
                    return false;
                mSection.clickListener.onItemLongClick(itemView, mData, mPos);
                return true;
            }
        });
    }

    @Override
    public void onBindData(final int pos, final int sectionPos, SectionEntity<ChannelBookDto> section) {
        super.onBindData(pos, sectionPos, section);
        ChannelAlarmDto channelAlarmDto = null;
        // The alarm row is looked up by channel id through a new DAO on every bind, before the
        // null-data check below.
        if (mData != null && mData.getChannel() != null) {
            ChannelAlarmDAO channelAlarmDAO = new ChannelAlarmDAO(mContext);
            channelAlarmDto = channelAlarmDAO.getByChannelId(mData.getChannel().getId());
        }
        if(mData == null){
            LogUtils.d(TAG, "data == null: pos:" + pos + "sectionPos:" + sectionPos);
            LogUtils.d(TAG, "section:" + GsonHelper.getGson().toJson(section));
            return;
        }
        // The channel may be null here, so each use below tests it.
        String iconUrl =  mData.getChannel() != null ? mData.getChannel().getIcon() : null;
        // A null icon URL skips resizing and is passed straight to setImageURI. Any other URL
        // without "imageView" is rebuilt for a 45dp square.
        if (iconUrl != null && !iconUrl.contains("imageView")) {
            int pixel = DisplayUtils.dip2px(mContext, 45);
            iconUrl = ImageUtils.formateImageUrl(mData.getChannel().getIcon(), pixel, pixel);
        }
        if(mChannelSdv.getVisibility() != View.VISIBLE){
            mChannelSdv.setVisibility(View.VISIBLE);
        }
        mChannelSdv.setImageURI(iconUrl);
        mChannelNameTv.setText(mData.getChannel() != null ? mData.getChannel().getName() : null);
        // -1 stands for "no config", and any time that is not positive keeps the name enabled.
        long latestTime =  -1;
        if(mData.config != null){
            latestTime = mData.config.latest_sense_updated_at;
        }
        // The name is disabled only when this channel's recorded view time is strictly later than
        // its latest update. For example, with an update at 1000 a view at 1200 disables it, while
        // a view at 1000 leaves it enabled.
        boolean markInsenseUpdateIfviewed = latestTime > 0
                && MetaRecordUtils.mViewChannelUpdateTime.containsKey(mData.getChannelId())
                && MetaRecordUtils.mViewChannelUpdateTime.get(mData.getChannelId()) > latestTime;
        mChannelNameTv.setEnabled(!markInsenseUpdateIfviewed);

        // The alarm icon shows only when the stored flag is the string "1". A radio channel below
        // replaces this icon either way.
        if(channelAlarmDto != null && "1".equals( channelAlarmDto.getAlarmEnable())){
            mAlarmIconIv.setImageResource(R.drawable.check_channel_remind);
            mAlarmIconIv.setVisibility(View.VISIBLE);
        }else{
            mAlarmIconIv.setVisibility(View.GONE);
        }
        // The category icon stays hidden, even though its image is still set further down.
        mChannelTypeIv.setVisibility(View.GONE);

        // The time is in seconds. The announcement shows when its id is not in mUnWatchedAnnounces
        // and now lies within created_at to out_date inclusive. For example, with 100 to 200 it
        // shows at 200 and hides at 201.
        long currentTime = System.currentTimeMillis()/1000;
        if(mData.getChannel() != null &&
            mData.getChannel().getConfig() !=null &&
            mData.getChannel().getConfig().announcement != null &&
            !MetaRecordUtils.mUnWatchedAnnounces.contains(mData.getChannel().getConfig().announcement.id)&&
            mData.getChannel().getConfig().announcement.created_at <= currentTime &&
            mData.getChannel().getConfig().announcement.out_date >= currentTime
        ) {
            mChannelAnnounceTv.setVisibility(View.VISIBLE);
            mChannelAnnounceTv.setText(mData.getChannel().getConfig().announcement.title);
            LogUtils.d("channellist", "show announcement to " + mData.getChannel().getConfig().announcement.title);
        }else{
            mChannelAnnounceTv.setVisibility(View.GONE);
        }

        // The cate string is parsed as an integer, so a non-numeric cate throws here. TYPE_RADIO
        // reuses the alarm icon as an on/off radio state.
        if(mData.getChannel() != null && Integer.valueOf(mData.getChannel().getCate()) == ChannelCategory.TYPE_RADIO){
            mNumTv.setText("");
            mNumTv.setVisibility(View.GONE);
            // A stored time per channel id that lies in the future turns the radio icon on. A
            // missing key defaults to 0, which means off, and the icon is made visible whatever
            // the alarm row said.
            SharedPreferences prefs = PreferencesUtils.getChannelPrefs(mContext);

            long nextTime = prefs.getLong("last_modified_at" + mData.getChannel().getId(), 0);
            long cur = System.currentTimeMillis() / 1000;
            if(nextTime > cur ){
                mAlarmIconIv.setImageResource(R.drawable.radio_on);
            }else{
                mAlarmIconIv.setImageResource(R.drawable.radio_off);
            }
            mAlarmIconIv.setVisibility(View.VISIBLE);
        }else if (75L == mData.getChannelId()) { // 离线下载
            int num = PreferencesUtils.getChannelPrefs(mContext)
                    .getInt("key_offline_download_num", 0);
            if (num == 0) {
                mNumTv.setText("");
            } else {
                mNumTv.setVisibility(View.VISIBLE);
                mNumTv.setText(num + "");
            }
        } else {
            // All other channels show the badge string from the item.
            mNumTv.setVisibility(View.VISIBLE);
            mNumTv.setText(mData.getBadgeStr());
        }
        if(mData.getChannel() != null) {
            String cate = mData.getChannel().getCate();
            mChannelTypeIv.setImageResource(ChannelUtils.getChannelCateIconRes(cate));
            // The in-review text replaces whatever badge the branches above set, and makes the
            // badge visible.
            if(mData.getChannel().isInReview()){
                mNumTv.setText(R.string.channel_status_verifing);
                mNumTv.setVisibility(View.VISIBLE);
            }
        }

        // The neighbouring items are read so that dividers can mark where items with isTop give
        // way to the others.
        ChannelBookDto preData = null;
        if (mSection != null) {
            preData = mSection.getItemData(sectionPos - 1);
        }
        ChannelBookDto nextData = null;
        if (mSection != null) {
            nextData = mSection.getItemData(sectionPos + 1);
        }
        // For items top, top, normal, row 1 loses its bottom line and row 2 gets the top divider.
        // The last row of the section never shows a bottom line.
        boolean needShowTopDivide = !mData.isTop() && preData != null && preData.isTop();
        mTopDivide.setVisibility(needShowTopDivide ? View.VISIBLE : View.GONE);
        mBottomLine.setVisibility(
                sectionPos == (section.getCount() - 1)
                || (mData.isTop() && nextData != null && !nextData.isTop())
                ? View.GONE : View.VISIBLE
        );
    }
}

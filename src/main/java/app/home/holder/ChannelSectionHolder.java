/*
 * Binds one channel card in a horizontal home section. The card has a cover image, a title built
 * from the channel's latest sense entry, the channel name, and a play badge for playable or audio
 * channels. The card container and the cover area share one click listener. It reads the currently
 * bound mData, opens either the item's URL through SameUrlHandler or the channel's info screen,
 * and records an analytics event with the resolved channel id. onBindData also sets margins by
 * position so the first and last cards get wider outer edges.
 */
package app.home.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.music.MusicCoverPlayImgView;

import app.channel.ChannelCategories;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.constants.ChannelCategory;
import app.share.AnalyticsHelper;
import app.share.DensityUtils;
import app.share.ImageUtils;

public class ChannelSectionHolder extends SectionViewHolder<ChannelSectionDetailDto> {

    public SimpleDraweeView cover;
    public TextView title;
    public TextView subtitle;
    public MusicCoverPlayImgView coverPlay;
    public View container;

    public ChannelSectionHolder(final Context context, ViewGroup parent) {
        super(context, parent, R.layout.home_channel_section_item);

        container = itemView.findViewById(R.id.container);
        cover = (SimpleDraweeView) itemView.findViewById(R.id.cover);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        coverPlay = (MusicCoverPlayImgView) itemView.findViewById(R.id.cover_play);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData == null) {
                    return;
                }
                // Stays -1 when neither a URL nor a channel is present, and that value is still
                // sent in the analytics event.
                long id = -1;
                // A non-empty URL takes priority over the channel object, and the channel id for
                // tracking is then parsed back out of that same URL.
                if (StringUtils.isNotEmpty(mData.url)) {
                    SameUrlHandler.INSTANCE.handleUrl(context, Uri.parse(mData.url), false);
                    id = SameUrlHandler.INSTANCE.getChannelIdFromUrl(Uri.parse(mData.url));
                } else if (mData.channel != null) {
                    // Opens the channel on its default tab with the rank-list sub tab from the
                    // channel config, or sub tab 0 when there is no config.
                    int subTabIndex = 0;
                    if (mData.channel.getConfig() != null) {
                        subTabIndex = mData.channel.getConfig().getRankListTabIndex();
                    }
                    ChannelInfoActivity.startWithDefaultTab(context, mData.channel.getId(), subTabIndex);
                    id = mData.channel.getId();
                }
                AnalyticsHelper.trackCustomEvent("点击widget", "channel=" + id);
            }
        };

        itemView.findViewById(R.id.container).setOnClickListener(listener);
        itemView.findViewById(R.id.cover_layout).setOnClickListener(listener);
    }

    @Override
    public void onBindData(int viewType, int pos, Section<ChannelSectionDetailDto> section) {
        super.onBindData(viewType, pos, section);
        // Edge length in pixels of the 140dp square cover image requested from the image server.
        int size = DensityUtils.dpToPx(mContext, 140);
        // Clearing the views keeps a recycled row from showing the previous item's content.
        if (mData == null) {
            cover.setImageURI("");
            title.setText("");
            subtitle.setText("");
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) container.getLayoutParams();
            // Margins in dp: the first card gets 15 on the left, the last card gets 15 on the
            // right, and all others get 0 left and 5 right. For example, in a 3-item section
            // positions 0, 1 and 2 get (15,5), (0,5) and (0,15), and a 1-item section gets 15 on
            // both sides.
            int left = pos == 0 ? DensityUtils.dpToPx(mContext, 15) : 0;
            int right = pos == section.getItemCount() - 1 ? DensityUtils.dpToPx(mContext, 15) : DensityUtils.dpToPx(mContext, 5);
            lp.setMargins(left, 0, right, 0);
            // With no sense, the title and cover are cleared.
            if (mData.sense != null) {
                String userName = mData.sense.getUserName();
                if (StringUtils.isNotEmpty(userName)) {
                    // Only a non-empty user name is wrapped in the localized recent-sense string;
                    // an empty one is set as is.
                    userName = String.format(mContext.getString(R.string.x_recent_sense), userName);
                }
                title.setText(userName);
                String url = mData.sense.getPhoto();
                // Falls back to the sense author's avatar when the sense has no photo of its own.
                if (StringUtils.isEmpty(url)) {
                    url = mData.sense.user.getAvatar();
                }
                if (StringUtils.isNotEmpty(url)) {
                    String target = ImageUtils.buildCloudImageUrlSized(url, size, size);
                    url = target;
                }
                if (cover.getVisibility() != View.VISIBLE) {
                    cover.setVisibility(View.VISIBLE);
                }
                cover.setImageURI(url);
            } else {
                title.setText("");
                cover.setImageURI("");
            }

            // The subtitle is left empty when no channel is attached.
            String channelName = "";
            if (mData.channel != null) {
                channelName = mData.channel.getName();
            }
            subtitle.setText(channelName);
            // The badge shows for categories ChannelCategories reports as playable and for the
            // audio category; otherwise it is set to GONE so it takes no space.
            boolean playable = false;
            if (mData.channel != null) {
                int cate = Integer.valueOf(mData.channel.getCate());
                playable = ChannelCategories.isPlayable(cate) || cate == ChannelCategory.TYPE_AUDIO;
            }
            if (playable) {
                coverPlay.setVisibility(View.VISIBLE);
            } else {
                coverPlay.setVisibility(View.GONE);
            }
        }

    }
}

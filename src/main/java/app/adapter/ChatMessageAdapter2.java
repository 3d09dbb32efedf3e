/*
 * Shows a notification list built from two sections, recent and earlier, laid end to end in one
 * position range, with a header title on the first row of each section. Each row binds the sender
 * avatar through UserInfoCache, a date, and content text whose width budget depends on whether a
 * contact image is shown. For like-type messages with a sense id the contact image is fetched over
 * HTTP, keyed by row position. The asynchronous callbacks recheck holder.position and the current
 * entity before touching views, so a recycled row is not filled with another message's data.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.AutoEllipsisTextView;

import java.util.ArrayList;
import java.util.Map;

import app.cache.UserInfoCache;
import app.chat.holder.ChatMediaHolder;
import app.share.DensityUtils;
import app.share.ImageUtils;
import app.share.LogUtils;
import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class ChatMessageAdapter2 extends BaseAdapter{

    public static final String TAG = ChatMessageAdapter2.class.getSimpleName();

    public Context context;
    /**
     * Both widths are two-line text budgets, not single line widths; -1 means not yet computed,
     * and bindContact fills them on first use.
     */
    public int fullTextWidth = -1;  //无图标
    public int avatarTextWidth = -1;  //有图标

    public ArrayList<ChatMessageEntity> recentMessages;
    public ArrayList<ChatMessageEntity> earlierMessages;
    /**
     * Counts are cached from the lists in setMessages; getCount, getItem and getSectionTitle all
     * rely on them.
     */
    public int recentCount = 0;
    public int earlierCount = 0;

    public ChatMessageAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Positions 0 to recentCount-1 map to recent messages, the next earlierCount to earlier ones;
     * e.g. with 3 recent and 2 earlier, position 4 gives earlierMessages index 1 and position 5
     * gives null.
     */
    @Override
    public ChatMessageEntity getItem(int position) {
        if (position < 0) {
            return null;
        }

        if (position < recentCount) {
            return recentMessages.get(position);
        }
        position = position - recentCount;
        if (position < earlierCount) {
            return earlierMessages.get(position);
        }
        return null;
    }

    public final void computeTextWidths() {
        // Uses screen width as the base line width, minus 83dp padding, minus a further 54dp when
        // a contact avatar is shown.
        int screenWidth = DensityUtils.getScreenWidth(SameApplication.getAppContext());

        final int END_PADDING = DensityUtils.dpToPx(SameApplication.getAppContext(), 83.0F);
        final int CONTAINER_MARGIN = DensityUtils.dpToPx(SameApplication.getAppContext(), 54.0F);

        // If dpToPx scales by a density of 3 on a 1080px screen: 83dp is 249px and 54dp is 162px,
        // so one line is 831px or 669px; with 65dp being 195px the budgets become 2*831-195=1467
        // and 2*669-195=1143.
        final int fullTextWidth = screenWidth - END_PADDING;
        final int avatarTextWidth = fullTextWidth - CONTAINER_MARGIN;

        final int DOUBLE_LINE_HEIGHT = DensityUtils.dpToPx(SameApplication.getAppContext(), 65.0F);  //2行的高度
        final int MAX_LINE_NUM = 2;

        //两行文字可用的宽度
        this.fullTextWidth = MAX_LINE_NUM * fullTextWidth - DOUBLE_LINE_HEIGHT;
        this.avatarTextWidth = MAX_LINE_NUM * avatarTextWidth - DOUBLE_LINE_HEIGHT;
    }

    /**
     * The map must not be null, and its keys must match these two section titles exactly; a
     * missing section gives a null list and a count of 0.
     */
    public void setMessages(Map<String, ArrayList<ChatMessageEntity>> sections) {
        recentMessages = sections.get("近期通知");
        earlierMessages = sections.get("早期通知");

        recentCount = recentMessages == null ? 0: recentMessages.size();
        earlierCount = earlierMessages == null ? 0: earlierMessages.size();

        notifyDataSetChanged();
    }

    /**
     * One per row view; position is what the asynchronous avatar and contact callbacks compare
     * against to detect that the view was rebound.
     */
    public static class MessageViewHolder {

        //user's avatar
        public SvgSimpleDraweeView avatar;

        //section title
        public TextView title;

        //message content
        public AutoEllipsisTextView content;

        //timestamp
        public TextView time;

        //contact avatar
        public SvgSimpleDraweeView contactAvatar;

        //position currently bound to this holder
        public int position = -1;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (MessageViewHolder) convertView.getTag();
        }
        // Also covers a recycled view whose tag holds no holder, which is inflated anew.
        if (viewHolder == null) {
            viewHolder = new MessageViewHolder();
            // Inflating against the parent without attaching lets the row take the parent's layout
            // params.
            convertView = LayoutInflater.from(SameApplication.getContext()).inflate(R.layout.item_message_list, parent, false);

            viewHolder.avatar = convertView.findViewById(R.id.iv_message_contact_avatar);
            viewHolder.title = convertView.findViewById(R.id.title_message_section);
            viewHolder.content = convertView.findViewById(R.id.tv_message_content);
            viewHolder.time = convertView.findViewById(R.id.tv_message_time);
            viewHolder.contactAvatar = convertView.findViewById(R.id.iv_channel_contact_avatar_view);

            convertView.setTag(viewHolder);
        }

        updateView(position, viewHolder);

        return convertView;
    }

    public final void updateView(final int position, final MessageViewHolder holder) {
        LogUtils.logDebug(TAG, "updateView:" + position);
        final long startTime = System.currentTimeMillis();
        // Set before any asynchronous work starts so each callback can tell whether this holder
        // still shows this position.
        holder.position = position;
        final ChatMessageEntity entity = getItem(position);
        if (entity == null) {
            return;
        }

        // Only the first row of each section shows a header; every other row hides it, which also
        // clears headers left on recycled rows.
        String sectionTitle = getSectionTitle(position);
        if (StringUtils.isEmpty(sectionTitle)) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(sectionTitle);
        }
        loadSenderAvatar(position, holder);

        long timestamp = entity.time;
        // A non-positive time shows as an empty string rather than a formatted date.
        String timeStr = timestamp <= 0 ?"" : StringUtils.formatTime(context, timestamp, "yyyy-MM-dd");
        holder.time.setText(timeStr);

        // The contact is first bound with no image so a recycled row does not keep an old picture
        // while the sense is fetched.
        if (entity.isTypeLike() && entity.hasSenseId()) {
            final long senseId = entity.media.getSense().getId();
            final String displayStr = entity.getContactDisplayStr();
            bindContact(holder, null, displayStr);
            // Requests are keyed by the position string, so an older fetch for this same row is
            // stopped before a new one starts.
            SameApplication.getApplicationInstance().httpShortcuts.stopKeyedRequest("" + position);
            SameApplication.getApplicationInstance().httpShortcuts
                    .withKeyedRequest("" + position, HttpAPI.CACHE_CONTROL_REQUEST_IF_NO_CACHE)
                    .getDTO(String.format(":same02-api:/sense/%s", senseId), ChannelSenseDto.class, new HttpAPI.Listener<ChannelSenseDto>() {
                        @Override
                        public void onSuccess(ChannelSenseDto obj, String msg) {
                            super.onSuccess(obj, msg);

                            // A missing or destroyed sense leaves the contact image hidden.
                            if (obj == null || obj.destroyed == 1) {
                                return;
                            }

                            // Abandons the result if the holder has since been rebound to a
                            // different row.
                            if (holder.position != position) {
                                return;
                            }
                            final ChatMessageEntity entity = getItem(position);
                            if (entity == null || !entity.isTypeLike() || !entity.hasSenseId()) {
                                return;
                            }
                            //防止视图重用的影响
                            if (!obj.id.equals(String.valueOf(entity.media.getSense().getId()))) {
                                return;
                            }
                            String url = ChatMediaHolder.getSenseImageUrl(obj);
                            if (StringUtils.isNotEmpty(url)) {
                                bindContact(holder, url, displayStr);
                            }
                        }
                    });
        } else {
            // Other messages use the entity's UIL key directly as the contact image URL; an empty
            // key hides the image.
            bindContact(holder, entity.getUILKey(), entity.getContactDisplayStr());
        }

        LogUtils.logDebug(TAG, "post time :" + (System.currentTimeMillis() - startTime));
    }

    public final void bindContact(MessageViewHolder holder, String url, String displayStr) {
        // Clears any previous image before the new URL or hidden state is applied.
        holder.contactAvatar.setImageURI("");
        int maxContentWidth;
        // Widths are computed lazily on first bind, because the fields start at -1.
        if (fullTextWidth < 0) {
            computeTextWidths();
        }
        if (StringUtils.isEmpty(url)) {
            holder.contactAvatar.setVisibility(View.GONE);
            maxContentWidth = fullTextWidth;
        } else {
            // The contact image is requested at 48dp square, and its presence switches the text
            // budget to the narrower avatar width.
            int size = DensityUtils.dpToPx(context, 48.0F);
            String uri = ImageUtils.buildCloudImageUrlSized(url, size, size);
            holder.contactAvatar.setImageURI(uri);
            holder.contactAvatar.setVisibility(View.VISIBLE);
            maxContentWidth = avatarTextWidth;
        }
        holder.content.setAutoTextInListView(displayStr, maxContentWidth);
    }

    /**
     * Reached only after updateView found a non-null entity, so entity.fuid is safe here. The
     * avatar is cleared at once and filled when the user info arrives. The click listener is set
     * only on success.
     */
    public final void loadSenderAvatar(final int position, final MessageViewHolder holder) {
        ChatMessageEntity entity = getItem(position);
        final SvgSimpleDraweeView avatarView = holder.avatar;
        avatarView.setImageURI("");

        UserInfoCache.getInstance().getOrLoadUser(entity.fuid,
                new HttpAPI.Listener<UserInfo>(){

                    @Override
                    public void onSuccess(final UserInfo info, String tag) {
                        super.onSuccess(info, tag);
                        final ChatMessageEntity entity = getItem(position);
                        // Drops the result if the row was rebound, the item is gone, or the loaded
                        // user is not this message's sender.
                        if (holder.position != position || entity == null || entity.fuid != info.getUserId() ) {
                            return;
                        }
                        avatarView.setImageURI(
                                ImageUtils.buildCloudImageUrlSized(
                                        info.avatar,
                                        DensityUtils.dpToPx(context, 38.0F),
                                        DensityUtils.dpToPx(context, 38.0F))
                        );
                        View.OnClickListener itemOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserInfoActivity.launch(context, info.getUserId(), info.username);
                            }
                        };
                        avatarView.setOnClickListener(itemOnClickListener);
                    }

                });
    }

    /**
     * Position 0 gets the recent title when recents exist, and position recentCount gets the
     * earlier title; e.g. with 3 recent rows the earlier header sits on row 3, and with no recents
     * it sits on row 0.
     */
    public final String getSectionTitle(int position) {
        if (recentCount > 0 && position == 0) {
            return "近期通知";
        }
        if (recentCount == position) {
            return "早期通知";
        }
        return null;

    }

    @Override
    public int getCount() {
        // Total rows are the two sections together; headers are drawn inside rows, not counted as
        // rows.
        return recentCount + earlierCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}

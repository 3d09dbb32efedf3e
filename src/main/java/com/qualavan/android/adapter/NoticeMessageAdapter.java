/*
 * Shows notice messages in a list split into a recent group and an earlier group, both taken from
 * the map passed to setItems and addressed by one flat position with the recent items first.
 * getView reuses a row's ViewHolder and calls updateView, which fills in a section header on the
 * first row of each group, the date, the sender avatar, and the content text with an optional
 * picture. Avatar and sense-photo lookups finish asynchronously, so each callback re-checks the
 * holder's stored position and the entity now at that position before it touches the row. The
 * content text widths are computed once, on first use, from the screen width.
 */
package com.qualavan.android.adapter;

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
import com.qualavan.android.cache.UserInfoCacheManager;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.viewholder.chat.ChatTxtWithChannelViewHolder;
import com.qualavan.android.widget.AutoEllipsisTextView;

import java.util.ArrayList;
import java.util.Map;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class NoticeMessageAdapter extends BaseAdapter {

    public static final String SECTION_LAST = "近期通知";
    public static final String SECTION_OTHER = "早期通知";
    public static final int AVATAR_IMAGE_WIDTH_OTHER = 48;
    private static final String TAG = "NoticeMessageAdapter";
    private static final int AVATAR_IMAGE_WIDTH = 38;
    /**
     * 近期消息
     */
    private ArrayList<ChatMessageEntity> mLastItems;
    /**
     * 远期消息
     */
    private ArrayList<ChatMessageEntity> mOtherItems;

    private int mLastItemCount = 0;

    private int mOtherItemCount = 0;

    private Context mContext;

    /**
     * 若无图片，文本占用的宽
     */
    private int mAvaWidthNoPhoto = -1;

    /**
     * 若有图片，文本占用的宽
     */
    private int mAvaWidth = -1;

    public NoticeMessageAdapter(Context context) {
        mContext = context;
    }

    /**
     * A key missing from the map leaves that group null and counted as zero. The lists are held as
     * given, so later changes to them do not reach the counts until setItems runs again.
     */
    public void setItems(Map<String, ArrayList<ChatMessageEntity>> items) {
        mLastItems = items.get(SECTION_LAST);
        mOtherItems = items.get(SECTION_OTHER);

        mLastItemCount = mLastItems == null ? 0 : mLastItems.size();
        mOtherItemCount = mOtherItems == null ? 0 : mOtherItems.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLastItemCount + mOtherItemCount;
    }

    @Override
    public ChatMessageEntity getItem(int position) {
        if (position < 0) {
            return null;
        }
        // Recent items fill positions 0 to mLastItemCount - 1 and earlier items follow. With 3
        // recent and 5 earlier items, position 4 gives others = 1 and returns the second earlier
        // item, while position 8 or more returns null.
        if (position < mLastItemCount) {
            return mLastItems.get(position);
        }
        int others = position - mLastItemCount;
        if (others < mOtherItemCount) {
            return mOtherItems.get(others);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A reused row that has no ViewHolder tag is treated like no row, and a fresh row is
        // inflated.
        if (convertView != null) {
            holder = ((ViewHolder) convertView.getTag());
        }
        if (null == holder) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(SameApplication.getAppContext())
                    .inflate(R.layout.notice_listview_item, parent, false);
            holder.avatarNiv = convertView.findViewById(R.id.notice_user_avatar_niv);
            holder.headTv = convertView.findViewById(R.id.notice_header);
            holder.contentTv = convertView.findViewById(R.id.notice_content_tv);
            holder.timeBottomTv = convertView.findViewById(R.id.notice_time_bottom);
            holder.picNiv = convertView.findViewById(R.id.notice_pic_image);
            convertView.setTag(holder);
        }
        updateView(position, holder);
        return convertView;
    }

    private void updateView(final int position, final ViewHolder holder) {
        LogUtils.d(TAG, "updateView:" + position);
        long t = System.currentTimeMillis();
        // The bound position is recorded first so that the asynchronous callbacks below can tell
        // when this row has since been rebound to another position.
        holder.position = position;

        final ChatMessageEntity entity = getItem(position);
        if (null == entity) {
            return;
        }

        // Only the first row of a group gets a header. Every other row hides it, which also clears
        // a header left on a recycled row.
        String header = getHeaderTxt(position);
        if (StringUtils.isEmpty(header)) {
            holder.headTv.setVisibility(View.GONE);
        } else {
            holder.headTv.setVisibility(View.VISIBLE);
            holder.headTv.setText(header);
        }

        // avatar
        updateUser(position, holder);

        // time
        long time = entity.time;
        String dateTime;
        // A missing or non-positive time shows an empty date rather than a formatted one.
        if (time <= 0) {
            dateTime = "";
        } else {
            dateTime = StringUtils.formatTime(mContext, time, "yyyy-MM-dd");
        }
        holder.timeBottomTv.setText(dateTime);

        // content
        if (entity.isTypeLike() && entity.hasSenseId()) {
            long senseId = entity.media.getSense().getId();
            final String content = entity.getContactDisplayStr();
            updatePhotoAndContent(holder, null, content);
            // The request is keyed by the position string, and any earlier request under that key
            // is stopped first, so rebinding the same position replaces its lookup.
            SameApplication.getInstance().httpShortcuts.stopKeyedRequest("" + position);
            SameApplication.getInstance().httpShortcuts.withKeyedRequest("" + position, -1).getDTO(String.format(":same02-api:/sense/%s", senseId), ChannelSenseDto.class, new HttpAPI.Listener<ChannelSenseDto>() {
                @Override
                public void onSuccess(ChannelSenseDto dto, String requestInfo) {
                    super.onSuccess(dto, requestInfo);
                    // A null result, or one marked destroyed, leaves the row without a picture.
                    if (dto != null && dto.destroyed != 1) {
                        ChatMessageEntity currentEntity = getItem(position);
                        // Because the row may have been recycled, the photo is applied only if the
                        // holder still shows this position and the entity there is still a like
                        // with a sense.
                        if (holder.position != position || currentEntity == null
                                || !currentEntity.isTypeLike() || !currentEntity.hasSenseId()) {
                            return;
                        }
                        // 通过senseId 确认是否重复
                        if (!dto.id.equals(String.valueOf(currentEntity.media.getSense().getId()))) {
                            return;
                        }
                        String senseImage = ChatTxtWithChannelViewHolder.getSensePhoto(dto);
                        if (StringUtils.isNotEmpty(senseImage)) {
                            updatePhotoAndContent(holder, senseImage, content);
                        }
                    }
                }
            });
        } else {
            // Other messages use the entity's own image key. If that key is empty, the picture is
            // hidden and the wider text width is used.
            updatePhotoAndContent(holder, entity.getUILKey(), entity.getContactDisplayStr());
        }

        LogUtils.d(TAG, "post time :" + (System.currentTimeMillis() - t));
    }


    private void updateUser(final int pos, final ViewHolder holder) {
        final ChatMessageEntity entity = getItem(pos);
        final SvgSimpleDraweeView userNiv = holder.avatarNiv;
        // The avatar is cleared before the lookup so that a recycled row does not keep the
        // previous sender's image while the user info loads.
        userNiv.setImageURI("");

        UserInfoCacheManager.getInstance().getCacheOrLoadIfNotExist(entity.fuid, new HttpAPI.Listener<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo userInfo, String requestInfo) {
                super.onSuccess(userInfo, requestInfo);
                ChatMessageEntity currentEntity = getItem(pos);
                // The result is dropped if the row now shows another position, or if the sender id
                // there differs from the loaded user's id.
                if (holder.position != pos || currentEntity == null || currentEntity.fuid != userInfo.getUserId()) {
                    return;
                }
                userNiv.setImageURI(ImageUtils.formateImageUrl(userInfo.avatar, DisplayUtils.dip2px(mContext, AVATAR_IMAGE_WIDTH), DisplayUtils.dip2px(mContext, AVATAR_IMAGE_WIDTH)));
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfoActivity.startActivity(mContext, userInfo.getUserId(), userInfo.username);
                    }
                };
                userNiv.setOnClickListener(onClickListener);
            }
        });
    }

    /**
     * With 2 recent items, position 0 gets SECTION_LAST and position 2 gets SECTION_OTHER. With no
     * recent items, position 0 gets SECTION_OTHER because it equals mLastItemCount.
     */
    private String getHeaderTxt(int position) {
        if (mLastItemCount > 0 && position == 0) {
            return SECTION_LAST;
        } else if (mLastItemCount == position) {
            return SECTION_OTHER;
        }
        return null;
    }

    private void updatePhotoAndContent(ViewHolder holder, String imageUrl, String content) {
        holder.picNiv.setImageURI("");
        // A negative width means the widths have not been computed yet; initAvaWidth fills both
        // fields on the first call.
        if (mAvaWidthNoPhoto < 0) {
            initAvaWidth();
        }

        int avaWidth = 0;
        if (StringUtils.isEmpty(imageUrl)) {
            holder.picNiv.setVisibility(View.GONE);
            avaWidth = mAvaWidthNoPhoto;
        } else {
            // The picture is sized to AVATAR_IMAGE_WIDTH_OTHER dp in pixels. The narrower
            // mAvaWidth is used because the picture sits beside the text.
            holder.picNiv.setImageURI(ImageUtils.formateImageUrl(imageUrl, DisplayUtils.dip2px(mContext, AVATAR_IMAGE_WIDTH_OTHER), DisplayUtils.dip2px(mContext, AVATAR_IMAGE_WIDTH_OTHER)));
            holder.picNiv.setVisibility(View.VISIBLE);
            avaWidth = mAvaWidth;
        }
        holder.contentTv.setAutoTextInListView(content, avaWidth);
    }

    /**
     * The widths are twice the single-line width minus a reserve. For example, a 1080 px screen at
     * density 3 gives widthNoPhoto = 1080 - 249 = 831, widthWithPhoto = 831 - 162 = 669, and a
     * reserve of 195. That makes the no-photo width 1467 and the photo width 1143.
     */
    private void initAvaWidth() {
        int widthNoPhoto = DisplayUtils.getScreenWidth(SameApplication.getContext()) - DisplayUtils.dip2px(SameApplication.getContext(), 83);
        int imageWidth = DisplayUtils.dip2px(SameApplication.getContext(), 54);
        int widthWithPhoto = widthNoPhoto - imageWidth;
        int reserve = DisplayUtils.dip2px(SameApplication.getContext(), 65);
        mAvaWidthNoPhoto = widthNoPhoto * 2 - reserve;
        mAvaWidth = widthWithPhoto * 2 - reserve;
    }

    private static class ViewHolder {
        SvgSimpleDraweeView avatarNiv;
        TextView headTv;
        TextView timeBottomTv;
        AutoEllipsisTextView contentTv;
        SvgSimpleDraweeView picNiv;
        /**
         * Stays -1 until updateView binds the holder, so no callback for a real position can match
         * an unbound holder.
         */
        int position = -1;
    }
}

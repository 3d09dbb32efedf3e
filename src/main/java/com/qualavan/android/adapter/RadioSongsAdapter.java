/*
 * Lists radio song requests. Each RadioSessionDto is shown with the requesting and receiving
 * users' avatars, a tip naming both users, an estimated play time, and optionally the song name.
 * The session set through setCurrentPlayingSession shows when it started instead of when it will
 * start. Tapping either avatar goes through handleUserAvatarClickEvent, which shows a toast for a
 * mobile user. For any other user it offers a dialog to request a song for that user on mChannelId
 * or to open the user's profile.
 */
package com.qualavan.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.activity.RadioSelectSongActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.bean.RadioSessionDto;
import com.qualavan.android.bean.RadioUserDto;
import com.qualavan.android.utils.DialogUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;

import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class RadioSongsAdapter extends BaseAdapter {

    private static final int WIDTH_USER_AVATAR = 33;
    private LayoutInflater mInflater;
    private Context mContext;
    private List<RadioSessionDto> mSessions;
    private boolean mShowSongName = false;
    private RadioSessionDto mCurrentSess;
    /**
     * The channel the adapter was built for. It is passed on when a song is requested for a user
     * from the avatar dialog.
     */
    private long mChannelId;

    public RadioSongsAdapter(Context context, List<RadioSessionDto> sessionDtos, long channelId) {
        mContext = context;
        mSessions = sessionDtos;
        mChannelId = channelId;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<RadioSessionDto> sessionDtos) {
        mSessions = sessionDtos;
        notifyDataSetChanged();
    }

    /**
     * Neither this setter nor setCurrentPlayingSession refreshes the list. The change shows on the
     * next bind or after notifyDataSetChanged.
     */
    public void setShowSongName(boolean isShow) {
        mShowSongName = isShow;
    }

    public void setCurrentPlayingSession(RadioSessionDto radioSessionDto) {
        mCurrentSess = radioSessionDto;
    }

    @Override
    public int getCount() {
        return mSessions == null ? 0 : mSessions.size();
    }

    @Override
    public Object getItem(int position) {
        return mSessions == null ? null : mSessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_radio_user_song, null);
            holder.mySongEstimatedTimeTv = (TextView) convertView.findViewById(R.id.radio_song_estimated_time_tv);
            holder.mySongFromUserNiv = (SvgSimpleDraweeView) convertView.findViewById(R.id.radio_song_from_user_niv);
            holder.myPaddingV = convertView.findViewById(R.id.radio_padding_v);
            holder.mySongTipsTv = (TextView) convertView.findViewById(R.id.radio_song_tips_tv);
            holder.mySongNameTv = (TextView) convertView.findViewById(R.id.radio_song_name_tv);
            holder.mySongToUserNiv = (SvgSimpleDraweeView) convertView.findViewById(R.id.radio_song_to_user_niv);

            convertView.setTag(holder);
        }

        final RadioSessionDto item = mSessions.get(position);

        if (item != null) {
            // Each avatar is requested at WIDTH_USER_AVATAR dp in pixels for both sides. A new
            // click listener bound to this row's item replaces the one from any earlier bind.
            holder.mySongFromUserNiv.setImageURI(ImageUtils.formateImageUrl(item.from_user.avatar_url, DisplayUtils.dip2px(mContext, WIDTH_USER_AVATAR),
                    DisplayUtils.dip2px(mContext, WIDTH_USER_AVATAR)));
            holder.mySongFromUserNiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleUserAvatarClickEvent(item.from_user);
                }
            });
            holder.mySongToUserNiv.setImageURI(ImageUtils.formateImageUrl(item.to_user.avatar_url, DisplayUtils.dip2px(mContext, WIDTH_USER_AVATAR),
                    DisplayUtils.dip2px(mContext, WIDTH_USER_AVATAR)));
            holder.mySongToUserNiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleUserAvatarClickEvent(item.to_user);
                }
            });
            // Sessions are matched by id, not by reference, and times are in epoch seconds. For
            // the playing session with now = 1,000,000 and offset = 90, the value passed is
            // 999,910. Another session with start_in = 300 passes 1,000,300. Both are formatted as
            // HH:mm.
            if (mCurrentSess != null && mCurrentSess.id.equals(item.id)) {
                holder.mySongEstimatedTimeTv.setText(StringUtils.formatDate(String.valueOf((System.currentTimeMillis() / 1000 - mCurrentSess.offset)), "HH:mm"));
            } else {
                holder.mySongEstimatedTimeTv.setText(StringUtils.formatDate(String.valueOf((System.currentTimeMillis() / 1000 + item.start_in)), "HH:mm"));
            }
            // The padding view is shown and hidden together with the song name.
            if (mShowSongName) {
                holder.mySongNameTv.setVisibility(View.VISIBLE);
                holder.mySongNameTv.setText(item.song.name);
                holder.myPaddingV.setVisibility(View.VISIBLE);
            } else {
                holder.mySongNameTv.setVisibility(View.GONE);
                holder.myPaddingV.setVisibility(View.GONE);
            }
            // The tip is built from the two users' names joined by fixed text.
            holder.mySongTipsTv.setText(item.from_user.name + " 为 " + item.to_user.name + " 点歌");
        }

        return convertView;
    }

    private void handleUserAvatarClickEvent(final RadioUserDto user) {
        // A null user does nothing. A user whose type is exactly "mobile" gets only a toast, and
        // any other type gets a dialog with two buttons.
        if (user != null) {
            if ("mobile".equals(user.type)) {
                ToastUtil.showToast(mContext, "这是个手机用户", Toast.LENGTH_SHORT);
            } else {
                DialogUtils.showDialog(mContext, "想为这位用户做什么呢", null, new DialogUtils.DialogButton[]{
                        new DialogUtils.DialogButton() {

                            @Override
                            public void onClick(Dialog dialog) {
                                // Starts song selection aimed at this user on the adapter's
                                // channel.
                                RadioSelectSongActivity.startWithUser(mContext, user, mChannelId);
                            }

                            @Override
                            public String getTitle() {
                                return "为TA点歌";
                            }
                        }, new DialogUtils.DialogButton() {

                            @Override
                            public void onClick(Dialog dialog) {
                                // Opens the profile using the id and name from the radio user
                                // record.
                                UserInfoActivity.startActivity(mContext, user.id, user.name);
                            }

                            @Override
                            public String getTitle() {
                                return "查看个人主页";
                            }
                        }});
            }
        }
    }

    private static class ViewHolder {
        TextView mySongEstimatedTimeTv;
        SvgSimpleDraweeView mySongFromUserNiv;
        TextView mySongNameTv;
        SvgSimpleDraweeView mySongToUserNiv;

        TextView mySongTipsTv;

        View myPaddingV;
    }
}

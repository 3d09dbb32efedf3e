/*
 * Shows a list of radio song-request sessions. Each row has the requesting and receiving users'
 * avatars, a start time, an optional song name and a line naming both users. Tapping either avatar
 * calls showUserMenu for that user, which offers to request a song for them or to open their
 * profile. selectedSession and showSong change how rows are drawn, but their setters do not
 * refresh the list, while setSessions does.
 */
package app.adapter;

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
import com.qualavan.android.utils.StringUtils;

import java.util.List;

import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.ImageUtils;
import app.share.ToastUtils2;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class RadioSessionAdapter extends BaseAdapter {
    public Context context;
    public List<RadioSessionDto> sessions;
    public LayoutInflater inflater;
    public RadioSessionDto selectedSession;
    public boolean showSong = false;
    /**
     * Id of the user viewing the list, passed on when a song is requested for someone.
     */
    public long currentUserId;

    public RadioSessionAdapter(Context context, List<RadioSessionDto> sessions, long userId) {
        this.context = context;
        // The list is kept as given, not copied, so later changes the caller makes to it appear on
        // the next refresh.
        this.sessions = sessions;
        this.currentUserId = userId;
        inflater = LayoutInflater.from(context);
    }

    public void setSessions(List<RadioSessionDto> sessions) {
        this.sessions = sessions;
        notifyDataSetChanged();
    }

    /**
     * Does nothing for a null user. A user of type "mobile" only gets a toast. Any other user gets
     * a dialog with two buttons: one starts song selection for that user on behalf of
     * currentUserId, the other opens the user's profile.
     */
    public final void showUserMenu(final RadioUserDto user) {
        if (user != null) {
            if ("mobile".equals(user.type)) {
                ToastUtils2.show(context, "这是个手机用户", Toast.LENGTH_SHORT);
            } else {
                DialogUtils.DialogButton btnDJ = new DialogUtils.DialogButton() {
                    @Override
                    public String getTitle() {
                        return "为TA点歌";
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        RadioSelectSongActivity.start(context, user, currentUserId);
                    }
                };
                DialogUtils.DialogButton btnProfile = new DialogUtils.DialogButton() {
                    @Override
                    public String getTitle() {
                        return "查看个人主页";
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        UserInfoActivity.launch(context, user.id, user.name);
                    }
                };
                DialogUtils.showDialog(context, "想为这位用户做什么呢", null,
                        new DialogUtils.DialogButton[]{btnDJ, btnProfile});
            }
        }
    }

    @Override
    public int getCount() {
        return sessions == null ? 0 : sessions.size();
    }

    @Override
    public Object getItem(int position) {
        return sessions == null ? null : sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioSessionViewHolder holder;
        if (convertView != null) {
            holder = (RadioSessionViewHolder) convertView.getTag();
        } else {
            holder = new RadioSessionViewHolder();
            convertView = inflater.inflate(R.layout.list_session_item, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.fromAvatar = (SvgSimpleDraweeView) convertView.findViewById(R.id.from_avatar);
            holder.songRow = convertView.findViewById(R.id.song_row);
            holder.descView = (TextView) convertView.findViewById(R.id.desc);
            holder.songNameView = (TextView) convertView.findViewById(R.id.song_name);
            holder.toAvatar = (SvgSimpleDraweeView) convertView.findViewById(R.id.to_avatar);
            convertView.setTag(holder);
        }

        final RadioSessionDto session = sessions.get(position);
        if (session != null) {
            // Avatars are requested as 33dp squares; a missing user passes a null image source to
            // the URL builder.
            holder.fromAvatar.setImageURI(ImageUtils.buildCloudImageUrlSized(session.from_user == null ? null : session.from_user.avatar_url, DensityUtils.dip2px(context, 33), DensityUtils.dip2px(context, 33)));
            // The listener captures this row's session, so it is set again on every bind to keep
            // recycled views tied to the current row; showUserMenu ignores a null user.
            holder.fromAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUserMenu(session.from_user);
                }
            });

            holder.toAvatar.setImageURI(ImageUtils.buildCloudImageUrlSized(session.to_user == null ? null : session.to_user.avatar_url, DensityUtils.dip2px(context, 33), DensityUtils.dip2px(context, 33)));
            holder.toAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUserMenu(session.to_user);
                }
            });

            // Times are in epoch seconds. For the selected session the shown time is now minus its
            // offset; an offset of 90 shows the time 90 seconds ago. Other sessions show now plus
            // start_in, the time they are due to begin. The selected session's id must be non-null
            // for the equals call.
            if (selectedSession != null && selectedSession.id.equals(session.id)) {
                holder.timeView.setText(StringUtils.formatTime(String.valueOf(System.currentTimeMillis() / 1000 - selectedSession.offset), "HH:mm"));
            } else {
                holder.timeView.setText(StringUtils.formatTime(String.valueOf(System.currentTimeMillis() / 1000 + session.start_in), "HH:mm"));
            }

            // session.song must be non-null whenever showSong is set.
            if (showSong) {
                holder.songNameView.setVisibility(View.VISIBLE);
                holder.songNameView.setText(session.song.name);
                holder.songRow.setVisibility(View.VISIBLE);
            } else {
                holder.songNameView.setVisibility(View.GONE);
                holder.songRow.setVisibility(View.GONE);
            }
            // A missing from_user or to_user shows as 未知用户, as on the radio page.
            holder.descView.setText((session.from_user == null ? "未知用户" : session.from_user.name)
                    + " 为 " + (session.to_user == null ? "未知用户" : session.to_user.name) + " 点歌");
        }
        return convertView;
    }

    /**
     * Affects only rows bound after this call; call notifyDataSetChanged to redraw rows already on
     * screen. setShowSong below behaves the same way.
     */
    public void setSelectedSession(RadioSessionDto session) {
        selectedSession = session;
    }

    public void setShowSong(boolean showSong) {
        this.showSong = showSong;
    }

    public static class RadioSessionViewHolder {
        public SvgSimpleDraweeView fromAvatar;
        public SvgSimpleDraweeView toAvatar;
        public TextView timeView;
        public TextView descView;
        public TextView songNameView;
        public View songRow;
    }

}

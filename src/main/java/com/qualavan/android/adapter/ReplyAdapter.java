/*
 * Feeds a list view with replies shown newest-index-first, reading from the public replies list in
 * reverse. Each row's ViewHolder binds one ReplyDto and sends its clicks back to the host through
 * a weakly held ReplyAdapterListener. A tap on the row body calls onChooseBody. The more button
 * opens a dialog offering either delete or report, depending on whether the current user may
 * delete the reply. A tap on the avatar opens the author's user page through SameUrlHandler, and a
 * tap on the attached image opens a preview through XpopupUtil.
 */
package com.qualavan.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.bean.ReplyDto;
import com.qualavan.android.utils.DialogUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.utils.xpop.XpopupUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ReplyAdapter extends BaseAdapter {


    // listener reference
    WeakReference<ReplyAdapterListener> listener;
    /**
     * Kept only to hand to XpopupUtil when the attached image is tapped; inflation and text
     * formatting use the application context instead.
     */
    private Context mContext;
    public ArrayList<ReplyDto> replies = new ArrayList<ReplyDto>();
    /**
     * Side of the square box, in dp, that an attached reply image is fitted into before it is
     * sized and requested.
     */
    private static final int IMAGE_PIC_WIDTH = 197;

    /**
     * Callbacks the host supplies; getActivity gives the activity the more-actions dialog is shown
     * on, and a null activity suppresses the dialog.
     */
    public interface ReplyAdapterListener {
        public  void onChooseBody(ReplyDto reply);
        public void onChooseDelete(ReplyDto reply);
        public void onChooseReport(ReplyDto reply);
        public Activity getActivity();
    }


    // init
    public ReplyAdapter(ReplyAdapterListener listener, Context context) {
        // Held weakly so the adapter does not keep the host alive; every click handler re-reads it
        // and does nothing once it has been cleared.
        this.listener = new WeakReference<>(listener);
        mContext = context;
    }


    /**
     * @see BaseAdapter#getCount()
     */
    @Override public int getCount() {
        return (replies == null ? 0 : replies.size());
    }

    /**
     * @see BaseAdapter#getItem(int)
     */
    @Override public Object getItem(int position) {
        // Maps a list position to the reversed index: with three replies, position 0 reads index 2
        // and position 2 reads index 0. Positions at or beyond the size, and an empty or null
        // list, yield null.
        int n = (replies == null ? 0 : replies.size());
        if (n == 0) {
            return null;
        }
        // replies are shown in reverse order
        return (position < n ? replies.get(n - position - 1) : null);
    }

    /**
     * @see BaseAdapter#getItemId(int)
     */
    @Override public long getItemId(int position) {
        ReplyDto reply = (ReplyDto)getItem(position);
        // A missing reply gives id 0, so ids are only meaningful for positions inside the list.
        return (reply == null ? 0 : reply.id);

    }

    /**
     * @see BaseAdapter#getView(int, View, ViewGroup)
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // inflate/create the view
        if (convertView != null) {
            // Reuses the holder stored in the view's tag; a recycled view with no tag falls
            // through and a fresh row is inflated.
            holder = (ViewHolder)convertView.getTag();
        }
        if (holder == null) {
            convertView = LayoutInflater.from(SameApplication.getAppContext()).inflate(R.layout.reply_listview_item, parent, false);
            // The holder shares the adapter's weak listener reference rather than resolving it
            // now, so clicks always see the host's current state.
            holder = new ViewHolder(convertView, listener);
            convertView.setTag(holder);
        }


        ReplyDto reply = (ReplyDto)getItem(position);
        if (reply != null) {
            // The position is passed along so the holder can hide the divider on the last row.
            holder.update(reply, position);
        }
        return convertView;
    }

    private class ViewHolder {

        /**
         * Avatar edge in dp, converted to pixels when the avatar URL is sized.
         */
        public  static final int USER_AVATAR_WIDTH = 33;
        View reply_layout;
        SimpleDraweeView reply_user_image;
        SimpleDraweeView reply_content_img;
        TextView reply_user_name;
        TextView reply_content;
        TextView reply_time;
        WeakReference<ReplyAdapterListener> listener;
        View reply_more;
        View divide_line;
        /**
         * The reply currently bound to this row; the listeners read it at click time, so a
         * recycled row acts on whatever reply it now shows.
         */
        ReplyDto data;

        public ViewHolder(View convertView, WeakReference<ReplyAdapterListener> listener) {
            this.listener = listener;
            reply_layout=convertView.findViewById(R.id.reply_layout);
            reply_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReplyAdapterListener replyListener = ViewHolder.this.listener.get();
                    if (replyListener != null) {
                        if(data != null) {
                            replyListener.onChooseBody(data);
                        }
                    }
                }
            });
            reply_user_image = (SimpleDraweeView)convertView.findViewById(R.id.reply_user_image);
            reply_content_img=(SimpleDraweeView)convertView.findViewById(R.id.reply_img_sdv);
            reply_user_name = (TextView)convertView.findViewById(R.id.reply_user_name);
            reply_content = (TextView)convertView.findViewById(R.id.reply_content);
            reply_time = (TextView)convertView.findViewById(R.id.reply_time);
            divide_line = convertView.findViewById(R.id.divide_line);
            reply_more = convertView.findViewById(R.id.reply_more);

            // Shows a dialog with exactly one action, since canReport is always the opposite of
            // canDelete.
            reply_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReplyAdapterListener replyListener = ViewHolder.this.listener.get();
                    if (replyListener == null) {
                        return;
                    }
                    // A logged-out user gets a toast and no dialog, even when the host is present.
                    if(!LocalUserInfoUtils.isLogin()){
                        Toast.makeText(SameApplication.sameApp,"请先登入",Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Captured into a final local so the dialog buttons act on the reply shown
                    // when the dialog opened, even if the row is rebound while the dialog is up.
                    final ReplyDto replyData = data;
                    Activity activity = replyListener.getActivity();
                    if (replyData != null && activity != null) {
                         boolean canDelete = data.canBeDeletedByCurrentUser();
                        boolean canReport =  !canDelete;
                        ArrayList<DialogUtils.DialogButton> btns = new ArrayList<>();

                        if(canDelete){
                            DialogUtils.DialogButton btn =  new DialogUtils.DialogButton() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    // The listener is looked up again when the button is pressed,
                                    // because the host may be gone by then.
                                    ReplyAdapterListener replyListener = listener.get();
                                    if (replyListener == null) return;
                                    replyListener.onChooseDelete(replyData);
                                }

                                @Override
                                public int getStyle() {
                                    return STYLE_DESTRUCTIVE;
                                }

                                @Override
                                public String getTitle() {
                                    return "删除";
                                }
                            };
                            btns.add(btn);

                        }

                        if(canReport){
                            DialogUtils.DialogButton btn = new DialogUtils.DialogButton() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    ReplyAdapterListener replyListener = listener.get();
                                    if (replyListener == null) return;
                                    replyListener.onChooseReport(replyData);
                                }

                                @Override
                                public int getStyle() {
                                    return STYLE_DESTRUCTIVE;
                                }

                                @Override
                                public String getTitle() {
                                    return "举报";
                                }
                            };
                            btns.add(btn);
                        }
                        // showDialog takes an array, so the one collected button is copied into an
                        // array of matching size.
                        DialogUtils.DialogButton[] btnsArray = new DialogUtils.DialogButton[btns.size()];
                        btns.toArray(btnsArray);

                        DialogUtils.showDialog(activity,"更多",null,btnsArray);
                    }
                }
            });



            reply_user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fall back to the user object's id
                    long userId=data.user_id;
                    if(userId==0&&data.user!=null){
                        userId=data.user.getUserId();
                    }

                    String url=String.format("same2.0://user/%s",userId);
                    SameUrlHandler.INSTANCE.handleUrl(SameApplication.sameApp,Uri.parse(url),false);
                }
            });

            reply_content_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without an image URL ignore taps, even though the view is hidden in
                    // that case.
                    final String url = data.image_url;
                    if (StringUtils.isEmpty(url))
                        return;
                    XpopupUtil.clickSimpleImageView(mContext,reply_content_img,url);
                }
            });
        }

        /**
         * Binds every field, clearing text and images for missing values so a recycled row shows
         * nothing stale. The divider is hidden only when the position is the adapter's last one.
         */
        public void update(final ReplyDto reply, int position) {
            final Context context = SameApplication.sameApp;
            //update data reference
            this.data = reply;

            // The avatar is requested at the pixel size of 33dp on each side; with no avatar, an
            // empty URI is set so any recycled image is replaced.
            if (reply.user != null && reply.user.avatar != null) {
                reply_user_image.setImageURI(ImageUtils.formateImageUrl(reply.user.avatar,DisplayUtils.dip2px(context, USER_AVATAR_WIDTH),DisplayUtils.dip2px(context, USER_AVATAR_WIDTH)));
            } else {
                reply_user_image.setImageURI("");
            }
            // user name
            if (reply.user != null && reply.user.username != null) { reply_user_name.setText(reply.user.username); }
            else { reply_user_name.setText("");  }

            // A non-positive creation time is treated as absent and leaves the time blank.
            if (reply.created_at > 0) {
                reply_time.setText(StringUtils.formatTime(context, reply.created_at));
            } else {
                reply_time.setText("");
            }

            if (reply.content != null) {
                reply_content.setText(reply.content);
            } else {
                reply_content.setText("");
            }

            if(StringUtils.isNotEmpty(data.image_url)) {


                // The image's dimensions are read from the last path segment of its URL. When both
                // are positive, the size is scaled against the 197x197 target; otherwise the
                // square target itself is used.
                Rect artworkSize = ImageUtils.convertSize(Uri.parse(data.image_url).getLastPathSegment());
                Rect target=new Rect(0,0,IMAGE_PIC_WIDTH,IMAGE_PIC_WIDTH);
                if (artworkSize.width() > 0 && artworkSize.height() > 0) {
                    artworkSize = ImageUtils.scaleToSize(artworkSize, target);
                }else{
                    artworkSize=target;
                }
                // The image is requested at the pixel equivalent of the dp box, and the view below
                // is set to the same dp size, so the download matches the on-screen size.
                String url = ImageUtils.formateImageUrl(data.image_url, DisplayUtils.dip2px(SameApplication.getAppContext(), artworkSize.width()),
                        DisplayUtils.dip2px(SameApplication.getAppContext(), artworkSize.height()));

                ViewUtils.INSTANCE.setViewSizeWithDp(reply_content_img,artworkSize.width(),artworkSize.height());
                reply_content_img.setVisibility(View.VISIBLE);
                reply_content_img.setImageURI(url);
            }else{
                // Removed from layout entirely, so rows without an image take no space for it.
                reply_content_img.setVisibility(View.GONE);
            }
            // separate line for the last one
            divide_line.setVisibility((position == getCount() - 1 ? View.GONE:View.VISIBLE));

        }
    }
}

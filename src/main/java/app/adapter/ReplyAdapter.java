/*
 * Fills a list view from the public replies list in reverse order, so row 0 shows the list's last
 * element. getView inflates a row or reuses one and hands the mapped reply to the inner
 * ViewHolder. The ViewHolder fills in the avatar, name, time, text and an optional sized image,
 * and sets up the click handlers. Clicks and the more menu report back to the host through a
 * weakly held ItemActionListener, which each handler looks up again when tapped. The reply a row
 * currently shows is stored on its holder and read when a click happens.
 */
package app.adapter;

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
import com.qualavan.android.bean.ReplyDto;
import com.qualavan.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.qualavan.android.app.SameUrlHandler;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.FrescoHelper;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.image.ImageBinder;

public class ReplyAdapter extends BaseAdapter {
    /**
     * The adapter itself never adds to this list, it only reads it. Row order is the reverse of
     * list order, as getItem shows.
     */
    public ArrayList<ReplyDto> replies = new ArrayList<>();
    /**
     * Held weakly so the adapter and its rows do not keep the host alive. Every handler re-reads
     * it and does nothing once it has been cleared.
     */
    public WeakReference<ItemActionListener> listenerRef;
    public Context context;

    public ReplyAdapter(ItemActionListener listener,Context context) {
        this.listenerRef = new WeakReference<>(listener);
        this.context = context;
    }

    public static Context getContext(ReplyAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view gets no rows instead of failing.
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions map in reverse: with 3 replies, position 0 returns index 2 and position 2
        // returns index 0. An empty or null list, and any position at or past the count, give
        // null.
        int count = replies == null ? 0 : replies.size();
        if(count == 0) return null;
        if(position < count) {
            count--;
            return replies.get(count - position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // A row without a reply reports id 0.
        ReplyDto dto = (ReplyDto)getItem(position);
        return (dto == null) ? 0 : dto.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as its tag, so only a fresh row is
        // inflated and wired up. Either way the holder is then rebound to whatever reply now sits
        // at this position.
        ViewHolder vh = convertView == null ? null : (ViewHolder) convertView.getTag();
        if(vh == null) {
            LayoutInflater inflater = LayoutInflater.from(SameApplication.getAppContext());
            // attachToRoot is false because the list view adds the row itself; the parent only
            // supplies layout params.
            convertView = inflater.inflate(R.layout.item_reply_detail, parent, false);
            vh = new ViewHolder(convertView, listenerRef);
            convertView.setTag(vh);
        }

        ReplyDto reply = (ReplyDto)getItem(position);
        if(reply != null) vh.bind(reply, position);

        return convertView;
    }

    public interface ItemActionListener {
        Activity getActivity();
        void onItemClick(ReplyDto reply);
        void onDelete(ReplyDto reply);
        void onReport(ReplyDto reply);
    }

    /**
     * Not static, so bind can call the adapter's getCount and the image click can reach its
     * context. Listeners are set once per inflated row while reply changes on each bind, so the
     * handlers read the field at click time instead of capturing it.
     */
    public class ViewHolder {
        public View rootView;
        public SimpleDraweeView avatarView;
        public SimpleDraweeView imageView;
        public TextView nameText;
        public TextView contentText;
        public TextView timeText;
        public View divider;
        public View moreButton;

        /**
         * The reply last passed to bind. It is null before the first bind, and the row click
         * ignores taps until then.
         */
        public ReplyDto reply;
        public WeakReference<ItemActionListener> listenerRef;

        public ViewHolder(View view, WeakReference<ItemActionListener> listener) {
            this.listenerRef = listener;

            rootView = view.findViewById(R.id.reply_item);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemActionListener listener = listenerRef.get();
                    if(listener == null) return;
                    if(reply == null) return;

                    listener.onItemClick(reply);
                }
            });
            avatarView = (SimpleDraweeView)view.findViewById(R.id.avatar);
            imageView = (SimpleDraweeView)view.findViewById(R.id.image);
            nameText = (TextView)view.findViewById(R.id.nameText);
            contentText = (TextView)view.findViewById(R.id.contentText);
            timeText = (TextView)view.findViewById(R.id.timeText);
            divider = view.findViewById(R.id.divider);
            moreButton = view.findViewById(R.id.moreButton);

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemActionListener listener = listenerRef.get();
                    if(listener == null) return;

                    // Login is checked before anything else, so a logged-out user sees only the
                    // toast and no dialog.
                    if(!LocalUserInfoUtils.isLoggedIn()) {
                        Toast.makeText(SameApplication.instance, "请先登入", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Copied into a local before the dialog opens. The button handlers act on this
                    // reply even if the row is recycled and rebound while the dialog is showing.
                    ReplyDto reply = ViewHolder.this.reply;
                    Activity activity = listener.getActivity();

                    if(reply == null || activity == null) return;

                    // The two flags exclude each other, so the dialog always holds exactly one
                    // button: delete when the current user may delete the reply, report otherwise.
                    boolean canBeDeletedByCurrentUser = reply.canBeDeletedByCurrentUser();
                    boolean canBeReported = !canBeDeletedByCurrentUser;
                    ArrayList<DialogUtils.DialogButton> buttonList = new ArrayList<>();

                    if(canBeDeletedByCurrentUser) {
                        DialogUtils.DialogButton deleteButton = new DialogUtils.DialogButton() {
                            @Override
                            public void onClick(Dialog dialog) {
                                // The host is looked up again on tap, since it may have gone away
                                // while the dialog was open.
                                ItemActionListener listener = listenerRef.get();
                                if(listener == null) return;

                                listener.onDelete(reply);
                            }

                            @Override
                            public int getStyle() {
                                return 2;
                            }

                            @Override
                            public String getTitle() {
                                return "删除";
                            }
                        };

                        buttonList.add(deleteButton);
                    }

                    if(canBeReported) {
                        DialogUtils.DialogButton reportButton = new DialogUtils.DialogButton() {
                            @Override
                            public void onClick(Dialog dialog) {
                                ItemActionListener listener = listenerRef.get();
                                if(listener == null) return;

                                listener.onReport(reply);
                            }

                            @Override
                            public int getStyle() {
                                return 2;
                            }

                            @Override
                            public String getTitle() {
                                return "举报";
                            }
                        };

                        buttonList.add(reportButton);
                    }

                    // DialogUtils takes an array, so the list is copied into one of exactly its
                    // size.
                    DialogUtils.DialogButton[] buttons = new DialogUtils.DialogButton[buttonList.size()];
                    buttonList.toArray(buttons);
                    DialogUtils.showDialog(
                            activity,
                            "更多",
                            null,
                            buttons
                    );
                }
            });

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A zero user_id falls back to the nested user's id, and the result goes into
                    // an in-app user link for SameUrlHandler. When both are missing, the link
                    // carries 0.
                    long user_id = reply.user_id;
                    if(user_id == 0 && reply.user != null) user_id = reply.user.getUserId();

                    SameUrlHandler.INSTANCE.handleUrl(SameApplication.instance, Uri.parse(String.format("same2.0://user/%s", user_id)), false);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = reply.image_url;
                    // A reply with no image_url opens no preview.
                    if(StringUtils.isEmpty(url)) return;

                    ImageBinder.openPreview(getContext(ReplyAdapter.this), imageView, url);
                }
            });
        }

        public void bind(ReplyDto reply, int position) {
            // Each view is set on both branches, because a recycled row keeps showing the previous
            // reply's avatar, name, time and text until they are overwritten.
            Context context = SameApplication.instance;

            this.reply = reply;

            if(reply.user != null && reply.user.avatar != null) {
                // The avatar is requested at 33dp square, converted to pixels for this screen's
                // density. The empty URI on the else branch clears the old image.
                String avatarUrl = ImageUtils.buildCloudImageUrlSized(
                        reply.user.avatar,
                        DensityUtils.dpToPx(context,33),
                        DensityUtils.dpToPx(context,33)
                );
                avatarView.setImageURI(avatarUrl);
            } else {
                avatarView.setImageURI("");
            }

            if(reply.user != null && reply.user.username != null) {
                nameText.setText(reply.user.username);
            } else {
                nameText.setText("");
            }

            // A created_at of 0 or less is treated as unknown, and no time is shown.
            if(reply.created_at > 0) {
                timeText.setText(StringUtils.formatTime(context, reply.created_at));
            } else {
                timeText.setText("");
            }

            if(reply.content != null) {
                contentText.setText(reply.content);
            } else {
                contentText.setText("");
            }

            boolean processed = false;

            if(StringUtils.isNotEmpty(reply.image_url)) {
                Uri uri = Uri.parse(reply.image_url);
                String path = uri.getLastPathSegment();
                // The original size is read from the image's last path segment. If no positive
                // size is found, the image gets a 197 by 197 box; otherwise calculateFitRect fits
                // the size into that box.
                Rect sz_ori = ImageUtils.parseSizeFromUrl(path);
                Rect rc_sz = new Rect(0,0,197,197);

                if(sz_ori.width() > 0 && sz_ori.height() > 0) {
                    rc_sz = ImageUtils.calculateFitRect(sz_ori, new Rect(0,0,197,197));
                }

                // 图片链接
                String imageUrl = ImageUtils.buildCloudImageUrlSized(
                        reply.image_url,
                        DensityUtils.dpToPx(SameApplication.getAppContext(),rc_sz.width()),
                        DensityUtils.dpToPx(SameApplication.getAppContext(),rc_sz.height())
                );
                // The image URL asks for the fitted box converted from dp to pixels, while setSize
                // here receives the box values unconverted.
                FrescoHelper.imageTools.setSize(imageView, rc_sz.width(), rc_sz.height());
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageURI(imageUrl);
                processed = true;
            }

            // With no image_url the image view is hidden, so a recycled row does not keep an
            // earlier reply's picture.
            if(!processed) {
                imageView.setVisibility(View.GONE);
            }

            // Only the last row hides its divider: with 5 replies, position 4, which shows
            // replies.get(0), has none.
            int visibility = (position == getCount() - 1) ? View.GONE : View.VISIBLE;
            divider.setVisibility(visibility);
        }
    }
}

/*
 * Binds chat messages to recycled list rows and provides the shared behaviour that each
 * message-type holder builds on: the avatar and name, the time label, the send-status icons, the
 * long-press action dialog, paddings, and float stickers drawn over the message bubble. The
 * adapter calls handleItem on each bind. That stores the message, resets the float-sticker flag
 * and fills the common views, and subclasses supply the bubble view, offsets and image options
 * through overridable hooks. Float stickers load lazily: setVisible runs handleFloatStickers once
 * per bind when the row appears on screen. handleAddFloatSticker places one new sticker beside the
 * existing ones and animates the bubble out of its way. The message entity is shared state:
 * sticker lists, names and status are changed on it directly and then the adapter is notified.
 */
package com.qualavan.android.viewholder.chat;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.adapter.ChatMsgViewAdapter;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.bean.ChatFloatSticker;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.bean.ChatMsgSticker;
import com.qualavan.android.cache.UserInfoCacheManager;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.socket.ChatServiceController;
import com.qualavan.android.utils.DialogUtils;
import app.display.DisplayUtils;
import com.qualavan.android.utils.EnhancedRoundedBitmapDisplayer;
import com.qualavan.android.utils.FileUtils;
import com.qualavan.android.utils.GsonHelper;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.SDCacheUtils;
import com.qualavan.android.utils.ServerConfigUtils;
import com.qualavan.android.utils.StickerUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.widget.DecoratedAvatar;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.qualavan.base.log.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Abstract base for every chat row holder; it also reports on-screen visibility to the scroll
 * coordinator through ItemsProvider.VisibleListItem.
 */
public abstract class BaseChatViewHolder extends RecyclerView.ViewHolder implements ItemsProvider.VisibleListItem {

    /**
     * Returns -1, meaning no layout at this level; a static method cannot be overridden, so
     * subclasses hide it with their own static getLayoutId.
     */
    public static int getLayoutId() {
        return -1;
    }


    private final String TAG = "BaseChatViewHolder";
    /**
     * A random id created once per holder instance, so it tells holders apart across rebinds.
     */
    public String mUuid = UUID.randomUUID().toString();
    /**
     * Set by setVisible and cleared by disVisible; isVisible reports it to the scroll coordinator.
     */
    protected boolean mIsVisibleOnScreen = false;
    private final int mHolderType;
    private final View mConvertView;
    private final SparseArray<View> mViews;
    private final ChatViewHolderFactory mHolderFactory;
    protected DisplayImageOptions mDisplayImageOptions;
    /**
     * Cleared on every handleItem and set by handleFloatStickers, so sticker layout runs at most
     * once per bind, when the row first becomes visible.
     */
    protected boolean mIsLoadedFsSticker;
    private ChatMessageEntity mHolderData;
    private static final int USER_AVATAR_WIDTH = 33;
    /**
     * Top paddings in dp, converted to pixels in getDefaultPaddingTop: 6 between consecutive plain
     * messages from one sender, 10 otherwise.
     */
    protected static final int PADDING_TOP_DEFAULT = 6;
    protected static final int PADDING_TOP_MEDIA = 10;
    protected static final int PADDING_TOP_DIFFER = 10;
    /**
     * Seconds after sending during which the revoke button is offered; compared against the
     * current time in seconds.
     */
    private static final int TIMEOUT_REVOKE = 130;
    /**
     * Integer.MIN_VALUE marks that the bubble's original margins have not been captured yet;
     * handleFloatSticker tests for it with a value below -9999 and records the margins on its
     * first run.
     */
    private int mOriBubbleLeftMargin = Integer.MIN_VALUE;
    private int mOriBubbleRightMargin;
    private int mOriBubbleTopMargin;
    /**
     * Lazily created failed-sticker icon, reused across binds by getStickerFailedStatusView.
     */
    private View mIvStickerFail = null;

    /**
     * Subclass overrides of getImageCornerRadius, getTallBitMapOption, getImagePostProcessor and
     * getLongClickView run inside this constructor, before the subclass's own field initializers
     * and constructor body, so they may rely only on state set here.
     */
    public BaseChatViewHolder(ChatViewHolderFactory factory, int type, View convertView) {
        super(convertView);
        mHolderFactory = factory;
        mHolderType = type;
        mConvertView = convertView;
        mViews = new SparseArray<View>();
        // Tags the row view with this holder so code that only has the view can get back its
        // holder.
        convertView.setTag(this);

        // Must come before the hooks below, because they and later listeners read mContext,
        // mAdapter and mInflater.
        initParams();

        // The corner radius hook is in dp; with the default 15 on a 3x-density screen the
        // displayer rounds corners by 45 px.
        int roundPx = DisplayUtils.dip2px(convertView.getContext(), getImageCornerRadius());
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnLoading(new Drawable() {
                    // The loading placeholder draws nothing, so an image area stays empty until
                    // the bitmap arrives instead of showing a stock drawable.
                    @Override
                    public void draw(Canvas canvas) {

                    }

                    @Override
                    public void setAlpha(int alpha) {
                    }

                    @Override
                    public void setColorFilter(ColorFilter colorFilter) {

                    }

                    @Override
                    public int getOpacity() {
                        return 0;
                    }
                })
                .displayer(new EnhancedRoundedBitmapDisplayer(roundPx, getTallBitMapOption(), Matrix.ScaleToFit.FILL))
                .imageScaleType(ImageScaleType.EXACTLY);

        // The post-processor is optional; the default hook returns null and the builder is then
        // left without one.
        BitmapProcessor postProcessor = getImagePostProcessor();
        if (postProcessor != null) {
            builder.postProcessor(postProcessor);
        }

        mDisplayImageOptions = builder.build();

        // The long-press target defaults to the bubble view, which the base class returns as null,
        // so the listener is only attached when a subclass provides a view.
        View longClickView = getLongClickView();
        if (longClickView != null) {
            longClickView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return onLongContentView(view);
                }
            });
        }
    }

    /**
     * Subclasses may return a different view to receive the long press than the bubble itself.
     */
    protected View getLongClickView() {
        return getBubbleView();
    }

    /**
     * Called when the row scrolls onto the screen; the float stickers are laid out only on the
     * first call after each bind.
     */
    @Override
    public void setVisible() {
        LogUtils.d(TAG, "setVisible");
        mIsVisibleOnScreen = true;
        // handleItem clears this flag, so a recycled holder lays out the new message's stickers
        // when it next appears.
        if (!mIsLoadedFsSticker) {
            handleFloatStickers();
        }
    }

    @Override
    public void disVisible() {
        LogUtils.d(TAG, "disVisible");
        mIsVisibleOnScreen = false;
    }

    /**
     * The action dialog only opens for messages whose status is 0; other statuses get a toast and
     * return false, so the long press is not consumed.
     */
    protected boolean onLongContentView(View view) {
        if (null != mHolderData && mHolderData.status == 0) {
            DialogUtils.showDialog(mContext, mContext.getString(R.string.tv_top_channel_dialog_title), null, getLongClickBtns().toArray(new DialogUtils.DialogButton[0]));
            return true;
        }
        // Uses the application context for the toast instead of the activity.
        ToastUtil.showToast(SameApplication.getContext(), "当前消息处于不可编辑状态");
        return false;
    }

    /**
     * Builds the buttons for the action dialog: delete always comes first; for the user's own
     * messages revoke is added while still inside the time limit, and for messages from others
     * report is added. Expects mHolderData to be set.
     */
    protected ArrayList<DialogUtils.DialogButton> getLongClickBtns() {
        ArrayList<DialogUtils.DialogButton> btns = new ArrayList<>();
        // The peer is a user, group or chat room id, depending on the conversation type, and is
        // passed to the delete and revoke calls.
        long peerId = mHolderData.getPeer();//userid groupid chatroomid
        btns.add(createDelBtn(peerId));
        if (mHolderData.isSelf()) {
            long sendTime = mHolderData.getTime();
            LogUtil.d(TAG, "sendTime :" + (System.currentTimeMillis() / 1000 - sendTime));
            // Times are in seconds: a message sent 100 s ago gives 100 < 130 and shows revoke; one
            // sent 130 s ago does not.
            if (System.currentTimeMillis() / 1000 - sendTime < TIMEOUT_REVOKE) {
                btns.add(createRevokeBtn(peerId));
            }
        } else {
            btns.add(createReportBtn());
        }

        return btns;
    }

    /**
     * Revoke is sent with the peer captured now and the message id read from the bound data when
     * clicked.
     */
    protected DialogUtils.DialogButton createRevokeBtn(long peerId) {
        return new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return SameApplication.sameApp.getString(R.string.revoke_msg);
            }

            @Override
            public void onClick(Dialog dialog) {
                ChatServiceController.revokeMsg(peerId, mHolderData.getMid());
            }
        };
    }

    /**
     * Copies the bound message's text to the clipboard and shows a long toast; meant for text
     * subclasses to add to their button list.
     */
    protected DialogUtils.DialogButton createCopyBtn() {
        return new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return mContext.getString(R.string.copy_txt);
            }

            @Override
            public void onClick(Dialog dialog) {
                // Uses the ClipboardManager from android.content, whose setText takes a
                // CharSequence.
                ClipboardManager cmb = (ClipboardManager) getHolderFactory().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(getHolderData().media.getTxt());
                Toast.makeText(getHolderFactory().getContext(), R.string.copy_txt_success,
                        Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Treats the message text as a link and hands it to the app URL handler.
     */
    protected DialogUtils.DialogButton createUrlHandleBtn() {
        return new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return mContext.getString(R.string.tv_chat_url_handler);
            }

            @Override
            public void onClick(Dialog dialog) {
                String url = mHolderData.media.getTxt();
                // An empty text shows a toast instead of parsing a blank URI.
                if (StringUtils.isEmpty(url)) {
                    ToastUtil.showToast(mContext, "跳转链接为空");
                } else {
                    SameUrlHandler.INSTANCE.handleUrl(mContext, Uri.parse(url), false);
                }
            }
        };
    }

    /**
     * Delete goes through the chat service with the captured peer and the current message id; this
     * holder does not remove the row itself.
     */
    protected DialogUtils.DialogButton createDelBtn(long peerId) {
        return new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return SameApplication.sameApp.getString(R.string.delete_msg);
            }

            @Override
            public void onClick(Dialog dialog) {
                ChatServiceController.delMsg(peerId, mHolderData.getMid());
            }
        };
    }

    /**
     * Report is forwarded to the hosting activity, and only when that activity is a
     * ChatMsgActivity.
     */
    protected DialogUtils.DialogButton createReportBtn() {
        return new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return SameApplication.getAppContext().getString(R.string.tv_chat_report);
            }

            @Override
            public void onClick(Dialog dialog) {
                // Any other host context makes this button do nothing.
                if (mContext instanceof ChatMsgActivity) {
                    ((ChatMsgActivity) mContext).reportUser();
                }
            }
        };
    }

    @Override
    public boolean isVisible() {
        return mIsVisibleOnScreen;
    }

    /**
     * Corner radius in dp for loaded images; subclasses override it to change the rounding.
     */
    protected int getImageCornerRadius() {
        return 15;
    }

    /**
     * Scale-to-fit mode passed to the rounded displayer for tall bitmaps.
     */
    protected Matrix.ScaleToFit getTallBitMapOption() {
        return Matrix.ScaleToFit.FILL;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ChatViewHolderFactory getHolderFactory() {
        return mHolderFactory;
    }

    /**
     * Looks up a child of the row view by id and caches hits in mViews, so later calls skip
     * findViewById; the unchecked cast means a wrong expected type fails at the caller.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        View v = mViews.get(id);
        // A missing id is not cached, so each call for an id the layout lacks searches again and
        // returns null.
        if (v == null) {
            v = mConvertView.findViewById(id);
            if (v != null) {
                mViews.put(id, v);
            }
        }

        return (T) v;
    }

    protected ChatMsgActivity mContext;
    protected ChatMsgViewAdapter mAdapter;
    protected LayoutInflater mInflater;

    protected ChatMessageEntity getHolderData() {
        return mHolderData;
    }

    /**
     * Returns the bound message's index in the adapter list, or -1 when the adapter, the data or
     * the list is missing, or the message is no longer in it.
     */
    protected int getItemPostion() {
        if (null != mAdapter && null != mHolderData && null != mAdapter.getData() && mAdapter.getData().contains(mHolderData)) {
            return mAdapter.getData().indexOf(mHolderData);
        } else {
            return -1;
        }
    }

    public int getHolderType() {
        return mHolderType;
    }

    /**
     * Returns null here; subclasses return the view that float stickers are positioned against and
     * that moves when they overflow.
     */
    public View getBubbleView() {
        return null;
    }

    /**
     * Returns null here; subclasses with a second, larger bubble layer return it so stickers are
     * placed against the larger view.
     */
    public View getMoveableBubbleView() {
        return null;
    }

    //气泡是否固定
    public boolean isBubbleStable() {
        // When true, the bubble keeps its margins and is never shifted sideways to make room for
        // stickers.
        return false;
    }

    /**
     * Decides sender side from the holder type alone, not from the message data: only the listed
     * right-side types count as the user's own.
     */
    public boolean isMyselfChatMsg() {
        return mHolderType == ChatViewHolderFactory.TYPE_RIGHT_MSG_AUDIO
                || mHolderType == ChatViewHolderFactory.TYPE_RIGHT_MSG_IOS_AUDIO
                || mHolderType == ChatViewHolderFactory.TYPE_RIGHT_MSG_PICTURE
                || mHolderType == ChatViewHolderFactory.TYPE_RIGHT_MSG_STICKER
                || mHolderType == ChatViewHolderFactory.TYPE_RIGHT_MSG_NO_SAME_STICKER
                || mHolderType == ChatViewHolderFactory.TYPE_RIGHT_MSG_TXT
                || mHolderType == ChatViewHolderFactory.TYPE_RIGHT_MSG_TXT_WITH_CHANNEL
                || mHolderType == ChatViewHolderFactory.TYPE_RIGHT_MSG_HONGBAO
                || mHolderType == ChatViewHolderFactory.TYPE_RIGHT_MSG_OFFICAL_LINK
                || mHolderType == ChatViewHolderFactory.TYPE_RIGHT_VIDEO;
    }

    public String getUuid() {
        return mUuid;
    }

    /**
     * Updates the sending progress bar, if the layout has one, and the failed icon for the user's
     * own messages.
     */
    private void handleFailedSendingStatus() {
        View v = getView(R.id.sending_bar);
        // The progress bar is optional and must be a ChatSendProgressBar to be updated.
        if (v != null && v instanceof ChatSendProgressBar) {
            ((ChatSendProgressBar) v).updateForEntity(mHolderData);
        }
        // Own-message layouts are expected to contain the failed_status view; it is cast and used
        // without a null check.
        if (isMyselfChatMsg()) { //处理发送失败重发按钮
            ImageView iv_failed = (ImageView) getView(R.id.failed_status);
            // Status 1 shows the failed icon, and tapping it opens the resend/delete dialog for
            // this message.
            if (1 == mHolderData.status) {
                iv_failed.setVisibility(View.VISIBLE);
                iv_failed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupWindow(mHolderData);
                    }
                });
            } else {
                iv_failed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds one message at an adapter position. It sets the avatar and name asynchronously, sets
     * the time label, the report tip, the names, and the top and bottom paddings, then returns
     * this holder. Float stickers are left for setVisible.
     */
    public BaseChatViewHolder handleItem(int position, final ChatMessageEntity item) {
        LogUtils.d(TAG, "handleItem:" + position);

        // The stored item is what async callbacks compare against to detect that the holder was
        // rebound.
        mHolderData = item;
        // Forces the float stickers to be laid out again for this message when the row next
        // becomes visible.
        mIsLoadedFsSticker = false;
        // Captured once so the avatar callback uses the side this bind started with.
        boolean isSenderIsMine = isMyselfChatMsg();

        //发送进度条
        handleFailedSendingStatus();

        final DecoratedAvatar rcniv_user = (DecoratedAvatar) getView(R.id.chat_avatar_rcniv);
        final TextView tv_username = (TextView) getView(R.id.chat_user_name_tv);

        HttpAPI.Listener<UserInfo> listener;
        // When the sender id equals 3 the user shown is the media's fromUserId if that is
        // positive; otherwise, and for every other sender, it is the sender id itself.
        long peer = (item.fuid == 3L ? (item.media.fromUserId > 0 ? item.media.fromUserId : item.fuid) : item.fuid);
        UserInfoCacheManager.getInstance().getCacheOrLoadIfNotExist(peer, listener = new HttpAPI.Listener<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result, String tag) {
                        super.onSuccess(result, tag);
                        // The user lookup may finish after this holder was recycled for another
                        // message; the identity check drops such late results so they do not
                        // overwrite the new row.
                        if (mHolderData != item) {
                            return;
                        }
                        if (result != null && !TextUtils.isEmpty(result.getAvatar())) {
                            rcniv_user.setAvatar(result.getAvatar(), result.getVipCrown());
                            // Only avatars of other users get a click handler; for chat rooms it
                            // opens a user dialog, otherwise the profile screen.
                            if (!isSenderIsMine) {
                                final boolean isChatroom = item.isChatroom();
                                rcniv_user.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        viewOnClick_userNiv(result, isChatroom);
                                    }
                                });
                            }
                            if (tv_username != null) {
                                tv_username.setText(result.getUsername());
                            }
                        } else {
                            rcniv_user.setAvatar("");
                            if (tv_username != null) {
                                tv_username.setText("");
                            }
                            LogUtils.d(TAG, "user == null");
                        }
                    }

                    // On a failed lookup the avatar and name are cleared, but only if the holder
                    // still shows the same item.
                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                        if (mHolderData != item) {
                            return;
                        }
                        rcniv_user.setAvatar("");
                        if (tv_username != null) {
                            tv_username.setText("");
                        }
                        LogUtils.d(TAG, "onFail:" + error.getServerErrorMsg());
                    }
                }

        );


        TextView sendTime = (TextView) getView(R.id.tv_sendtime);
        // The previous message decides whether the sender is continuous and whether the time label
        // is needed.
        ChatMessageEntity beforeItem = mAdapter.getBeforeItem(position);
        boolean isContinuous = false;

        //show sender info
        if (null != beforeItem) {
            // Boxed ids are compared by value; a null id on either side counts as not continuous.
            Long lid = item.fuid, beforeLid = beforeItem.fuid;
            isContinuous = beforeLid != null && lid != null && lid.longValue() == beforeLid.longValue();
            int currItemViewType = mAdapter.getItemViewType(position);
            // The avatar is shown when either this row or the row above uses a channel or link
            // type; position - 1 is queried even at position 0 only because beforeItem exists
            // there.
            boolean isShowAvatar = isShowAvatarType(mAdapter.getItemViewType(position - 1)) || (isShowAvatarType(currItemViewType));
            if (isShowAvatar) {
                if (item.isChatroom() && tv_username != null) {
                    tv_username.setVisibility(View.VISIBLE);
                }
                rcniv_user.setVisibility(View.VISIBLE);
            } else {
                if (tv_username != null) {
                    tv_username.setVisibility(View.GONE);
                }
            }

            //show send time
            if (item.time - beforeItem.time > 30 * 60) {
                // The time label appears when more than 30 * 60 = 1800 seconds separate this
                // message from the previous one; a 1801 s gap shows it and a 1800 s gap does not.
                sendTime.setVisibility(View.VISIBLE);
            } else {
                sendTime.setVisibility(View.GONE);
            }
        } else {
            if (item.isChatroom() && tv_username != null) {
                tv_username.setVisibility(View.VISIBLE);
            }
            rcniv_user.setVisibility(View.VISIBLE);
            sendTime.setVisibility(View.VISIBLE);
        }

        // Times are stored in seconds and multiplied by 1000 for Date, e.g. 1,700,000,000 becomes
        // 1,700,000,000,000 ms.
        if (sendTime.getVisibility() == View.VISIBLE) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sendTime.setText(sdf.format(new Date(item.time * 1000)));
        }
        // For a one-to-one chat whose only message came from the other user and whose type is not
        // 2, the time label is replaced by the report tip.
        if (!getHolderData().isChatroom()
                && !isSenderIsMine
                && position == 0
                && getHolderData().type != 2
                && getHolderFactory().getAdapter().getData() != null
                && getHolderFactory().getAdapter().getData().size() == 1
        ) {
            String tips = mContext.getString(R.string.tv_chat_report_tips);
            SpannableStringBuilder style = new SpannableStringBuilder(tips);
            // The last two characters of the tip string become the underlined clickable part, so
            // the string resource must be at least two characters long.
            String sub = tips.substring(tips.length() - 2, tips.length());
            style.setSpan(new StringUtils.UnderLineClickableSpan(
                            sub,
                            mContext.getResources().getColor(R.color.text_blue),
                            new StringUtils.UnderLineClickableSpan.HandleClickListener() {
                                @Override
                                public void onClick(View textView, String clickUrl) {
                                    showBaseChatActionDialog(mContext.getString(R.string.label_message));
                                }
                            }
                    ),
                    tips.length() - 2, tips.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sendTime.setText(style);
            // Without LinkMovementMethod the clickable span would not receive taps.
            sendTime.setMovementMethod(new LinkMovementMethod());
            sendTime.setVisibility(View.VISIBLE);
        }

        // Missing sender and receiver names are filled in on the entity itself from the user cache
        // and the local user, so later code can use them; the names depend on whether the sender
        // is the local user.
        if (StringUtils.isEmpty(item.senderName)) {
            if (item.fuid != LocalUserInfoUtils.getInstance().getUserId()) {
                item.senderName = UserInfoCacheManager.getInstance().getCacheUserNameUnsafe(item.fuid);
                item.receiverName = LocalUserInfoUtils.getInstance().getUsername();
            } else {
                item.senderName = LocalUserInfoUtils.getInstance().getUsername();
                item.receiverName = UserInfoCacheManager.getInstance().getCacheUserNameUnsafe(item.tuid);
            }
        }

        // For type 7 with op 3 the time label shows the cancel notice with the sender name, or the
        // fallback string when the name is still empty.
        if (7 == item.type) {
            if (item.op == 3) {
                String name = StringUtils.isEmpty(item.senderName) ? mContext.getString(R.string.tv_sticker_audio_author_not_me) : item.senderName;
                sendTime.setText(mContext.getString(R.string.tv_user_cancel_sticker_audio_msg, name));
                sendTime.setVisibility(View.VISIBLE);
            }
        }

        // Any visible time label starts a new group, so the avatar and, in chat rooms, the name
        // are shown again.
        if (sendTime.getVisibility() == View.VISIBLE) {
            rcniv_user.setVisibility(View.VISIBLE);
            if (item.isChatroom() && tv_username != null) {
                tv_username.setVisibility(View.VISIBLE);
            }
        }

        // Only the last row gets 10 dp of bottom padding; others are reset to 0 because recycled
        // holders keep the padding from an earlier bind.
        int bottomPadding = 0;
        if (position == mAdapter.getItemCount() - 1) {
            bottomPadding = DisplayUtils.dip2px(mContext, 10);
        }

        mConvertView.setPadding(mConvertView.getPaddingLeft(), mConvertView.getPaddingTop(),
                mConvertView.getPaddingRight(), bottomPadding);


        // The first argument is whether the sender is continuous; the other two say whether this
        // or the previous message is something other than text or audio.
        int topPadding = getDefaultPaddingTop(isContinuous, item.isNotTxtOrAudioMsg(), beforeItem != null && beforeItem.isNotTxtOrAudioMsg());
        View chat_root = getView(R.id.chat_root);
        chat_root.setPadding(chat_root.getPaddingLeft(), topPadding, chat_root.getPaddingRight(),
                chat_root.getPaddingBottom());
        // Taps on the row root are passed to the adapter.
        chat_root.setOnClickListener(new View.OnClickListener() {
            // 内容被点击事件
            @Override
            public void onClick(View view) {
                mAdapter.onRootClick(view);
            }
        });

        return this;
    }

    /**
     * 透明蒙层
     *
     * @param visible
     */
    public void setAlphaMaskVisible(boolean visible) {
        // The mask is sized from the parent's current width and height minus its padding, so it
        // only covers correctly once the parent has been laid out.
        if (isSupportFloatSticker()) {
            View rl_alpha_mask = getView(R.id.rl_alpha_mask);
            if (rl_alpha_mask != null) {
                ViewGroup.LayoutParams rlParams = rl_alpha_mask.getLayoutParams();
                View parent = (View) rl_alpha_mask.getParent();
                //透明蒙层覆盖父布局除内边距外的整个区域
                rlParams.width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                rlParams.height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
                rl_alpha_mask.setLayoutParams(rlParams);
                rl_alpha_mask.setVisibility(visible ? View.VISIBLE : View.GONE);
                LogUtils.d(TAG, "setAlphaMaskVisible " + visible + " at " + getAdapterPosition());
            }
        }
    }

    /**
     * Lays out the bound message's float stickers, or collapses the sticker root to wrap content
     * when the subclass does not support them, then marks stickers as loaded for this bind.
     */
    public void handleFloatStickers() {
        LogUtils.d(TAG, "handleFloatStickers");
        if (isSupportFloatSticker()) {
            handleFloatSticker();
        } else {
            ViewGroup rl_stickers_root = (RelativeLayout) getView(R.id.rl_float_sticker_root);
            if (rl_stickers_root != null) {
                // Changing the height in place needs a new layout pass to take effect.
                rl_stickers_root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rl_stickers_root.invalidate();
            }
        }
        // Set even on the unsupported path, so setVisible does not try again until the next bind.
        mIsLoadedFsSticker = true;
    }

    /**
     * Subclasses return false to opt out of float stickers.
     */
    protected boolean isSupportFloatSticker() {
        return true;
    }


    /**
     * 这里处理增加动画
     *
     * @param addTarget
     */
    public void handleAddFloatSticker(ChatMessageEntity addTarget) {
        // Adds one new sticker to a message whose stickers are already laid out. It grows the
        // sticker bounds, shifts the bubble down or sideways if the new sticker sticks out, adds
        // the sticker view, animates the shift, and finally appends the sticker to the entity's
        // list.
        LogUtils.d(TAG, "handle add sticker");
        if (addTarget == null) {
            return;
        }
        if (isSupportFloatSticker()) {
            // Layouts without a sticker root cannot show stickers, so nothing is added or
            // recorded.
            ViewGroup rlStickersRoot = (RelativeLayout) getView(R.id.rl_float_sticker_root);
            if (rlStickersRoot == null) {
                return;
            }
            ChatMessageEntity msgEntity = getHolderData();
            // Without bound data the sticker root is hidden and the sticker is not recorded.
            if (msgEntity == null) {
                rlStickersRoot.setVisibility(View.INVISIBLE);
                LogUtils.d(TAG, "fs root gone " + getLayoutPosition());
                return;
            }
            rlStickersRoot.setVisibility(View.VISIBLE);
            View root = getView(R.id.chat_root);
            View bubbleView = getBubbleView();

            // Subclass offset for bubbles whose own position on screen does not reflect where
            // stickers should go.
            final int[] bubOffset = getBubbleOffset();

            //气泡和root在屏幕上的位置
            int[] bubLoc = new int[2];
            int[] rootLoc = new int[2];
            // Uses on-screen positions, so the bubble must already be laid out and attached for
            // the subtraction to give its place inside the root.
            bubbleView.getLocationOnScreen(bubLoc);
            root.getLocationOnScreen(rootLoc);
            //气泡在父容器上的位置
            int bLeft = bubLoc[0] - rootLoc[0] + bubOffset[0] - root.getPaddingLeft();
            int bTop = bubLoc[1] - rootLoc[1] + bubOffset[1] - root.getPaddingTop();
            //气泡本体尺寸
            int bWidth = bubbleView.getWidth();
            int bHeight = bubbleView.getHeight();
            //如果有旋转，重新计算气泡尺寸
            float rotation = bubbleView.getRotation();
            // A rotated bubble is measured without its padding, so stickers are placed against the
            // inner, drawn area.
            if (rotation != 0) {
                bWidth -= bubbleView.getPaddingLeft() + bubbleView.getPaddingRight();
                bHeight -= bubbleView.getPaddingTop() + bubbleView.getPaddingBottom();
            }
            LogUtils.d(TAG, "addFloatViews  bubble size = " + bWidth + ", " + bHeight + "; loc = " + bLeft + ", " + bTop);

            // A sticker whose URL is empty or not http(s) is dropped without changing the layout
            // or the list.
            SimpleDraweeView child = createFSView(addTarget.media.float_sticker);
            if (child == null) {//表情链接错误
                LogUtils.e(TAG, "add float sticker with illegal url");
                return;
            }
            //现在布局上的情况
            Rect exitingRect = new Rect(0, 0, bWidth, bHeight);
            // The bounds start as the bubble itself (0, 0, bWidth, bHeight) and grow by the
            // visible rect of each existing sticker.
            if (msgEntity.float_stickers != null && msgEntity.float_stickers.size() > 0) {
                for (ChatMessageEntity model : msgEntity.float_stickers) {
                    ChatFloatSticker f = model.media.float_sticker;
                    Rect rect = f.loc_info.getVisbleRectWithAngle(bWidth, bHeight);
                    if (exitingRect.top > rect.top) {
                        exitingRect.top = rect.top;
                    }
                    if (exitingRect.bottom < rect.bottom) {
                        exitingRect.bottom = rect.bottom;
                    }
                    if (exitingRect.left > rect.left) {
                        exitingRect.left = rect.left;
                    }
                    if (exitingRect.right < rect.right) {
                        exitingRect.right = rect.right;
                    }
                }
            }
            //增加后的布局
            ChatFloatSticker addSticker = addTarget.media.float_sticker;
            // offsetRect keeps how far the new sticker extends past the current bounds on each
            // side: negative for top and left, positive for bottom and right. E.g. bounds top -20
            // and new sticker top -50 give offsetRect.top = -30.
            Rect addStickerRect = addSticker.loc_info.getVisbleRectWithAngle(bWidth, bHeight);
            Rect offsetRect = new Rect(0, 0, 0, 0);
            // Each side of the bounds is widened to include the new sticker, so the bounds include
            // everything after the add.
            if (exitingRect.top > addStickerRect.top) {
                offsetRect.top = addStickerRect.top - exitingRect.top;//负数
                exitingRect.top = addStickerRect.top;
            }
            if (exitingRect.bottom < addStickerRect.bottom) {
                offsetRect.bottom = addStickerRect.bottom - exitingRect.bottom;//正数
                exitingRect.bottom = addStickerRect.bottom;
            }
            if (exitingRect.left > addStickerRect.left) {
                offsetRect.left = addStickerRect.left - exitingRect.left;//负数
                exitingRect.left = addStickerRect.left;
            }
            if (exitingRect.right < addStickerRect.right) {
                offsetRect.right = addStickerRect.right - exitingRect.right;//正数
                exitingRect.right = addStickerRect.right;
            }
            LogUtils.d(TAG, "addStickerRect rect = " + addStickerRect.toString());
            LogUtils.d(TAG, "exitingRect rect = " + exitingRect.toString());
            LogUtils.d(TAG, "offsetRect rect = " + offsetRect.toString());
            //判定是否会撞到边

            //整体向下的偏移
            int topOffset = 0;
            //向左偏移
            int leftOffset = 0;
            //向右偏移
            int rightOffset = 0;

            // Available row width for these checks is the screen width minus 45 dp on each side.
            int rootWidth = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 45) * 2;

            //如果有比之前大的气泡
            if (offsetRect.top < 0) {
                // Growth upward is turned into a positive downward shift; with offsetRect.top =
                // -30 the bubble moves down by 30 and bTop rises by 30.
                topOffset = 0 - offsetRect.top;//正数
                bTop += topOffset;
            }
            // Sideways shifts are only applied to bubbles that may move; own messages are pushed
            // left by growth on the right, others pushed right by growth on the left.
            if (!isBubbleStable()) {
                if (isMyselfChatMsg()) {
                    if (offsetRect.right > 0) {
                        // The rightward growth is clamped so the bubble plus growth fits the
                        // available width; if clamping drops it to zero or below, no shift
                        // happens.
                        if (offsetRect.right + bWidth > rootWidth) {
                            offsetRect.right = rootWidth - bLeft - bWidth;
                        }
                        if (offsetRect.right > 0) {
                            rightOffset = offsetRect.right;
                            bLeft = bLeft - offsetRect.right;
                        }
                    }
                } else {
                    // Leftward growth is clamped so the bubble plus growth stays within the
                    // available width, then its size becomes the rightward shift.
                    if (offsetRect.left < 0) {
                        if (bWidth - offsetRect.left > rootWidth) {
                            offsetRect.left = bWidth - rootWidth;
                        }
                        leftOffset = Math.abs(offsetRect.left);
                        bLeft += leftOffset;
                    }
                }
            }
            LogUtils.d(TAG, "bubbleview add s = " + bWidth + ", bLeft = " + bLeft + ", bTop = " + bTop);
            LogUtils.d(TAG, String.format("add margin: top = %d , left = %d , right = %d", topOffset, leftOffset, rightOffset));
            // For placing sticker views the width is recomputed as screen width minus the root's
            // horizontal padding.
            rootWidth = DisplayUtils.getScreenWidth(mContext) - root.getPaddingLeft() - root.getPaddingRight();

            //添加图片(气泡本体位置不变)
            addFsViewToRoot(addSticker, rlStickersRoot, child, bWidth, bHeight, bLeft - leftOffset + rightOffset, bTop - topOffset, rootWidth);

            //scale root
            Rect marginRect = new Rect(leftOffset, topOffset, rightOffset, 0);
            LogUtils.d(TAG, "marginRect:" + marginRect.toString());
            // With no shift only the sticker root height changes, set to the bounds' bottom plus
            // the bubble top.
            if (marginRect.top == 0 && marginRect.right == 0 && marginRect.left == 0) {
                rlStickersRoot.getLayoutParams().height = exitingRect.bottom + bTop;
                root.invalidate();
            } else {
                // The bubble sits at index 0 and every sticker view follows, so all move together
                // during the animation.
                final List<View> offsetViews = new ArrayList<>();
                offsetViews.add(0, bubbleView);//气泡在0
                for (int i = 0; i < rlStickersRoot.getChildCount(); i++) {
                    offsetViews.add(rlStickersRoot.getChildAt(i));
                }
                // The starting margins of each view are recorded so every animation frame adds to
                // the originals rather than to the previous frame.
                final SparseArray<Rect> marginParamsRects = new SparseArray<>(offsetViews.size());
                for (int i = 0; i < offsetViews.size(); i++) {
                    ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) offsetViews.get(i).getLayoutParams();
                    marginParamsRects.put(i, new Rect(param.leftMargin, param.topMargin, param.rightMargin, param.rightMargin));
                }

                // Animates from 0 to 1; each frame applies that fraction of the top, left and
                // right shifts.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                // Final sticker root height, reached at the end of the animation.
                final int rlFsAfterHeight = exitingRect.bottom + bTop;
                LogUtils.d(TAG, "rootHegith:" + root.getHeight());
                LogUtils.d(TAG, "rlFsAfterHeight:" + rlFsAfterHeight);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedValue = (float) valueAnimator.getAnimatedValue();
                        for (int i = 0; i < offsetViews.size(); i++) {
                            View child = offsetViews.get(i);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                            Rect originRect = marginParamsRects.get(i);
                            // Every view moves down by the fraction of topOffset, e.g. halfway
                            // through a 30 px shift adds 15.
                            layoutParams.topMargin = (int) (originRect.top + marginRect.top * animatedValue);
                            // The bubble gets both left and right margin shifts; sticker views,
                            // aligned by left margin, move by the left shift minus the right
                            // shift.
                            if (i == 0) {
                                layoutParams.leftMargin = (int) (originRect.left + marginRect.left * animatedValue);
                                layoutParams.rightMargin = (int) (originRect.right + marginRect.right * animatedValue);
                            } else {
                                layoutParams.leftMargin = (int) (originRect.left + (marginRect.left - marginRect.right) * animatedValue);
                            }
                            child.setLayoutParams(layoutParams);
                        }
                        // The root height starts short by the top shift and reaches
                        // rlFsAfterHeight when the fraction hits 1.
                        rlStickersRoot.getLayoutParams().height = (int) (rlFsAfterHeight - marginRect.top * (1f - animatedValue));
                        root.invalidate();
                    }
                });
                // The shift animation runs for 500 ms.
                animator.setDuration(500);
                animator.start();
            }

            // The new sticker is recorded on the message so later full layouts in
            // handleFloatSticker include it.
            if (msgEntity.float_stickers == null) {
                msgEntity.float_stickers = new ArrayList<>();
            }
            msgEntity.float_stickers.add(addTarget);
        }

    }

    /**
     * Returns a drawee view for a sticker image, or null when its URL is empty or not http(s). The
     * view comes from the sticker view cache, keyed by the location tag plus the URL, so the same
     * sticker at the same place reuses a view.
     */
    private SimpleDraweeView createFSView(ChatFloatSticker sticker) {
        String url = StickerUtils.getStickerIconBigSizeUrl(sticker.sticker.getPhoto());
        String key = sticker.loc_info.getTagStr() + url;
        SimpleDraweeView child = StickerUtils.getCacheFsView(mContext, key);
        // The URL is checked after the cache lookup, so a bad URL still returns null.
        if (TextUtils.isEmpty(url) || !StringUtils.isHttpUrl(url)) {
            LogUtils.e(TAG, "error on no photo resource");
            return null;
        }
        File cacheFile = SDCacheUtils.getCacheImageFile(url);
        // An image not yet on disk is loaded from the network and a disk copy is requested;
        // otherwise it loads from the cached file.
        if (cacheFile == null || !cacheFile.exists()) {//NETWORK
            child.setController(ViewUtils.INSTANCE.createDraweeController(mContext, Uri.parse(url), null, child));
            SDCacheUtils.cacheImageData(url);
        } else {//FILE
            child.setController(ViewUtils.INSTANCE.createDraweeController(mContext, FileUtils.fromFile(cacheFile), null, child));
        }
        // Fit-center keeps the whole sticker visible inside its box without cropping.
        child.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        return child;
    }

    //float bubble offset 用于浮动从bubble拿不到位置信息的情况
    public int[] getBubbleOffset() {
        // Default offset of zero on both axes; subclasses override it when the bubble view's own
        // position is not where stickers should be anchored.
        return new int[]{0, 0};
    }


    //处理float sticker
    protected void handleFloatSticker() {
        // Full layout of all float stickers for the bound message. It restores the bubble to its
        // original margins, clears the sticker root, adds a festival sticker when one matches,
        // measures the row, places each sticker relative to the bubble, and widens the bubble
        // margins when stickers overflow.
        LogUtils.d(TAG, "handleFloatSticker");
        ViewGroup rlStickersRoot = (RelativeLayout) getView(R.id.rl_float_sticker_root);
        if (rlStickersRoot == null) {
            return;
        }
        View bubbleView = getBubbleView();
        //标记每条msg原有的气泡位置
        if (mOriBubbleLeftMargin < -9999) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams();
            mOriBubbleLeftMargin = lp.leftMargin;
            mOriBubbleRightMargin = lp.rightMargin;
            mOriBubbleTopMargin = lp.topMargin;
        } else {
            //重置气泡位置
            if (isMyselfChatMsg()) {
                // Own messages get their right and top margins restored and others their left and
                // top margins, matching the side adjusted further down.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams();
                lp.rightMargin = mOriBubbleRightMargin;
                lp.topMargin = mOriBubbleTopMargin;
                bubbleView.setLayoutParams(lp);
            } else {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams();
                lp.leftMargin = mOriBubbleLeftMargin;
                lp.topMargin = mOriBubbleTopMargin;
                bubbleView.setLayoutParams(lp);
            }
        }
        //重置气泡偏移
        View moveableBubbleView = getMoveableBubbleView();
        // The movable bubble layer has its margins zeroed before the new layout.
        if (moveableBubbleView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) moveableBubbleView.getLayoutParams();
            lp.topMargin = 0;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            moveableBubbleView.setLayoutParams(lp);
        }
        //清空浮动
        rlStickersRoot.removeAllViews();
        // MATCH_PARENT is used until the final height is computed at the end of this method.
        rlStickersRoot.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        rlStickersRoot.invalidate();

        ChatMessageEntity msgData = getHolderData();
        if (msgData != null && msgData.float_stickers != null && msgData.float_stickers.size() > 0) {
            ChatMessageEntity entity = msgData.float_stickers.get(0);
            if (entity != null && entity.media != null
                    && entity.media.float_sticker != null) {
                //客户端节日浮动消息
                if ("-1".equals(entity.media.float_sticker.belong_mid)) {//remove
                    // An entry with belong_mid "-1" at index 0 is the festival sticker this method
                    // added on a previous run; because the list below is the entity's own list, it
                    // must be removed here or it would be added again on every bind.
                    msgData.float_stickers.remove(0);
                }
            }
        }


        //判断是否需要添加节日气泡
        //节日气泡也从float_stickers出来
        String requestMatchFestivalBubbleUrl = ServerConfigUtils.getMatchFestivalBubbleUrl(msgData);
        // With no festival URL and no stickers the root is made invisible and nothing is laid out.
        if (!StringUtils.isNotEmpty(requestMatchFestivalBubbleUrl)
                && (msgData == null || msgData.float_stickers == null
                || msgData.float_stickers.size() <= 0)) {
            rlStickersRoot.setVisibility(View.INVISIBLE);
            LogUtils.d(TAG, "fs root gone " + getLayoutPosition());
        } else {
            // When the message has no list, a new local list holds only the festival sticker;
            // otherwise the entity's own list is used and changed in place.
            List<ChatMessageEntity> msg_stickers = msgData == null || msgData.float_stickers == null
                    ? new ArrayList<ChatMessageEntity>() : msgData.float_stickers;

            rlStickersRoot.setVisibility(View.VISIBLE);
            LogUtils.d(TAG, "fs root visible " + getLayoutPosition());


            View root = getView(R.id.chat_root);
            Context context = root.getContext();
            //需要手动MEASURE + LAYOUT
            root.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST));

            // The row is measured at exact screen width and laid out at screen size, so view
            // positions can be read before the list has laid out this row.
            root.layout(0, 0, DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));

            //浮动贴纸在内容布局上的偏移
            int[] bubbleOffset = getBubbleOffset();
            //累加各级父布局的位置，得到气泡在root中的偏移
            View target = bubbleView;
            // Starts from the bubble's position in its parent plus the subclass offset.
            int offsetX = target.getLeft() + bubbleOffset[0];
            int offsetY = target.getTop() + bubbleOffset[1];
            // Adds each ancestor's left and top until reaching the row root, giving the bubble's
            // position inside the root; the bubble must be a descendant of the root.
            while (target.getParent() != root) {
                target = (View) target.getParent();
                offsetX += target.getLeft();
                offsetY += target.getTop();
                // When an ancestor has a negative left, its parent's right edge is added as a
                // correction for that mirrored placement.
                if (target.getLeft() < 0) {//部分错位方向，bubble父级的坐标计算方向有问题
                    View view = (View) target.getParent();
                    offsetX += view.getRight();
                }
            }
            // Removing the root padding gives the bubble position inside the content area, which
            // matches the sticker root's coordinates.
            int bLeft = offsetX - root.getPaddingLeft();
            int bTop = offsetY - root.getPaddingTop();
            //气泡本体尺寸
            int bWidth = bubbleView.getMeasuredWidth();
            int bHeight = bubbleView.getMeasuredHeight();
            LogUtils.d(TAG, "addFloatViews  bubble size = " + bWidth + ", " + bHeight + "; loc = " + bLeft + ", " + bTop);

            //现在布局上的情况
            Rect exitingRect = null;

            ArrayList<SimpleDraweeView> childs = new ArrayList<>();
            boolean hasSending = false, hasFailed = false;//检查表情状态

            // The festival sticker sits at the top-left of the bubble, and its size is derived
            // from 64 dp.
            if (StringUtils.isNotEmpty(requestMatchFestivalBubbleUrl)) {
                ChatMessageEntity model = new ChatMessageEntity();
                ChatMsgMediaNew media = new ChatMsgMediaNew();
                ChatFloatSticker f = new ChatFloatSticker();
                f.sticker = new ChatMsgSticker();
                f.sticker.setPhoto(requestMatchFestivalBubbleUrl);
                f.loc_info = new ChatFloatSticker.FloatStickerLoc();
                f.loc_info.left = 0;
                f.loc_info.top = 0;
                //width 按照气泡的宽度来计算
                f.loc_info.width = 100 * DisplayUtils.dip2px(64) / bWidth;
                // Height copies the width, which is 100 times 64 dp in pixels divided by the
                // bubble's measured width; e.g. 192 px over a 384 px bubble gives 50.
                f.loc_info.height = f.loc_info.width;
                f.belong_mid = "-1";

                media.float_sticker = f;
                model.media = media;

                // Inserted at index 0, which is where the removal above looks for it on the next
                // run.
                msg_stickers.add(0, model);
            }

            // Each model must carry media with a float sticker; the first failed (1) and first
            // sending (2) statuses are noted while looping.
            for (ChatMessageEntity model : msg_stickers) {
                ChatFloatSticker f = model.media.float_sticker;
                if (!hasFailed && model.status == 1) {
                    //检查发送失败
                    hasFailed = true;
                } else if (!hasSending && model.status == 2) {
                    //检查发送中
                    hasSending = true;
                }

                SimpleDraweeView child = createFSView(f);
                childs.add(child);

                //气泡和图片位置计算
                Rect rect = model.media.float_sticker.loc_info.getVisbleRectWithAngle(bWidth, bHeight);
                // The bounds start from the first sticker's rect, not from the bubble, and grow to
                // include each later one.
                if (exitingRect == null) {
                    exitingRect = rect;
                } else {
                    if (exitingRect.top > rect.top) {
                        exitingRect.top = rect.top;
                    }
                    if (exitingRect.bottom < rect.bottom) {
                        exitingRect.bottom = rect.bottom;
                    }
                    if (exitingRect.left > rect.left) {
                        exitingRect.left = rect.left;
                    }
                    if (exitingRect.right < rect.right) {
                        exitingRect.right = rect.right;
                    }
                }
            }
            LogUtils.d(TAG, "offset rect = " + exitingRect);

            // Available width for overflow checks: screen width minus 45 dp on each side.
            int rootWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 45) * 2;
            //左缩进的尺寸
            int bInsetX = 0;
            //上缩进的尺寸
            int bInsetY = 0;

            // When a larger movable layer exists, insets are half the size difference, e.g. widths
            // 200 and 160 give sx = 20, and that layer becomes the view whose margins change.
            View moveableView = getMoveableBubbleView();
            if (moveableView != null) {//考虑有附加显示效果的气泡的位置计算问题，双气泡
                //以最大气泡为基准
                int sx = (moveableView.getMeasuredWidth() - bWidth) / 2;
                int sy = (moveableView.getMeasuredHeight() - bHeight) / 2;
                LogUtils.d(TAG, "tlr move offset = " + sy + ", " + sx + ", " + sx);

                bInsetX = sx;
                bInsetY = sy;
                bubbleView = moveableView;
            }

            //适应变化后的气泡尺寸
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams();
            // If the stickers reach above the bubble (top plus offset plus inset below 0), the top
            // margin grows by that amount; e.g. top -30 with no offset or inset adds 30.
            if (exitingRect != null && exitingRect.top + bubbleOffset[1] + bInsetY < 0) {
                //这里是没有margin的初始气泡，所以直接偏移就行了
                lp.topMargin = lp.topMargin - exitingRect.top - bubbleOffset[1] - bInsetY;

                bTop += lp.topMargin;//转换为增加的topmargin
            }


            // Overflow sideways widens the bubble's margin on its free side, unless the bubble is
            // fixed.
            if (exitingRect != null && !isBubbleStable()) {
                //气泡本身可变化的情况
                if (isMyselfChatMsg()) {
                    // For own messages the stickers overflow when their right edge passes the
                    // bubble width plus inset.
                    if (exitingRect.right > bWidth + bInsetX) {
                        // The right edge is clamped so that it plus the original right margin
                        // stays within the available width.
                        if (exitingRect.right + mOriBubbleRightMargin > rootWidth) {
                            exitingRect.right = rootWidth - mOriBubbleRightMargin;
                        }
                        // The overflow is added to the right margin, so an existing margin of 8
                        // with a 20px overflow becomes 8 + 20 = 28.
                        lp.rightMargin += exitingRect.right - bWidth - bInsetX;
                        bLeft += bWidth + bInsetX - exitingRect.right;
                    }
                } else {
                    // For other users' messages, stickers overflowing on the left push the bubble
                    // right through its left margin and move bLeft by the same amount.
                    if (exitingRect.left + bInsetX < 0) {
                        // The left overflow is clamped so the bubble, the overflow and the
                        // original left margin stay within the available width.
                        if (bWidth - exitingRect.left > rootWidth - mOriBubbleLeftMargin) {
                            exitingRect.left = mOriBubbleLeftMargin + bWidth - rootWidth;
                        }
                        lp.leftMargin += bInsetX - exitingRect.left;
                        bLeft += -exitingRect.left + bInsetX;
                    }
                }
            }
            // Applied even when nothing changed, so the margins restored at the start take effect.
            bubbleView.setLayoutParams(lp);
            LogUtils.d(TAG, "addFloatViews add s = " + bWidth + ", blt = " + bLeft + ", " + bTop);


            // Sticker views use the root's content width when deciding between left and right
            // alignment.
            rootWidth = DisplayUtils.getScreenWidth(context) - root.getPaddingLeft() - root.getPaddingRight();
            //添加图片
            for (int i = 0; i < childs.size(); i++) {
                SimpleDraweeView child = childs.get(i);
                // Null entries from bad URLs are skipped; the index still matches msg_stickers
                // because childs has one entry per model.
                if (child != null) {
                    addFsViewToRoot(msg_stickers.get(i).media.float_sticker, rlStickersRoot, child, bWidth, bHeight, bLeft, bTop, rootWidth);
                }
            }

            // The failed icon sits 30 px outside the sticker bounds, on the left for own messages
            // (never below 0) and on the right for others; bounds exist here because a failed
            // entry means at least one sticker was processed.
            if (hasFailed) {
                View statusView = getStickerFailedStatusView();
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
                if (isMyselfChatMsg()) {
                    lp1.leftMargin = Math.max(0, exitingRect.left + bLeft - lp1.width - 30);
                } else {
                    lp1.leftMargin = exitingRect.right + bLeft + 30;
                }
                rlStickersRoot.addView(statusView, lp1);
            }

            //scale root
            ViewGroup.MarginLayoutParams rootLP = (ViewGroup.MarginLayoutParams) rlStickersRoot.getLayoutParams();
            // The sticker root spans from the top to the bottom of the sticker bounds below the
            // bubble top, or fills the parent when there are no bounds.
            rootLP.height = exitingRect != null ? exitingRect.bottom + bTop : ViewGroup.LayoutParams.MATCH_PARENT;
            rootLP.leftMargin = 0;
            rootLP.topMargin = 0;
            rlStickersRoot.setLayoutParams(rootLP);
            LogUtils.d(TAG, "fs root layout params = " + rootLP.width + ", " + rootLP.height);
        }
    }

    /**
     * Adds one sticker view to the sticker root, centred on the point given by its location
     * relative to a bubble whose top-left is at (bLeft, bTop), and rotates it if the location has
     * an angle.
     */
    private void addFsViewToRoot(ChatFloatSticker fs, ViewGroup root, View child, int bWidth, int bHeight, int bLeft, int bTop, int rootWidth) {
        ChatFloatSticker.FloatStickerLoc loc = fs.loc_info;
        // Width and height are both derived from the bubble width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(loc
                .getWidthPiexl(bWidth), loc
                .getHeightPiexl(bWidth));
        //图片和容器居中
        params.topMargin = loc.getTopPiexl(bHeight) - params.height / 2 + bTop;
        // Centring subtracts half the sticker size from the point; e.g. a point at x 300 with
        // width 100 and bLeft 650 gives leftMargin 900.
        int leftMargin = loc.getLeftPiexl(bWidth) - params.width / 2 + bLeft;
        // Space left on the right of the sticker's left edge: with rootWidth 1000 in the example
        // above it is 0, and with bLeft 700 it is -50.
        int rightMargin = rootWidth - loc.getLeftPiexl(bWidth) - params.width / 2 - bLeft;
        // A non-negative value keeps left alignment; a negative one aligns the sticker to the
        // parent's right edge with that negative right margin, letting it extend past the edge.
        if (rightMargin >= 0) {
            params.leftMargin = leftMargin;
        } else {
            params.rightMargin = rightMargin;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        LogUtils.d(TAG, "float sticker loc = " + GsonHelper.getCleanGson().toJson(loc));
        LogUtils.d(TAG, "float sticker left = " + leftMargin + ", right = " + rightMargin + ", rootWidth = " + rootWidth);
        LogUtils.d(TAG, "float sticker add view as " + params.width + ", " + params.height
                + ", " + params.leftMargin + ", " + params.rightMargin + ", " + params.topMargin);
        root.addView(child, params);

        // Rotation pivots on the sticker's centre; a zero angle resets rotation in case the view
        // came from the cache already rotated.
        if (loc.angle != 0) {
            child.setPivotX(params.width / 2);
            child.setPivotY(params.height / 2);
            child.setRotation(loc.angle);
        } else {
            child.setRotation(0);
        }
    }

    /**
     * Returns the single failed-sticker icon for this holder, creating it on first use with its
     * resend click handler.
     */
    private View getStickerFailedStatusView() {
        ImageView iv_failed = null;
        if (mIvStickerFail == null) {
            iv_failed = new ImageView(mContext);
            iv_failed.setImageResource(R.drawable.send_failed);
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.chat_failed_status_imageview_size);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            iv_failed.setLayoutParams(params);
            mIvStickerFail = iv_failed;
            iv_failed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //重发表情
                    showStickerResendPopupWindow();
                }
            });
        }

        // A view can have only one parent, so the icon is removed from any earlier sticker root
        // before being added again.
        if (mIvStickerFail.getParent() != null) {
            ((ViewGroup) mIvStickerFail.getParent()).removeView(mIvStickerFail);
        }
        return mIvStickerFail;
    }

    /**
     * Opens the same action dialog as a long press, with a caller-chosen title and no status
     * check.
     */
    protected void showBaseChatActionDialog(String title) {
        DialogUtils.showDialog(mContext, title, null, getLongClickBtns().toArray(new DialogUtils.DialogButton[0]));
    }

    /**
     * True only for the channel text and official link types, on either side.
     */
    public boolean isShowAvatarType(int currItemViewType) {
        return (currItemViewType == ChatViewHolderFactory.TYPE_RIGHT_MSG_TXT_WITH_CHANNEL
                || currItemViewType == ChatViewHolderFactory.TYPE_LEFT_MSG_TXT_WITH_CHANNEL
                || currItemViewType == ChatViewHolderFactory.TYPE_LEFT_MSG_OFFICAL_LINK
                || currItemViewType == ChatViewHolderFactory.TYPE_RIGHT_MSG_OFFICAL_LINK);
    }


    /**
     * Picks the top padding: 10 dp when the sender changes or when this or the previous message is
     * not text or audio, otherwise 6 dp.
     */
    protected int getDefaultPaddingTop(boolean isSelf, boolean isNotTxtOrMedia, boolean isPreNotTxtOrMedia) {
        final int topPadding;
        if (!isSelf) {
            // 如果消息来源者发生变化，加大时间间隔
            topPadding = DisplayUtils.dip2px(mContext, PADDING_TOP_DIFFER);
        } else if (isNotTxtOrMedia || isPreNotTxtOrMedia) { // 如果消息为图片、语音，当前消息上面留出的间隔加大
            topPadding = DisplayUtils.dip2px(mContext, PADDING_TOP_DIFFER);
        } else {
            topPadding = DisplayUtils.dip2px(mContext, PADDING_TOP_DEFAULT);
        }
        return topPadding;
    }

    /**
     * Copies the context, adapter and inflater from the factory so the rest of the holder can use
     * them directly.
     */
    private void initParams() {
        mContext = mHolderFactory.getContext();
        mAdapter = mHolderFactory.getAdapter();
        mInflater = mHolderFactory.getInflater();
    }

    /**
     * Resend dialog for failed float stickers; the button resends every sticker of the bound
     * message whose status is 1.
     */
    private void showStickerResendPopupWindow() {
        DialogUtils.showDialog(mContext, mContext.getString(R.string.tv_top_channel_dialog_title), null,
                new DialogUtils.DialogButton[]{
                        new DialogUtils.DialogButton() {
                            @Override
                            public String getTitle() {
                                return mContext.getString(R.string.resend_msg);
                            }

                            @Override
                            public void onClick(Dialog dialog) {
                                if (mHolderData.float_stickers != null
                                        && !mHolderData.float_stickers.isEmpty()) {
                                    // Each failed sticker is marked 2 in memory and in storage by
                                    // its seq before the chat service sends that seq again.
                                    for (int i = 0; i < mHolderData.float_stickers.size(); i++) {
                                        ChatMessageEntity entity = mHolderData.float_stickers.get(i);
                                        if (entity.status == 1) {
                                            entity.status = 2;
                                            ChatMessage.updateStatus(entity.seq, 2);
                                            ChatServiceController.sendMessage(entity.seq, false);
                                        }
                                    }
                                }
                                // A full refresh rebinds rows, so the icons and stickers reflect
                                // the new statuses.
                                mAdapter.notifyDataSetChanged();
                            }
                        }});
    }

    /**
     * Resend and delete dialog for a failed message; the entity is captured when the dialog is
     * built.
     */
    private void showPopupWindow(final ChatMessageEntity entity) {
        DialogUtils.showDialog(mContext, mContext.getString(R.string.tv_top_channel_dialog_title), null,
                new DialogUtils.DialogButton[]{
                        new DialogUtils.DialogButton() {
                            @Override
                            public String getTitle() {
                                return mContext.getString(R.string.resend_msg);
                            }

                            @Override
                            public void onClick(Dialog dialog) {
                                // Resend only acts on status 1, stores the whole entity with
                                // status 2, then sends it again by its seq.
                                if (entity.status == 1) {
                                    entity.status = 2;
                                    ChatMessage.insertOrReplace(entity);
                                    ChatServiceController.sendMessage(entity.seq, false);
                                }

                                mAdapter.notifyDataSetChanged();
                            }
                        },
                        new DialogUtils.DialogButton() {
                            @Override
                            public String getTitle() {
                                return mContext.getString(R.string.delete_msg);
                            }

                            @Override
                            public void onClick(Dialog dialog) {
                                // Deletion uses the conversation peer id, then removes the entity
                                // locally and refreshes.
                                ChatServiceController.delMsg(entity.getPeer(), entity.getMid());
                                // The entity is also dropped from the adapter's list, so the row
                                // disappears on refresh without waiting for the service.
                                mAdapter.getData().remove(entity);
                                mAdapter.notifyDataSetChanged();
                            }
                        }});

    }


    /**
     * Chat rooms show a user dialog with the id, avatar and name; other chats open the profile
     * activity.
     */
    protected void viewOnClick_userNiv(final UserInfo user, final boolean isChatroom) {
        if (isChatroom) {//聊天室
            DialogUtils.showChatUserDialog(mContext, user.getUserId(), user.getAvatar(), user.getUsername());
        } else {
            UserInfoActivity.startActivity(mContext, user.getUserId(), user.getUsername());
        }
    }

    /**
     * Playback hook; the base class does nothing.
     */
    public void play() {

    }

    /**
     * Sets the row's bottom padding directly, without animation, and skips the change when there
     * is no row view.
     */
    public void startChangePaddingBottomAnim(int paddingBottom) {
        if (null == mConvertView) {
            return;
        }

        LogUtils.d(TAG, "paddingBottom:" + paddingBottom);

        mConvertView.setPadding(mConvertView.getPaddingLeft(), mConvertView.getPaddingTop(),
                mConvertView.getPaddingRight(),
                paddingBottom);
        mConvertView.invalidate();
    }

    /**
     * Hook for subclasses to add a bitmap post-processor to the image options; none by default.
     */
    protected BitmapProcessor getImagePostProcessor() {
        return null;
    }

    /**
     * Adds the bound message to the default description for logging.
     */
    @Override
    public String toString() {
        return super.toString() + "; BaseChatViewHolder: " + mHolderData;
    }

    /**
     * Event object carrying the list position of a row whose playback has finished.
     */
    public static class ChatViewPlayCompleteEvent {
        public int pos;

        public ChatViewPlayCompleteEvent(int pos) {
            this.pos = pos;
        }
    }
}

/*
 * Binds one chat message row in a RecyclerView and lays out the floating stickers drawn over its
 * message bubble. bindItem fills the avatar, name, timestamp, send status and padding for a
 * position and clears floatStickersHandled. setVisible then runs handleFloatStickers once per
 * binding; it measures the row, places each sticker in an overlay RelativeLayout, widens bubble
 * margins so stickers stay on screen and adds a side icon when a sticker has status 1.
 * addFloatSticker adds one new sticker to an already laid-out row, animates the margin changes and
 * appends the sticker to the message's list. Subclasses supply the bubble, outer and long-press
 * views, offsets, alignment and image hooks.
 */
package app.chat.holder;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChatFloatSticker;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.bean.ChatMsgSticker;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.socket.MsgType;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.viewholder.chat.ChatSendProgressBar;
import com.qualavan.android.widget.DecoratedAvatar;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.adapter.ChatMessageAdapter;
import badge.BadgeManager;
import app.cache.UserInfoCache;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.FileCache;
import app.share.FileUtils;
import app.share.FrescoHelper;
import app.share.GsonUtil;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.Logger;
import app.share.ScaleDisplayer;
import com.qualavan.android.utils.ServerConfigUtils;
import app.share.StickerUtils;
import app.share.ToastUtils2;
import logging.AppLog;
import com.qualavan.android.app.SameUrlHandler;

/**
 * Base holder for every chat row type. Each instance keeps its own view cache and per-binding
 * state, and gets visibility callbacks through the ItemsProvider.VisibleListItem methods.
 */
public abstract class BaseChatViewHolder extends RecyclerView.ViewHolder implements ItemsProvider.VisibleListItem {
    /**
     * Supplies the activity, adapter and inflater that initFromHost copies into the fields below.
     */
    public final ChatAdapterHolders host;
    public final View rootView;
    public ChatMsgActivity activity;
    /**
     * Maps a view id to the view found under rootView. getView fills it lazily and stores only
     * non-null results, so an id missing from the layout is searched again on every call.
     */
    public final SparseArray<View> viewCache;
    /**
     * The layout type given at construction. isRightAligned decides alignment from this value
     * alone.
     */
    public final int viewType;
    public ChatMessageAdapter adapter;
    /**
     * Built once in the constructor and reused for every image this holder displays.
     */
    public DisplayImageOptions imageOptions;
    /**
     * The entity bound most recently. Async callbacks compare their captured entity with it and
     * drop results for a holder that has since been rebound.
     */
    public ChatMessageEntity message;
    public LayoutInflater inflater;
    /**
     * Random for each holder instance and returned unchanged by getUuid.
     */
    public String uuid = UUID.randomUUID().toString();
    public boolean visible = false;
    /**
     * Reset to false by bindItem and set to true by handleFloatStickers, so setVisible lays out
     * stickers at most once per binding.
     */
    public boolean floatStickersHandled;

    /**
     * Created lazily by getSideIcon and then reused, so every layout pass moves the same
     * ImageView.
     */
    public View sideIcon = null;
    /**
     * Integer.MIN_VALUE marks the original margins as not yet saved. The first layoutFloatStickers
     * call stores the bubble's margins; later calls restore them before adding overflow offsets,
     * so the margins do not grow with each rebind.
     */
    public int savedLeftMargin = Integer.MIN_VALUE;
    public int savedRightMargin;
    public int savedTopMargin;
    public final String logTag = "BaseChatViewHolder";

    public static class ViewTag {
        public int value;
        public ViewTag(int value) {
            this.value = value;
        }
    }

    /**
     * Subclass hooks (getBaseMarginDp, getScaleType, createPostProcessor, getLongPressTarget, and
     * getBubbleView through it) are called from here, before subclass field initializers run.
     * Overrides must therefore not depend on the subclass's own fields.
     */
    public BaseChatViewHolder(ChatAdapterHolders host, int chatItemLayout, View itemView) {
        super(itemView);
        this.host = host;
        this.viewType = chatItemLayout;
        this.rootView = itemView;

        viewCache = new SparseArray<>();
        // Lets code that holds only the item view get this holder back.
        itemView.setTag(this);

        // Must run before the code below, which reads the context and later needs activity and
        // adapter.
        initFromHost();
        int baseMarginPx = DensityUtils.dpToPx(itemView.getContext(), getBaseMarginDp());
        // The image options cache on disk and in memory, decode at exact size and use
        // ScaleDisplayer with the base margin converted to pixels (15 dp by default). The loading
        // placeholder draws nothing, so the target stays blank until the image arrives.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(new Drawable() {
                    @Override
                    public void draw(@NonNull Canvas canvas) {
                    }

                    @Override
                    public void setAlpha(int alpha) {

                    }

                    @Override
                    public void setColorFilter(@Nullable ColorFilter colorFilter) {

                    }

                    @Override
                    public int getOpacity() {
                        return 0;
                    }
                })
                .displayer(new ScaleDisplayer(baseMarginPx, getScaleType(), Matrix.ScaleToFit.FILL))
                .imageScaleType(ImageScaleType.EXACTLY);
        // A subclass may return a bitmap post-processor. With null, no processor is set.
        BitmapProcessor processor = createPostProcessor();
        if (processor != null) {
            builder.postProcessor(processor);
        }
        imageOptions = builder.build();
        // The default target is the bubble view. A null target gets no long-click listener. The
        // listener delegates to onItemLongClick, so subclasses can change the behaviour by
        // overriding that method.
        View target = getLongPressTarget();
        if (target != null) {
            target.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClick(v);
                }
            });

        }
    }

    /**
     * The ScaleToFit mode passed to ScaleDisplayer. Subclasses may override it.
     */
    public Matrix.ScaleToFit getScaleType() {
        return Matrix.ScaleToFit.FILL;
    }

    /**
     * Margin in dp given to ScaleDisplayer after conversion to pixels.
     */
    public int getBaseMarginDp() {
        return 15;
    }

    /**
     * Full sticker layout for a bound row. It restores the saved bubble margins, clears the
     * overlay, and adds the optional festival sticker. It measures the row to find the bubble's
     * position and the union of all sticker rects, grows the bubble margins where stickers would
     * leave the screen, then adds one view per sticker, the optional failed-send icon and a
     * matching overlay height. getBubbleView must return a non-null view whose layout params are
     * MarginLayoutParams.
     */
    public void layoutFloatStickers() {
        Logger.debug(logTag, "handleFloatSticker");
        RelativeLayout rlFs = (RelativeLayout) getView(R.id.rl_float_sticker_root);
        if (rlFs == null) return;
        View bubbleView = getBubbleView();

        // Only the sentinel Integer.MIN_VALUE is below -9999. The first pass saves the original
        // margins. Later passes put back the side margin that matches the alignment, plus the top
        // margin, which undoes earlier overflow growth.
        if (savedLeftMargin < -9999) {
            ViewGroup.MarginLayoutParams cmlp = (ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams();
            savedLeftMargin = cmlp.leftMargin;
            savedRightMargin = cmlp.rightMargin;
            savedTopMargin = cmlp.topMargin;

        } else {
            if (isRightAligned()) {
                ViewGroup.MarginLayoutParams cmlp = (ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams();
                cmlp.rightMargin = savedRightMargin;
                cmlp.topMargin = savedTopMargin;
                bubbleView.setLayoutParams(cmlp);
            } else {
                ViewGroup.MarginLayoutParams cmlp = (ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams();
                cmlp.leftMargin = savedLeftMargin;
                cmlp.topMargin = savedTopMargin;
                bubbleView.setLayoutParams(cmlp);
            }
        }

        // The outer view's margins are zeroed on every pass. Any room the stickers need is added
        // to it further down.
        View tlrBubbleView = getOuterView();
        if (tlrBubbleView != null) {
            ViewGroup.MarginLayoutParams cmlp = (ViewGroup.MarginLayoutParams) tlrBubbleView.getLayoutParams();
            cmlp.topMargin = 0;
            cmlp.leftMargin = 0;
            cmlp.rightMargin = 0;
            tlrBubbleView.setLayoutParams(cmlp);
        }

        // Old sticker views are removed and the overlay is stretched before the new layout, so
        // views from a previous binding do not stay.
        rlFs.removeAllViews();
        rlFs.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        rlFs.invalidate();
        ChatMessageEntity messageEntity = getMessage();
        if (messageEntity != null
                && messageEntity.float_stickers != null
                && messageEntity.float_stickers.size() > 0) {
            // A first entry with belong_mid "-1" is the festival sticker this method inserted on
            // an earlier pass into the same list. It is removed so that repeated layouts do not
            // stack copies.
            ChatMessageEntity first = messageEntity.float_stickers.get(0);
            if (first != null && first.media != null && first.media.float_sticker != null) {
                if ("-1".equals(first.media.float_sticker.belong_mid)) {
                    messageEntity.float_stickers.remove(0);
                }
            }
        }

        // With no festival URL and no message stickers, the overlay is hidden. INVISIBLE keeps its
        // space in the layout, unlike GONE.
        String fsUrl = ServerConfigUtils.getFestivalStickerUrl(messageEntity);
        if (!StringUtils.isNotEmpty(fsUrl)
                && (messageEntity == null || messageEntity.float_stickers == null || messageEntity.float_stickers.size() <= 0)) {
            rlFs.setVisibility(View.INVISIBLE);
            Logger.debug(logTag, "fs root gone " + getLayoutPosition());
            return;
        }

        // This is the message's own list, not a copy. Inserting the festival entry at index 0
        // below changes the entity itself, which is why the removal above is needed on the next
        // pass.
        List<ChatMessageEntity> stickers;
        if (messageEntity != null && messageEntity.float_stickers != null) {
            stickers = messageEntity.float_stickers;
        } else {
            stickers = new ArrayList<>();
        }

        rlFs.setVisibility(View.VISIBLE);
        Logger.debug(logTag, "fs root visible " + getLayoutPosition());
        View rootView = getView(R.id.chat_root);
        Context context = rootView.getContext();
        // The root is measured at full screen width and laid out at screen size so that child
        // positions are known even if RecyclerView has not laid this row out yet.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(DensityUtils.screenWidth(context), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST));
        rootView.layout(0, 0,
                DensityUtils.screenWidth(context),
                DensityUtils.screenHeight(context));
        int[] extraOffsets = getExtraOffset();
        int left = bubbleView.getLeft() + extraOffsets[0];
        int top = bubbleView.getTop() + extraOffsets[1];
        View tempBubbleView = bubbleView;
        // Adds each ancestor's offset until the parent is rootView, which gives the bubble's
        // position relative to chat_root. The bubble must lie under chat_root. An ancestor with a
        // negative left also adds its parent's right edge.
        while (tempBubbleView.getParent() != rootView) {
            tempBubbleView = (View) tempBubbleView.getParent();
            left += tempBubbleView.getLeft();
            top += tempBubbleView.getTop();
            if (tempBubbleView.getLeft() < 0) {
                left += ((View) tempBubbleView.getParent()).getRight();
            }
        }
        // apply padding offset
        left = left - rootView.getPaddingLeft();
        top = top - rootView.getPaddingTop();
        // Measured sizes are used because this pass measures the row itself rather than waiting
        // for a layout.
        int bWidth = bubbleView.getMeasuredWidth();
        int bHeight = bubbleView.getMeasuredHeight();
        Logger.debug(logTag, "addFloatViews  bubble size = " + bWidth + ", " + bHeight + "; loc = " + left + ", " + top);
        if (StringUtils.isNotEmpty(fsUrl)) {
            // A synthetic entity for the festival sticker, anchored at the bubble's left and top.
            // It is tagged with belong_mid "-1" so the next pass can recognise and drop it.
            ChatMessageEntity fsEntity = new ChatMessageEntity();
            ChatMsgMediaNew chatMsgMediaNew = new ChatMsgMediaNew();
            ChatFloatSticker sticker = new ChatFloatSticker();
            sticker.sticker = new ChatMsgSticker();
            sticker.sticker.setPhoto(fsUrl);
            ChatFloatSticker.FloatStickerLoc floatStickerLoc = new ChatFloatSticker.FloatStickerLoc();
            sticker.loc_info = floatStickerLoc;
            floatStickerLoc.left = 0;
            floatStickerLoc.top = 0;
            // Width is 64 dp scaled by 100/bWidth with integer division. For example, 192 px on a
            // 600 px bubble gives 32. The height copies the width, and bWidth must be nonzero.
            floatStickerLoc.width = DensityUtils.dp(64.0f) * 100 / bWidth;
            floatStickerLoc.height = floatStickerLoc.width;
            sticker.belong_mid = "-1";
            chatMsgMediaNew.float_sticker = sticker;
            fsEntity.media = chatMsgMediaNew;

            stickers.add(0, fsEntity);
        }
        List<SimpleDraweeView> ivs = new ArrayList<>();
        Rect offsetRect = null;
        boolean sendFailed = false;
        boolean sending = false;
        // sendFailed becomes true on the first status 1. sending is set only on an iteration where
        // the first test did not match. offsetRect starts as the first sticker's rect object and
        // is widened in place into the union of all rects.
        for (ChatMessageEntity st : stickers) {
            ChatFloatSticker sts = st.media.float_sticker;
            if (!sendFailed
                    && st.status == 1) {
                sendFailed = true;
            } else if (!sending
                    && st.status == 2) {
                sending = true;
            }
            // createStickerView may return null. The null is still added so ivs keeps the same
            // indexes as stickers.
            SimpleDraweeView iv = createStickerView(sts);
            ivs.add(iv);
            Rect rect = st.media.float_sticker.loc_info.getVisbleRectWithAngle(bWidth, bHeight);
            if (offsetRect == null) {
                offsetRect = rect;
            } else {
                if (offsetRect.top > rect.top) {
                    offsetRect.top = rect.top;
                }
                if (offsetRect.bottom < rect.bottom) {
                    offsetRect.bottom = rect.bottom;
                }
                if (offsetRect.left > rect.left) {
                    offsetRect.left = rect.left;
                }
                if (offsetRect.right < rect.right) {
                    offsetRect.right = rect.right;
                }
            }
        }
        Logger.debug(logTag, "offset rect = " + offsetRect);

        // Horizontal limit for sticker overflow: screen width minus two 45 dp gutters. On a 1080
        // px screen at density 3 this is 1080 - 270 = 810 px.
        int deleteStandard = DensityUtils.screenWidth(context) - DensityUtils.dpToPx(context, 45) * 2;

        int vStick = 0;
        int hStickLeft = 0;
        int dxRight = 0;

        // When an outer view exists, half the size difference between it and the bubble is the
        // room already around the bubble on each side. Margin changes below then go to the outer
        // view instead of the bubble.
        tlrBubbleView = getOuterView();
        if (tlrBubbleView != null) {
            hStickLeft = (tlrBubbleView.getMeasuredWidth() - bWidth) / 2;
            vStick = (tlrBubbleView.getMeasuredHeight() - bHeight) / 2;
            Logger.debug(logTag, "tlr move offset = " + vStick + ", " + hStickLeft + ", " + hStickLeft);
            dxRight = hStickLeft;
            bubbleView = tlrBubbleView;
        }

        ViewGroup.MarginLayoutParams cmlp = (ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams();
        if (offsetRect != null) {
            // Stickers above the row's top grow the top margin by the overshoot. For example, a
            // union top of -40 with no extra offset and vStick 10 gives dy = 30. top then adds the
            // whole new top margin.
            if (offsetRect.top + extraOffsets[1] + vStick < 0) {
                // 上方超出区域
                int dy = -offsetRect.top - extraOffsets[1] - vStick;
                cmlp.topMargin += dy;
                top += cmlp.topMargin;
            }
        }

        if (offsetRect != null && !isFloatStickerDisabled()) {
            if (isRightAligned()) {
                // The union's right edge past the bubble, and past any outer view's side room,
                // becomes extra right margin and moves the bubble left. The edge is first capped
                // at deleteStandard minus the saved right margin so the bubble is not pushed too
                // far.
                if (offsetRect.right > bWidth + dxRight) {
                    // 右侧超出区域
                    if (offsetRect.right + savedRightMargin > deleteStandard) {
                        offsetRect.right = deleteStandard - savedRightMargin;
                    }
                    int dx = offsetRect.right - bWidth - dxRight;
                    cmlp.rightMargin += dx;
                    left -= dx;

                }
            } else {
                // The mirror case for left-aligned rows. A negative union left grows the left
                // margin and shifts left right. The overshoot is capped so that bubble width plus
                // overshoot stays within deleteStandard minus the saved left margin.
                if (offsetRect.left + hStickLeft < 0) {
                    // 左侧超出区域
                    if (bWidth - offsetRect.left > deleteStandard - savedLeftMargin) {
                        offsetRect.left = bWidth - (deleteStandard - savedLeftMargin);
                    }
                    int dx = -offsetRect.left + hStickLeft;
                    cmlp.leftMargin += dx;
                    left += dx;
                }
            }
        }

        bubbleView.setLayoutParams(cmlp);

        Logger.debug(logTag, "addFloatViews add s = " + bWidth + ", blt = " + left + ", " + top);
        //fs offset
        int rootWidth = DensityUtils.screenWidth(context) - rootView.getPaddingLeft() - rootView.getPaddingRight();
        // ivs and stickers share indexes, so sticker i takes its location from stickers.get(i).
        // Null views are skipped.
        for (int i = 0; i < ivs.size(); i++) {
            SimpleDraweeView iv = ivs.get(i);
            if (iv != null) {
                ChatFloatSticker st = stickers.get(i).media.float_sticker;
                addStickerView(st, rlFs, iv, bWidth, bHeight, left, top, rootWidth);
            }
        }

        // The failed-send icon goes 30 px beside the sticker union: to its left (not below 0) on
        // right-aligned rows, and to its right otherwise. getSideIcon detaches it first so it can
        // be added here.
        if (sendFailed) {
            View sideIcon = getSideIcon();
            ViewGroup.LayoutParams lp = sideIcon.getLayoutParams();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
            if (isRightAligned()) {
                params.leftMargin = Math.max(0, offsetRect.left + left - params.width - 30);
            } else {
                params.leftMargin = offsetRect.right + left + 30;
            }
            rlFs.addView(sideIcon, params);
        }

        // The overlay is made just tall enough to reach the lowest sticker (union bottom plus
        // bubble top). With no stickers it keeps MATCH_PARENT.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rlFs.getLayoutParams();
        lp.height = offsetRect != null ? offsetRect.bottom + top : ViewGroup.LayoutParams.MATCH_PARENT;
        lp.leftMargin = 0;
        lp.topMargin = 0;
        rlFs.setLayoutParams(lp);
        Logger.debug(logTag, "fs root layout params = " + lp.width + ", " + lp.height);
    }

    /**
     * Optional wrapper around the bubble. When one is returned, layoutFloatStickers moves it
     * instead of the bubble and zeroes its margins first.
     */
    public View getOuterView() {
        return null;
    }

    /**
     * Must return the message bubble in any subclass whose stickers are laid out, because the
     * layout methods use it without a null check.
     */
    public View getBubbleView() {
        return null;
    }

    /**
     * Extra {x, y} pixel offset added to the bubble's position when placing stickers.
     */
    public int[] getExtraOffset() {
        return new int[]{0, 0};
    }

    /**
     * When stickers cannot be shown, the overlay falls back to wrap content instead of being laid
     * out. The handled flag is set either way, so setVisible will not try again for this binding.
     */
    public void handleFloatStickers() {
        Logger.debug(logTag, "handleFloatStickers");
        boolean canShow = canShowFloatStickers();
        if (canShow) {
            layoutFloatStickers();
        } else {
            RelativeLayout rlFs = (RelativeLayout) getView(R.id.rl_float_sticker_root);
            if (rlFs != null) {
                rlFs.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rlFs.invalidate();
            }
        }
        floatStickersHandled = true;
    }

    /**
     * Binds data at position and returns this. The avatar and name load asynchronously. The time,
     * name and avatar visibility depend on the previous item and on view types, and the paddings
     * depend on sender and message kind. This overwrites message and clears the sticker flag, so
     * stickers are laid out again on the next setVisible.
     */
    public BaseChatViewHolder bindItem(final int position, ChatMessageEntity data) {

        Logger.debug(logTag, "handleItem:" + position);
        message = data;
        floatStickersHandled = false;
        final boolean isRightAligned = isRightAligned();
        // Must run after message is assigned, because bindSendProgress reads the new entity.
        bindSendProgress();

        final DecoratedAvatar avatar = (DecoratedAvatar) getView(R.id.chat_avatar_rcniv);
        final TextView nameView = ((TextView) getView(R.id.chat_user_name_tv));
        long fuid = data.fuid;


        // When fuid is 3, the user shown is media.fromUserId if it is positive. Otherwise 3 itself
        // is looked up.
        if (fuid == 3L) {
            fuid = data.media.fromUserId > 0 ? data.media.fromUserId : fuid;
        }
        UserInfoCache.getInstance().getOrLoadUser(fuid, new HttpAPI.Listener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info, String msg) {
                super.onSuccess(info, msg);
                // The holder may have been rebound while the lookup was pending. The captured data
                // must still be the current message before any view is touched.
                if (message != data) {
                    return;
                }
                if (info != null && !TextUtils.isEmpty(info.getAvatar())) {
                    avatar.setAvatar(info.avatar, info.getVipCrown());
                    // Only rows that are not right-aligned get an avatar click, which opens the
                    // user menu in chatrooms and the profile screen otherwise.
                    if (!isRightAligned) {
                        final boolean chatroom = data.isChatroom();
                        avatar.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openUserProfile(info, chatroom);

                            }
                        });
                    }
                    if (nameView != null) {
                        nameView.setText(info.getUsername());
                    }
                } else {
                    avatar.setAvatar("");
                    if (nameView != null) {
                        nameView.setText("");
                    }
                    Logger.debug(logTag, "user == null");
                }

            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                if (message != data) {
                    return;
                }
                avatar.setAvatar("");
                if (nameView != null) {
                    nameView.setText("");
                }
                Logger.debug(logTag, "onFail:" + error.getServerErrorMsg());
            }
        });
        TextView timeTv = (TextView) getView(R.id.tv_sendtime);
        // isFromSame compares sender ids by value and is false if either id is null.
        ChatMessageEntity last = adapter.getPreviousItem(position);
        boolean isFromSame = false;

        if (last != null) {
            Long senderId = data.fuid;
            Long lastId = last.fuid;
            isFromSame = lastId != null && senderId != null && senderId.longValue() == lastId.longValue();
            // The name view is hidden unless the view type at position or at position - 1 is one
            // of the types that isSystemType accepts.
            int lastType = adapter.getItemViewType(position);
            int preType = adapter.getItemViewType(position - 1);
            if (!isSystemType(preType) && !isSystemType(lastType)) {
                if (nameView != null) {
                    nameView.setVisibility(View.GONE);
                }
            } else {
                if (data.isChatroom() && nameView != null) {
                    nameView.setVisibility(View.VISIBLE);
                }
                avatar.setVisibility(View.VISIBLE);
            }
            // Times are in seconds, as the * 1000L below shows. A gap over 1800 s (30 minutes)
            // from the previous message shows the timestamp, so 1801 shows it and 1800 hides it.
            if ((data.time - last.time) > 1800L) {
                timeTv.setVisibility(View.VISIBLE);
            } else {
                timeTv.setVisibility(View.GONE);
            }
        } else {
            if (data.isChatroom() && nameView != null) {
                nameView.setVisibility(View.VISIBLE);
            }
            avatar.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.VISIBLE);
        }

        if (timeTv.getVisibility() == View.VISIBLE) {
            // Formats in the device's default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(data.time * 1000L);
            timeTv.setText(sdf.format(date));
        }

        // The tip replaces the timestamp only on the first, left-aligned, non-chatroom row whose
        // type is not 2, and only while the adapter holds exactly one item. Its last two
        // characters become the clickable span, so the string needs at least two characters.
        if (!getMessage().isChatroom() && !isRightAligned && position == 0 &&
                getMessage().type != 2 &&
                getHost().getMediaLoader().getData() != null && getHost().getMediaLoader().getData().size() == 1) {
            String temp = activity.getString(R.string.chat_first_media_tip);
            SpannableStringBuilder builder = new SpannableStringBuilder(temp);
            String btext = temp.substring(temp.length() - 2);
            int color = activity.getResources().getColor(R.color.text_blue);
            StringUtils.ColoredClickSpan coloredClickSpan = new StringUtils.ColoredClickSpan(btext, color, new StringUtils.ColoredClickSpan.ClickListener() {
                @Override
                public void onClick(View widget, String label) {
                    showMessageDialog(activity.getString(R.string.chat_first_media_tip_detail));
                }
            });
            int start = temp.length() - 2;
            int end = temp.length();
            builder.setSpan(coloredClickSpan, start, end, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            timeTv.setText(builder);
            timeTv.setMovementMethod(new LinkMovementMethod());
            timeTv.setVisibility(View.VISIBLE);
        }

        //赋值 senderName
        if (StringUtils.isEmpty(data.senderName)) {
            // The names are written onto the entity, so later binds of the same entity skip these
            // lookups.
            if (data.fuid != LocalUserInfoUtils.getInstance().getUserId()) {
                data.senderName = UserInfoCache.getInstance().getUsername(data.fuid);
                data.receiverName = LocalUserInfoUtils.getInstance().getUsername();
            } else {
                data.senderName = LocalUserInfoUtils.getInstance().getUsername();
                data.receiverName = UserInfoCache.getInstance().getUsername(data.tuid);
            }
        }

        // An audio message with op 3 shows the recall text in the time view, using the sender's
        // name or a fallback string.
        if (MsgType.TYPE_MSG_AUDIO == data.type && data.op == 3) {

            String name = data.senderName;
            if (StringUtils.isEmpty(name)) {
                name = activity.getString(R.string.chat_someone);
            }
            String str = activity.getString(R.string.chat_recalled_format, name);
            timeTv.setText(str);
            timeTv.setVisibility(View.VISIBLE);
        }

        // A visible time view always brings back the avatar, and in chatrooms the name, even if
        // the checks above hid them.
        if (timeTv.getVisibility() == View.VISIBLE) {
            avatar.setVisibility(View.VISIBLE);
            if (data.isChatroom() && nameView != null) {
                nameView.setVisibility(View.VISIBLE);
            }
        }
        // Only the last adapter row gets 10 dp of bottom padding. Every other row is reset to 0,
        // which a recycled holder needs.
        int paddingBottom = (position == (adapter.getItemCount() - 1)) ? DensityUtils.dpToPx(activity, 10) : 0;

        rootView.setPadding(rootView.getPaddingLeft(),
                rootView.getPaddingTop(),
                rootView.getPaddingRight(),
                paddingBottom);

        boolean isNotImageMsg = data.isNotTxtOrAudioMsg();

        boolean lastIsNotImageMsg = last != null && last.isNotTxtOrAudioMsg();

        // Padding sits on chat_root, not the item view, so the bottom padding set above stays
        // separate.
        int paddingTop = calcTopPadding(isFromSame, isNotImageMsg, lastIsNotImageMsg);
        View contentView = getView(R.id.chat_root);

        contentView.setPadding(contentView.getPaddingLeft(),
                paddingTop,
                contentView.getPaddingRight(),
                contentView.getPaddingBottom());

        // Clicks on the content go to the adapter, which receives the clicked view rather than a
        // position.
        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adapter.dispatchClick(v);
            }
        });

        return this;
    }

    /**
     * 6 dp only when the sender is the same and neither this message nor the previous one is
     * isNotTxtOrAudioMsg. Every other combination gives 10 dp.
     */
    public int calcTopPadding(boolean isFromSame, boolean isNotImageMsg, boolean lastIsNotImageMsg) {
        return isFromSame ?
                ((isNotImageMsg || lastIsNotImageMsg) ?
                        DensityUtils.dpToPx(activity, 10) : DensityUtils.dpToPx(activity, 6)) : DensityUtils.dpToPx(activity, 10);
    }

    /**
     * Returns true for exactly four view types: 2, 3, 14 and 15.
     */
    public boolean isSystemType(int viewType) {
        return (viewType == 3) || (viewType == 2) || (viewType == 14) || (viewType == 15);

    }

    /**
     * Centres the sticker on its location point, offset by the bubble's left and top in the
     * parent. For example, with a left pixel of 380, width 100, left 50 and allowWidth 400: ml =
     * 380 and mr = -80. It is then anchored to the parent's right edge with a right margin of -80,
     * which is the same position, 80 px past the edge. Both width and height come from the bubble
     * width, and the top from the bubble height.
     */
    public final void addStickerView(ChatFloatSticker cfs, ViewGroup parent, View stickerView, int bubbleWidth, int bubbleHeight, int left, int top, int allowWidth) {
        ChatFloatSticker.FloatStickerLoc loc = cfs.loc_info;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                loc.getWidthPiexl(bubbleWidth), loc.getHeightPiexl(bubbleWidth));
        rlp.topMargin = loc.getTopPiexl(bubbleHeight) - rlp.height / 2 + top;
        int ml = loc.getLeftPiexl(bubbleWidth) - rlp.width / 2 + left;
        int mr = allowWidth - loc.getLeftPiexl(bubbleWidth) - rlp.width / 2 - left;
        if (mr >= 0) {
            rlp.leftMargin = ml;
        } else {
            rlp.rightMargin = mr;
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        Logger.debug(logTag, "float sticker loc = " + GsonUtil.getPlainGson().toJson(loc));
        Logger.debug(logTag, "float sticker left = " + ml + ", right = " + mr + ", rootWidth = " + allowWidth);
        Logger.debug(logTag, "float sticker add view as " + rlp.width + ", " + rlp.height + ", " + rlp.leftMargin + ", " + rlp.rightMargin + ", " + rlp.topMargin);
        parent.addView(stickerView, rlp);

        // Rotation is about the sticker's centre. A zero angle explicitly resets rotation, so a
        // view rotated earlier is drawn upright.
        if (loc.angle != 0) {
            stickerView.setPivotX(rlp.width / 2);
            stickerView.setPivotY(rlp.height / 2);
            stickerView.setRotation(loc.angle);
        } else {
            stickerView.setRotation(0);
        }
    }

    /**
     * Copies the host's references once. A holder keeps the activity and adapter it was built
     * with.
     */
    public final void initFromHost() {
        activity = host.getActivity();
        adapter = host.getMediaLoader();
        inflater = host.getInflater();
    }

    /**
     * Only messages with status 0 open the action dialog. Otherwise a toast is shown and false is
     * returned, so the long press is not consumed.
     */
    public boolean onItemLongClick(View v) {

        if (message != null && message.status == 0) {
            DialogUtils.showDialog(activity, activity.getString(R.string.chat_message_actions_title), null, buildActions().toArray(new DialogUtils.DialogButton[0]));
            return true;
        }
        ToastUtils2.show(SameApplication.getContext(), "当前消息处于不可编辑状态");
        return false;
    }

    /**
     * Sizes the mask to its parent's inner area from the current width and height, so it needs a
     * laid-out parent. Nothing happens when stickers cannot be shown or the mask is absent.
     */
    public void updateAlphaMask(boolean visible) {

        if (canShowFloatStickers()) {
            View rlAlphaMask = getView(R.id.rl_alpha_mask);
            if (rlAlphaMask != null) {
                ViewGroup.LayoutParams alphaLp = rlAlphaMask.getLayoutParams();
                View tlrBubbleView = (View) rlAlphaMask.getParent();
                alphaLp.width = tlrBubbleView.getWidth() - tlrBubbleView.getPaddingLeft() - tlrBubbleView.getPaddingRight();
                alphaLp.height = tlrBubbleView.getHeight() - tlrBubbleView.getPaddingTop() - tlrBubbleView.getPaddingBottom();
                rlAlphaMask.setLayoutParams(alphaLp);
                rlAlphaMask.setVisibility(visible ? View.VISIBLE : View.GONE);
                Logger.debug(logTag, "setAlphaMaskVisible " + visible + " at " + getAdapterPosition());
            }
        }
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Shows msg with the same buttons buildActions gives to the long-press dialog.
     */
    public void showMessageDialog(String msg) {
        DialogUtils.showDialog(activity, msg, null,
                buildActions().toArray(new DialogUtils.DialogButton[0]));
    }

    public boolean canShowFloatStickers() {
        return true;
    }

    /**
     * Chatrooms open an in-place user menu. One-to-one chats launch the profile screen.
     */
    public void openUserProfile(UserInfo info, boolean isChatRoom) {
        if (isChatRoom) {
            DialogUtils.showUserMenu(activity, info.getUserId(), info.getAvatar(), info.getUsername());
        } else {
            UserInfoActivity.launch(activity, info.getUserId(), info.getUsername());
        }
    }

    /**
     * Sticker layout is deferred until the row becomes visible, and the flag limits it to one pass
     * per binding.
     */
    @Override
    public void setVisible() {
        Logger.debug(logTag, "setVisible");
        visible = true;
        if (!floatStickersHandled) {
            handleFloatStickers();
        }
    }

    public void play() {

    }

    @Override
    public void disVisible() {
        Logger.debug(logTag, "disVisible");
        visible = false;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return super.toString() + "; BaseChatViewHolder: " + message;
    }

    /**
     * A view can have only one parent, so the icon is detached from wherever a previous pass added
     * it before it is returned. Clicking it opens the dialog that resends failed stickers.
     */
    public final View getSideIcon() {
        if (sideIcon == null) {
            ImageView iv = new ImageView(activity);
            iv.setImageResource(R.drawable.send_failed);
            int dimen = activity.getResources().getDimensionPixelSize(R.dimen.chat_side_icon_size);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(dimen, dimen);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            iv.setLayoutParams(rlp);
            sideIcon = iv;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markAllSent();
                }
            });
        }
        if (sideIcon.getParent() != null) {
            ((ViewGroup) sideIcon.getParent()).removeView(sideIcon);
        }
        return sideIcon;
    }

    /**
     * Adds one new sticker to a row already on screen. Positions come from getLocationOnScreen, so
     * the row must be attached and laid out, unlike layoutFloatStickers, which measures the row
     * itself. If the sticker grows the stickers' union past the bubble's top or outer side, the
     * bubble and existing stickers slide over in an animation. The entity is appended to the
     * message's list at the end.
     */
    public void addFloatSticker(final ChatMessageEntity currentFsEntity) {

        Logger.debug(logTag, "handle add sticker");
        if (currentFsEntity == null) return;
        if (!canShowFloatStickers()) return;

        ViewGroup rlFs = (RelativeLayout) getView(R.id.rl_float_sticker_root);
        if (rlFs == null) return;

        ChatMessageEntity messageEntity = getMessage();
        if (messageEntity == null) {
            rlFs.setVisibility(View.INVISIBLE);
            Logger.debug(logTag, "fs root gone " + getLayoutPosition());
            return;
        }

        rlFs.setVisibility(View.VISIBLE);

        View rootView = getView(R.id.chat_root);
        View bubbleView = getBubbleView();

        int[] extraOffsets = getExtraOffset();

        // 计算气泡相对于相对布局的大小和位置
        int[] offsetLoc = new int[2];
        final int[] ivLoc = new int[2];
        bubbleView.getLocationOnScreen(offsetLoc);
        rootView.getLocationOnScreen(ivLoc);
        int left = offsetLoc[0] - ivLoc[0] - rootView.getPaddingLeft();
        left += extraOffsets[0];
        int top = offsetLoc[1] - ivLoc[1] - rootView.getPaddingTop();
        top += extraOffsets[1];
        int bWidth = bubbleView.getWidth();
        int bHeight = bubbleView.getHeight();

        // For a rotated bubble, the padding is taken off so the size matches the drawn area.
        if (bubbleView.getRotation() != 0) {
            bWidth -= bubbleView.getPaddingLeft() + bubbleView.getPaddingRight();
            bHeight -= bubbleView.getPaddingTop() + bubbleView.getPaddingBottom();
        }
        Logger.debug(logTag, "addFloatViews  bubble size = " + bWidth + ", " + bHeight + "; loc = " + left + ", " + top);

        ChatFloatSticker cfs = currentFsEntity.media.float_sticker;
        SimpleDraweeView stickerView = createStickerView(cfs);
        // Nothing is added or recorded when the sticker URL is unusable.
        if (stickerView == null) {
            Logger.error(logTag, "add float sticker with illegal url");
            return;
        }

        // The union starts as the bubble's own rect and is widened by every sticker already on the
        // message.
        Rect exitingRect = new Rect(0, 0, bWidth, bHeight);
        List<ChatMessageEntity> stickers = messageEntity.float_stickers;
        if (stickers != null && stickers.size() > 0) {
            for (ChatMessageEntity raw : stickers) {
                ChatFloatSticker cfsRaw = raw.media.float_sticker;
                Rect rect = cfsRaw.loc_info.getVisbleRectWithAngle(bWidth, bHeight);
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
        Rect rect = currentFsEntity.media.float_sticker.loc_info.getVisbleRectWithAngle(bWidth, bHeight);
        // Holds how far the new sticker reaches past that union on each side: negative for top and
        // left, positive for bottom and right, and zero where it stays inside. For example, a
        // union top of -20 and a new rect top of -50 give an offset top of -30.
        Rect offsetRect = new Rect(0, 0, 0, 0);

        if (exitingRect.top > rect.top) {
            offsetRect.top = rect.top - exitingRect.top;
            exitingRect.top = rect.top;
        }
        if (exitingRect.bottom < rect.bottom) {
            offsetRect.bottom = rect.bottom - exitingRect.bottom;
            exitingRect.bottom = rect.bottom;
        }
        if (exitingRect.left > rect.left) {
            offsetRect.left = rect.left - exitingRect.left;
            exitingRect.left = rect.left;
        }
        if (exitingRect.right < rect.right) {
            offsetRect.right = rect.right - exitingRect.right;
            exitingRect.right = rect.right;
        }
        Logger.debug(logTag, "addStickerRect rect = " + rect.toString());
        Logger.debug(logTag, "exitingRect rect = " + exitingRect.toString());
        Logger.debug(logTag, "offsetRect rect = " + offsetRect.toString());

        int deleteStandard = DensityUtils.screenWidth(activity) - DensityUtils.dpToPx(activity, 45) * 2;

        int offY = 0;
        int offXL = 0;
        int offXR = 0;
        // An upward overshoot moves everything down by its size.
        if (offsetRect.top < 0) {
            offY = -offsetRect.top;
            top += offY;
        }
        if (!isFloatStickerDisabled()) {
            if (isRightAligned()) {
                if (offsetRect.right > 0) {
                    // 右侧超出区域
                    if (offsetRect.right + bWidth > deleteStandard) {
                        offsetRect.right = deleteStandard - left - bWidth;
                    }

                    offXR = offsetRect.right;
                    if (offXR > 0) {
                        left -= offXR;
                    } else {
                        offXR = 0;
                    }
                }

            } else {
                if (offsetRect.left < 0) {
                    // 左侧超出区域
                    if (bWidth - offsetRect.left > deleteStandard) {
                        offsetRect.left = bWidth - deleteStandard;
                    }
                    offXL = Math.abs(offsetRect.left);
                    left += offXL;
                }
            }
        }

        Logger.debug(logTag, "bubbleview add s = " + bWidth + ", bLeft = " + left + ", bTop = " + top);
        Logger.debug(logTag, String.format("add margin: top = %d , left = %d , right = %d", offY, offXL, offXR));
        int rootWidth = DensityUtils.screenWidth(activity) - rootView.getPaddingLeft() - rootView.getPaddingRight();

        // The sticker is placed at the bubble's position before any shift, because the animation
        // below moves it along with the other overlay children.
        addStickerView(cfs, rlFs, stickerView, bWidth, bHeight, left - offXL + offXR, top - offY, rootWidth);

        // Left, top and right hold the shifts to apply. Bottom is unused.
        final Rect marginRect = new Rect(offXL, offY, offXR, 0);
        Logger.debug(logTag, "marginRect:" + marginRect.toString());
        // With no shift, only the overlay height is set, to reach the new union bottom.
        if (marginRect.top == 0 && marginRect.right == 0 && marginRect.left == 0) {
            rlFs.getLayoutParams().height = exitingRect.bottom + top;
            rootView.invalidate();
        } else {
            // Index 0 is the bubble. The rest are the overlay's children, including the sticker
            // just added. Their starting margins are recorded so each frame is computed from fixed
            // start values.
            final List<View> views = new ArrayList<>();
            views.add(0, bubbleView);
            for (int i = 0; i < rlFs.getChildCount(); i++) {
                views.add(rlFs.getChildAt(i));
            }
            final SparseArray<Rect> rectsBefore = new SparseArray<>(views.size());
            for (int j = 0; j < views.size(); j++) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) views.get(j)
                        .getLayoutParams();
                rectsBefore.put(j, new Rect(params.leftMargin, params.topMargin, params.rightMargin,
                        params.rightMargin));
            }
            // Over 500 ms the bubble's left and right margins grow by the shift. Overlay children
            // move horizontally by left minus right shift. Everything moves down by the top shift,
            // and the overlay height grows from its final value minus offY to the final value.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            final int rlFsAfterHeight = exitingRect.bottom + top;
            Logger.debug(logTag, "rootHegith:" + rootView.getHeight());
            Logger.debug(logTag, "rlFsAfterHeight:" + rlFsAfterHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    for (int j = 0; j < views.size(); j++) {
                        View view = views.get(j);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        Rect rectBefore = rectsBefore.get(j);
                        params.topMargin = (int) (rectBefore.top + fraction * marginRect.top);
                        if (j == 0) {
                            params.leftMargin = (int) (rectBefore.left + fraction * marginRect.left);
                            params.rightMargin = (int) (rectBefore.right + fraction * marginRect.right);
                        } else {
                            params.leftMargin = (int) (rectBefore.left + fraction * (marginRect.left - marginRect.right));
                        }
                        view.setLayoutParams(params);
                    }
                    rlFs.getLayoutParams().height = (int) (rlFsAfterHeight - marginRect.top * (1 - fraction));
                    rootView.invalidate();
                }
            });
            animator.setDuration(500);
            animator.start();
        }

        // The entity is appended only after the union above was computed without it. Later
        // layoutFloatStickers passes include it.
        if (messageEntity.float_stickers == null)
            messageEntity.float_stickers = new ArrayList<>();
        messageEntity.float_stickers.add(currentFsEntity);
    }

    /**
     * Returns a view showing the sticker's large thumbnail, or null when the path is empty or not
     * a URL. A cached file is used when present. Otherwise the remote URI is loaded and caching
     * starts. The view is obtained by a tag made of the location tag string and the URL.
     */
    public final SimpleDraweeView createStickerView(ChatFloatSticker cfs) {
        String fileUrl = StickerUtils.getLargeThumbPath(cfs.sticker.getPhoto());
        String viewTag = cfs.loc_info.getTagStr() + fileUrl;

        SimpleDraweeView stickerView = StickerUtils.obtainStickerView(activity, viewTag);

        if (TextUtils.isEmpty(fileUrl)
                || !StringUtils.isUrl(fileUrl)) {
            Logger.error(logTag, "error on no photo resource");
            return null;
        }

        File file = FileCache.getCacheFile(fileUrl);
        if (file != null && file.exists()) {
            stickerView.setController(FrescoHelper.ImageToolsHelper.createController(activity, FileUtils.getFileUri(file), null, stickerView));
        } else {
            stickerView.setController(FrescoHelper.ImageToolsHelper.createController(activity, Uri.parse(fileUrl), null, stickerView));
            FileCache.cacheResource(fileUrl);
        }
        stickerView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        return stickerView;
    }

    /**
     * Right-aligned layouts must contain failed_status. Status 1 shows it as a tap-to-resend
     * button, and other statuses hide it.
     */
    public final void bindSendProgress() {
        View progressView = getView(R.id.sending_bar);
        if (progressView != null && progressView instanceof ChatSendProgressBar) {
            ((ChatSendProgressBar) progressView).updateForEntity(message);
        }
        if (isRightAligned()) {
            final ImageView resendView = (ImageView) getView(R.id.failed_status);
            if (1 == message.status) {
                resendView.setVisibility(View.VISIBLE);
                resendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showResendDialog(message);
                    }
                });
            } else {
                resendView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first button moves a status-1 message to status 2, saves it and requests a resend. The
     * second deletes the message and removes it from the adapter's list. Both refresh the whole
     * adapter.
     */
    public final void showResendDialog(final ChatMessageEntity model) {
        DialogUtils.showDialog(activity, activity.getString(R.string.chat_message_actions_title), null, new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
            @Override
            public void onClick(Dialog dialog) {
                if (model.status == 1) {
                    model.status = 2;
                    ChatMessage.insertOrReplace(model);
                    BadgeManager.resendMessage(model.seq, false);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.chat_action_cancel);
            }
        }, new DialogUtils.DialogButton() {
            @Override
            public void onClick(Dialog dialog) {
                BadgeManager.deleteMessage(model.fuid, model.getMid());
                adapter.getData().remove(model);
                adapter.notifyDataSetChanged();
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.chat_action_delete);
            }
        }
        });
    }

    /**
     * The dialog's button sets every status-1 sticker entity on the current message to status 2,
     * writes that status and requests a resend for each, then refreshes the adapter.
     */
    public final void markAllSent() {
        DialogUtils.showDialog(activity, activity.getString(R.string.chat_message_actions_title), null, new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
            @Override
            public void onClick(Dialog dialog) {
                if (message.float_stickers != null && !message.float_stickers.isEmpty()) {
                    for (int i = 0;
                         i < message.float_stickers.size(); i++) {
                        ChatMessageEntity e = message.float_stickers.get(i);
                        if (e.status == 1) {
                            e.status = 2;
                            ChatMessage.updateStatus(e.seq, 2);
                            BadgeManager.resendMessage(e.seq, false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.chat_action_cancel);
            }
        }
        });
    }


    public ChatAdapterHolders getHost() {
        return host;
    }

    /**
     * Alignment depends only on viewType. Ten types count as right-aligned.
     */
    public boolean isRightAligned() {
        return viewType == 7
                || viewType == 9
                || viewType == 5
                || viewType == 11
                || viewType == 13
                || viewType == 1
                || viewType == 3
                || viewType == 18
                || viewType == 15
                || viewType == 21;
    }

    /**
     * Casts to whatever type the caller expects. A wrong type fails only when the result is used
     * as that type.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
        return (T) view;
    }

    /**
     * Delete is always offered. Your own messages add recall while under 130 s (2*60+10) have
     * passed since the message time, for example at 100 s but not at 140 s. Other people's
     * messages add report instead.
     */
    public ArrayList<DialogUtils.DialogButton> buildActions() {
        ArrayList<DialogUtils.DialogButton> actions = new ArrayList<>();
        long uid = message.getPeer();
        actions.add(createDeleteAction(uid));
        if (message.isSelf()) {
            long delta = System.currentTimeMillis() / 1000;
            AppLog.info(logTag, "sendTime :" + (delta - message.getTime()));
            if (System.currentTimeMillis() / 1000 - message.getTime() < 2 * 60 + 10) {
                actions.add(createRecallAction(uid));
            }
        } else {
            actions.add(createReplyAction());
        }
        return actions;
    }

    /**
     * Returns -1 when the adapter, message or data list is missing, or when the message is not in
     * the list.
     */
    public int getAdapterIndex() {
        return adapter != null
                && message != null
                && adapter.getData() != null
                && adapter.getData().contains(message)
                ?
                adapter.getData().indexOf(message)
                : -1;
    }

    public ChatMessageEntity getMessage() {
        return message;
    }

    /**
     * The mid is read from message at click time, not when the button is built.
     */
    public DialogUtils.DialogButton createDeleteAction(final long uid) {
        return new DialogUtils.DialogButton() {
            public void onClick(Dialog dialog) {
                BadgeManager.deleteMessage(uid, message.getMid());
            }

            public String getTitle() {
                return SameApplication.instance.getString(R.string.chat_action_delete);
            }
        };
    }

    /**
     * Calls reportUser only when the activity is a ChatMsgActivity.
     */
    public DialogUtils.DialogButton createReplyAction() {
        return new DialogUtils.DialogButton() {
            public void onClick(Dialog dialog) {
                if (activity instanceof ChatMsgActivity) {
                    ((ChatMsgActivity) activity).reportUser();
                }
            }

            public String getTitle() {
                return SameApplication.getAppContext().getString(R.string.chat_action_report);
            }
        };
    }

    public DialogUtils.DialogButton createRecallAction(final long uid) {
        return new DialogUtils.DialogButton() {
            public void onClick(Dialog dialog) {
                BadgeManager.recallMessage(uid, message.getMid());
            }

            public String getTitle() {
                return SameApplication.instance.getString(R.string.chat_action_recall);
            }
        };
    }

    /**
     * Copies the current message's media text to the clipboard and confirms with a long toast.
     */
    public DialogUtils.DialogButton createCopyAction() {
        return new DialogUtils.DialogButton() {
            @Override
            public void onClick(Dialog dialog) {
                ClipboardManager cmb = (ClipboardManager) getHost().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                PrivacyProxyCall.Proxy.setText(cmb, getMessage().media.getTxt());
                Toast.makeText(getHost().getActivity(), R.string.chat_copied, Toast.LENGTH_LONG).show();
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.chat_action_copy);
            }
        };
    }

    /**
     * Parses the message's media text as a URI and hands it to the URL handler. Empty text shows a
     * toast instead.
     */
    public DialogUtils.DialogButton createOpenLinkAction() {
        return new DialogUtils.DialogButton() {
            @Override
            public void onClick(Dialog dialog) {
                String temp = message.media.getTxt();
                if (StringUtils.isEmpty(temp)) {
                    ToastUtils2.show(activity, "跳转链接为空");
                } else {
                    SameUrlHandler.INSTANCE.handleUrl(activity, Uri.parse(temp), false);
                }
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.chat_action_save);
            }
        };
    }

    /**
     * When true, stickers are still placed but bubble margins never grow sideways for them. Only
     * top growth still applies.
     */
    public boolean isFloatStickerDisabled() {
        return false;
    }

    /**
     * Optional bitmap processor added to imageOptions in the constructor. Null adds none.
     */
    public BitmapProcessor createPostProcessor() {
        return null;
    }

    /**
     * Called from the constructor. Overrides return the view that should react to long presses, or
     * null for none.
     */
    public View getLongPressTarget() {
        return getBubbleView();
    }
}

/*
 * Renders one server-configured action of a post as a tappable icon with a label, and runs that
 * action when it is tapped or long-pressed. setDto supplies the action list, the chosen action,
 * the post object and the callbacks; updateView then decides visibility, icon and text from them,
 * so setDto must run before any click. Like, golden-like and sticker actions change the post's
 * counters and flags in place before or without waiting for the network. They notify other views
 * through EventBus and record the like status under a ":fake:" cache path, which
 * requestRemoteStatusData reads back for golden-like actions. A per-instance uuid ties the
 * FloatBar shown during a tip to this view.
 */
package com.qualavan.android.widget.sense;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.ReplyListActivity;
import com.qualavan.android.activity.SenseDetailInfoAvtivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.GoldenLikeRawBodyDto;
import com.qualavan.android.bean.GoldenLikeResponseDto;
import com.qualavan.android.bean.NewChannelInfoDetailChannelDto;
import com.qualavan.android.bean.SenseLikedStatus;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.dao.CacheManager;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.android.service.socket.ChatContactManager;
import com.qualavan.android.service.socket.ContactSyncEvent;
import com.qualavan.android.widget.FloatBar;
import com.qualavan.android.widget.channel.SkinChannelTextView;
import com.qualavan.android.widget.channel.SkinNetworkImageView;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;
import com.qualavan.latest.gift.GiftDialogFragment;
import com.umeng.analytics.MobclickAgent;

import app.channel.ChannelTracker;
import app.channel.SenseClickActions;

import app.cache.ImageLoaderHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.share.AnalyticsHelper;
import app.share.AnalyticsUtils;
import app.share.ActivityGuard;
import app.share.ChannelUtils;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.GsonUtil;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.PreferencesUtils;
import app.share.ShareHelper2;
import app.share.StickerUtils;
import app.share.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapter.DraftListAdapter;
import app.adapter.ImagePagerAdapter;

/**
 * One instance shows exactly one action; it registers on the default EventBus while attached and
 * unregisters when detached.
 */
public class SenseActionView extends LinearLayout {

    final private static String TAG = "SenseActionView";

    /**
     * Reports the outcome of a like-type action. Network paths call it from their response
     * callbacks, clickAddStick calls onSuccess at once without any request, and the unlike paths
     * never call it.
     */
    public interface LoveActionListener {

        void onSuccess();

        void onFail();

    }

    /**
     * Pixel sizes and the label text size are filled in by init; TV_TEXTSIZE_DP is a dp value,
     * applied with COMPLEX_UNIT_DIP rather than converted.
     */
    private int IV_SIZE_ACTION;
    private int TV_MIN_SIZE;
    private int TV_TEXTSIZE_DP;
    private int TV_TEXTCOLOR = Color.TRANSPARENT;

    private SkinNetworkImageView iv;
    private SkinChannelTextView tv;


    /**
     * The single action this view renders, picked from the list by setDto's index; while it is
     * null updateView hides the view.
     */
    private ChannelDetailConfigDto.SenseActionDto.OneActionDto mActionDto;
    /**
     * Shared post object whose likes, views, collects, is_liked and isCollect fields are changed
     * here in place, so any other holder of the same object sees the new values.
     */
    private ChannelSenseDto mChannelSenseDto;
    private LoveActionListener mLoveActionListener;
    private View.OnClickListener mActionClickListener;
    private View.OnLongClickListener mAcitonLongClickListener;
    /**
     * When set, it replaces the built-in share flow in clickShare.
     */
    private View.OnClickListener mShareSenseListener = null;
    private SenseClickActions.ActionClickListener mClickActionListener;

    /**
     * Whole action list of the post, kept so hasAddContactAction can look for an add-contact
     * action among all actions, not only this one.
     */
    ArrayList<ChannelDetailConfigDto.SenseActionDto.OneActionDto> mActionDtos;

    private final Activity mContext;

    /**
     * The rightmost action gets no minimum label width.
     */
    private final boolean mIsMostRight;
    /**
     * Parent that hosts the tip FloatBar; mRemoveFloatBarListener is attached to it.
     */
    private final ViewGroup mBottomBarRoot;

    // 浮动控件当前作用的view的标识，在view attach/detach时，用它来区分不同的view
    private String uuid = null;
    // 不关心被移除时机的浮动控件，移除的时候使用
    private final OnAttachStateChangeListener mRemoveFloatBarListener = new OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {

        }

        // The listener is only ever added to mBottomBarRoot, so v is that ViewGroup. A FloatBar
        // still registered under this uuid is stopped and removed when the root leaves the window.
        @Override
        public void onViewDetachedFromWindow(View v) {
            // 去掉未处理完的FloatBar
            View floatBarCurr = FloatBar.get(uuid);
            if (floatBarCurr != null) {
                floatBarCurr.clearAnimation();
                ((ViewGroup) v).removeView(floatBarCurr);
            }
        }
    };
    /**
     * Passed unchanged to mClickActionListener for the nickname_setting action.
     */
    private final SenseViewHolder holder;

    /**
     * The random uuid is fresh for every instance, so two action views never share a FloatBar key.
     * isImage only picks the label's minimum width in init.
     */
    public SenseActionView(final Activity context, final ViewGroup bottomBarRoot, final boolean isMostRight, boolean isImage, final SenseViewHolder holder) {
        super(context);
        mContext = context;
        mBottomBarRoot = bottomBarRoot;
        uuid = UUID.randomUUID().toString();
        mIsMostRight = isMostRight;
        this.holder = holder;
        init(isImage);
    }

    /**
     * 启动前检测是否已登录
     *
     * @return true 已登录，否则false
     */
    private boolean checkLogin() {
        // Only a ChannelInfoActivity host is checked by ActivityGuard; every other host counts as
        // logged in. A false result stops both the click and the long-press handlers.
        if (mContext instanceof ChannelInfoActivity)
            return ActivityGuard.checkActivity(mContext);
        else
            return true;
    }

    /**
     * Case-insensitive scan of the full action list; a null or empty list yields false.
     */
    private boolean hasAddContactAction() {
        if (mActionDtos != null && mActionDtos.size() > 0) {
            for (ChannelDetailConfigDto.SenseActionDto.OneActionDto item : mActionDtos) {
                if ("add-contact".equalsIgnoreCase(item.action)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The long-press listener is created once and reused. It is attached only for golden-like and
     * cleared otherwise, so a view whose action changes on a later setDto loses the long press.
     * Runs at the end of every updateView.
     */
    private void setLongClickListener() {
        if (mAcitonLongClickListener == null) {
            mAcitonLongClickListener = new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return longClikcGoldenLike(mLoveActionListener);
                }
            };
        }
        if (GOLDEN_LIKE.equals(mActionDto.action)) {
            setOnLongClickListener(mAcitonLongClickListener);
        } else {
            setOnLongClickListener(null);
        }
    }

    // 加皮肤
    private void init(boolean isImage) {
        // Icon is a 34dp square; at density 2.0 that is 68px, and the same pixel value sizes the
        // cloud image URL in updateView.
        IV_SIZE_ACTION = DensityUtils.dpToPx(mContext, 34);

        if (isImage) {
            TV_MIN_SIZE = DensityUtils.dpToPx(mContext, 20);
        } else {
            TV_MIN_SIZE = DensityUtils.dpToPx(mContext, 8);
        }
        TV_TEXTSIZE_DP = 14;
        TV_TEXTCOLOR = Color.parseColor("#a1a1a1");

        setPadding(0, 0, 0, DensityUtils.dpToPx(mContext, 7));
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        initOnclickListener();


        setOnClickListener(mActionClickListener);
        // This local shadows the field and is stored into it once it is added to the layout.
        SkinNetworkImageView iv = new SkinNetworkImageView(mContext, null);
        iv.setSkinType(ChannelTracker.ThemeColorRole.sense_sub_color, null, ChannelTracker.ThemeColorRole.sense_deactive_color);
        iv.setSelectedColorFilterAble(false);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(IV_SIZE_ACTION, IV_SIZE_ACTION);
        this.addView(iv, params);
        this.iv = iv;
        SkinChannelTextView tv = new SkinChannelTextView(mContext, null);
        tv.setTextColor(TV_TEXTCOLOR);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TV_TEXTSIZE_DP);
        tv.setSkinType(ChannelTracker.ThemeColorRole.sense_sub_color, null);

        // Non-rightmost labels keep a minimum width (20dp for image posts, 8dp otherwise) so
        // neighbouring actions stay spaced.
        if (!mIsMostRight) {
            tv.setMinWidth(TV_MIN_SIZE);
        } else {
            tv.setMinWidth(0);
        }

        this.addView(tv);
        this.tv = tv;
    }

    private void initOnclickListener() {

        // The action string is read at click time, so whichever setDto ran last decides the
        // behaviour. The login check runs before every case, including buy, which does nothing.
        mActionClickListener = new OnClickListener() {

            @Override
            public void onClick(final View v) {
                String controlAction = mActionDto.action;
                LogUtils.logDebug(TAG, "click " + controlAction);
                if (!checkLogin()) {
                    return;
                }
                switch (controlAction) {
                    /*无用功能*/
                    case BUY:
                        break;
                    /*一点赞*/
                    case LIKE:
                        clickFreeLike(mLoveActionListener);
                        break;
                    /*加贴纸*/
                    case ADD_STICKER:
                        clickAddStick();
                        break;
                    /* 私信 */
                    case TALK:
                        clickTalk();
                        break;
                    // clickAddContact returns early for ids of zero or less.
                    case ADD_CONTACT:
                        clickAddContact(mChannelSenseDto.getUserId());
                        break;
                    /*点赞并加贴纸*/
                    case LIKE_AND_CREATE_STICKER:
                        clickLikeAndAddStick();
                        break;
                    /*分享*/
                    case SHARE:
                        clickShare();
                        break;
                    case GOLDEN_LIKE:
                        clickGoldenLike(mLoveActionListener);
                        break;
                    case GIFT:
                        clickGift(mChannelSenseDto);
                        break;
                    case REPLY:
                        clickReply();
                        break;
                    // Nickname setting is handled entirely by the outside listener; without one
                    // the click does nothing.
                    case NICKNAME_SETTING:
                        if (mClickActionListener != null) {
                            mClickActionListener.onClick(v, controlAction, holder);
                        }
                        break;
                    // Any action string not listed here only shows the unavailable toast.
                    default:
                        ToastUtils2.showToast(getContext(), R.string.toast_sense_action_unavailable);
                        break;
                }
            }

        };
    }

    private void clickReply() {
        // Throws NumberFormatException if the sense id is not a number.
        ReplyListActivity.start(mContext, Long.parseLong(mChannelSenseDto.id), false);
    }

    /**
     * 赠送礼物
     */
    private void clickGift(ChannelSenseDto dto) {
        // Only a FragmentActivity host can show the dialog; any exception while building it, such
        // as a non-numeric id, is caught and printed, so the tap then has no effect.
        try {
            if (mContext instanceof FragmentActivity) {
                GiftDialogFragment giftDialogFragment = GiftDialogFragment.newInstance(dto.user.toSimpleUser(), 1, Long.parseLong(dto.id));
                giftDialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 私信
     */
    private void clickTalk() {
        // Nothing happens when the post has no user. The extras carry the post's id, title, photo
        // and, when known, its channel into the chat screen.
        if (mChannelSenseDto.user != null) {
            Intent intent = ChatMsgActivity.buildChatIntent(mContext, mChannelSenseDto.user.getUserId(), false, mChannelSenseDto.user.getUsername(),
                    mChannelSenseDto.user.getAvatar(), "5");
            intent.putExtra("sense_id", mChannelSenseDto.id);
            final NewChannelInfoDetailChannelDto info = mChannelSenseDto.channel;
            if (info != null) {
                intent.putExtra("sense_cate", info.getCate());
                intent.putExtra("channel_name", info.getName());
            }
            intent.putExtra("sense_title", mChannelSenseDto.getTitle());
            intent.putExtra("sense_photo", mChannelSenseDto.getPhoto());
            mContext.startActivity(intent);
            final HashMap<String, String> map = new HashMap<>();
            map.put("key_event_activity", DraftListAdapter.class.getName());
            final NewChannelInfoDetailChannelDto channel = mChannelSenseDto.channel;
            // A category of 0 is left out of the analytics map.
            if (channel != null && 0 != channel.getCate()) {
                map.put("key_channel_cate", Integer.toString(mChannelSenseDto.channel.getCate()));
            }
            MobclickAgent.onEvent(SameApplication.instance, "event_click_chat_button", map);
        }
    }

    /**
     * Works as a toggle: an existing contact gets the delete dialog, anyone else is added by id.
     */
    private void clickAddContact(long userId) {
        if (userId <= 0) {
            return;
        }
        String targetId = ChatContact.getContactId(userId, false);
        if (ChatContactManager.getInstance().isContact(targetId)) {
            ChatContactManager.getInstance().showDeleteContactDialog(mContext, targetId);
        } else {
            ChatContactManager.getInstance().addContactById(SameApplication.getApplicationInstance().httpShortcuts, targetId);
            AnalyticsHelper.trackAppAction("帖子-添加联系人");
        }


        // Cleared on both branches, so once the user has acted on a contact,
        // needShowFirstAddContactDialog no longer shows its guide.
        PreferencesUtils.putBoolean(SameApplication.getAppContext(), "key_is_add_contact_in_channel", false);
    }

    /**
     * 点赞 并 添加点赞贴纸
     */
    private void clickLikeAndAddStick() {
        // Reuses clickFreeLike with a wrapping listener, so the sticker is created only after a
        // successful like response. If the post is already liked, clickFreeLike takes its unlike
        // path, which never calls this listener, and no sticker is made.
        clickFreeLike(new LoveActionListener() {
            @Override
            public void onSuccess() {
                // 更新贴纸数和状态

                mChannelSenseDto.isCollect = 1;
                // The sum is clamped at zero: collects -1 becomes 0, collects 5 becomes 6.
                mChannelSenseDto.collects = Math.max(0, mChannelSenseDto.collects + 1);

                if (mLoveActionListener != null) {
                    mLoveActionListener.onSuccess();
                }

                if (!TextUtils.isEmpty(mChannelSenseDto.getPhoto())) {
                    // A non-numeric id is logged and the sticker is still saved with sense id 0.
                    long senseId = 0;
                    try {
                        senseId = Long.parseLong(mChannelSenseDto.id);
                    } catch (NumberFormatException e) {
                        LogUtils.logErrorWithThrowable(TAG, e);
                    }
                    StickerUtils.addStickerFav(SameApplication.instance.httpShortcuts, mChannelSenseDto.getPhoto(), senseId, false);
                } else {
                    LogUtils.logDebug(TAG, "clickLikeAndAddStick like success but photo null, no create sticker");
                }
            }

            @Override
            public void onFail() {
                if (mLoveActionListener != null) {
                    mLoveActionListener.onFail();
                }
            }
        });
    }

    /**
     * 添加到表情（贴纸）
     */
    private void clickAddStick() {
        // 更新贴纸数和状态
        mChannelSenseDto.isCollect = 1;
        // Counters change locally with no server call to confirm them, and the listener below is
        // told of success straight away.
        mChannelSenseDto.collects = Math.max(0, mChannelSenseDto.collects + 1);
        if (!TextUtils.isEmpty(mChannelSenseDto.getPhoto())) {
            long senseId = 0;
            try {
                senseId = Long.parseLong(mChannelSenseDto.id);
            } catch (NumberFormatException e) {
                LogUtils.logErrorWithThrowable(TAG, e);
            }
            StickerUtils.addStickerFav(SameApplication.instance.httpShortcuts, mChannelSenseDto.getPhoto(), senseId, false);
        } else {
            LogUtils.logDebug(TAG, "clickLikeAndAddStick like success but photo null, no create sticker");
        }

        if (mLoveActionListener != null) {
            mLoveActionListener.onSuccess();
        }
    }

    /**
     * 一点赞
     */
    private void clickFreeLike(final LoveActionListener loveActionListener) {
        LogUtils.logDebug(TAG, "clickFreeLike");
        // Toggles on is_liked: exactly 0 likes the post, and any other value takes the unlike
        // path.
        if (mChannelSenseDto.is_liked == 0) {
            // Clamped before adding, so a stored -3 becomes 1. The unlike path clamps after
            // subtracting, so 0 stays 0.
            mChannelSenseDto.likes = Math.max(0, mChannelSenseDto.likes) + 1;
            mChannelSenseDto.views = Math.max(0, mChannelSenseDto.views) + 1;

            // is_liked must change before updateBottomBar so isSenseActionSelected sees the new
            // state and swaps the icon.
            mChannelSenseDto.is_liked = 1;
            // sense列表和详情 刷新点赞、浏览的文字描述
            updateBottomBar(LIKE);

            LogUtils.logDebug(TAG, "senseId:" + mChannelSenseDto.id);
            // The like request's result only reaches the listener; a failure leaves the local like in place.
            Api.getApiService().requestLikeSense(Long.valueOf(mChannelSenseDto.id)).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // 结果不影响显示
                    if (loveActionListener != null) {
                        if (response.isSuccessful()) {
                            loveActionListener.onSuccess();
                        } else {
                            loveActionListener.onFail();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    if (loveActionListener != null) {
                        loveActionListener.onFail();
                    }
                }
            });

        } else {
            mChannelSenseDto.likes = Math.max(0, mChannelSenseDto.likes - 1);
            mChannelSenseDto.is_liked = 0;
            // sense列表和详情 刷新点赞、浏览的文字描述
            updateBottomBar(LIKE);
            // Unlike goes through the shared HTTP helper. On success it records "not liked" under
            // the fake path, so a later requestRemoteStatusData for a golden-like view reads
            // false.
            SameApplication.getApplicationInstance().httpShortcuts.postEmptyDTOTransparent(String.format("/sense/%s/like/destroy", mChannelSenseDto.id), null, new HttpAPI.Listener<BaseDto>() {
                @Override
                public void onSuccess(BaseDto dto, String requestId) {
                    super.onSuccess(dto, requestId);
                    HttpAPI.setCache(String.format(":fake:/sense/%s/like_status", mChannelSenseDto.id), new SenseLikedStatus(false));
                }

                @Override
                public void onFail(HttpError error) {
                    super.onFail(error);
                }
            });
        }
        // Runs after both like and unlike, and may show the add-contact guide once.
        ensureIfNeedShowFirstAddContactGuideDialog();
    }

    /**
     * Shows the one-image guide only when needShowFirstAddContactDialog also consumes its flag.
     */
    private void ensureIfNeedShowFirstAddContactGuideDialog() {
        if (needShowFirstAddContactDialog()) {
            List<String> list = new ArrayList<>();
            list.add(ImagePagerAdapter.getResourceUri(R.drawable.add_contact_gif));
            DialogUtils.showImagePager(mContext, list);
        }
    }

    /**
     * 金点赞
     */
    private void clickGoldenLike(final LoveActionListener loveActionListener) {
        // The first golden-like tap ever only shows the guide and sets the flag; the like is sent
        // from the second tap on. Trace: first tap, flag false, guide shown, returns true, nothing
        // else; second tap, flag true, falls through to the like.
        if (!ensureIfNeedShowFirstGoldenLikeDialog()) {
            if (mChannelSenseDto.is_liked == 0) {
                // A quick tap tips 0.1, which doLikeSenseAction turns into 10 cents.
                doLikeSenseAction(loveActionListener, 0.1F);
                final HashMap<String, String> map = new HashMap<>();
                final NewChannelInfoDetailChannelDto channel = mChannelSenseDto.channel;
                if (channel != null && 0 != channel.getCate()) {
                    map.put("key_channel_cate", Integer.toString(mChannelSenseDto.channel.getCate()));
                }
                // The host activity key is added only for these three activities; other hosts send
                // the event without it.
                if (mContext instanceof ChannelInfoActivity) {
                    map.put("key_event_activity", ChannelInfoActivity.class.getName());
                } else if (mContext instanceof UserInfoActivity) {
                    map.put("key_event_activity", UserInfoActivity.class.getName());
                } else if (mContext instanceof SenseDetailInfoAvtivity) {
                    map.put("key_event_activity", SenseDetailInfoAvtivity.class.getName());
                }
                MobclickAgent.onEvent(mContext, "event_click_like", map);

                ensureIfNeedShowFirstAddContactGuideDialog();
            } else {
                // Cancelling a golden like posts to the tips cancel path and, like the free
                // unlike, never calls the listener.
                mChannelSenseDto.likes = Math.max(0, mChannelSenseDto.likes - 1);
                mChannelSenseDto.is_liked = 0;
                // sense列表和详情 刷新点赞、浏览的文字描述
                updateBottomBar(LIKE);
                SameApplication.getApplicationInstance().httpShortcuts.postEmptyDTOTransparent(String.format("/senses/%s/tips/actions/cancel", mChannelSenseDto.id), null, new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onSuccess(BaseDto dto, String requestId) {
                        super.onSuccess(dto, requestId);
                        HttpAPI.setCache(String.format(":fake:/sense/%s/like_status", mChannelSenseDto.id), new SenseLikedStatus(false));
                    }

                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                    }
                });
            }
        }
    }

    /**
     * 长按点赞
     */
    public boolean longClikcGoldenLike(final LoveActionListener loveActionListener) {
        // Every path returns true, so the long press is always consumed, including when the post
        // is already liked and nothing else happens.
        if (!checkLogin()) {
            return true;
        }
        if (mChannelSenseDto.is_liked == 0) {
            // The window's soft input mode is saved and set to ADJUST_NOTHING while the amount
            // dialog is open; both submit and cancel restore it 300ms later.
            final int originalSoftMode = mContext.getWindow().getAttributes().softInputMode;
            mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            DialogUtils.showInputDialog(mContext, -1, "给TA打赏吧(元)", "", "0.1", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, true, null, new DialogUtils.InputDialogListener() {
                @Override
                public void onSummit(Dialog d, EditText et) {
                    // Empty input falls back to the field's hint. Text that does not parse leaves
                    // amount at 0, so the toast shows and no request is made; "2.5" is sent on as
                    // 250 cents.
                    String rtn = "";
                    float amount = 0;
                    try {
                        if (!TextUtils.isEmpty(et.getText().toString()))
                            rtn = et.getText().toString();
                        else {
                            rtn = et.getHint().toString();
                        }
                        amount = Float.parseFloat(rtn);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (amount <= 0) {
                        ToastUtils2.showToast(mContext, "没有输入打赏金额哟", Toast.LENGTH_LONG);
                    } else {
                        doLikeSenseAction(loveActionListener, amount);
                    }
                    // The restore is posted whether or not the amount was valid, and it checks
                    // that the window still exists.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null && mContext.getWindow() != null)
                                mContext.getWindow().setSoftInputMode(originalSoftMode);
                        }
                    }, 300);
                }

                @Override
                public void onCancel(Dialog d) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null && mContext.getWindow() != null)
                                mContext.getWindow().setSoftInputMode(originalSoftMode);
                        }
                    }, 300);
                }
            });
        }
        return true;
    }

    // 首次点打赏时展示引导图
    private boolean ensureIfNeedShowFirstGoldenLikeDialog() {
        // The flag is read and set in one pass, so the guide shows only once per install; true
        // tells clickGoldenLike to skip the like.
        boolean hasIsSentGoldenLike = PreferencesUtils.getPrefs(mContext).getBoolean("key_have_i_sent_golden_like", false);
        if (!hasIsSentGoldenLike) {
            PreferencesUtils.getPrefs(mContext).edit().putBoolean("key_have_i_sent_golden_like", true).apply();
            List<String> list = new ArrayList<>(2);
            list.add(ImagePagerAdapter.getResourceUri(R.drawable.guide_settting_nickname_intro1));
            list.add(ImagePagerAdapter.getResourceUri(R.drawable.guide_settting_nickname_intro2));
            // 需要时一并展示添加联系人的引导
            if (needShowFirstAddContactDialog()) {
                list.add(ImagePagerAdapter.getResourceUri(R.drawable.add_contact_gif));
            }
            DialogUtils.showImagePager(mContext, list);
            return true;
        }
        return false;
    }


    /**
     * True only when this post's action list contains add-contact and the preference flag is set.
     * The flag is cleared at the same moment, so each setting of it yields at most one true.
     */
    private boolean needShowFirstAddContactDialog() {
        if (hasAddContactAction()) {
            if (PreferencesUtils.getBoolean(SameApplication.getAppContext(), "key_is_add_contact_in_channel")) {
                PreferencesUtils.putBoolean(SameApplication.getAppContext(), "key_is_add_contact_in_channel", false);
                return true;
            }
        }
        return false;
    }

    /**
     * 分享到第三方平台
     */
    private void clickShare() {
        // The share-tap event is tracked even when the share is then blocked for a private or
        // inactive channel.
        AnalyticsUtils.trackEvent("key_click_share_sense_to_sns");
        if (mShareSenseListener != null) {
            mShareSenseListener.onClick(this);
        } else {
            if (mChannelSenseDto != null) {
                final NewChannelInfoDetailChannelDto channel = mChannelSenseDto.channel;
                if (channel != null) {
                    // The channel's cached detail decides whether it is inactive; inactive or
                    // private channels get the notice toast instead of share options.
                    boolean inactive = ChannelUtils.isInactive(CacheManager.getCacheChannelDetailDto(channel.getId()));
                    if (inactive || channel.is_private != 0) {
                        Toast.makeText(mContext, R.string.private_channel_notice, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            ShareHelper2.showShareOptions(mContext, mChannelSenseDto, null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            updateView();
        }
    }

    /**
     * 联系人变化时，updateView重新判断是否显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactSyncEvent event) {
        // Refreshes when the event's total matches the post author's id; updateView then re-checks
        // ChatContact.exists for the add-contact icon.
        if (mChannelSenseDto != null && event != null && mChannelSenseDto.getUserId() == event.total) {
            updateView();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Action strings are matched exactly and case-sensitively by the switches and equals calls,
     * unlike hasAddContactAction.
     */
    private static final String GOLDEN_LIKE = "golden-like";
    private static final String LIKE = "like";

    /**
     * The whole bracketed string is a single action name, compared as one literal.
     */
    private static final String LIKE_AND_CREATE_STICKER = "[like]&&[create-sticker]";
    private static final String TALK = "talk";
    private static final String GIFT = "gift";
    private static final String ADD_STICKER = "add-sticker";
    private static final String ADD_CONTACT = "add-contact";
    private static final String NICKNAME_SETTING = "nickname_setting";

    private static final String BUY = "buy";
    private static final String SHARE = "share";
    private static final String REPLY = "reply";

    /*服务端配置操作*/
    public void setDto(ArrayList<ChannelDetailConfigDto.SenseActionDto.OneActionDto> actionDtos, int index, ChannelSenseDto sense,
                       LoveActionListener loveActionListener, View.OnClickListener shareSenseListener, SenseClickActions.ActionClickListener listener) {
        // Replaces all state for this view, which is why it must run before any click; mActionDtos
        // is kept whole for hasAddContactAction.
        mActionDtos = actionDtos;
        // Throws if index is out of range for actionDtos.
        mActionDto = actionDtos.get(index);
        mChannelSenseDto = sense;
        mLoveActionListener = loveActionListener;
        mShareSenseListener = shareSenseListener;
        mClickActionListener = listener;

        // The cache read may call updateView again from its callback; the direct updateView below
        // draws right away from the post's own is_liked.
        requestRemoteStatusData();
        updateView();
    }

    /**
     * Only golden-like actions read the locally stored status; other actions keep is_liked as
     * delivered.
     */
    private void requestRemoteStatusData() {
        if (mActionDto == null || mChannelSenseDto == null) {
            return;
        }
        if (GOLDEN_LIKE.equals(mActionDto.action)) {
            // CACHE_CONTROL_CACHE_ONLY together with the :fake: path reads the locally stored like
            // status written by the like and unlike callbacks.
            SameApplication.getApplicationInstance().httpShortcuts.withCacheControl(HttpAPI.CACHE_CONTROL_CACHE_ONLY)
                    .getDTO(String.format(":fake:/sense/%s/like_status", mChannelSenseDto.id), SenseLikedStatus.class, new HttpAPI.Listener<SenseLikedStatus>() {
                        @Override
                        public void onSuccess(SenseLikedStatus status, String requestId) {
                            super.onSuccess(status, requestId);
                            // The stored status overrides whatever is_liked the post carried, so
                            // the icon follows the last like or unlike made on this device.
                            mChannelSenseDto.is_liked = status.liked ? 1 : 0;
                            updateView();
                        }
                    });
        }
    }

    /**
     * 更新底部操作栏
     *
     * @param action 对应的布局需要更新的门面事件，比如like、collect等
     */
    public void updateBottomBar(String action) {
        // Refreshes this view, then posts two change events: one for the given action and one for
        // "view", since a like also raises the views count.
        updateView();
        EventBus.getDefault().post(new SenseFootView.SenseFootDataChangeEvent(action, mChannelSenseDto.id));
        EventBus.getDefault().post(new SenseFootView.SenseFootDataChangeEvent("view", mChannelSenseDto.id));
    }

    /**
     * Decides visibility first, then selection, icon, label and long press, in that order, because
     * the icon depends on the selection.
     */
    private void updateView() {
        if (mActionDto == null) {
            setVisibility(GONE);
            return;
        }
        String controlAction = mActionDto.action;

        /* 帖子作者 不可见 'talk' 'add-contact' */
        if (mChannelSenseDto.user != null && mChannelSenseDto.user.getUserId() == LocalUserInfoUtils.getCurrentUserId()) {
            if ("talk".equals(controlAction) || ("add-contact".equals(controlAction))) {
                setVisibility(GONE);
                return;
            }
        }
        setVisibility(VISIBLE);
        // Nickname setting is visible only on chat-note posts and only to their author; the icon
        // and label are still set while it is hidden.
        if (NICKNAME_SETTING.equals(controlAction)) {
            if (mChannelSenseDto.getCate() == ChannelCategory.TYPE_CHATNOTE) {
                if (mChannelSenseDto.user != null && mChannelSenseDto.user.getUserId() == LocalUserInfoUtils.getCurrentUserId()) {
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            } else {
                setVisibility(GONE);
            }
        }
        // Selection must be set before the icon is chosen, because both branches below read
        // iv.isSelected.
        this.iv.setSelected(isSenseActionSelected(controlAction, mChannelSenseDto));
        // item iamge
        if (!TextUtils.isEmpty(mActionDto.icon)) {
            // selected_icon is used only when it is non-empty and the action is selected;
            // otherwise the normal icon is loaded at IV_SIZE_ACTION pixels square.
            if (!TextUtils.isEmpty(mActionDto.selected_icon) && iv.isSelected()) {
                iv.setImageUrl(ImageUtils.buildCloudImageUrlSized(mActionDto.selected_icon, IV_SIZE_ACTION, IV_SIZE_ACTION),
                        ImageLoaderHolder.getInstance(getContext()).getImageLoader());
            } else {
                iv.setImageUrl(ImageUtils.buildCloudImageUrlSized(mActionDto.icon, IV_SIZE_ACTION, IV_SIZE_ACTION),
                        ImageLoaderHolder.getInstance(getContext()).getImageLoader());
            }
        } else {//自己判断显示哪一条数据
            loadDefaultActionIcon(controlAction, mChannelSenseDto);
        }

        // item text
        if (TextUtils.isEmpty(mActionDto.title)) {
            tv.setText("");
        } else {
            tv.setText(mActionDto.title);
        }

        // item click
        setLongClickListener();

    }

    /**
     * Falls back to bundled drawables when the server gives no icon. An action not in the switch
     * leaves idRes at 0; the like variants and add-contact pick their selected drawable from
     * iv.isSelected.
     */
    private void loadDefaultActionIcon(String controlAction, ChannelSenseDto senseDto) {
        int idRes = 0;
        switch (controlAction) {
            case GOLDEN_LIKE:
            case LIKE:
                idRes = iv.isSelected() ? R.drawable.like_sel : R.drawable.like_nor;
                break;
            case LIKE_AND_CREATE_STICKER:
                idRes = iv.isSelected() ? R.drawable.super_like_sel : R.drawable.super_like_nor;
                break;
            case TALK:
                idRes = R.drawable.talk_nor;
                break;
            case GIFT:
                idRes = R.drawable.gift_nor;
                break;
            case ADD_CONTACT:
                idRes = iv.isSelected() ? R.drawable.add_contact_sel : R.drawable.add_contact_nor;
                break;
            case NICKNAME_SETTING:
                idRes = R.drawable.nickname_setting;
                break;
            case REPLY:
                idRes = R.drawable.action_reply;
                break;
            case SHARE:
                idRes = R.drawable.share_sense_grey;
                break;
        }
        iv.setDefaultImageResId(idRes);
        iv.setImageResource(idRes);
    }

    /**
     * Like variants are selected when is_liked is exactly 1, and add-contact when the author id is
     * positive and already a contact; every other action is never selected.
     */
    private boolean isSenseActionSelected(String controlAction, ChannelSenseDto senseDto) {
        boolean isSelected = false;
        switch (controlAction) {
            case GOLDEN_LIKE:
            case LIKE:
                isSelected = senseDto.is_liked == 1;
                break;
            case LIKE_AND_CREATE_STICKER:
                isSelected = senseDto.is_liked == 1;
                break;
            case ADD_CONTACT:
                long userId = senseDto.getUserId();
                isSelected = userId > 0 && ChatContact.exists(userId);
                break;
        }
        return isSelected;
    }

    // 提供给其他View去控制 当前操作
    public void doLikeSenseAction(final LoveActionListener loveActionListener, float amount) {
        // Optimistic update: likes and views rise at once. On failure only likes and is_liked are
        // rolled back; views keeps the increase.
        mChannelSenseDto.likes = Math.max(0, mChannelSenseDto.likes) + 1;
        mChannelSenseDto.views = Math.max(0, mChannelSenseDto.views) + 1;

        mChannelSenseDto.is_liked = 1;
        // sense列表和详情 刷新点赞、浏览的文字描述
        updateBottomBar(LIKE);
        // Converts yuan to whole cents by rounding: 0.1 becomes 10 and 2.5 becomes 250, while
        // 0.004 rounds to 0 and sends no body.
        final int currentAmountCent = Math.round(amount * 100);
        Map<String, String> postFormData = null;
        if (currentAmountCent > 0) {
            postFormData = HttpAPI.rawBody(GsonUtil.getGson().toJson(new GoldenLikeRawBodyDto(currentAmountCent), GoldenLikeRawBodyDto.class), "application/json");
        }
        // The FloatBar is keyed by this view's uuid and uses duration -1; its text is built from
        // the cent amount.
        FloatBar.make(mContext, mBottomBarRoot).withKey(uuid).setDuration(-1).setMessage(mContext.getString(R.string.format_love_frmt, ChannelUtils.toChineseNumber(currentAmountCent))).show();
        // 发起新的请求前，先去掉之前可能存在的FloatBar
        mBottomBarRoot.removeOnAttachStateChangeListener(mRemoveFloatBarListener);
        mBottomBarRoot.addOnAttachStateChangeListener(mRemoveFloatBarListener);
        SameApplication.getApplicationInstance().httpShortcuts.postDTOTransparent(String.format("/senses/%s/tips", mChannelSenseDto.id), postFormData, GoldenLikeResponseDto.class, new HttpAPI.Listener<GoldenLikeResponseDto>() {
            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                // A failed tip cancels the floating message and undoes the like before telling the
                // listener.
                if (FloatBar.get(uuid) != null) {
                    FloatBar.get(uuid).cancel();
                }
                mChannelSenseDto.likes = Math.max(0, mChannelSenseDto.likes - 1);
                mChannelSenseDto.is_liked = 0;
                updateBottomBar(LIKE);
                if (loveActionListener != null) {
                    loveActionListener.onFail();
                }
            }

            @Override
            public void onSuccess(final GoldenLikeResponseDto result, String requestId) {
                super.onSuccess(result, requestId);
                // Records "liked" under the fake path so golden-like views that read the cache
                // later show the post as liked.
                HttpAPI.setCache(String.format(":fake:/sense/%s/like_status", mChannelSenseDto.id), new SenseLikedStatus(true));
                if (FloatBar.get(uuid) != null) {
                    final FloatBar floatBar2 = FloatBar.get(uuid);
                    // After 500ms the message switches to the server's reason, or to a formatted
                    // success text with the same cent amount, and the bar is dismissed after a
                    // further 2000ms.
                    floatBar2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String reason = "";
                            if (!TextUtils.isEmpty(result.sense.reason)) {
                                reason = result.sense.reason;
                            } else {
                                reason = mContext.getString(R.string.format_love_success_frmt, ChannelUtils.toChineseNumber(currentAmountCent));
                            }
                            floatBar2.setMessage(reason).cancelWithAnimationDelayed(2000);
                        }
                    }, 500);

                }
                if (loveActionListener != null) {
                    loveActionListener.onSuccess();
                }
            }
        });
    }

}

/*
 * Turns ChannelSenseDto posts into list rows: it reuses or inflates a FrameLayout row, binds a
 * SenseViewHolder to it, then fills the author or channel header, the collapsible text, the reply
 * preview, the bottom action bar and, on the review screen, the fold and ignore buttons. getView
 * is the adapter entry point. It fills mInflater and mHttp if they are unset, calls createView
 * (tag-based reuse, or inflate plus configNewViewHolder), then updateView. Subclasses choose the
 * layout and category through getClassViewResId and getClassCate. mOwner, mChannelDetail and
 * mContext are shared by every step and decide which header mode, buttons and permissions apply.
 * Fold, ignore and delete remove the post locally on success or on a 404. A successful edit
 * redraws the row.
 */
package com.qualavan.android.widget.sense;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.ChannelReportedSensesActivity;
import com.qualavan.android.activity.CommonSenseFlowActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.AllowDownloadAvatarDto;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.CustomMovementMethod;
import com.qualavan.android.bean.IdentityDto;
import com.qualavan.android.bean.NewChannelInfoDetailChannelDto;
import com.qualavan.android.bean.SensePunchesDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.dao.CacheManager;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.socket.ChatContactManager;
import com.qualavan.android.utils.SameHandleClickListener;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.CollapsibleTextView;
import com.qualavan.android.widget.DecoratedAvatar;
import com.qualavan.android.widget.FloatBar;
import com.qualavan.android.widget.chart.Utils;
import com.qualavan.android.widget.interceptview.Interceptable;
import com.qualavan.android.widget.sense.ViewHolder.SenseMoreActionCallback;
import com.qualavan.android.widget.sense.ViewHolder.SenseUpdateUtil;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;
import com.qualavan.latest.base.ResultListener;
import com.qualavan.latest.post.SharePostDialogFragment;
import com.umeng.analytics.MobclickAgent;

import app.channel.SenseClickActions;

import com.qualavan.android.http.SyncTaskBase;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.share.AccountManager;
import app.share.ActivityGuard;
import app.share.AnalyticsUtils;
import app.share.ChannelUtils;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.FileUtils;
import app.share.FrescoHelper;
import app.share.ImageUtils;
import app.share.NavUtils;
import app.share.PreferencesUtils;
import app.share.ReportManager;
import app.share.ShareHelper2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.adapter.ImagePagerAdapter;

import app.util.StorageUtils2;

/**
 * T is the holder subtype that subclasses work with. Constructing an instance registers it on the
 * event bus, and unregisterOnDestroy removes it again, so mContext must be assigned before that
 * call. Before anything is bound, mContext, mOwner and usually mChannelDetail must be set, because
 * most bind and click paths read them.
 */
public abstract class CommonSenseViewCreator<T extends SenseViewHolder>
{
    private static final String TAG = "CommonSenseViewCreator";
    /**
     * The last position passed to updateView(int, T, ChannelSenseDto), or -1 until that runs. The
     * edit-success path redraws with this value.
     */
    private int mPos = -1;
    public Activity mContext;
    /**
     * May stay null until getView or the card share path fills it from the application's shared
     * shortcuts.
     */
    public HttpAPI.HttpAPIShortcuts mHttp;
    public ChannelDetailDto mChannelDetail;
    public onTextbarRelaClickListener mTextbarRelaListener;
    public SenseListOwner mOwner;
    /**
     * Initialised with the other fields, before the constructor body runs. It is true when the
     * contact list is empty, or when its only entry is the current user. It is recomputed on every
     * SyncTaskBase event.
     */
    private boolean showRecommend = checkShowRecommend();
    public LayoutInflater mInflater;
    /**
     * Static, so every instance shares it. Any value of zero or below means it has not been
     * fetched, and isMySelf then reads it from AccountManager.
     */
    private static long sSelfUserId = -1;

    public static final int SENSE_OWNER_VIWE_TYPE_CHANNEL = 0x0001;
    public static final int SENSE_OWNER_VIWE_TYPE_USER = 0x0002;
    public static final int SENSE_OWNER_VIWE_TYPE_ATTENTION = 0x0003;

    /**
     * Resource ids used as keys for View.setTag(int, Object). KEY_TYPE holds the category int and
     * KEY_VIEW_HOLDER holds the holder. isConvertViewReuseable checks both.
     */
    public static final int KEY_TYPE = R.id.key_sense_view_holder_type;
    public static final int KEY_VIEW_HOLDER = R.id.key_sense_view_holder;
    public static final int SONG_COVER_WIDTH = 150;
    public static final int MOVIE_COVER_WIDTH = 134;
    public static final int CHANNEL_ICON_WIDTH = 44;
    /**
     * A size in dp, passed straight to loadAvatar for the author avatar.
     */
    public static final int USER_AVATAR_WIDTH = 33;

    /**
     * 当前数据的观察者
     */
    public CommonSenseViewCreator()
    {
        // 多聊数据更新了本类内容需要重刷
        EventBus.getDefault().register(this);
    }

    /**
     * Takes this creator off the event bus when its activity is destroyed, so the bus holds neither
     * the creator nor the activity once the screen is closed.
     */
    public void unregisterOnDestroy()
    {
        // Only lifecycle-aware hosts get an observer. With any other context, or with mContext
        // still null when this runs, nothing takes the creator off the bus.
        if (mContext instanceof LifecycleOwner)
        {
            ((LifecycleOwner) mContext).getLifecycle().addObserver(new DefaultLifecycleObserver()
            {
                @Override
                public void onDestroy(LifecycleOwner owner)
                {
                    // Runs once, when the host reaches its destroyed state.
                    EventBus.getDefault().unregister(CommonSenseViewCreator.this);
                }
            });
        }
    }

    private boolean checkShowRecommend()
    {
        // getAll is called up to three times. For example, a list holding only the current user
        // gives true, and a list of the current user plus one friend gives false.
        return ChatContact.getAll().isEmpty() ||
                (ChatContact.getAll().size() == 1 && ChatContact.getAll().get(0).user.getUserId() == AccountManager.getCurrentUserId());
    }

    /**
     * Runs in three stages: it checks storage, asks the server whether the author's avatar may be
     * downloaded, then asks the user to confirm. Only after that does it snapshot the ImageView
     * and save it.
     */
    public void checkDownloadableAndDownloadImage(final SenseViewHolder holder, final ImageView fv)
    {
        // Checked before any network call, so a device without mounted external storage only sees
        // a toast.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            Toast.makeText(mContext, R.string.toast_no_external_storage, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a user there is no id to build the permission URL from, so the method returns
        // silently.
        if (holder.data.user == null)
        {
            return;
        }
        // 访问网络
        mHttp.withKeyedRequest(holder.uuid).getDTOBlocking(String.format("/user/%s/download/allow", holder.data.user.getUserId()), AllowDownloadAvatarDto.class, new HttpAPI.Listener<AllowDownloadAvatarDto>()
        {
            @Override
            public void onSuccess(AllowDownloadAvatarDto data, String warn)
            {
                super.onSuccess(data, warn);

                // A value of 0 means downloading is not allowed, and the method stops with no
                // dialog.
                if (data.getIs_download() == 0)
                {
                    return;
                }
                // Only the confirm button has a click handler; the trailing null is passed to
                // showDialog as it stands.
                DialogUtils.showDialog(mContext, mContext.getString(R.string.tip), null, new DialogUtils.DialogButton[] { new DialogUtils.DialogButton()
                {
                    @Override
                    public String getTitle()
                    {
                        return mContext.getString(R.string.confirm);
                    }

                    @Override
                    public void onClick(Dialog dialog)
                    {

                        // The target file path is created before the bitmap is captured, so the
                        // success toast can name it.
                        final String path = StorageUtils2.createImageFile().getAbsolutePath();
                        // 准备图片
                        fv.setDrawingCacheEnabled(true);
                        // The drawing cache is copied into an immutable ARGB_8888 bitmap. The
                        // saved image then no longer depends on the cache, which is switched off a
                        // few lines later.
                        Bitmap this_bitmap = fv.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);

                        ImageUtils.saveBitmapWithPermission(mContext, this_bitmap, path, new ImageUtils.ImageSaveCallback()
                        {
                            @Override
                            public void saveImageCallBack(boolean result)
                            {
                                if (result)
                                {
                                    String warnning = mContext.getString(R.string.save_file_to, path);
                                    Toast.makeText(mContext, warnning, Toast.LENGTH_LONG).show();
                                    // Tells the media scanner about the new file so that gallery
                                    // apps can list it.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(FileUtils.getFileUri(new File(path)));
                                    mContext.sendBroadcast(intent);
                                }
                                else
                                {
                                    Toast.makeText(mContext, R.string.save_file_fail, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void returnBitmapCallBack(Bitmap bitmap)
                            {
                            }

                        });
                        // Runs right after the save has been started. This is possible because the
                        // save works on the copy, not on the view's cache.
                        fv.setDrawingCacheEnabled(false);
                    }
                }, null });
            }
        });
    }

    /**
     * The default row layout. Its root must be a FrameLayout, or createView and createViewHolder
     * throw an Error.
     */
    public int getClassViewResId()
    {
        return R.layout.channel_info_sense_item;
    }

    /**
     * Stored in each row's KEY_TYPE tag. Creators that return different categories therefore never
     * reuse each other's rows.
     */
    public int getClassCate()
    {
        return ChannelCategory.TYPE_UNKNOW;
    }

    /** 是否显示审核中页面*/
    public boolean isShowingCourt()
    {
        // The review mode is chosen only by the host activity's type. It changes the bar inflated
        // in configNewViewHolder, the listeners set in updateView and the more-button visibility
        // in updateTopBar.
        return mContext instanceof ChannelReportedSensesActivity;
    }

    /**
     * A row is reusable only when all of these hold: it exists, it carries a category tag equal to
     * getClassCate, and it carries a holder tag that is a SenseViewHolder. For example, a row
     * tagged with one category reaching a creator for another category returns false, so a fresh
     * row is inflated.
     */
    public boolean isConvertViewReuseable(View convertView)
    {
        // v == null表示convertView不存在，更不能复用
        if (null == convertView)
        {
            return false;
        }

        // 未曾设置cate的convertView不可以复用
        if (null == convertView.getTag(KEY_TYPE))
        {
            return false;
        }
        // cate不同的convertView需要换用不同的类型
        if (getClassCate() != (Integer)convertView.getTag(KEY_TYPE))
        {
            return false;
        }
        // view type 是SenseViewHolder才可以重用
        if (null == convertView.getTag(KEY_VIEW_HOLDER))
        {
            return false;
        }
        else
        {
            // This instanceof check is what makes the cast to T in createView succeed for reused
            // rows.
            return convertView.getTag(KEY_VIEW_HOLDER) instanceof SenseViewHolder;
        }
    }

    /**
     * Looks up every subview by id once per inflated row. Any of them may be null when the layout
     * lacks that id, which is why the update methods check each one before use.
     */
    public void configNewViewHolder(T newHolder, FrameLayout convertView)
    {
        newHolder.rlBottomBarRoot = convertView.findViewById(R.id.rl_bottom_bar);
        newHolder.llBottomActionPack = convertView.findViewById(R.id.ll_sense_action_pack);
        newHolder.llBottomFootPack = convertView.findViewById(R.id.ll_sense_foot_pack);
        newHolder.bottom_container = convertView.findViewById(R.id.bottom_container);
        // 以下定位页面中，必然能找到的资源id

        // 三类都需要用，属于top bar
        newHolder.mAvatar = (DecoratedAvatar)convertView.findViewById(R.id.mAvatar);
        newHolder.channelNiv = (SimpleDraweeView)convertView.findViewById(R.id.channelNiv);
        newHolder.channelTextbarRela = convertView.findViewById(R.id.channelTextbarRela);
        newHolder.userNameTv = (TextView)convertView.findViewById(R.id.userName);
        newHolder.userIdentifyTv = (TextView)convertView.findViewById(R.id.tv_user_identify);
        newHolder.updateTimeTv = (TextView)convertView.findViewById(R.id.updateTime);
        newHolder.morely = (RelativeLayout)convertView.findViewById(R.id.mRlTitle2);
        newHolder.followLayout = convertView.findViewById(R.id.followLayout);
        newHolder.top_right_channel_bar = convertView.findViewById(R.id.top_right_channel_bar);

        // 根据是否是歌曲、电影等，才有的资源id

        // 三类都需要用，属于电影等的“内容部分”
        newHolder.channelInfoContentTv = (CollapsibleTextView)convertView.findViewById(R.id.channelInfoContentTv);
        newHolder.divideLineIv = convertView.findViewById(R.id.divideLineIv);
        newHolder.likeLineTv = convertView.findViewById(R.id.likeLineTv);


        if (isShowingCourt())
        {
            // Inflating with convertView as root attaches the review bar as a new child of the
            // FrameLayout, so court_root can be found only after this call.
            mInflater.inflate(R.layout.court_bottom_button_bar, convertView);
            newHolder.court_root = convertView.findViewById(R.id.court_root);
            // Full width and anchored to the bottom, so the review bar lies over the bottom area
            // of the post.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = (int)Utils.convertDpToPixel(0);
            newHolder.court_root.setLayoutParams(layoutParams);

            if (newHolder.rlBottomBarRoot != null)
            {
                // INVISIBLE rather than GONE, so the hidden action bar keeps its space while the
                // review bar covers it.
                newHolder.rlBottomBarRoot.setVisibility(View.INVISIBLE);
            }

            newHolder.court_fold_btn = newHolder.court_root.findViewById(R.id.court_fold_btn);
            newHolder.court_ignore_btn = newHolder.court_root.findViewById(R.id.court_ignore_btn);
        }
    }

    /**
     * On reuse, only holder.data is replaced, and the views keep their old content until
     * updateView runs. On a fresh row, the holder is tagged before configNewViewHolder fills in
     * its subviews.
     */
    public T createView(int position, View v, ViewGroup parent, ChannelSenseDto dto)
    {
        T holder;
        boolean reuse = isConvertViewReuseable(v);
        if (reuse)
        {
            holder = (T)v.getTag(KEY_VIEW_HOLDER);
            holder.data = dto;
        }
        else
        {
            v = mInflater.inflate(getClassViewResId(), parent, false);
            // Stops at once if the layout root is not a FrameLayout, because configNewViewHolder
            // casts to FrameLayout and attaches the review bar into it.
            if (v == null || !(v instanceof FrameLayout))
            {
                throw new Error("帖子最外层必须是framelayout");
            }
            holder = (T)SenseViewHolder.create(v, dto);
            setConvertViewAsReuseable(v, holder);
            configNewViewHolder(holder, (FrameLayout)v);
        }
        return holder;
    }

    /**
     * Used by the view-type path. Rows made this way are not tagged for reuse, and their data is
     * not set.
     */
    public SenseViewHolder createViewHolder(ViewGroup parent, int viewType)
    {
        return createViewHolder(parent, viewType, false);
    }

    public SenseViewHolder createViewHolder(ViewGroup parent, int viewType, boolean attachToRoot)
    {
        View v = mInflater.inflate(getClassViewResId(), parent, attachToRoot);
        if (v == null || !(v instanceof FrameLayout))
        {
            throw new Error("帖子最外层必须是framelayout");
        }
        // The holder is created from the view type, not from a post, so holder.data must be
        // assigned before updateView(int, T). That method returns early when data is null.
        SenseViewHolder holder = SenseViewHolder.create(v, viewType);
        configNewViewHolder((T)holder, (FrameLayout)v);
        return holder;
    }

    /**
     * Sets the three tags that isConvertViewReuseable and createView read. The untagged
     * setTag(holder) also lets code calling getTag() get the holder.
     */
    public void setConvertViewAsReuseable(View v, SenseViewHolder holder)
    {
        v.setTag(CommonSenseViewCreator.KEY_VIEW_HOLDER, holder);
        v.setTag(CommonSenseViewCreator.KEY_TYPE, getClassCate());
        v.setTag(holder);
    }

    /**
     * 更新item视图
     * 
     * @param position
     *            需要更新的item项位置
     */
    public void updateView(final int position, T holder, ChannelSenseDto dto)
    {
        // A null holder or dto leaves the row and mPos unchanged.
        if (holder == null || dto == null)
        {
            return;
        }
        // Recorded so that onNewEditContent can redraw after an edit succeeds.
        mPos = position;
        holder.data = dto;
        updateView(position, holder);
    }

    /**
     * 更新item视图
     * 
     * @param position
     *            需要更新的item项位置
     */
    public void updateView(final int position, final T holder)
    {
        // Rebinds everything on each call because rows are reused. Every listener is set again,
        // and every visibility is written from the current post.
        ChannelSenseDto data = holder.data;
        if (data == null)
        {
            return;
        }

        final int cate = data.getCate();

        // Each click listener reads holder.data when the click happens, so after reuse it acts on
        // whatever post the holder now shows.
        if (holder.channelTextbarRela != null)
        {
            holder.channelTextbarRela.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    viewOnClick_textbarRela(holder);
                }
            });
        }
        if (holder.mAvatar != null)
        {
            holder.mAvatar.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    viewOnClick_channelUserNiv(holder);
                }
            });
        }
        if (holder.channelNiv != null)
        {
            holder.channelNiv.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    viewOnClick_channelUserNiv(holder);
                }
            });
        }

        // In review mode the fold and ignore buttons get handlers and the reply preview is always
        // hidden. Otherwise the reply preview is decided by updateBottomView.
        if (this.isShowingCourt())
        {
            if (holder.court_fold_btn != null)
            {
                holder.court_fold_btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        viewOnClick_courtFold(holder);
                    }
                });
            }

            if (holder.court_ignore_btn != null)
            {
                holder.court_ignore_btn.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        viewOnClick_courtIgnore(holder);
                    }
                });
            }
            if (holder.bottom_container != null)
            {
                holder.bottom_container.setVisibility(View.GONE);
            }
        }
        else
        {
            if (holder.bottom_container != null) 
            {
                updateBottomView(position, holder);
            }
        }
        updateTopBar(holder);

        // 歌曲，电影的名字，描述，点心简图等
        if (holder.channelInfoContentTv != null)
        {
            // On a collapse, the view's on-screen top is compared with the status bar height plus
            // 56dp, converted to px. For example, with a 24dp status bar and density 3, that is
            // 80dp, or 240px. A text top above 240px means the collapse pushed it out of view, and
            // ChannelInfoActivity.selectContentTab(position) is called.
            holder.channelInfoContentTv.setExpandedListener(isExpanded -> {
                if (!isExpanded && holder.data.isExpanded) // 本次是“收起”操作
                {
                    int[] location = new int[2];
                    holder.channelInfoContentTv.getLocationOnScreen(location);
                    int y = DensityUtils.dp2px(mContext,
                            DensityUtils.getStatusBarHeightDp(mContext) + 56);
                    if (location[1] < y) // 收起操作导致被遮挡，应调整（把整个item滑动一段距离）
                    {
                        if (mContext instanceof ChannelInfoActivity)
                        {
                            ((ChannelInfoActivity)mContext).selectContentTab(position);
                        }
                    }
                }
                // The expanded state is kept on the post, not the view, so a reused row restores
                // it through expand below.
                holder.data.isExpanded = isExpanded;
            });
            // Text with links gets a spannable with click handling and CustomMovementMethod. Plain
            // text gets ArrowKeyMovementMethod back, so a reused row does not keep the link
            // handling of the previous post.
            if (StringUtils.hasLinks(holder.data.getDisplayText()))
            {
                SameHandleClickListener b_ = new SameHandleClickListener();
                SpannableStringBuilder s = StringUtils.buildLinkSpannable(holder.data.getDisplayText(), b_);
                holder.channelInfoContentTv.setDesc(s, TextView.BufferType.SPANNABLE);
                holder.channelInfoContentTv.getTextView().setLinksClickable(true);
                holder.channelInfoContentTv.getTextView().setMovementMethod(new CustomMovementMethod());
            }
            else
            {
                holder.channelInfoContentTv.getTextView().setMovementMethod(ArrowKeyMovementMethod.getInstance());
                holder.channelInfoContentTv.setDesc(holder.data.getDisplayText(), TextView.BufferType.SPANNABLE);
            }
            holder.channelInfoContentTv.expand(holder.data.isExpanded);
        }

        // The divider and text are shown only when the display text is non-empty and the category
        // is not card, sticker or vote. For example, a vote post with text still hides both.
        if (!TextUtils.isEmpty(holder.data.getDisplayText()) &&
                !(ChannelCategory.TYPE_CARD == cate || ChannelCategory.TYPE_STICKER == cate || ChannelCategory.TYPE_VOTE == cate))
        {
            if (holder.divideLineIv != null)
            {
                holder.divideLineIv.setVisibility(View.VISIBLE);
            }
            if (holder.channelInfoContentTv != null)
            {
                holder.channelInfoContentTv.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (holder.divideLineIv != null)
            {
                holder.divideLineIv.setVisibility(View.GONE);
            }
            if (holder.channelInfoContentTv != null)
            {
                holder.channelInfoContentTv.setVisibility(View.GONE);
            }
        }

        if (ChannelCategory.TYPE_VOTE == cate)
        {
            if (holder.channelInfoContentTv != null)
            {
                holder.channelInfoContentTv.setVisibility(View.GONE);
            }
        }
        else if (ChannelCategory.TYPE_STICKER != cate || (holder.data.channel != null && (holder.data.channel.getId() == 100L || holder.data.channel.getId() == 1021842L)))
        {
            if (holder.likeLineTv != null)
            {
                holder.likeLineTv.setVisibility(View.GONE);
            }
        }

        // Both views are captured now so the share listener can snapshot them later. stickerView
        // is looked up by id on the row.
        final View cardView = holder.punch_body;

        final View stickerView = holder.convertView.findViewById(R.id.sense_pack_hk);
        // 回写3个按钮
        updateBottomBarViews(holder, null, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // 用户权限控制
                NewChannelInfoDetailChannelDto channel = holder.data.channel;
                // Sharing is refused when the cached detail of the post's channel is inactive or
                // the channel's is_private is non-zero. Posts without a channel skip this check.
                if (channel != null && (ChannelUtils.isInactive(CacheManager.getCacheChannelDetailDto(channel.getId())) || holder.data.channel.is_private != 0))
                {
                    Toast.makeText(mContext, R.string.disabled_channel_share_info, Toast.LENGTH_SHORT).show();
                    return;
                }
                AnalyticsUtils.trackEvent("key_click_share_sense_to_sns");
                // Card posts share a snapshot of the card body. When getCardChannelMod returns 2,
                // the latest punch is fetched first, so the share can carry its photo.
                if (ChannelCategory.TYPE_CARD == cate)
                {
                    cardView.setDrawingCacheEnabled(true);

                    final Bitmap bitmap = Bitmap.createBitmap(cardView.getDrawingCache());
                    cardView.setDrawingCacheEnabled(false);
                    if (2 == holder.data.getCardChannelMod())
                    {
                        if (mHttp == null)
                        {
                            mHttp = SameApplication.instance.httpShortcuts;
                        }
                        // Cancels any earlier request keyed to this holder before sending a new
                        // one, so repeated taps do not stack fetches.
                        mHttp.stopKeyedRequest(holder.uuid);
                        mHttp.withKeyedRequest(holder.uuid, 60000, 0).getDTO(String.format("/punch/%s", holder.data.id), SensePunchesDto.class, new HttpAPI.Listener<SensePunchesDto>()
                        {
                            @Override
                            public void onSuccess(SensePunchesDto dto, String warn)
                            {
                                super.onSuccess(dto, warn);
                                try
                                {
                                    // Replaces the post photo with the first recent punch's
                                    // value1. When any link in that chain is null or the list is
                                    // empty, the exception is caught, the old photo stays, and
                                    // sharing still goes ahead.
                                    holder.data.photo = dto.getLastDaysPunches().get(0).content.value1;
                                }
                                catch (NullPointerException | IndexOutOfBoundsException e)
                                {
                                    // 没有打卡图片时保留原图
                                }
                                ShareHelper2.showShareOptions(mContext, holder.data, bitmap);
                            }
                        });
                    }
                    else
                    {
                        ShareHelper2.showShareOptions(mContext, holder.data, bitmap);
                    }
                }
                else if (ChannelCategory.TYPE_STICKER == cate)
                {
                    stickerView.setDrawingCacheEnabled(true);
                    // Snapshots the sticker pack view in the same way as the card body: enable the
                    // cache, copy it, disable it.
                    final Bitmap bitmap = Bitmap.createBitmap(stickerView.getDrawingCache());
                    stickerView.setDrawingCacheEnabled(false);
                    ShareHelper2.showShareOptions(mContext, holder.data, bitmap);
                }
                else
                {
                    SharePostDialogFragment.Companion.show(0, holder.data);
                }
            }
        });
    }

    public void updateBottomView(int position, SenseViewHolder holder)
    {
        // The reply preview appears only when the feature is on and the post has at least one
        // reply. With replies at 0, the container is GONE.
        if (AccountManager.isReplyPreviewEnabled() && holder.data.replies > 0)
        {
            holder.bottom_container.setVisibility(View.VISIBLE);
            ReplyViewHelper.configSenseBottomContainer(position, holder.bottom_container, holder.data);
            return;
        }
        holder.bottom_container.setVisibility(View.GONE);
    }

    public void updateBottomBarViews(final SenseViewHolder holder, final SenseActionView.LoveActionListener listener, final View.OnClickListener shareLitener)
    {
        // Layouts without a bottom bar skip all action binding.
        if (holder.rlBottomBarRoot == null)
        {
            return;
        }

        if (holder.rlBottomBarRoot instanceof Interceptable)
        {
            // When logged out, the bar intercepts touches and a tap opens login instead of the
            // individual actions.
            if (AccountManager.isLoggedOut())
            {
                ((Interceptable)holder.rlBottomBarRoot).setInterceptable(true);
                holder.rlBottomBarRoot.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        NavUtils.startLogin(mContext);
                    }
                });
            }
            else
            {
                ((Interceptable)holder.rlBottomBarRoot).setInterceptable(false);
                // When logged in, interception is turned off and the bar's touch listener is
                // cleared.
                holder.rlBottomBarRoot.setOnTouchListener(null);
            }
        }

        // Wraps the caller's listener. On success it rebinds the whole bar so counts and states
        // refresh, then forwards the result. Each rebind wraps the same original listener again,
        // so wrappers do not nest.
        SenseActionView.LoveActionListener listenerNew = new SenseActionView.LoveActionListener()
        {

            @Override
            public void onSuccess()
            {
                // 更新视图
                updateBottomBarViews(holder, listener, shareLitener);

                // 回调原状态
                if (listener != null)
                {
                    listener.onSuccess();
                }

            }

            @Override
            public void onFail()
            {
                // 回调原状态
                if (listener != null)
                {
                    listener.onFail();
                }

            }

        };

        // The creator itself is passed as the action click listener only when a subclass
        // implements SenseClickActions.ActionClickListener; otherwise null is passed.
        SenseClickActions.bindBottomBar(mContext, holder.rlBottomBarRoot, holder.llBottomActionPack, holder.llBottomFootPack, holder.data, mChannelDetail, listenerNew, shareLitener, this instanceof SenseClickActions.ActionClickListener ? (SenseClickActions.ActionClickListener)this : null,
                holder);
    }

    /** 点击 ”审核动态“ 折叠按钮，默认实现是“删除该动态” */
    public void viewOnClick_courtFold(SenseViewHolder holder)
    {
        // The fold request is sent for the post id. On success, blank server text is replaced by
        // the folded message and the post is removed locally.
        mHttp.postEmptyDTOBlocking(String.format("/sense/%s/fold", holder.data.id), null, new HttpAPI.Listener<BaseDto>()
        {

            @Override
            public void onFail(HttpError error)
            {

                // A 404 is treated like success and removes the post from the list. Other errors
                // go to the default failure handling.
                if (error.code == 404)
                {
                    deleteSenseFromUIAndClearCache(holder);
                }
                else
                {
                    super.onFail(error);
                }
            }

            @Override
            public void onSuccess(BaseDto dto, String warn)
            {
                super.onSuccess(dto, StringUtils.isBlank(warn) ? "折叠成功" : warn);
                deleteSenseFromUIAndClearCache(holder);
            }
        });
    }

    /** 点击 ”审核动态“ 忽略按钮，默认实现是“删除该动态” */
    public void viewOnClick_courtIgnore(SenseViewHolder holder)
    {
        // Works the same way as the fold action, but on the ignore endpoint and with its own
        // success message.
        mHttp.postEmptyDTOBlocking(String.format("/sense/%s/indict/ignore", holder.data.id), null, new HttpAPI.Listener<BaseDto>()
        {
            @Override
            public void onFail(HttpError error)
            {

                if (error.code == 404)
                {
                    deleteSenseFromUIAndClearCache(holder);
                }
                else
                {
                    super.onFail(error);
                }
            }

            @Override
            public void onSuccess(BaseDto dto, String warn)
            {
                super.onSuccess(dto, StringUtils.isBlank(warn) ? "忽略成功" : warn);
                deleteSenseFromUIAndClearCache(holder);
            }
        });
    }

    public void viewOnClick_textbarRela(SenseViewHolder holder)
    {
        // Does nothing unless a listener was set through setOnTextbarRelaClickListener and the
        // holder has data.
        if (mTextbarRelaListener != null && holder.data != null)
        {
            mTextbarRelaListener.onClick(holder.data);
        }
    }

    public void viewOnClick_channelUserNiv(SenseViewHolder holder)
    {
        // In single-user views the avatar or channel icon opens that user's posts in this channel.
        // Everywhere else it opens the author's profile.
        if (isShowingSingleUsersSenses())
        {
            showUsersSenseInSpecificChannel(holder);
        }
        else
        {
            gotoUserInfo(holder);
        }
    }

    /**
     * 更新item视图，更新动态机的那一部分
     */
    public void updateTopBar(T holder)
    {
        // Header text and images are set first, then the time line, the follow or channel chip,
        // and the more button.
        updateUserView(holder);

        if (holder.updateTimeTv != null)
        {
            // Starts empty so that a post under review with no creation time still shows its
            // review status.
            String updateTimeStr = "";
            // 设置时间
            if (holder.data.created_at != null && !"".equals(holder.data.created_at))
            {
                updateTimeStr = StringUtils.formatTime(mContext, holder.data.created_at) + (holder.data.isEdited() ? " 已编辑" : "");

            }
            if (holder.data.isInReview())
            {
                updateTimeStr += "  审核中...";
            }
            holder.updateTimeTv.setText(updateTimeStr);
        }

        // Only the attention view uses these two slots. It shows a follow button while
        // recommendations are on and the post is not the current user's; otherwise it shows a chip
        // that opens the post's channel. All other views hide both slots.
        if (holder.followLayout != null && holder.top_right_channel_bar != null)
        {
            if (isMyAttention())
            {
                // 显示关注按钮
                if (showRecommend && holder.data.getUserId() != AccountManager.getCurrentUserId())
                {
                    holder.followLayout.setVisibility(View.VISIBLE);
                    holder.top_right_channel_bar.setVisibility(View.GONE);

                    // The follow state comes from the local contact list, not from the server.
                    final boolean isFollow = ChatContact.exists(holder.data.getUserId());
                    TextView follow = (TextView)holder.followLayout.findViewById(R.id.iv_follow_user);
                    follow.setText(isFollow ? R.string.followed : R.string.follow);
                    follow.setSelected(isFollow);
                    follow.setOnClickListener(v -> doFollow(holder.data.getUserId(), follow));
                }
                else
                {
                    holder.followLayout.setVisibility(View.GONE);

                    holder.top_right_channel_bar.setVisibility(View.VISIBLE);

                    // 使用频道信息，如果有的话
                    ((TextView)holder.top_right_channel_bar.findViewById(R.id.infoChannelTv)).setText(holder.data.channel != null ? holder.data.channel.getName() : "");
                    holder.top_right_channel_bar.setOnClickListener(v -> {
                        // 频道信息，如果有的话，跳到频道
                        if (holder.data.channel != null)
                        {
                            ChannelInfoActivity.start(mContext, holder.data.channel.getId());
                        }
                    });
                }
            }
            else
            {
                holder.followLayout.setVisibility(View.GONE);

                holder.top_right_channel_bar.setVisibility(View.GONE);
            }
        }
        if (holder.morely != null)
        {
            // Logged-out users and the review screen get INVISIBLE, which keeps the space. The
            // attention view gets GONE, and all others get a visible, clickable button.
            if (AccountManager.isLoggedOut() || isShowingCourt())
            {
                holder.morely.setVisibility(View.INVISIBLE);
            }
            else if (isMyAttention())
            {// “我的关注”页面内不显示更多按钮
                holder.morely.setVisibility(View.GONE);
            }
            else
            {
                holder.morely.setVisibility(View.VISIBLE);

                holder.morely.setOnClickListener(v -> {
                    // The activity guard is checked only when the host is ChannelInfoActivity.
                    // Other hosts open the dialog straight away.
                    if (mContext instanceof ChannelInfoActivity && !ActivityGuard.checkActivity(mContext))
                    {
                        return;
                    }

                    List<DialogUtils.DialogButton> buttons = getMoreButtons(holder);
                    DialogUtils.DialogButton[] buttonArray = new DialogUtils.DialogButton[buttons.size()];
                    DialogUtils.showDialog(mContext, mContext.getString(R.string.cancel), null, buttons.toArray(buttonArray));

                });
            }
        }
    }

    /**
     * Builds the button list through SenseUpdateUtil. The callback routes delete, report and edit
     * back into this creator's own methods.
     */
    public List<DialogUtils.DialogButton> getMoreButtons(final SenseViewHolder holder)
    {
        return SenseUpdateUtil.INSTANCE.getMoreButtons(mContext, holder, mChannelDetail, new SenseMoreActionCallback()
        {

            @Override
            public void onDeleteSenseFromUIAndClearCache(SenseViewHolder holder)
            {
                deleteSenseFromUIAndClearCache(holder);
            }

            @Override
            public void onClickDelete(SenseViewHolder holder)
            {
                deleteSense(holder);
            }

            @Override
            public void onClickReport(SenseViewHolder holder)
            {
                // The post id is parsed with Long.parseLong, so an id that is not numeric throws
                // NumberFormatException here.
                ReportManager.getDefault().showReport(mContext, mHttp, 3, Long.parseLong(holder.data.id));
            }

            @Override
            public void onEditSense(String content, SenseViewHolder holder)
            {
                onNewEditContent(content, holder);
            }
        });
    }

    public void deleteSense(final SenseViewHolder viewHolder)
    {
        // The destroy request is sent only after the user confirms in a dialog whose confirm
        // button uses the destructive style.
        DialogUtils.showDialog(mContext, mContext.getString(R.string.delete_sense_confirm), null, new DialogUtils.DialogButton[] { new DialogUtils.DialogButton()
        {
            @Override
            public int getStyle()
            {
                return DialogUtils.DialogButton.STYLE_DESTRUCTIVE;
            }

            @Override
            public String getTitle()
            {
                return mContext.getString(R.string.confirm);
            }

            @Override
            public void onClick(Dialog dialog)
            {
                mHttp.postEmptyDTOBlocking(String.format(":same02-api:/sense/%s/destroy", viewHolder.data.id), null, new HttpAPI.Listener<BaseDto>()
                {
                    @Override
                    public void onFail(HttpError error)
                    {
                        // A 404 means the post no longer exists on the server, so the post is
                        // still removed from the list.
                        if (error.code == 404)
                        {
                            deleteSenseFromUIAndClearCache(viewHolder);
                        }
                        else
                        {
                            super.onFail(error);
                        }
                    }

                    @Override
                    public void onSuccess(BaseDto dto, String warn)
                    {
                        super.onSuccess(dto, warn);
                        deleteSenseFromUIAndClearCache(viewHolder);
                    }
                });
            }
        }, null });
    }

    public void deleteSenseFromUIAndClearCache(SenseViewHolder holder)
    {
        // A post without an id cannot be matched in the list or the caches, so nothing is removed.
        String id = holder.data.id;
        if (id == null)
        {
            return;
        }
        // Clears the cached GET responses for the post and for its channel's post list, so a
        // reload does not bring the deleted post back.
        HttpAPI.clearGetCache(String.format(":same02-api:/sense/%s", id));
        NewChannelInfoDetailChannelDto channel = holder.data.channel;
        if (channel != null)
        {
            HttpAPI.clearGetCache(String.format(":same02-api:/channel/%s/senses", channel.getId()));
        }
        Single.just(1);
        List<ChannelSenseDto> items = getAdapterItems();
        int index = -1;
        if (items != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                // The loop does not break, so index ends at the last match. With duplicates such
                // as ids [a, b, a] and id a, only index 2 is removed.
                if (id.equals(items.get(i).id))
                {
                    index = i;
                }
            }
        }
        if (index != -1)
        {
            // The item is removed from the adapter's list, the owner gets the id for its own
            // bookkeeping, and the adapter is then told to redraw.
            items.remove(index);
            mOwner.removeItem(id);
            mOwner.getAdaptar().notifyDataSetChanged();
        }
    }

    public List<ChannelSenseDto> getAdapterItems()
    {
        // Returns null when the owner has no adapter. The caller then finds no index and removes
        // nothing.
        return mOwner.getAdaptar() == null ? null : mOwner.getAdaptar().getItems();
    }

    private void onNewEditContent(final String content, final SenseViewHolder holder)
    {
        // Sends a JSON body with the id and the new text to the edit endpoint, through the
        // application's shared shortcuts rather than mHttp.
        JsonObject params = new JsonObject();
        params.addProperty("id", holder.data.id);
        params.addProperty("txt", content);

        final String id = holder.data.id;
        SameApplication.instance.httpShortcuts.postDTOBlocking(":same02-api:/v1/member/sense/edit", HttpAPI.jsonBody(new Gson().toJson(params)), BaseDto.class,
                    new HttpAPI.Listener<BaseDto>()
                    {

                        @Override
                        public void onSuccess(BaseDto in, String warn)
                        {
                            // The row may have been reused for another post while the request was
                            // pending. The update is applied only if the holder still shows the
                            // edited post id.
                            if (TextUtils.equals(id, holder.data.id))
                            {
                                // 更新内容和编辑状态
                                holder.data.setEditDisplay(content);
                                holder.data.meta.setEdited(1);
                                // Redraws with mPos, the last position given to updateView(int, T,
                                // ChannelSenseDto).
                                updateView(mPos, (T)holder);
                            }
                        }
                    });

    }

    public void updateUserView(SenseViewHolder holder)
    {
            // 单个用户频道内容
        if (isShowingSingleUsersSenses())
        {
            // The single-user mode shows the channel name and icon, because every post in that
            // view has the same author.
            if (holder.userNameTv != null)
            {
                if (holder.data.channel != null)
                {
                    holder.userNameTv.setText(holder.data.channel.getName());
                }
                else
                {
                    holder.userNameTv.setText("");
                }
            }
            if (holder.channelNiv != null)
            {
                holder.channelNiv.setVisibility(View.VISIBLE);
                if (holder.data.channel != null)
                {
                    // The icon URL is sized in px. For example, 44dp at density 3 requests 132 by
                    // 132.
                    int dpi = DensityUtils.dp2px(mContext, CHANNEL_ICON_WIDTH);
                    String channel_icon = ImageUtils.buildCloudImageUrlSized(holder.data.channel.getIcon(), dpi, dpi);
                    holder.channelNiv.setController(FrescoHelper.imageTools.buildController(mContext, Uri.parse(channel_icon), null));
                }
            }
            if (holder.mAvatar != null)
            {
                holder.mAvatar.setVisibility(View.GONE);
            }
        }
        else
        {
            if (holder.userNameTv != null)
            {
                if (holder.data.user != null)
                {
                    holder.userNameTv.setText(holder.data.user.getUsername());
                    FrescoHelper.imageTools.applyUserNameStyle(holder.data.user, holder.userNameTv, true);
                }
                else
                {
                    holder.userNameTv.setText("");
                }
            }
            if (holder.channelNiv != null)
            {
                holder.channelNiv.setVisibility(View.GONE);
            }

            if (holder.mAvatar != null)
            {
                // When there is no user, null is passed for both the avatar and the crown, and the
                // loader decides what to show.
                String vipCrownUrl = holder.data.user == null ? null : holder.data.user.getVipCrown();
                // A missing user passes null avatar and crown to the loader.
                FrescoHelper.imageTools.loadAvatar(holder.data.user == null ? null : holder.data.user.getAvatar(), vipCrownUrl, holder.mAvatar, USER_AVATAR_WIDTH, false);
            }

            if (holder.userIdentifyTv != null)
            {
                UserInfo user = holder.data.user;
                // Looks up an identity badge from the user and, when the channel detail is known,
                // its config. Without one the text is cleared and the view is hidden, so a reused
                // row drops the old badge.
                IdentityDto identity = ChannelUtils.findIdentity(user, mChannelDetail != null ? mChannelDetail.config : null);
                if (identity != null)
                {
                    FrescoHelper.imageTools.showIdentity(identity, holder.userIdentifyTv);
                }
                else
                {
                    holder.userIdentifyTv.setText("");
                    holder.userIdentifyTv.setVisibility(View.GONE);
                }
            }
        }
    }

    public final View getView(int position, ChannelSenseDto dto, View convertView, ViewGroup parent)
    {
        // The application context is used for inflating, so binding works before mContext is read.
        if (mInflater == null)
        {
            mInflater = LayoutInflater.from(SameApplication.instance);
        }
        if (mHttp == null)
        {
            mHttp = SameApplication.instance.httpShortcuts;
        }
        T holder;
        holder = createView(position, convertView, parent, dto);
        // 更新View状态
        updateView(position, holder);

        // Cancels any floating bar still keyed to this holder's uuid, since the row may now show a
        // different post.
        FloatBar.cancelWithKey(holder.uuid); // 隐藏可能已经存在的

        return holder.convertView;
    }

    public boolean isMyAttention()
    {
        // True only when an owner exists and reports the ATTENTION view type.
        return (mOwner != null && mOwner.getViewType().equals(OwnerViewType.ATTENTION));
    }

    /**
     * 刷新整个列表
     */
    public void redrawMyself()
    {
        mOwner.getAdaptar().notifyDataSetChanged();
    }

    /**
     * 当前用户是不是当前频道的拥有着
     */
    public boolean isChannelOwner()
    {
        // Ids are compared as strings, so the current user's id and the channel owner's id only
        // need to print the same.
        return (mChannelDetail != null && mChannelDetail.getUser() != null && ("" + AccountManager.getInstance().getUserId()).equals(mChannelDetail.getUser().getUserId() + ""));
    }

    public final boolean isSenseFold()
    {
        // 员工和频道爱发普通拥有着均有折叠权限
        return (AccountManager.getInstance().isStaffRole() || (mChannelDetail != null && mChannelDetail.hasSenseFoldpPermissions()) || isChannelOwner());
    }

    public void setOnTextbarRelaClickListener(onTextbarRelaClickListener listener)
    {
        mTextbarRelaListener = listener;
    }

    public boolean isSenseOwner(SenseViewHolder holder)
    {
        // Only the post author counts as owner; a post with no user is never owned.
        if (holder.data != null && holder.data.user != null)
        {
            // 对比sense的原拥有者与当前用户
            if (isMySelf(holder.data.user.getUserId()))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isCollectableSense(SenseViewHolder holder)
    {
        if (holder == null || holder.data == null || holder.data.channel == null)
        {
            return false;
        }
        long channelId = holder.data.channel.getId();
        // Only posts in these four channel ids are collectable; any post without a channel is not.
        return channelId == 100L || channelId == 1021842L || channelId == 1017474L || channelId == 1068778L;
    }

    /** 是否为当前用户 */
    private static boolean isMySelf(long id)
    {
        // The user id is read from AccountManager on the first call and again on any later call
        // while the cached value is zero or below.
        if (sSelfUserId <= 0)
        {
            sSelfUserId = AccountManager.getCurrentUserId();
        }
        return sSelfUserId == id;
    }

    /**
     * 任意一个列表获取到最新页面内第一个赞的用户后执行的逻辑
     */
    public static class FirstbloodEvent
    {
        /**
         * The user id carried by the event, set once in the constructor.
         */
        public long blood_user_id;

        public FirstbloodEvent(long first_like_user_id)
        {
            this.blood_user_id = first_like_user_id;
        }
    }

    /**
     * The small adapter surface this creator needs: the item list for lookups and removal, and a
     * redraw call.
     */
    public interface SenseListAdapter
    {
        List<ChannelSenseDto> getItems();

        void notifyDataSetChanged();
    }

    /**
     * USER turns on the single-user header mode, and ATTENTION turns on the follow slots and hides
     * the more button.
     */
    public enum OwnerViewType
    {
        CHANNEL,
        USER,
        ATTENTION
    }

    /**
     * 承接sense列表的ListView的外面包装层次，常为Activity / Fragment，主要用来取得几个控件，这些控件不由Adaptar定义，而由上层来定义
     * 
     */
    public interface SenseListOwner
    {
        View getListView();

        SenseListAdapter getAdaptar();

        void removeItem(String senseId);

        OwnerViewType getViewType();

        String getRefencePath();

        /**
         * 获取宿主 activity
         */
        Activity getActivity();
    }

    public interface onTextbarRelaClickListener
    {
        void onClick(ChannelSenseDto svo);
    }

    /**
     * 数据更新事件的监听者，在主线程重新判断是否显示推荐
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncTaskBase e)
    {
        // Runs on the main thread, so the new value is visible to the next bind on the UI thread.
        showRecommend = checkShowRecommend();
    }

    /**
     * 显示某个用户的用户信息页
     */
    public final void gotoUserInfo(SenseViewHolder holder)
    {
        // Opens the profile only when the activity guard passes and the post has a user.
        if (ActivityGuard.checkActivity(mContext))
        {
            if (holder.data.user != null)
            {
                UserInfoActivity.launch(mContext, holder.data.user.getUserId(), holder.data.user.getUsername());
            }
        }
    }

    /**
     * 显示特定频道内的一个用户的动态页
     */
    public final void showUsersSenseInSpecificChannel(SenseViewHolder holder)
    {
        // 实际是进入某频道的各个用户sense，注意参数设置
        NewChannelInfoDetailChannelDto c = holder.data.channel;
        UserInfo u = holder.data.user;
        // Needs both channel and user; without either the tap does nothing. After navigating, an
        // analytics event is logged with the fixed key and value shown.
        if (c != null && u != null)
        {
            CommonSenseFlowActivity.startChannelSenses(mContext, u.getUserId(), c.getId(), c.getName(), c.getCate());

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("key_event_activity", "com.qualavan.android.Activity.UserChannelInfoAdapter");
            MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", map);
        }
    }

    public boolean isShowingSingleUsersSenses()
    {
        // 补充当前object，从而决策应如何显示sense动态
        if (mOwner != null)
        {
            // When an owner is set, its view type decides. Without an owner, the host activity
            // type decides instead.
            switch (mOwner.getViewType())
            {
                case USER:
                    return true;
                default:
                    return false;
            }
        }
        else
        {
            return mContext instanceof UserInfoActivity || mContext instanceof NewHomepageActivity;
        }
    }

    public static class SenseListShouldRefreshEvent
    {
        /**
         * The target id is stored as a string so it can be compared with ChannelSenseDto.id.
         */
        String shouldRefreshSenseID;
        public interface SenseHandler
        {
            void handleSense(ChannelSenseDto sense);
        }
        SenseHandler handler;

        public SenseListShouldRefreshEvent(long senseID, SenseHandler handler)
        {
            shouldRefreshSenseID = senseID + "";
            this.handler = handler;
        }

        public boolean shouldRefresh(SenseListAdapter adapter)
        {
            boolean result = false;

            List<ChannelSenseDto> items = adapter.getItems();
            if (items == null)
            {
                return result;
            }

            // Scans from the end and calls the handler for every match. With ids [a, b, a] and
            // target a, the handler runs for index 2 and then index 0, and the method returns
            // true.
            for (int i = items.size()-1; i>-1;i--)
            {
                Object o = items.get(i);
                // Null elements fail this check and are skipped.
                if (o instanceof ChannelSenseDto)
                {
                    ChannelSenseDto sense = (ChannelSenseDto)o;
                    if (shouldRefreshSenseID.equals(sense.id))
                    {
                        result = true;

                        if (handler != null)
                        {
                            handler.handleSense(sense);
                        }
                    }
                }
            }

            return result;
        }
    }

    public boolean ensureIfNeedShowFirstMusicLikeDialog()
    {
        SharedPreferences preferences = PreferencesUtils.getPreferences(mContext);
        String key_have_i_music_sense_like = "key_have_i_music_sense_like";
        boolean shown = false;
        // The flag is written before the pager opens, so the images show at most once per
        // preferences store. Only that first call returns true.
        if (!preferences.getBoolean(key_have_i_music_sense_like, false))
        {
            shown = true;
            PreferencesUtils.getPreferences(mContext).edit().putBoolean(key_have_i_music_sense_like, true).apply();
            List<String> entry = new ArrayList<String>(2);
            entry.add(ImagePagerAdapter.getResourceUri(R.drawable.movein1));
            entry.add(ImagePagerAdapter.getResourceUri(R.drawable.movein2));
            entry.add(ImagePagerAdapter.getResourceUri(R.drawable.movein3));
            DialogUtils.showImagePager(mContext, entry);
        }
        return shown;
    }

    public int getCate(SenseViewHolder holder)
    {
        // Returns 0 whenever the post has no channel, even though the post itself carries a
        // category.
        if (holder == null || holder.data == null || holder.data.channel == null)
        {
            return 0;
        }
        return holder.data.getCate();
    }

    private void doFollow(long user_id, TextView follow)
    {
        final ResultListener o = new ResultListener()
        {
            @Override
            public void onSuccess()
            {
                // On success the selected state flips and the label follows it. A failure leaves
                // the button unchanged.
                follow.setSelected(!follow.isSelected()); // 点击后状态反转
                follow.setText(follow.isSelected() ? R.string.followed : R.string.follow);
            }

            @Override
            public void onFail(String error)
            {

            }
        };

        // The button's current selected state decides the request: selected removes the contact,
        // and unselected adds it.
        if (follow.isSelected())
        {
            ChatContactManager.getInstance().deleteContact(mHttp, ChatContact.friendIdToContactId(user_id), o);
        }
        else
        {
            ChatContactManager.getInstance().addContactByIdWithListener(mHttp, ChatContact.friendIdToContactId(user_id), o);
        }
    }
}

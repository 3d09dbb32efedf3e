/*
 * Shows one channel's detail screen. onCreate works out the channel id from a share intent, a
 * channel URI or plain extras, then builds the action bar and the content fragment. It fills in
 * the cached ChannelDetailDto and registers an observer with CacheManager. Whenever a detail is
 * taken in, either from the cache at start or from the observer when its JSON differs,
 * applyChannelColors rebuilds the notice dialog, head image, bottom area and bar colors from it.
 * The bottom area holds a join button, a posting fragment picked by channel category, or nothing,
 * and tab changes show or hide it. onResume/onPause pair EventBus registration and page tracking,
 * and onDestroy undoes the observer and badge registration.
 */
package com.qualavan.android.activity;

import androidx.core.content.ContextCompat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelDetailTabContentDto;
import com.qualavan.android.bean.PostDraftBean;
import com.qualavan.android.bean.ThirdAppShareToSameDto;
import com.qualavan.android.dao.CacheManager;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.http.Urls;
import com.qualavan.android.http.interpreter.LocalActionInterpreter;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.channel.ChannelInfoActionBar;
import com.qualavan.android.widget.channel.FlingBehavior;
import com.qualavan.android.widget.imageview.CallBackNetworkImageView;

import app.cache.ImageLoaderHolder;
import com.qualavan.android.app.SameUrlHandler;
import app.share.AccountManager;
import app.share.AnalyticsHelper;
import app.share.AnalyticsUtils;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.GsonUtil;
import app.share.Logger;
import app.share.PaymentLogic;
import app.share.ToastUtils2;

import app.channel.ChannelTracker;

import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import badge.BadgeManager;
import com.qualavan.android.activity.MediaPickHelper;

public class ChannelInfoActivity extends BaseAppCompatActivity implements AbsSensesFlowFragment.SensesFlowInteraction {
    /**
     * Id of the shown channel. onCreate finishes the activity when it ends up at or below zero,
     * and the data observer matches cached details against it.
     */
    public long channelId;
    /**
     * Read from the "user_id" extra only when no positive channel id came from a URI. A value
     * parsing to a positive long puts the join button in the bottom area and makes canShowPostBar
     * return false.
     */
    public String userId;
    /**
     * One-shot flag: showNoticeDialog clears it, so the dialog appears once even though
     * applyChannelColors can run several times.
     */
    public boolean showSettingsPromotion;
    /**
     * Stays -1 until applyChannelColors copies the detail's category into it.
     */
    public int channelCate = -1;
    /**
     * -1 means no tab was requested; otherwise it comes from the URI or the "default_tab" extra
     * and is passed to the content fragment.
     */
    public int defaultTab = -1;
    /**
     * Set in onCreate and cleared by the first applyChannelColors run, so the "open_channel"
     * action is handled once, on whichever detail arrives first.
     */
    public boolean needsStartAction = false;
    /**
     * Set from the "is_from_found_tab" extra; it gates the start/end page tracking done in
     * onResume and onPause.
     */
    public boolean isFromFoundTab = false;
    /**
     * Only set when the app bar's layout behavior is a FlingBehavior; while null, no EventBus
     * registration happens.
     */
    public FlingBehavior flingBehavior;
    public CallBackNetworkImageView headImageView;
    /** 頻道部份 */
    public ChannelDetailDto channelDetail;
    public ChannelInfoActionBar channelActionBar;
    public ChannelInfoContentFragment contentFragment;
    public ChannelInfoBottomAbstractFragment bottomFragment;

    /**
     * Built only on the share action path of onCreate, carrying the target channel id, the shared
     * text and the picture URI.
     */
    public ThirdAppShareToSameDto thirdAppShareDto;

    /**
     * CacheManager offers entities of the class named here, asks isDataMatch, and calls
     * onDataChanged for matching ones until onDestroy unregisters this observer.
     */
    public final CacheManager.DataObserver dataObserver = new CacheManager.DataObserver() {
        @Override
        public Class<?> getObservEntityClass() {
            return ChannelDetailDto.class;
        }

        @Override
        public boolean isDataMatch(Object entity) {
            ChannelDetailDto channel = (ChannelDetailDto) entity;
            // Matches on id alone, so any cached update for this channel reaches onDataChanged.
            return channelId == channel.getId();
        }

        @Override
        public void onDataChanged(Object entity) {
            if (entity == null) return;
            ChannelDetailDto channelDetailDto = (ChannelDetailDto) entity;
            // Compares JSON forms instead of object identity, so a refreshed object with identical
            // content does not rerun applyChannelColors, which would add the bottom views and
            // reinitialise the bars again.
            String newChannelDetail = GsonUtil.toJson(channelDetailDto);
            String oldChannelDetail = GsonUtil.toJson(channelDetail);
            boolean isSame = newChannelDetail.equals(oldChannelDetail);
            Logger.logDebug(TAG, "onDataChanged: isSame? " + isSame);
            if (!isSame) {
                channelDetail = channelDetailDto;
                applyChannelColors();
            }
        }
    };
    public AppBarLayout appBarLayout;

    public CollapsingToolbarLayout collapsingToolbar;

    private static final String TAG = "ChannelInfoActivity";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_channel_info;
    }

    /**
     * 使用外部頻道ID打開頻道詳情頁面
     *
     * @param context         activity
     * @param channelId       頻道ID
     * @param defaultPageMode 默認的頻道模式
     */
    public static void startWithDefaultTab(Context context, long channelId, int defaultPageMode) {
        Intent intent = new Intent(context, ChannelInfoActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("default_tab", defaultPageMode);
        context.startActivity(intent);
    }

    /**
     * "from_channel_tab" logs an enter event labelled with the channel id before launching;
     * "from_found_tab" sets the flag that turns on page-stay tracking; any other value just opens
     * the channel.
     */
    public static void startFromSource(Context context, long channelId, String from) {
        Intent intent = new Intent(context, ChannelInfoActivity.class);
        intent.putExtra("channel_id", channelId);
        if ("from_channel_tab".equals(from)) {
            AnalyticsHelper.trackEventWithLabel(false,
                    AnalyticsHelper.appCategory,
                    AnalyticsHelper.channelEnterEvent,
                    String.valueOf(channelId));
        } else if ("from_found_tab".equals(from)) {
            intent.putExtra("is_from_found_tab", true);
        }
        context.startActivity(intent);
    }

    /**
     * 使用外部頻道ID以及訊息流内容打開頻道詳情頁面
     *
     * @param context                   activity
     * @param channelId                 頻道ID
     * @param json_chatItemList         話題列表
     * @param _top_sense_offset_position 定位位置
     */
    public static void startWithTopSense(Context context, long channelId, String json_chatItemList, int _top_sense_offset_position) {
        Intent intent = new Intent(context, ChannelInfoActivity.class);
        intent.putExtra("channel_id", channelId);
        if (StringUtils.isNotEmpty(json_chatItemList)) {
            intent.putExtra("top_sense_list", json_chatItemList);
            intent.putExtra("top_sense_offset_pos", _top_sense_offset_position);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the channel with the action bar's right-side views shown.
     */
    public static void start(Context context, long _channelId) {
        startWithActionBarHidden(context, _channelId, false);
    }

    public static void startWithActionBarHidden(Context context, long _channelId, boolean hideRightViews) {
        Intent intent = new Intent(context, ChannelInfoActivity.class);
        intent.putExtra("channel_id", _channelId);
        intent.putExtra("is_hide_actionbar_right_views", hideRightViews);
        context.startActivity(intent);
    }

    /**
     * Forwards a draft to the content fragment; if that fragment does not exist yet, the draft is
     * dropped and only an error is logged.
     */
    public void addDraftTask(PostDraftBean task) {
        if (contentFragment != null) {
            contentFragment.dispatchDraft(task);
        } else
            Logger.logError("ChannelInfoActivity", "addTaskToDraftService content fragment == null");
    }

    /**
     * Falls back to 1 when the content fragment is missing; otherwise the fragment's page mode.
     */
    public int getContentTab() {
        int tab = 1;
        if (contentFragment != null) {
            tab = contentFragment.getPageMode();
        }
        return tab;
    }

    /**
     * Picks one of three bottom states: a join button when userId is a positive number, a posting
     * fragment when canShowPostBar allows it, and otherwise the container is hidden. The join
     * button is added with addView, so each call adds another one to the container.
     */
    public final void initBottomFragment() {
        if (!isFinishing()) {
            if (userId != null && Long.valueOf(userId) > 0) {
                ((FrameLayout) findViewById(R.id.rel_actionbar)).addView(ChannelInfoBottomAbstractFragment.createJoinButton(ChannelInfoActivity.this, channelId),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                if (canShowPostBar()) {
                    // channelDetail is non-null here: canShowPostBar only returns true inside its
                    // branch that requires channelDetail and its permissions to exist.
                    bottomFragment = ChannelInfoBottomAbstractFragment.createBottomFragment(channelDetail);
                    if (bottomFragment != null) {
                        // commitAllowingStateLoss does not throw if the activity state has already
                        // been saved, which matters because this can run from the cache observer
                        // at any time.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.rel_actionbar, bottomFragment, "bottom")
                                .commitAllowingStateLoss();
                    }
                } else {
                    findViewById(R.id.rel_actionbar).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Must run before applyChannelColors, which recolors collapsingToolbar and the channel action
     * bar view; onCreate calls it before loading the cached detail.
     */
    public void initChannelActionBar(boolean hideRightViews) {
        Logger.logDebug("ChannelInfoActivity", "initChannelActionBar");

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // flingBehavior stays null when the layout sets another behavior; onResume and onPause
        // then skip EventBus.
        if (behavior != null && behavior instanceof FlingBehavior) {
            flingBehavior = (FlingBehavior) behavior;
        }
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        HttpAPI.HttpAPIShortcuts shortcuts = new HttpAPI.HttpAPIShortcuts(ChannelInfoActivity.this);
        channelActionBar = new ChannelInfoActionBar(channelId, findViewById(R.id.channel_info_ab_ll), appBarLayout, ChannelInfoActivity.this, shortcuts, hideRightViews);
        // The register image is hidden when no account is signed in.
        if (AccountManager.isLoggedOut()) {
            findViewById(R.id.imgReg).setVisibility(View.GONE);
        }

        // Base bar setup: the toolbar sits under a transparent status bar with dark icons.
        // applyChannelColors later overrides the status and navigation bar colors.
        ImmersionBar
                .with(this)
                .titleBar(mToolbar)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.transparent)
                .navigationBarDarkIcon(true)
                .keyboardEnable(true)
                .init();
    }

    /**
     * Shows the skin's head image when the detail has one, sized to the screen width, and hides
     * the whole container otherwise.
     */
    public final void initHeadImage() {
        headImageView = (CallBackNetworkImageView) findViewById(R.id.channel_head_image);
        if (hasHeadImage(channelDetail)) {
            findViewById(R.id.channel_head_image_container).setVisibility(View.VISIBLE);
            ChannelDetailConfigDto.SkinDto skin = channelDetail.config.skin;
            CallBackNetworkImageView.OnResponseListener responseListener = new CallBackNetworkImageView.OnResponseListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // The image can finish loading after the activity is gone, so the callback
                    // stops before touching views.
                    if (isDestroyed()) return;
                    // Keeps the bitmap's aspect ratio at full screen width, multiplying before
                    // dividing so integer division loses little: a 750x300 bitmap on a 1080-wide
                    // screen gives 1080*300/750 = 432.
                    int adjustHeight = DensityUtils.getScreenWidth(ChannelInfoActivity.this) * bitmap.getHeight() / bitmap.getWidth();
                    int resetHeight = adjustHeight;
                    headImageView.getLayoutParams().height = resetHeight;

                    Logger.logDebug(TAG,
                            String.format("bitmap height:%d , width:%d ",
                                    bitmap.getHeight(),
                                    bitmap.getWidth()));
                    Logger.logDebug(TAG,
                            String.format("resetHeight:%d , ScreenWidth:%d",
                                    resetHeight,
                                    DensityUtils.getScreenWidth(ChannelInfoActivity.this)));
                    headImageView.setImageBitmap(bitmap);
                }

                @Override
                public void onFailed(String url, int errorNo) {
                    // Only the image view is hidden on failure; its container stays visible.
                    headImageView.setVisibility(View.GONE);
                }
            };
            headImageView.setOnResponseListener(responseListener);
            headImageView.setImageUrl(skin.head_image_src, ImageLoaderHolder.getInstance(this).getImageLoader());
            // The image is clickable only when the skin has a non-empty head_url, which is routed
            // through SameUrlHandler.
            if (StringUtils.isNotEmpty(skin.head_url)) {
                final String headUrl = skin.head_url;
                headImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SameUrlHandler.INSTANCE.handleUrl(ChannelInfoActivity.this, Uri.parse(headUrl), false);
                    }
                });
            }
        } else {
            findViewById(R.id.channel_head_image_container).setVisibility(View.GONE);
        }
    }

    /**
     * Null-safe check down the detail, config and skin chain, then for a non-empty image source.
     */
    public final boolean hasHeadImage(ChannelDetailDto detail) {
        return detail != null && detail.config != null && detail.config.skin != null
                && StringUtils.isNotEmpty(detail.config.skin.head_image_src);
    }

    /**
     * 检查是否有权限发布帖子
     */
    public boolean canShowPostBar() {
        if (channelDetail != null && 8 == channelDetail.getCate()) {
            return false;
        }
        if (!AccountManager.isLoggedIn()) {
            return false;
        }
        if (channelDetail != null && channelDetail.permissions != null && channelDetail.permissions.channel != null) {
            return channelDetail.permissions.channel.post && !(userId != null && Long.valueOf(userId) > 0);
        }
        return false;
    }

    public void selectContentTab(int tabPos) {
        if (contentFragment != null)
            contentFragment.scrollSensesTo(tabPos);
    }

    public final void showNoticeDialog() {
        // Runs only when onCreate received the "show_channel_settings_promotion" extra as true.
        if (showSettingsPromotion) {
            showSettingsPromotion = false;
            String title = getString(R.string.notice_reg);
            String content = getString(R.string.notice_reg_info);
            DialogUtils.showDialog(ChannelInfoActivity.this, title, content, new DialogUtils.DialogButton[]{
                    new DialogUtils.DialogButton() {
                        @Override
                        public String getTitle() {
                            return getString(R.string.confirm);
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            // Confirm opens the channel info page built from
                            // Urls.HTML_CHANNEL_INFO only for a positive id; cancel has no action
                            // of its own.
                            if (channelId > 0) {
                                WebViewActivity.startWithUrl(getActivity(),
                                        String.format(Urls.HTML_CHANNEL_INFO, channelId), "");
                            }
                        }
                    },
                    new DialogUtils.DialogButton() {
                        @Override
                        public String getTitle() {
                            return getString(R.string.cancel);
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                        }
                    }});
        }
    }

    /**
     * 应用频道色彩
     */
    public final void applyChannelColors() {
        // Does nothing until a detail exists; the cache read or the observer supplies one.
        if (channelDetail == null) return;

        // A category-7 detail without a config gets a default card config before the head image
        // and bottom fragment read it.
        if (channelDetail.getCate() == 7 && channelDetail.config == null) {
            Logger.logError(TAG, "channel detail config is NULL!");
            channelDetail.config = ChannelDetailConfigDto.createDefaultCardChannelConfig();
        }
        channelCate = channelDetail.getCate();

        showNoticeDialog();

        initHeadImage();

        initBottomFragment();
        // Returns the theme colors for this detail, or null, which leads to the default action bar
        // color below.
        ChannelTracker.ThemeColors channelColors = ChannelTracker.applyChannelTheme(channelDetail);
        int newColor;
        // Colors are indexed by ThemeColorRole ordinal. The length check skips recoloring when the
        // palette is too short.
        int roleIndex = ChannelTracker.ThemeColorRole.bar_bg_color.ordinal();

        if (channelColors != null) {
            if (channelColors.colors != null && channelColors.colors.length > roleIndex) {
                newColor = channelColors.colors[roleIndex];
                if (collapsingToolbar != null) {
                    collapsingToolbar.setContentScrimColor(newColor);
                }

                // With a head image the status bar stays transparent over the picture, so only the
                // navigation bar is recolored. Without one, the status bar, navigation bar and
                // action bar view all take the channel color.
                if (hasHeadImage(channelDetail)) {
                    ImmersionBar
                            .with(this)
                            .navigationBarColorInt(newColor)
                            .init();
                } else {
                    ImmersionBar
                            .with(this)
                            .statusBarColorInt(newColor)
                            .navigationBarColorInt(newColor)
                            .init();

                    if (channelActionBar != null && channelActionBar.getActionBarView() != null)
                        channelActionBar.getActionBarView().setBackgroundColor(newColor);
                }
            }
        } else {
            // Without channel colors, the default action bar color is applied to both bars and the
            // action bar view.
            newColor = ContextCompat.getColor(this, R.color.default_ation_bar_bg);
            ImmersionBar
                    .with(this)
                    .statusBarColorInt(newColor)
                    .navigationBarColorInt(newColor)
                    .init();

            if (channelActionBar != null && channelActionBar.getActionBarView() != null)
                channelActionBar.getActionBarView().setBackgroundColor(newColor);
        }

        // Runs the "open_channel" local action once, with the first detail handled after onCreate.
        if (needsStartAction) {
            needsStartAction = false;
            LocalActionInterpreter.getInstance().handerAction(channelDetail, "open_channel");
        }
    }

    public ChannelInfoActionBar getChannelActionBar() {
        return channelActionBar;
    }

    public ChannelDetailDto getChannelDetail() {
        return channelDetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // allow to share picture and txt to same;
        if ("com.qualavan.android.Action_share_picture_and_txt_to_same".equals(getIntent().getAction())) {
            // A current user id of -1 or 0 is treated as not signed in.
            if (AccountManager.getInstance().getCurrentUserId() == -1 || AccountManager.getInstance().getCurrentUserId() == 0) {
                ToastUtils2.showResource(ChannelInfoActivity.this, R.string.please_signin,
                        Toast.LENGTH_SHORT);
                finish();
            }
            // The string extra is tried first; a missing or non-numeric value makes parsing throw
            // and sets -1, which falls back to the long extra. Example: "123" gives 123; "abc"
            // gives -1, then getLongExtra is used.
            String channel_id_string = getIntent().getStringExtra("channel_id");
            try {
                channelId = Long.parseLong(channel_id_string);
            } catch (Exception ex) {
                channelId = -1;
            }
            if (channelId == -1) {
                channelId = getIntent().getLongExtra("channel_id", -1);
            }
            if (channelId == -1) {
                ToastUtils2.showResource(ChannelInfoActivity.this, R.string.there_is_wrong_msg_now_please_try_again,
                        Toast.LENGTH_SHORT);
                // Closes the activity, since there is no channel to show.
                finish();
                return;
            }
            String txt = getIntent().getStringExtra("txt");
            Uri picture_uri = getIntent().getParcelableExtra("picture_uri");
            thirdAppShareDto = new ThirdAppShareToSameDto();
            thirdAppShareDto.channel_id = channelId;
            thirdAppShareDto.txt = txt;
            thirdAppShareDto.picture_uri = picture_uri;
        } else {
            // A channel URL supplies both the id and the tab. Any other URI shows an error toast
            // and leaves channelId at 0, so the extras below are tried.
            Uri uri = getIntent().getData();
            if (uri != null) {
                Logger.logInfo(TAG, "Intent uri: " + uri);
                SameUrlHandler urlHandler = SameUrlHandler.INSTANCE;
                if (urlHandler.isChannelUrl(uri)) {
                    channelId = urlHandler.getChannelIdFromUrl(uri);
                    defaultTab = urlHandler.getChannelTabFromUri(uri);
                } else {
                    ToastUtils2.showText(ChannelInfoActivity.this, "URI\u975e\u6cd5", Toast.LENGTH_LONG);
                }
            } else {
                // Without a URI, the tab comes from the "default_tab" extra, defaulting to -1.
                defaultTab = getIntExtras("default_tab", -1);
            }
            // 获取到用户传递的渠道ID
            if (channelId <= 0) {
                channelId = getLongExtras("channel_id", 0L);
                userId = getStringExtras("user_id", null);
            }
            isFromFoundTab = getBooleanExtras("is_from_found_tab", false);
        }

        if (channelId <= 0) {
            finish();
        }
        // This one fixed channel id opens YearSummaryActivity instead of the channel screen.
        if (channelId == 1739954L) {
            startActivity(new Intent(this, YearSummaryActivity.class));
            finish();
        }

        Logger.logDebug(TAG, "channel id: " + channelId);
        showSettingsPromotion = getBooleanExtras("show_channel_settings_promotion", false);
        initChannelActionBar(getBooleanExtras("is_hide_actionbar_right_views", false));
        String topSenseJsonList = getStringExtras("top_sense_list", null); //話題列表
        int topSenseOffsetPosition = getIntExtras("top_sense_offset_pos", 0); //定位位置
        // The content fragment receives the id, the requested tab and the optional top-sense list
        // with its scroll offset.
        this.contentFragment = ChannelInfoContentFragment.newInstance(channelId,
                defaultTab, topSenseJsonList, topSenseOffsetPosition);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, contentFragment)
                .commit();

        // Each tab change shows or hides the bottom area through onTabSelected.
        contentFragment.setTabSelectListener((tabPos, tabContent) -> {
            onTabSelected(tabPos, tabContent);
        }); //頻道內容切換選項卡（tab）監聽回調
        // Called with null here and in onBackPressed, which clears ChannelTracker's current theme
        // before the new channel's colors apply.
        ChannelTracker.applyChannelTheme(null);
        //init with cache
        channelDetail = CacheManager.getCacheChannelDetailDto(channelId);
        needsStartAction = true;
        if (channelDetail != null) {//has cache
            applyChannelColors();
        }
        // Registered after the cache read and removed in onDestroy.
        CacheManager.registerDataObserver(dataObserver);
        // Paired with BadgeManager.leaveChannel in onDestroy.
        BadgeManager.enterChannel(channelId);
        AnalyticsUtils.EventQueue.recordChannelEvent("3", channelId);
    }

    /**
     * The bottom area is visible only when posting is allowed and the selected tab's URL is the
     * literal "{default_url}"; a null tab content leaves it as it is.
     */
    private void onTabSelected(int tabPos, ChannelDetailTabContentDto tabContent) {
        Logger.logDebug(TAG, "onTabSelected:" + tabPos);
        if (tabContent == null) {
            return;
        }
        if (canShowPostBar() && "{default_url}".equals(tabContent.getUrl())) {
            findViewById(R.id.rel_actionbar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rel_actionbar).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets ChannelTracker's current theme when leaving by the back key.
        ChannelTracker.applyChannelTheme(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image cache held by ImageLoaderHolder when this screen is destroyed.
        ImageLoaderHolder.getInstance(this).getImageCache().clear();
        CacheManager.unRegisterDataObserver(dataObserver);
        BadgeManager.leaveChannel(channelId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (channelActionBar != null) {
            channelActionBar.onPause();
        }
        // Mirrors the register call in onResume, so the behavior only receives events while the
        // screen is in the foreground.
        if (flingBehavior != null) EventBus.getDefault().unregister(flingBehavior);
        if (isFromFoundTab) AnalyticsHelper.endPageTrack(this);
    }

    @Override
    public void onSensesFlowAction() {

    }

    @Override
    public void onRequested(MediaPickHelper.MediaResult list) {
        if (bottomFragment != null) {
            bottomFragment.onRequested(list);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (channelActionBar != null) {
            channelActionBar.onResume();
        }

        if (contentFragment != null) {
            // Marks the content fragment visible on every resume.
            contentFragment.setUserVisibleHint(true);
        }
        PaymentLogic.checkPaidStatus(this);
        // Paired with the unregister in onPause; skipped when the app bar has no FlingBehavior.
        if (flingBehavior != null) EventBus.getDefault().register(flingBehavior);
        if (isFromFoundTab)
            AnalyticsHelper.startPageTrack(this, String.format(AnalyticsHelper.discoverChannelStayFormat, channelId));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        /** 触摸分发，捕获数组越界异常; 异常类型为IndexOutOfBoundsException **/
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            // The event is reported as consumed, so the touch stops here instead of crashing the
            // activity.
            return true;
        }
    }

    public int getChannelCate() {
        return channelCate;
    }

    /**
     * Left empty; the status bar is set up through ImmersionBar in initChannelActionBar and
     * applyChannelColors.
     */
    @Override
    public void initStatusBar() {
    }

}

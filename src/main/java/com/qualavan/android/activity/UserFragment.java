/*
 * Shows one user's profile: a header with avatar, name, counts, follow and chat controls, and a
 * list that switches between that user's senses (the "time" tab) and the channels they write in
 * (the "channel" tab). Four HTTP protocols feed the screen: profile, paged sense list, channel
 * list and gift wall. Every list listener calls finishRefreshIfIdle, so the pull-to-refresh
 * spinner stops only once the profile, sense and channel requests are all idle. onLoadView
 * resolves the user id, builds and wires the views, then calls onLoadData, which picks a tab
 * through switchTab and loads cached data before any network refresh. An HTTP 400 sets
 * loadForbidden, which empties both adapters and blocks list updates until a later sense response
 * succeeds. EventBus is registered in onCreate and released in onDestroy, and its subscribers keep
 * the follow state, block panel and sense items in step with changes made elsewhere.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.draggable.library.extension.ImageViewerHelper;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BlackTotalListDto;
import com.qualavan.android.bean.ChannelSectionDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.MyWriteChannelsDto;
import com.qualavan.android.bean.ProfileUserInfoDto;
import com.qualavan.android.bean.UserChannelInfoDto;
import com.qualavan.android.bean.WebViewActionButtonDto;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.Urls;
import com.qualavan.android.service.socket.ChatContactManager;
import com.qualavan.android.service.socket.ContactSyncEvent;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.DecoratedAvatar;
import com.qualavan.android.widget.listview.OnNotifyDataListener;
import com.qualavan.android.widget.scrollcoordinator.ItemsPositionGetterCreater;
import com.qualavan.android.widget.scrollcoordinator.ListItemActiveCalculator;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshPinnedHeaderListView;
import com.qualavan.latest.data.GiftWallInfo;
import com.qualavan.latest.data.SimpleUser;
import com.qualavan.latest.gift.GiftDialogFragment;
import com.qualavan.latest.vip.VipCenterActivity;
import com.qualavan.latest.wall.GiftWallActivity;
import com.umeng.analytics.MobclickAgent;

import app.adapter.DraftListAdapter;
import app.adapter.ChannelSectionAdapter2;
import app.cache.ImageLoaderHolder;
import app.cache.UserInfoCache;
import com.qualavan.android.app.SameUrlHandler;
import app.share.AnalyticsHelper;
import app.share.AnalyticsUtils;
import app.share.BlockListManager;
import app.share.FrescoHelper;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.ShareHelper;
import app.share.ToastUtils2;
import com.qualavan.android.utils.WeiboShareUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends HomeBaseFragment {

    /**
     * Tab keys held in currentTab: "time" selects the sense list and "channel" selects the channel
     * sections. Both this and TAB_CHANNEL are compared by equals, never by identity.
     */
    public static String TAB_TIME = "time";
    public static String TAB_CHANNEL = "channel";
    /**
     * Null until switchTab first runs. onLoadData treats null like the time tab, so a fresh
     * fragment opens on the sense list.
     */
    public String currentTab = null;
    public View headerView;
    public ListView listView;
    public SwipeRefreshPinnedHeaderListView refreshLayout;
    public LinearLayout followButton;
    public LinearLayout selfPanel;

    public Button pinnedSenseTab;
    public Button pinnedChannelTab;

    /**
     * Built in onLoadView for this userId; bindProfile and BlockEvent subscribers call refreshView
     * on it.
     */
    public BlockListManager.BlockButtonHolder blacklistPanel;


    public Button senseTab;
    public Button channelTab;

    public TextView senseCountView;
    public TextView joinTimeView;
    public TextView followText;
    public TextView messageText;
    public View divider;
    public TextView hideHintView;
    /**
     * 1 shows the hidden-profile hint and 0 hides it. Any other value leaves the hint's visibility
     * unchanged.
     */
    public int hideState;
    /**
     * Accumulates sense pages across load-more calls. It is kept sorted newest first by
     * updateListView and is replaced with an empty list whenever a first page is about to load.
     */
    public List<ChannelSenseDto> senseList = new ArrayList<>();

    /**
     * Null until applyCachedSenses copies a channel response into it, so the channel adapter may
     * first be created with a null section list.
     */
    public List<ChannelSectionDto> channelSections;

    public ImageView qrCodeButton;

    public ImageView followIcon;

    public DraftListAdapter senseAdapter;

    public ChannelSectionAdapter2 channelAdapter;

    /**
     * Last sense-page response; its next URL is what load-more requests. requestSenses replaces it
     * with a new, empty DTO.
     */
    public UserChannelInfoDto channelInfo;

    public DecoratedAvatar avatarView;

    public TextView nameView;
    public TextView identityView;
    /**
     * Taken from the "user_id" argument when that is above zero, otherwise from the local user.
     */
    public long userId;

    /**
     * Set by a 400 from either list request and cleared only by a successful sense response. While
     * it is true, updateListView and applyCachedSenses return early.
     */
    public boolean loadForbidden;

    public UserInfo user;

    /**
     * Latest scroll state from onScrollStateChanged, handed to activeCalculator on every onScroll.
     */
    public int scrollState;

    public ProfileListener profileListener;

    /**
     * Built over senseAdapter in onLoadView and driven by scroll events and notifyScrollCalculate,
     * only while the time tab is active.
     */
    public ListItemActiveCalculator activeCalculator;


    /**
     * urlArgs supplies the user id for the %s. Load-more swaps urlTemplate to the server's next
     * URL, and requestSenses restores the first-page template.
     */
    public final HttpAPI.Protocol<UserChannelInfoDto> senseListProtocol =
            mHttp.createGetDTOProtocol(":same02-api:/user/%s/senses", UserChannelInfoDto.class, new HttpAPI.Listener<UserChannelInfoDto>() {
                @Override
                public void onSuccess(UserChannelInfoDto data, String msg) {
                    super.onSuccess(data, msg);
                    finishRefreshIfIdle();
                    loadForbidden = false;

                    // Only a response whose original URL is the first-page template updates the
                    // local empty-profile flag. A page fetched through a next URL leaves the flag
                    // alone.
                    if (data != null && state != null && ":same02-api:/user/%s/senses".equals(state.originURL)) {
                        LocalUserInfoUtils.getInstance().setProfileEmpty(data.getResults() == null || data.getResults().size() == 0);
                    }
                    // a fresh first page replaces the sense list
                    if (":same02-api:/user/%s/senses".equals(senseListProtocol.urlTemplate)) {
                        senseList = new ArrayList<>();
                    }
                    // updateListView appends this page to senseList and re-sorts it. A page loaded
                    // through a next URL skips the reset above and so extends the list.
                    updateListView();
                }

                @Override
                public void onFail(HttpError error) {
                    super.onFail(error);
                    if (!TextUtils.isEmpty(error.message)) {
                        ToastUtils.showShort(error.message);
                    }
                    // A 400 marks the profile's lists as forbidden; cancelLoading below then
                    // empties both adapters.
                    if (error.code == 400) {
                        loadForbidden = true;
                    }
                    cancelLoading();
                    // Runs after the state change so the spinner stops once the other requests are
                    // idle too.
                    finishRefreshIfIdle();
                }
            });

    public final HttpAPI.Protocol<MyWriteChannelsDto> channelListProtocol =
            mHttp.createGetDTOProtocol(":same02-api:/user/%s/channels/write", MyWriteChannelsDto.class, new HttpAPI.Listener<MyWriteChannelsDto>() {
                public void onSuccess(MyWriteChannelsDto data, String msg) {
                    super.onSuccess(data, msg);
                    finishRefreshIfIdle();
                    // When loading is forbidden, cancelLoading has already cleared the adapters,
                    // so cached sections are not applied.
                    if (cancelLoading()) {
                        return;
                    }
                    applyCachedSenses();
                }

                public void onFail(HttpError error) {
                    super.onFail(error);
                    if (error.code == 400) {
                        loadForbidden = true;
                    }
                    cancelLoading();
                    finishRefreshIfIdle();
                }
            });

    /**
     * Callback handle given to DraftListAdapter so sense item views can reach this list, its
     * adapter, the host activity and the user's URI.
     */
    public final CommonSenseViewCreator.SenseListOwner senseListOwner = new CommonSenseViewCreator.SenseListOwner() {

        @Override
        public void removeItem(String senseId) {
            // Both the protocol cache and the global GET cache for the formatted first-page URL
            // are dropped, so the next load fetches fresh data. For userId 42 the key is
            // ":same02-api:/user/42/senses".
            senseListProtocol.clearCache();
            HttpAPI.clearGetCache(String.format(":same02-api:/user/%s/senses", userId));
            if (senseList != null) {
                // Walks backwards so a removal never shifts an index still to be visited. Every
                // entry with a matching id is removed, including duplicates.
                for (int i = senseList.size() - 1; i >= 0; i--) {
                    if (senseId.equals(senseList.get(i).id)) {
                        senseList.remove(i);
                    }
                }
            }
        }

        @Override
        public ListView getListView() {
            return listView;
        }

        @Override
        public Activity getActivity() {
            return UserFragment.this.getActivity();
        }

        @Override
        public CommonSenseViewCreator.SenseListAdapter getAdaptar() {
            return senseAdapter;
        }

        @Override
        public String getRefencePath() {
            return SameUrlHandler.INSTANCE.getSameUserUriString(userId);
        }

        @Override
        public CommonSenseViewCreator.OwnerViewType getViewType() {
            return CommonSenseViewCreator.OwnerViewType.USER;
        }

    };

    /**
     * Registered for the avatar-set broadcast in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver avatarReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals("com.qualavan.android.ACTION_SET_AVATAR_SUCCESS") && MediaPickHelper.pendingBitmap != null) {
                LocalUserInfoUtils.getInstance().getUserId();
            }
        }
    };

    public final HttpAPI.Protocol<GiftWallInfo> giftWallProtocol = mHttp.createGetDTOProtocol(":same02-api:/present/overview/user/%s", GiftWallInfo.class, new HttpAPI.Listener<GiftWallInfo>() {
        @Override
        public void onSuccess(GiftWallInfo data, String msg) {
            super.onSuccess(data, msg);
            // Skips the UI update when the fragment has no activity or the activity is finishing.
            if (UserFragment.this.getActivity() != null && !UserFragment.this.getActivity().isFinishing()) {
                if (data != null) {
                    if (actionText != null) {
                        // Shown when the wall's show state is 1 or when viewing one's own profile.
                        // Own profile gets the "gift to me" label; others get a label formatted
                        // with their present coin count.
                        actionText.setVisibility(data.getWallShowState() == 1 || isSelf() ? View.VISIBLE : View.GONE);
                        actionText.setText(isSelf() ? UserFragment.this.getActivity().getString(R.string.myprofile_gift_to_me) : UserFragment.this.getActivity().getString(R.string.user_profile_vip_vip_value, data.getPresentCoins()));
                    }
                }
            }
        }

        @Override
        public void onFail(HttpError error) {
            super.onFail(error);
        }
    });

    /**
     * Only the user id goes into the arguments bundle; profileListener is set directly on the
     * instance.
     */
    public static UserFragment newInstance(long userId, ProfileListener profileListener) {
        Bundle args = new Bundle();
        args.putLong("user_id", userId);

        UserFragment fragment = new UserFragment();
        fragment.profileListener = profileListener;
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Returns true after emptying both adapters when loading is forbidden, and false otherwise.
     * Callers treat true as the signal to stop binding.
     */
    public final boolean cancelLoading() {
        if (loadForbidden) {
            if (senseAdapter != null) {
                senseAdapter.setSenseItems(null);
            }
            if (channelAdapter != null) {
                channelAdapter.setSections(null);
            }
            return true;
        }
        return false;
    }

    public TextView vipBadge;

    /**
     * Needs gift wall data from an earlier response, otherwise it shows a "server error, try again
     * later" toast. Own profile passes 0 as the user id; otherwise userId is cast to int.
     */
    public final void openGiftWall() {
        if (giftWallProtocol.getData() != null) {
            int userID = isSelf() ? 0 : (int) userId;
            GiftWallActivity.goGiftWall(requireContext(), userID, giftWallProtocol.getData());
        } else {
            ToastUtils2.showToast("服务器出错，请稍后再试");
        }

    }

    /**
     * user is set only by bindUserInfo, so this does nothing until a profile has been bound.
     */
    public final void openVipCenter() {
        if (user == null) {
            return;
        }
        VipCenterActivity.goVipCenter(requireContext(), buildSimpleUser());
    }

    /**
     * Uses getActivity(), so it must run while attached; onCreate calls it.
     */
    public final void registerAvatarReceiver() {
        IntentFilter it = new IntentFilter();
        it.addAction("com.qualavan.android.ACTION_SET_AVATAR_SUCCESS");
        getActivity().registerReceiver(avatarReceiver, it);
    }


    public void refreshSenses() {
        if (senseAdapter != null) {
            senseAdapter.sendShownItems();
        }
    }

    /**
     * Opens the gift dialog for the bound user; it returns without doing anything before the
     * profile is bound.
     */
    public final void openGiftDialog() {
        if (user == null) {
            return;
        }
        GiftDialogFragment.newInstance(user.toSimpleUser(), 1, 0L)
                .show(getParentFragmentManager(), null);
    }

    /**
     * Switches the list between the two tabs. Each branch swaps the adapter, shows any cached data
     * at once, scrolls to the top, and starts a delayed refresh only when the cached data is not
     * fresh enough. That refresh reaches the network through the refresh listener set in
     * onLoadView.
     */
    public final void switchTab(String tab) {
        currentTab = tab;

        if (TAB_CHANNEL.equals(tab)) {

            // Channel sections come in one response, so load-more is turned off for this tab.
            refreshLayout.setHasLoadMore(false);

            if (channelAdapter == null) {
                channelAdapter = new ChannelSectionAdapter2(getActivity(), this, channelSections);
            }
            listView.setAdapter(channelAdapter);
            bindUserInfo();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // List positions include the two header views added in onLoadView, so position
                    // 2 is adapter item 0. For example, a tap at position 5 opens item 3.
                    if (pos < 2) {
                        return;
                    }
                    int posAdj = pos - 2;
                    if (posAdj < 0 || posAdj >= channelAdapter.getCount()) {
                        return;
                    }

                    ChannelSectionDto channelSection = (ChannelSectionDto) channelAdapter.getItem(posAdj);
                    if (channelSection == null) {
                        return;
                    }


                    // getCate must hold a numeric string, or Integer.parseInt throws
                    // NumberFormatException.
                    CommonSenseFlowActivity.startChannelSenses(UserFragment.this.getActivity(), userId,
                            channelSection.getId(), channelSection.getName(), Integer.parseInt(channelSection.getCate()));
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("key_event_activity", UserFragment.class.getName());
                    MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", hashMap);
                }
            });
            channelListProtocol.urlArgs = new Object[]{userId};
            // Cached channel data is applied immediately; if it is stale, the refresh below
            // replaces it.
            if (channelListProtocol.loadCacheIfExists()) {
                applyCachedSenses();
            }
            listView.setSelectionFromTop(0, 0);

            if (!channelListProtocol.isDataFreshEnough()) {
                // A stale cache triggers a refresh after 100 ms. The refresh listener then
                // requests the channel list, profile and gift wall.
                refreshLayout.doRefreshing(100L);
            }
        } else if (TAB_TIME.equals(currentTab)) {

            refreshLayout.setHasLoadMore(true);
            // senseAdapter is created in onLoadView before onLoadData can reach this branch.
            senseAdapter.setSenseItems(senseList);
            listView.setAdapter(senseAdapter);
            listView.setOnItemClickListener(null);

            profileProtocol.urlArgs = new Object[]{userId};
            // A cached profile is bound and handed to the listener at once, so the header fills in
            // before the network responds.
            if (profileProtocol.loadCacheIfExists()) {
                if (profileListener != null) {
                    profileListener.onProfileLoaded(profileProtocol.getData());
                }
                bindProfile(profileProtocol.getData());

            }
            senseListProtocol.urlArgs = new Object[]{userId};
            listView.setSelectionFromTop(0, 0);

            // Either the profile or the sense cache being stale triggers a refresh, which requests
            // both.
            if (!profileProtocol.isDataFreshEnough() || !senseListProtocol.isDataFreshEnough()) {
                refreshLayout.doRefreshing(10L);
            }

        }
    }

    /**
     * Builds the action bar only when hosted by NewHomepageActivity: a favorites button, the local
     * user's name and avatar as the title, and a settings button.
     */
    @Override
    public void initActionBar(AppCompatActivity activity) {
        if (activity == null || !(activity instanceof NewHomepageActivity)) {
            return;
        }
        mActionBarView = LayoutInflater.from(activity).inflate(R.layout.layout_home_tab_action_bar, null);

        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.actionbar_store:
                        WebViewActivity.launch(getActivity(), Urls.HTML_SAME_SHOP, "商店");
                        break;
                    case R.id.actionbar_setting:
                        // nickname is filled by setHeader, so it is null until a header has been
                        // bound.
                        SettingsActivity.start2(getActivity(), nickname);
                        break;
                    default:
                        break;
                }
            }
        };
        ViewGroup group = (ViewGroup) mActionBarView.findViewById(R.id.left_group);
        FrescoHelper.INSTANCE.setupActionButton(activity, group, new WebViewActionButtonDto.Builder().setResId(R.mipmap.ic_action_favorite).build(), new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyLikeMusicActivity.launch(getActivity(), true);
            }
        });

        TextView title = (TextView) mActionBarView.findViewById(R.id.titlebar_title);

        LocalUserInfoUtils.LocalUserInfo user = LocalUserInfoUtils.getLocalUser();

        title.setText(user.getUsername());
        FrescoHelper.INSTANCE.loadAvatar(LocalUserInfoUtils.getLocalUser().toUserInfo(), title, false);
        ImageView shopButton = (ImageView) mActionBarView.findViewById(R.id.actionbar_store);
        ImageView settingButton = (ImageView) mActionBarView.findViewById(R.id.actionbar_setting);
        settingButton.setOnClickListener(clickListener);
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setImageResource(R.mipmap.ic_action_setting);
    }

    /**
     * Unlike bindUserInfo, this can also hide the hint, when the state is 0.
     */
    public void updateHideHint(int hideState) {
        this.hideState = hideState;
        if (hideState == 1) {
            hideHintView.setVisibility(View.VISIBLE);
        } else if (hideState == 0) {
            hideHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a sense reload from the first page. It resets the paging DTO, the accumulated list
     * and the URL template before requesting, so the success handler replaces the list rather than
     * appending to it.
     */
    public void requestSenses() {
        channelInfo = new UserChannelInfoDto();
        senseList = new ArrayList<>();
        senseListProtocol.urlTemplate = ":same02-api:/user/%s/senses";
        senseListProtocol.request();
        refreshLayout.setHasLoadMore(true);
    }

    /**
     * The refresh and load-more indicators stop only when none of the three list and profile
     * requests is still in flight. The gift wall request is not checked.
     */
    public final void finishRefreshIfIdle() {
        if (!profileProtocol.isRequesting() && !senseListProtocol.isRequesting() && !channelListProtocol.isRequesting()) {
            refreshLayout.setRefreshing(false);
            refreshLayout.showLoadMoreBar(false);
        }

    }

    public final void unregisterAvatarReceiver() {
        if (avatarReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; it is caught here so onDestroy can finish.
            try {
                getActivity().unregisterReceiver(avatarReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @SuppressWarnings("deprecation")
    public final void updateFollowButton(boolean isFriend) {
        if (LocalUserInfoUtils.getLocalUser() != null && isSelf()) {
            selfPanel.setVisibility(View.GONE);
        } else {
            if (isFriend) {
                followButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                messageText.setText(R.string.profile_to_chat);
            } else {
                followButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);

                followText.setEnabled(true);
                followButton.setEnabled(true);
                followText.setText("关注");
                followIcon.setImageResource(R.mipmap.ic_homepage_friends_qrcode);

                messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                messageText.setText(R.string.chat_send_message);
            }
        }
    }

    /**
     * 触发附近可见区域列表重新计算以控制滑动停止时的播放暂停
     */
    public void notifyScrollCalculate() {
        // Needs the list to be attached (its handler non-null) and the time tab active. The idle
        // calculation then runs 200 ms later on the list's handler.
        if ((listView != null) && (listView.getHandler() != null) && (activeCalculator != null) && isCalculateScroll()) {
            listView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activeCalculator != null) {
                        activeCalculator.onScrollStateIdle();
                    }
                }
            }, 200);
        }

    }

    public String nickname;
    public String avatarUrl;

    /**
     * Stores the name and avatar URL that the chat button, avatar viewer and settings launcher
     * read. It also forwards the name to a UserInfoActivity host and loads the avatar with its
     * crown at size 50.
     */
    public final void setHeader(String username, String avatar, String crown) {
        nickname = username;
        avatarUrl = avatar;
        nameView.setText(username);
        if (getActivity() instanceof UserInfoActivity) {
            ((UserInfoActivity) getActivity()).showUsername(username);
        }
        FrescoHelper.INSTANCE.loadHeaderAvatar(avatar, crown, avatarView, 50, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the Weibo share flow started from this screen receives its
        // callback.
        WeiboShareUtil.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both registrations are undone in onDestroy.
        registerAvatarReceiver();
        // 注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters EventBus first, so no subscriber runs while the adapter and image cache are
        // being released.
        EventBus.getDefault().unregister(this);

        // Clears the image cache from the shared ImageLoaderHolder instance, not only this
        // fragment's images.
        ImageLoaderHolder.getInstance(getActivity()).getImageCache().clear();
        if (senseAdapter != null) {
            senseAdapter.requestGarbageCollection();
        }
        unregisterAvatarReceiver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactSyncEvent event) {
        // The event's total field carries the affected user id; events for other users are
        // ignored.
        if (event == null || userId != event.total) {
            return;
        }

        ContactSyncEvent.Action2 action = event.type;
        // Marks the button as followed ("已关注") and disables it. A removed contact restores the
        // normal follow button.
        if (action == ContactSyncEvent.Action2.ADD_CONTACT && followButton != null) {
            followButton.setEnabled(false);
            followText.setText("已关注");
            followText.setEnabled(false);
            followIcon.setImageResource(R.mipmap.ic_homepage_friends_qrcode_active);

        } else if (action == ContactSyncEvent.Action2.DEL_CONTACT && followButton != null) {
            updateFollowButton(false);
        }
    }

    /**
     * Re-entering the channel tab reloads it through switchTab. Otherwise any cached sense page is
     * shown in a new list before switching to the time tab, which is also what happens when
     * currentTab is still null.
     */
    @Override
    public void onLoadData() {
        if (TAB_CHANNEL.equals(currentTab)) {
            switchTab(TAB_CHANNEL);
        } else {
            senseListProtocol.urlArgs = new Object[]{userId};
            if (senseListProtocol.loadCacheIfExists()) {
                senseList = new ArrayList<>();
                updateListView();
            }
            switchTab(TAB_TIME);

        }

    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // An argument of zero or less, or no arguments at all, falls back to the local user, so
        // the fragment then shows one's own profile.
        if (getArguments() != null && getArguments().getLong("user_id") > 0) {
            try {
                userId = getArguments().getLong("user_id");
            } catch (Exception e) {
            }
        } else {
            userId = LocalUserInfoUtils.getInstance().getUserId();
        }

        AnalyticsUtils.EventQueue.recordUserEvent("2", userId);

        View view = inflater.inflate(R.layout.fragment_user, container, false);
        BlockListManager.BlockRelation lahei = BlockListManager.BlockRelation.WO_LAHEI_DE;
        if (!BlockListManager.isBlockingUser(getActivity(), userId)) {
            BlockListManager.isBlockedByOther(getActivity(), userId);
        }
        blacklistPanel = new BlockListManager.BlockButtonHolder(getActivity(), mHttp, view, userId);

        // Inflated without a parent because both header views are added to the ListView below.
        headerView = inflater.inflate(R.layout.fragment_user_header, null);
        View tabHeader = inflater.inflate(R.layout.layout_user_sense_list_header, null);
        hideHintView = (TextView) headerView.findViewById(R.id.text_hide);
        senseTab = (Button) tabHeader.findViewById(R.id.tab1);
        channelTab = (Button) tabHeader.findViewById(R.id.tab2);

        // red3 marks the active tab and gray6 the inactive one, here and in every tab handler.
        senseTab.setTextColor(getResources().getColor(R.color.red3));
        channelTab.setTextColor(getResources().getColor(R.color.gray6));

        senseTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                senseTab.setTextColor(getActivity().getResources().getColor(R.color.red3));
                channelTab.setTextColor(getActivity().getResources().getColor(R.color.gray6));
                switchTab(TAB_TIME);
            }
        });
        channelTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                channelTab.setTextColor(getActivity().getResources().getColor(R.color.red3));
                senseTab.setTextColor(getActivity().getResources().getColor(R.color.gray6));
                switchTab(TAB_CHANNEL);
            }
        });

        avatarView = (DecoratedAvatar) headerView.findViewById(R.id.avatar);
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (avatarUrl != null) {
                        ImageViewerHelper.INSTANCE.showSimpleImage(getActivity(), avatarUrl, "", avatarView, false);
                    }
                }
            }
        });

        qrCodeButton = (ImageView) headerView.findViewById(R.id.qr_code_button);
        qrCodeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ShareContactQRCodeActivity.start(getActivity(), userId);
            }
        });
        nameView = (TextView) headerView.findViewById(R.id.user_name);
        identityView = (TextView) headerView.findViewById(R.id.identity_badge);
        joinTimeView = (TextView) headerView.findViewById(R.id.user_join_time);
        senseCountView = (TextView) headerView.findViewById(R.id.sense_count);
        channelCountView = (TextView) headerView.findViewById(R.id.channel_count);

        otherActionGroup = headerView.findViewById(R.id.other_action_group);
        selfActionGroup = headerView.findViewById(R.id.self_action_group);

        // Own profile gets the self group, whose first child opens the VIP center; other users get
        // the other group, whose first child opens the gift dialog. In both, child 1 must be the
        // TextView that opens the gift wall.
        if (isSelf()) {
            otherActionGroup.setVisibility(View.GONE);
            selfActionGroup.setVisibility(View.VISIBLE);
            selfFirstAction = selfActionGroup.getChildAt(0);
            actionText = (TextView) selfActionGroup.getChildAt(1);
            actionText.setVisibility(View.VISIBLE);
            selfFirstAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVipCenter();
                }
            });
        } else {
            otherActionGroup.setVisibility(View.VISIBLE);
            selfActionGroup.setVisibility(View.GONE);
            otherFirstAction = otherActionGroup.getChildAt(0);
            actionText = (TextView) otherActionGroup.getChildAt(1);
            otherFirstAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGiftDialog();
                }
            });
        }
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGiftWall();
            }
        });

        vipBadge = headerView.findViewById(R.id.vip_book_badge);
        vipBadge.setOnClickListener(v -> openVipPage(v));

        refreshLayout = (SwipeRefreshPinnedHeaderListView) view.findViewById(R.id.swipe_refresh_layout);
        listView = refreshLayout.getRefreshableView();

        // These two headers make up the position offset of 2 that the channel item click handler
        // subtracts.
        listView.addHeaderView(headerView);
        listView.addHeaderView(tabHeader);

        View customPinnedHeader = view.findViewById(R.id.custom_pinned_header);
        pinnedSenseTab = (Button) customPinnedHeader.findViewById(R.id.tab1);
        pinnedSenseTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pinnedSenseTab.setTextColor(getActivity().getResources().getColor(R.color.red3));
                pinnedChannelTab.setTextColor(getActivity().getResources().getColor(R.color.gray6));
                switchTab(TAB_TIME);
            }
        });
        pinnedSenseTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        pinnedChannelTab = (Button) customPinnedHeader.findViewById(R.id.tab2);
        pinnedChannelTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pinnedChannelTab.setTextColor(getActivity().getResources().getColor(R.color.red3));
                pinnedSenseTab.setTextColor(getActivity().getResources().getColor(R.color.gray6));
                switchTab(TAB_CHANNEL);
            }
        });
        // The custom pinned header is attached only when the refreshable view is the pinned-header
        // list type.
        if (listView instanceof SwipeRefreshPinnedHeaderListView.PinnedHeaderListView) {
            ((SwipeRefreshPinnedHeaderListView.PinnedHeaderListView) listView).setPinnedHeader(customPinnedHeader);
        }

        // Created after listView exists because the adapter and the active calculator both need
        // it.
        senseAdapter = new DraftListAdapter(senseListOwner, null, null, mHttp);
        senseAdapter.setListView(listView);
        //初始化此处滑动时播放
        activeCalculator = new ListItemActiveCalculator(senseAdapter, ItemsPositionGetterCreater.create(listView));
        // Each adapter data change schedules a new active-item calculation through
        // notifyScrollCalculate.
        senseAdapter.setNotifyListener(new OnNotifyDataListener() {
            @Override
            public void onNotifyData() {
                notifyScrollCalculate();
            }
        });
        refreshLayout.setPinnedHeaderListViewAdapter(new SwipeRefreshPinnedHeaderListView.PinnedHeaderAdapter() {

            @Override
            public void configurePinnedHeader(View v, int position, int alpha) {
                // Re-reads the tab buttons from the view passed in, overwriting the fields, then
                // colors them by the current tab.
                pinnedSenseTab = (Button) v.findViewById(R.id.tab1);
                pinnedChannelTab = (Button) v.findViewById(R.id.tab2);
                if (pinnedSenseTab != null && pinnedChannelTab != null) {
                    if (TAB_TIME.equals(getCurrentTab())) {
                        pinnedSenseTab.setTextColor(getResources().getColor(R.color.red3));
                        pinnedChannelTab.setTextColor(getResources().getColor(R.color.gray6));
                    } else {
                        pinnedSenseTab.setTextColor(getResources().getColor(R.color.gray6));
                        pinnedChannelTab.setTextColor(getResources().getColor(R.color.red3));

                    }
                }
            }

            @Override
            public int getPinnedHeaderState(int position) {
                // Returns 0 while there are no sense items or while position is 0 or 1 (the two
                // headers), and 1 otherwise. For example, position 4 with items loaded gives 1.
                if (senseAdapter == null || senseAdapter.getItems() == null || senseAdapter.getItems().size() == 0) {
                    return 0;
                }
                if (position <= 1) {
                    return 0;
                } else {
                    return 1;
                }
            }

        });

        refreshLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if(view!=null&&view instanceof SwipeRefreshPinnedHeaderListView.PinnedHeaderListView){
                    ((SwipeRefreshPinnedHeaderListView.PinnedHeaderListView)view).controlPinnedHeader(firstVisibleItem);
                }

                if (isCalculateScroll()) { //能够控制则进行计算
                    // isCalculateScroll has already checked that activeCalculator is non-null.
                    activeCalculator.onScrolled(UserFragment.this.scrollState);
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                UserFragment.this.scrollState = scrollState;

                // Only the time tab with a non-empty sense list and an idle scroll triggers the
                // active-item calculation.
                if (TAB_TIME.equals(currentTab)) {
                    if ((activeCalculator != null)
                            && isCalculateScroll() && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (senseAdapter.getItems() != null)
                            && (senseAdapter.getItems().size() > 0)
                            ) {
                        activeCalculator.onScrollStateIdle();  //开始播放列表中
                    }
                }
            }
        });

        // Set here because giftWallProtocol is requested at the end of this method and on every
        // refresh.
        giftWallProtocol.urlArgs = new Object[]{userId};

        refreshLayout.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                // Refreshes the active tab's list, and always the profile and gift wall as well.
                if (TAB_TIME.equals(currentTab)) {
                    requestSenses();
                } else if (TAB_CHANNEL.equals(currentTab)) {
                    channelListProtocol.request();
                }
                profileProtocol.request();
                giftWallProtocol.request();
            }
        });

        refreshLayout.setHasLoadMore(true);

        listView.setAdapter(senseAdapter);
        refreshLayout.setOnLoadMoreListener(new SwipeRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogUtils.logDebug("UserFragment", "onLoadMore");
                // Load-more requests the server's next URL as the template. senseListProtocol's
                // success handler then sees a template other than the first page and appends
                // instead of replacing.
                if (channelInfo != null && StringUtils.isNotEmpty(channelInfo.getNext())) {
                    senseListProtocol.urlTemplate = channelInfo.getNext();
                    senseListProtocol.request();
                }
            }
        });

        followText = (TextView) view.findViewById(R.id.text_follow);
        followIcon = (ImageView) view.findViewById(R.id.qr_code);
        followButton = (LinearLayout) view.findViewById(R.id.follow_control);
        messageText = (TextView) view.findViewById(R.id.text_chat);
        divider = view.findViewById(R.id.divider);
        selfPanel = (LinearLayout) view.findViewById(R.id.self_panel);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatContactManager.getInstance().addContactById(mHttp, ChatContact.friendIdToContactId(userId));
                AnalyticsHelper.trackAppAction("个人主页-添加联系人");
            }
        });
        messageText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatMsgActivity.startChatSimple(getActivity(), userId, false, nickname, avatarUrl, "14");
                AnalyticsHelper.trackAppAction("个人主页-聊天");
            }
        });

        // Shows the follow state known locally before the profile response supplies isContact.
        updateFollowButton(ChatContact.exists(userId));

        // Runs only after every view, adapter and listener above exists, since switchTab touches
        // refreshLayout, listView and senseAdapter.
        onLoadData();

        giftWallProtocol.request();

        return view;
    }

    public TextView channelCountView;

    public ViewGroup otherActionGroup;

    public ViewGroup selfActionGroup;

    public View selfFirstAction;

    public TextView actionText;

    public View otherFirstAction;

    @Override
    public void onResume() {
        super.onResume();

        LocalUserInfoUtils.LocalUserInfo user = LocalUserInfoUtils.getLocalUser();
        // Own profile rebinds the header from the locally stored user each time the screen
        // resumes; other profiles hide the QR code button.
        if (isSelf()) {
            LocalUserInfoUtils.LocalUserInfo localUser = LocalUserInfoUtils.getLocalUser();
            setHeader(localUser.getUsername(), localUser.getAvatar(), localUser.getVipCrownOrEmpty());
        } else {
            qrCodeButton.setVisibility(View.GONE);
        }

        updateFollowButton(ChatContact.exists(userId));

        // Follow state is reread because it may have changed while another screen was in front.
        notifyScrollCalculate();    //界面重新可见时重新触发可见区域滑动计算,处理回退到前台时的可见区域视频播放.
    }

    /**
     * Despite its name, this applies the channel-list response. It copies the results into a new
     * list (empty when there is no data), passes it to the channel adapter only on the channel
     * tab, and turns load-more off.
     */
    public final void applyCachedSenses() {
        if (loadForbidden) {
            return;
        }

        if (channelListProtocol.getData() == null) {
            channelSections = new ArrayList<>();
        } else {
            channelSections = new ArrayList<>(channelListProtocol.getData().results);
        }

        // currentTab is set before either caller runs: switchTab assigns it first, and channel
        // requests start only from the channel tab or a refresh.
        if (currentTab.equals(TAB_CHANNEL)) {
            if (channelSections != null) {
                channelAdapter.setSections(channelSections);
            }
        }

        refreshLayout.setHasLoadMore(false);
    }

    /**
     * The listeners above refer to profileProtocol only when they run, after construction, so
     * declaring it here is fine.
     */
    public final HttpAPI.Protocol<ProfileUserInfoDto> profileProtocol =
            mHttp.createGetDTOProtocol(":same02-api:/user/%s/profile", ProfileUserInfoDto.class, new HttpAPI.Listener<ProfileUserInfoDto>() {

                @Override
                public void onFail(HttpError error) {
                    super.onFail(error);
                    finishRefreshIfIdle();
                    if (UserFragment.this.getActivity() == null || UserFragment.this.getActivity().isFinishing()) {
                        return;
                    }

                    ToastUtils2.showHttpError(UserFragment.this.getActivity(), error, "");
                    // A server error on someone else's profile closes the host activity; on one's
                    // own profile only the toast is shown.
                    if (error.isServerError() && userId != LocalUserInfoUtils.getCurrentUserId()) {
                        LogUtils.logDebug("UserFragment", "finsh user fragment on servererror" + error.isServerError() + " and not me " + userId);
                        UserFragment.this.getActivity().finish();
                    }

                }

                @Override
                public void onSuccess(ProfileUserInfoDto data, String msg) {
                    super.onSuccess(data, msg);
                    finishRefreshIfIdle();

                    // Nothing is bound while the fragment isn't visible. Block state and the
                    // contact cache are updated only on the path below.
                    if (!UserFragment.this.isVisible()) {
                        return;
                    }
                    BlockListManager.updateBlockState(SameApplication.getAppContext(), data, userId);

                    // Only a profile with no block relation refreshes the cached contact record.
                    if (data != null && data.getUser() != null && data.parseBlackListType() == BlockListManager.BlockRelation.NONE) {
                        UserInfoCache.getInstance().updateContact(data.getUser());
                    }
                    if (profileListener != null) {
                        profileListener.onProfileLoaded(data);
                    }
                    bindProfile(data);

                }
            });

    /**
     * Applies a profile to the screen. For one's own profile it first re-syncs the block lists
     * from the server and saves the profile locally. It then hides the list for hidden profiles,
     * fills the counts and user info unless either side has blocked the other, and updates contact
     * and follow state.
     */
    public final void bindProfile(ProfileUserInfoDto data) {
        if (data == null) {
            return;
        }
        if (userId == LocalUserInfoUtils.getInstance().getUserId()) {
            UserInfo userInfo = profileProtocol.getData().getUser();
            if (userInfo != null) {
                String pushToken = userInfo.push_token;
                if (TextUtils.isEmpty(pushToken)) {
                    MediaPickHelper.doNothing();
                } else {
                    if (!pushToken.equals(ShareHelper.getPushUserId())) {
                        MediaPickHelper.doNothing();
                    }
                }
            }

            mHttp.getDTO(String.format("/user/%s/blacklists", userId), BlackTotalListDto.class, new HttpAPI.Listener<BlackTotalListDto>() {
                @Override
                public void onSuccess(BlackTotalListDto data, String msg) {
                    super.onSuccess(data, msg);
                    LogUtils.logDebug("UserFragment", "update my profile then update black list");
                    // Clearing before syncing means the server list fully replaces the local block
                    // lists rather than merging into them.
                    BlockListManager.clearBlockLists();
                    BlockListManager.syncBlockList(data);
                }
            });

            if (data.getUser() != null) {
                LocalUserInfoUtils.getInstance().saveProfile(profileProtocol.getData());
            }
        }
        blacklistPanel.refreshView();
        // A hidden profile hides the whole list, headers included.
        if ("is_hide".equals(data.getStatus())) {
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
        } else {
            if (!BlockListManager.isBlockedEither(getActivity(), userId)) {
                if (data.userProfileData != null) {
                    senseCountView.setText("" + data.userProfileData.senseCount);
                    channelCountView.setText("" + data.userProfileData.channelCount);
                }
                bindUserInfo();
            }

        }
        ChatContactManager.getInstance().updateContactState(data);
        // Only isContact equal to 1 counts as already following.
        updateFollowButton(data.isContact == 1);

        // user is the field set by bindUserInfo, which is skipped for hidden or blocked profiles,
        // so it may still be null or from an earlier bind.
        if (mActionBarView != null && user != null) {
            TextView title = (TextView) mActionBarView.findViewById(R.id.identity_badge);
            UserInfo.UserMetaDto meta = user.meta;
            if (meta != null && !CollectionUtils.isEmpty(meta.verified_identities)) {
                FrescoHelper.INSTANCE.loadIdentityBadge(user.meta.verified_identities.get(0), title);
            }
        }
    }

    // 绑定用户数据
    public final void bindUserInfo() {

        // Tab colors are synced first, even when no profile is loaded, because switchTab calls
        // this when entering the channel tab.
        if (TAB_TIME.equals(getCurrentTab())) {
            senseTab.setTextColor(getResources().getColor(R.color.red3));
            channelTab.setTextColor(getResources().getColor(R.color.gray6));
        } else {
            senseTab.setTextColor(getResources().getColor(R.color.gray6));
            channelTab.setTextColor(getResources().getColor(R.color.red3));
        }
        if (profileProtocol.getData() == null) {
            return;
        }
        user = profileProtocol.getData().getUser();

        if (user == null) {
            return;
        }
        if (this.vipBadge != null) {
            this.vipBadge.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        }
        // A hide state of 1 shows the hint, but unlike updateHideHint, 0 never hides it here.
        hideState = user.in_hide_list;

        if (hideState == 1) {
            hideHintView.setVisibility(View.VISIBLE);
        }

        if (isAdded()) {
            // A created_at of 0 is treated as unknown and shows no join date.
            if (user.created_at == 0) {
                joinTimeView.setText("");
            } else {

                String date = StringUtils.formatDate(user.created_at + "", "yyyy-MM-dd");
                joinTimeView.setText(getString(R.string.user_home_page_regist_time, date));

            }
        }

        // Also fills nickname and avatarUrl, which the chat and avatar handlers read.
        setHeader(user.getUsername(), user.getAvatar(), user.getVipCrown());

        FrescoHelper.INSTANCE.loadAvatar(user, nameView, false);
        if (user.hasIdentity()) {
            FrescoHelper.INSTANCE.loadIdentityBadge(user.meta.verified_identities.get(0), identityView);
        } else {
            identityView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the sense items whenever the fragment becomes visible to the user.
        if (isVisibleToUser) {
            if (senseAdapter != null) {
                senseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends the latest sense page to senseList, sorts newest first, hands the list to the
     * adapter, and enables load-more only when the page has a non-empty next URL. Callers reset
     * senseList beforehand when a first page should replace it.
     */
    public final void updateListView() {
        if (loadForbidden) {
            return;
        }

        if (senseListProtocol.getData() == null) {
            return;
        }

        channelInfo = senseListProtocol.getData();

        if (channelInfo != null && channelInfo.getResults() != null) {
            senseList.addAll(channelInfo.getResults());
            long start = System.currentTimeMillis();
            // Re-sorts the whole accumulated list after each page, so out-of-order pages still end
            // up newest first.
            Collections.sort(senseList, (o1, o2) -> compareByCreatedAt(o1, o2));
            senseAdapter.setSenseItems(senseList);

        }
        String next = channelInfo != null ? channelInfo.getNext() : null;
        refreshLayout.setHasLoadMore(!TextUtils.isEmpty(next));
    }

    // newest first: longer timestamps, then larger characters, come earlier
    public static int compareByCreatedAt(ChannelSenseDto o1, ChannelSenseDto o2) {
        // An empty created_at on o1 returns 1 even when o2 is empty as well, so empty timestamps
        // sort to the end.
        if (StringUtils.isEmpty(o1.created_at)) {
            return 1;
        }

        if (StringUtils.isEmpty(o2.created_at)) {
            return -1;
        }

        // Different lengths settle the order on their own. For "1700" against "999", o2's length
        // minus o1's gives 3 - 4 = -1, so "1700" comes first.
        if (o2.created_at.length() != o1.created_at.length()) {
            return o2.created_at.length() - o1.created_at.length();
        }

        // Equal lengths fall back to the first differing character. For "1702" against "1700",
        // index 3 gives '0' - '2' = -2, so "1702" comes first; identical strings return 0.
        int c = 0;
        for (int idx = 0; idx < o1.created_at.length(); ++idx) {
            c = o2.created_at.charAt(idx) - o1.created_at.charAt(idx);
            if (c != 0) {
                break;
            }
        }

        return c;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonSenseViewCreator.SenseListShouldRefreshEvent e) {
        // The event decides whether this adapter is affected before any redraw.
        if ((senseAdapter != null) && (e.shouldRefresh(senseAdapter))) {
            senseAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonSenseViewCreator.FirstbloodEvent event) {
        if ((senseAdapter != null) && (senseAdapter.getCount() > 0)) {
            for (ChannelSenseDto item : senseAdapter.getItems()) {
                // Every item whose author matches the event's user id gets a fresh meta object
                // stamped with the current time in seconds, replacing its old meta. Items with no
                // author or author id 0 are skipped.
                if (item.user != null && item.user.getUserId() > 0 && item.user.getUserId() == event.blood_user_id) {
                    item.user.meta = new UserInfo.UserMetaDto(System.currentTimeMillis() / 1000);
                }
            }
            senseAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlockListManager.BlockEvent event) {
        // Only block changes for the profile being shown refresh the block panel.
        if (event.userId == userId) {
            blacklistPanel.refreshView();
        }
    }

    /**
     * Called with each profile that is bound, whether it came from the cache in switchTab or from
     * a network success.
     */
    public static interface ProfileListener {
        void onProfileLoaded(ProfileUserInfoDto profile);
    }

    public final boolean isSelf() {
        // Compares against the locally stored user on every call, so it follows a change of the
        // logged-in user.
        return this.userId == LocalUserInfoUtils.getLocalUser().getUserId();
    }

    @Override
    public boolean isUpdateMusicWidget() {
        return true;
    }

    /**
     * True only on the time tab once the calculator exists; all scroll-driven playback
     * calculations check this first.
     */
    public boolean isCalculateScroll() {
        return TAB_TIME.equals(currentTab) && (activeCalculator != null);
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public int getHideState() {
        return hideState;
    }

    public final SimpleUser buildSimpleUser() {
        // Needs user to be bound; openVipCenter checks that before calling this.
        return new SimpleUser(user.getUserId(), user.username, user.avatar, user.getVipCrown(), user.isVip());
    }

    /**
     * Opens the VIP privileges page ("会员特权"); the clicked view argument is not used.
     */
    private void openVipPage(View item) {
        WebViewActivity.launch(getActivity(), Urls.HTML_SAME_VIP, "会员特权");
    }
}

/*
 * A fragment that shows one channel's feed of senses inside the flow that AbsSensesFlowFragment
 * provides. It also shows the channel's unsent drafts and optional header and footer views.
 * parseArguement turns the arguments into channelDetail (read from CacheManager), an optional tab,
 * and the URL template the base class loads from. SendDraftService reports upload progress,
 * failure and success through broadcasts. On success the new sense is fetched and placed at the
 * top of the list. Header views (event banner, announcement or channel description, template
 * introduction, guide bar) are rebuilt by updateHeaderViews in onLoadView and again whenever the
 * cached channel detail changes. EventBus events on the main thread refresh rows, remove reported
 * senses and toggle the music widget against the banner.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelDetailTabContentDto;
import com.qualavan.android.bean.ChannelEventDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.NewChannelInfoDto;
import com.qualavan.android.bean.PostDraftBean;
import com.qualavan.android.bean.PunchCreateResult;
import com.qualavan.android.bean.SenseCreateResultDto;
import com.qualavan.android.dao.BookChannelManager;
import com.qualavan.android.dao.CacheManager;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.http.Urls;
import com.qualavan.android.service.SendDraftService;
import com.qualavan.android.service.music.MusicPlayList;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.DraftProgressBar;
import com.qualavan.android.widget.listview.OnNotifyDataListener;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.latest.chatnote.ChatnoteGuideActivity;
import com.qualavan.latest.template.ChannelIntroductionPainter;

import app.cache.ImageLoaderHolder;
import com.qualavan.android.app.SameUrlHandler;
import app.feed.ChannelSenseAdapter;
import app.media.LoadingManager;
import app.post.MetaRecordUtils;
import app.share.BlockListManager;
import app.share.ConfigUtils;
import app.share.DialogUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.Logger;
import app.share.PreferencesUtils;
import app.share.ReportManager;

import com.qualavan.android.service.socket.ShareResultEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills the base class hooks for channel data: URL template, adapter creation, result filtering,
 * footer, cache clearing, and whether scroll calculation applies.
 */
public class ChannelInfoSensesFragment extends AbsSensesFlowFragment
{
    private static final String TAG = "ChannelInfoSensesFragment";
    /**
     * Only set when a positive user id is passed. When present and no template is given,
     * parseArguement builds the per-user senses path instead of the channel path.
     */
    private static final String ARGUMENT_USERID = "user_id";

    /**
     * 频道ID
     */
    private static final String ARGUMENT_CHANNELID = "channel_id";
    /**
     * Index into channelDetail.config tab contents. It is only written together with
     * ARGUMENT_URL_TEMPLET in newInstanceWithTab.
     */
    private static final String ARGUMENT_TAB_INDEX = "tab_index";
    /**
     * Holds a tab URL whose {channel_id} and {current_uid} placeholders are already replaced, so
     * getUrlArgs can return null.
     */
    private static final String ARGUMENT_URL_TEMPLET = "url_template";

    /**
     * Inflated in onLoadView only when the channel event has a banner image. It is attached later
     * by refreshBannerHeader and detached while the music widget is visible.
     */
    private View bannerView;
    /**
     * Shared by the announcement layout and the template introduction view. Whichever path runs
     * first creates it, and later calls reuse it.
     */
    private View announcementView;
    /**
     * Loaded lazily on the first punch success. It is used only for the one-time alarm dialog
     * flag.
     */
    private SharedPreferences prefs;

    /**
     * 新频道模版相关数据
     */
    private ChannelDetailTabContentDto tabContent;

    /**
     * Computed once in parseArguement and passed to the block-list filter. Unlike isDefaultTab, it
     * does not follow later changes.
     */
    private boolean defaultTabSelected = false;
    /**
     * True when there is no tab content or the tab URL matches "{default_url}" ignoring case.
     * Draft broadcasts and header views only act on this default tab.
     */
    public boolean isDefaultTab()
    {
        if (tabContent != null)
            return tabContent.getUrl().equalsIgnoreCase("{default_url}");
        return true;
    }

    /**
     * Stays -1 when the argument is absent, which selects the channel path rather than the
     * per-user one.
     */
    private long userId;

    /**
     * Id of the last sense fetched after a successful post, so a repeated success broadcast for
     * the same id does not fetch and insert it again.
     */
    private String lastSenseId = null; // 记录上次发送的senseId

    /**
     * Requires the channel detail to already be in CacheManager for a positive channel id. The tab
     * lookup and the default template both dereference it.
     */
    @Override
    public void parseArguement(Bundle argument)
    {
        userId = argument.getLong(ARGUMENT_USERID, -1);
        channelId = argument.getLong(ARGUMENT_CHANNELID, -1);
        tabIndex = argument.getInt(ARGUMENT_TAB_INDEX, -1);

        if (channelId > 0)
        {
            channelDetail = CacheManager.getCacheChannelDetailDto(channelId);

            // The tab index must be within the cached tab content list; the element is cast to the
            // tab DTO used by the adapter and footer.
            if (tabIndex >= 0)
                tabContent = (ChannelDetailTabContentDto) channelDetail.config.getTabs().getContent().get(tabIndex);
        }

        urlTemplate = argument.getString(ARGUMENT_URL_TEMPLET);

        // No tab, or a tab whose URL is the default placeholder, counts as the default tab for
        // block-list filtering.
        defaultTabSelected = (tabContent == null || tabContent.getUrl().equalsIgnoreCase("{default_url}"));

        // Example: userId 5 and channel 9 give "/user/5/channel/9/senses"; with no user id they
        // give ":same02-api:/channel/9/senses".
        if (urlTemplate == null)
            urlTemplate = userId > 0 ? String.format("/user/%s/channel/%s/senses", userId, channelDetail.getId()) : String.format(":same02-api:/channel/%s/senses", channelDetail.getId());
    }

    private long channelId;
    private ChannelDetailDto channelDetail;
    private String urlTemplate;

    /**
     * 新频道首页数据更改后再更新
     */
    private final CacheManager.DataObserver channelObserver = new CacheManager.DataObserver()
    {
        // Only changes to this fragment's channel pass. The cast relies on the observer being
        // registered for ChannelDetailDto, as getObservEntityClass declares.
        @Override
        public boolean isDataMatch(Object data)
        {
            ChannelDetailDto changedChannel = (ChannelDetailDto) data;
            return channelId == changedChannel.getId();
        }

        @Override
        public void onDataChanged(Object data)
        {
            // Replaces channelDetail and rebuilds the header views from the new announcement and
            // description.
            ChannelDetailDto chanagedChannel = (ChannelDetailDto) data;
            changeChannelDetails(chanagedChannel);
        }

        @Override
        public Class getObservEntityClass()
        {
            return ChannelDetailDto.class;
        }
    };
    /**
     * Stays -1 unless the fragment was created with a tab, which leaves tabContent null.
     */
    private int tabIndex;

    /**
     * Shows a draft in the list right away and queues it for upload. The draft reaches the
     * SendDraftService handler as the message object, with what 1 and arg1 10.
     */
    public void addDraftTask(final PostDraftBean draft)
    {
        Logger.logDebug(TAG, "addTaskToDraftService " + draft);
        if (draft == null) return;

        // Before initAdapter has run, the method returns here, and the draft is neither listed nor
        // handed to the service.
        if (mChannelsAdapter == null) { return; }

        // Drafts flagged delete_on_fail are sent but never listed, matching the filtering in
        // refreshPostDrafts.
        if (!draft.delete_on_fail)
        {
            List<PostDraftBean> drafts = mChannelsAdapter.getDraftItems();
            List<PostDraftBean> newdrafts;
            if (drafts == null)
            {
                newdrafts = new ArrayList<>();
                newdrafts.add(draft);
            }
            else
            {
                // The new draft goes first. For example, existing [A, B] plus new C gives [C, A,
                // B]. The adapter's old list is cleared after copying.
                newdrafts = new ArrayList<>();
                newdrafts.add(draft);
                newdrafts.addAll(drafts);
                drafts.clear();
            }

            // A failure while updating the adapter is only printed, so the draft is still queued
            // for sending below.
            try
            {
                mChannelsAdapter.setDrafts(newdrafts);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Scrolls to the top so the newly listed draft row is in view.
        mRvSensesFlow.scrollToPosition(0);

        // runWhenReady defers the send until the service handler exists, so the message is not
        // lost if the service is still starting.
        SendDraftService.runWhenReady(new SendDraftService.HandlerTask()
        {
            @Override
            public void onHandlerReady(Handler h)
            {
                Logger.logDebug(TAG, "addTaskToDraftService sendMessage");
                h.sendMessage(h.obtainMessage(1, 10, -1, draft));
                if(channelDetail!=null){
                    // The sense category is recorded only when the channel detail is known.
                    MetaRecordUtils.postSenseCategory(channelId,channelDetail.getCate());
                }
            }
        });
    }

    /**
     * The user id is stored only when positive, leaving parseArguement's -1 default otherwise. The
     * media reference path ties the music widget to this channel.
     */
    public static ChannelInfoSensesFragment newInstanceForUser(long channelId, long userid)
    {
        ChannelInfoSensesFragment frag = new ChannelInfoSensesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARGUMENT_CHANNELID, channelId);

        if (userid > 0)
            bundle.putLong(ARGUMENT_USERID, userid);
        frag.setArguments(bundle);

        frag.setMediaPlayerRefrencePath(SameUrlHandler.INSTANCE.getSameChannelUriString(channelId));

        return frag;
    }

    /**
     * The receiver is registered as not exported, so only broadcasts from this app reach it. It is
     * unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SEND_DRAFT_SUCCESS);
        intentFilter.addAction(ACTION_SEND_DRAFT_FAILED);
        intentFilter.addAction(ACTION_SEND_DRAFT_PROGRESS);
        getActivity().registerReceiver(draftReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Pairs with the registration in onResume; the draft receiver pairs with onCreate.
        CacheManager.unRegisterDataObserver(channelObserver);
        getActivity().unregisterReceiver(draftReceiver);
    }

    /**
     * Each resume re-registers the channel observer and reloads drafts from SendDraftService, so
     * the list matches the service's current queue.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Logger.logDebug(TAG, "onResume and refresh rvad = " + mRvSensesFlow.getAdapter() + ", selfad = " + mChannelsAdapter);
        CacheManager.registerDataObserver(channelObserver);

        refreshPostDrafts();
        notifyRecycleView();
    }

    /**
     * A footer shows only when there is no next page, the tab has a description, and there is at
     * least one sense. Example: empty next, description set, no cached items but 3 results gives
     * true.
     */
    public boolean shouldShowFootView(NewChannelInfoDto newChannelInfoDto)
    {
        return TextUtils.isEmpty(newChannelInfoDto.getNext())
                && tabContent != null
                && !TextUtils.isEmpty(tabContent.getDescription())
                && (mChannelInfoList.size() > 0 || (newChannelInfoDto.getResults() != null && newChannelInfoDto.getResults().size() > 0));
    }

    /**
     * Created at most once, on the first page where a footer is needed.
     */
    private TextView footView;

    @Override
    public void updateFootView(NewChannelInfoDto newChannelInfoDto)
    {
        Logger.logDebug(TAG, "updateFootView :" + !TextUtils.isEmpty(newChannelInfoDto.getNext()));
        // An empty or null next link disables load-more. loadMoreComplate then ends any running
        // load-more state.
        boolean hasMore = !TextUtils.isEmpty(newChannelInfoDto.getNext());
        boolean showFoot = this.shouldShowFootView(newChannelInfoDto);

        if (mRvSensesFlow != null)
        {
            mRvSensesFlow.setLoadMoreEnable(hasMore);
            mRvSensesFlow.loadMoreComplate();
        }

        // The footer is inflated once. Afterwards it is only hidden or shown again, never re-added.
        if (showFoot && footView == null && tabContent != null)
        {
            footView = (TextView) getAppLayoutInflater().inflate(R.layout.sense_flow_foot_view, null);
            footView.setText(tabContent.getDescription());
            mRvSensesFlow.addFootView(footView);
        }
        else if (footView != null)
        {
            // Later pages only toggle the existing footer's visibility rather than adding another.
            footView.setVisibility(showFoot ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clears the active template plus both default channel and per-user paths, so a cached copy of
     * any form is dropped. This needs channelDetail to be set.
     */
    @Override
    public void clearHttpCache()
    {
        if (urlTemplate != null)
            HttpAPI.clearGetCache(urlTemplate);

        HttpAPI.clearGetCache(String.format(":same02-api:/channel/%s/senses", channelDetail.getId()));
        if (userId > 0)
            HttpAPI.clearGetCache(String.format("/user/%s/channel/%s/senses", userId, channelDetail.getId()));
    }

   /**
    * Returns null when there is no result list. Otherwise blocked users are removed, with the
    * owner flag true when the current user owns the channel, and then locally reported senses are
    * removed.
    */
   @Override
    public List<ChannelSenseDto> filterNewSensesData(NewChannelInfoDto newSensesDto)
    {
        if (newSensesDto != null && newSensesDto.getResults() != null)
        {
            List<ChannelSenseDto> newList = newSensesDto.getResults();
            boolean currentUserSame = this.channelDetail != null && channelDetail.getUser().getUserId() == LocalUserInfoUtils.getCurrentUserId();
            // 屏蔽 黑名单 用户的 feed
            newList = BlockListManager.filterBlockedChannelSense(getActivity(), newList, currentUserSame, defaultTabSelected);
            // 屏蔽 本地已举报的 feed
            return BlockListManager.filterReportedSense(getActivity(), newList);
        }
        return null;
    }

    /**
     * The adapter receives the channel detail, music widget, HTTP helper and tab content. Each
     * data notification re-runs the base class scroll calculation.
     */
    @Override
    public void initAdapter(CommonSenseViewCreator.SenseListOwner senseListOwner)
    {
        mChannelsAdapter = ChannelSenseAdapter.create(senseListOwner, channelDetail, mMusicWidget, mHttp, tabContent);

        mChannelsAdapter.setNotifyDataListener(new OnNotifyDataListener() {
            @Override
            public void onNotifyData() {
                notifyScrollCalculate();
            }
        });
        Logger.logDebug(TAG, mChannelsAdapter.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(CommonSenseViewCreator.SenseListShouldRefreshEvent refreshEvent)
    {
        // Refreshes only when the event says this adapter is affected.
        if (this.mChannelsAdapter != null && refreshEvent.shouldRefresh(mChannelsAdapter))
        {
            notifyRecycleView();
        }
    }

    /**
     * Scroll calculation applies only to photo or video channels, and never before channelDetail
     * is known.
     */
    @Override
    public boolean isCalculateScroll()
    {
        return channelDetail != null && channelDetail.isPhotoOrVideoChannel();
    }

    /**
     * 当上传senseFinish的时候，广播过来，直接添加在集合中
     */
    public static final String ACTION_SEND_DRAFT_SUCCESS = "action_send_draft_success";
    /**
     * These actions are matched in handleBroadcast; each carries "random_id", plus "type", "key"
     * and "result" on success or "progress" on progress.
     */
    public static final String ACTION_SEND_DRAFT_FAILED = "action_send_draft_failed";
    public static final String ACTION_SEND_DRAFT_PROGRESS = "action_send_draft_progress";

    /**
     * Loads this channel's drafts, keyed by the channel id as a string, and hides delete_on_fail
     * ones. It requires both channelDetail and the adapter.
     */
    private void refreshPostDrafts()
    {
        List<PostDraftBean> drafts = SendDraftService.getDrafts(null, channelDetail.getId() + "");
        if (drafts != null)
        {
            // Iterates backwards so removing an element does not shift the indexes still to be
            // visited.
            for (int i = drafts.size() - 1; i >= 0; i--)
            {
                if (drafts.get(i).delete_on_fail)
                    drafts.remove(i);
            }

            Logger.logDebug(TAG, "refreshPostDrafts size " + drafts.size());
        } else {
            Logger.logDebug(TAG, "refreshPostDrafts empty draft");
        }
        // A null list is passed through as is when the service has no drafts.
        mChannelsAdapter.setDrafts(drafts);
    }

    /**
     * Any message turns on the swipe refresh indicator. It is posted 100 ms after a success that
     * produced no sense id.
     */
    private final Handler refreshHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            mSwipeLv.setRefreshing(true);
        }
    };

    /**
     * 用来接收草稿任务执行状况的更改
     */
    private final BroadcastReceiver draftReceiver = new BroadcastReceiver()
    {
        // All work is delegated to handleBroadcast.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            handleBroadcast(intent);
        }
    };

    /**
     * Routes the three draft actions. Every action is dropped on a non-default tab, so only the
     * default tab tracks uploads.
     */
    private void handleBroadcast(Intent intent)
    {
        Logger.logDebug(TAG, "onReceiveBroadcast " + intent.getAction());

        boolean success = ACTION_SEND_DRAFT_SUCCESS.equals(intent.getAction());

        if (tabContent != null && !"{default_url}".equals(tabContent.getUrl()))
        {
            Logger.logDebug(TAG, "onReceiveBroadcast return on not default tab");
            return;
        }

        if (ACTION_SEND_DRAFT_SUCCESS.equals(intent.getAction()))
        {
            String rid = intent.getStringExtra("random_id");
            Logger.logDebug(TAG, "ACTION_SEND_DRAFT_SUCCESS " + rid);

            // Progress -1 marks the upload as finished for the progress bars. Only ids already
            // being tracked are updated.
            if (!TextUtils.isEmpty(rid) && DraftProgressBar.AllDraftProgress.containsKey(rid))
                DraftProgressBar.AllDraftProgress.put(rid, -1);

            // The extras pass type, channel key and the serialized create result to
            // onSendDraftSuccess.
            onSendDraftSuccess(intent.getStringExtra("type"), intent.getStringExtra("key"), intent.getSerializableExtra("result"));
        }
        else if (ACTION_SEND_DRAFT_FAILED.equals(intent.getAction()))
        {
            String rid = intent.getStringExtra("random_id");
            if (!TextUtils.isEmpty(rid) && DraftProgressBar.AllDraftProgress.containsKey(rid))
                DraftProgressBar.AllDraftProgress.put(rid, -1);

            // Without an adapter the failure still clears progress but skips the message and list
            // refresh.
            if (mChannelsAdapter == null) { return; }

            // A failure message is shown only for punch drafts; the list is refreshed for every
            // type.
            if ("punch".equals(intent.getStringExtra("type")))
            {
                showMessageRes(R.string.send_draft_failed);
            }

            refreshPostDrafts();
        }
        else if (ACTION_SEND_DRAFT_PROGRESS.equals(intent.getAction()))
        {
            // A missing progress extra reads as -1 and is ignored, so only values of 0 and above
            // are stored.
            int per = intent.getIntExtra("progress", -1);
            String rid = intent.getStringExtra("random_id");

            if (per >= 0 && !TextUtils.isEmpty(rid))
                DraftProgressBar.AllDraftProgress.put(rid, per);
        }
    }

    /**
     * Acts only when the key equals this channel's id as a string, for example "9" for channel 9.
     * Broadcasts for other channels are ignored.
     */
    private void onSendDraftSuccess(String type, String key, Serializable result)
    {
        if (key != null && key.equals(channelDetail.getId() + ""))
        {
            Logger.logDebug(TAG, "onSendDraftSuccess " + type +", " + key);
            refreshPostDrafts();

            String newSenseId = null;
            if ("punch".equals(type))
            {
                showMessageRes(R.string.send_draft_success);

                // A punch result carries its sense. Its cached punch page is cleared so the next
                // request sees the new data.
                PunchCreateResult result_punch = (PunchCreateResult) result;
                if (result_punch != null)
                {
                    newSenseId = result_punch.sense.id;
                    HttpAPI.clearGetCache(String.format("/punch/%s", newSenseId));
                }

                if (prefs == null) {
                    prefs = PreferencesUtils.getDefaultPreferences(getActivity());
                }
                // The alarm tip is shown at most once. It is skipped while the channel is booked
                // and has alarm_enable set to 1.
                boolean showDialog = prefs.getBoolean("key_show_alarm_dialog_tip", false);
                if (!showDialog
                        && !(channelDetail.config != null && BookChannelManager.isChannelBook(channelDetail.getId()) && channelDetail.config.alarm_enable == 1) )
                {
                    DialogUtils.showDialogWithMessage(getActivity(), true, true, null,
                            getString(R.string.alarm_clock_need_tip), new DialogUtils.DialogButton[]{new DialogUtils.DialogButton()
                    {
                        @Override
                        public String getTitle()
                        {
                            return getString(R.string.appui_ok_t);
                        }

                        @Override
                        public void onClick(Dialog d)
                        {
                            // OK opens the channel info page for this channel.
                            WebViewActivity.launch(getActivity(), String.format(Urls.HTML_CHANNEL_INFO, channelDetail.getId()), "");
                        }
                    }});
                    // The flag is written right after showing, so later punches on any channel
                    // skip the dialog.
                    prefs.edit().putBoolean("key_show_alarm_dialog_tip", true).apply();
                }
            }
            else if ("sense".equals(type))
            {
                // A sense result gives the new sense id directly; other types leave it null.
                SenseCreateResultDto result_senseCreate = (SenseCreateResultDto) result;
                if (result_senseCreate != null)
                {
                    newSenseId = result_senseCreate.id;
                }
            }

            // Clears the default channel senses cache so the next load includes the new post.
            HttpAPI.clearGetCache(String.format(":same02-api:/channel/%s/senses", channelDetail.getId()));

            if (StringUtils.isNotEmpty(newSenseId)) // post success and return a sense id
            {
                // A repeated success for the same id is ignored.
                if (!newSenseId.equals(lastSenseId))
                {
                    lastSenseId = newSenseId;
                    // Fetches the full sense and moves it to the top of the list.
                    mHttp.getDTO(String.format(":same02-api:/sense/%s", newSenseId), ChannelSenseDto.class, new HttpAPI.Listener<ChannelSenseDto>()
                    {
                        @Override
                        public void onSuccess(ChannelSenseDto dto, String hit)
                        {
                            super.onSuccess(dto, hit);

                            if (dto != null && dto.id != null)
                            {
                                // Removes any copy already in the list, scanning backwards, before
                                // inserting at index 0, so the sense appears once.
                                for (int i = mChannelInfoList.size()-1; i >= 0; i--)
                                {
                                    if (mChannelInfoList.get(i) != null && dto.id.equals(mChannelInfoList.get(i).id))
                                        mChannelInfoList.remove(i);
                                }
                                mChannelInfoList.add(0, dto);
                                mChannelsAdapter.replaceItems(mChannelInfoList);

                                notifyRecycleView();
                            }
                        }
                    });
                }
            }
            else
            {
                // With no sense id to fetch, the refresh indicator is turned on after 100 ms.
                refreshHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    /**
     * Saves the announcement id and description as seen, so updateHeaderViews does not show them
     * again, then detaches the header.
     */
    private void removeAnnouncementView()
    {
        Logger.logDebug(TAG,"removeAnnouncementView");
        if (announcement != null)
        {
            Logger.logDebug(TAG, "unWatchChannelAnnounce " + (announcement.id));
            MetaRecordUtils.saveId(channelDetail.getId(),announcement.id);
            announcement = null;
        }
        if (showDescription)
        {
            MetaRecordUtils.saveData(channelDetail.getId(), channelDetail.getDescription());
            showDescription = false;
        }
        if (announcementView != null)
            mRvSensesFlow.removeHeaderView(announcementView);
    }

    // 新频道模版相关数据
    public static ChannelInfoSensesFragment newInstanceWithTab(long channelId, int tabIndex, ChannelDetailTabContentDto tabContent)
    {
        // Builds a fragment for one tab of a templated channel.
        ChannelInfoSensesFragment fragment = new ChannelInfoSensesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARGUMENT_CHANNELID, channelId);

        // Example: tab URL "/channel/{channel_id}/x?uid={current_uid}" with channel 9 and user 5
        // becomes "/channel/9/x?uid=5". Without a tab, parseArguement builds the default template.
        if (tabIndex >= 0 && tabContent != null)
        {
            bundle.putInt(ARGUMENT_TAB_INDEX, tabIndex);
            bundle.putString(ARGUMENT_URL_TEMPLET, tabContent.getUrl()
                    .replace("{channel_id}", channelId+"").replace("{current_uid}", LocalUserInfoUtils.getInstance().getUserId() + ""));

        }
        fragment.setArguments(bundle);

        // The media reference path includes the tab index, so each tab has its own music
        // reference.
        if (tabIndex >= 0)
            fragment.setMediaPlayerRefrencePath(SameUrlHandler.INSTANCE.getSameChannelUriString(channelId, tabIndex));

        return fragment;
    }

    @Override
    public MusicPlayList getMediaPlayList()
    {
        // This fragment supplies no play list of its own.
        return null;
    }

    public void refreshBannerHeader()
    {
        // Re-attaches the banner header, removing it first. It does nothing until onLoadView has
        // inflated a banner.
        if (bannerView != null)
        {
            mRvSensesFlow.removeHeaderView(bannerView);
            mRvSensesFlow.addHeaderView(bannerView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class builds the list views first, so mMusicWidget and mRvSensesFlow can be
        // used here.
        final View ret = super.onLoadView(inflater, container, savedInstanceState);

        // When the playing URL matches this fragment's reference path (ignoring case), the music
        // widget is shown in place of the banner.
        if (getMediaPlayerRefrencePath() != null && PlaybackManager.getInstance().getCurrentUrl() != null && PlaybackManager.getInstance().getCurrentUrl().equalsIgnoreCase(getMediaPlayerRefrencePath()))
        {
            mMusicWidget.setVisibility(View.VISIBLE);
            removeBannerView();
        }

        // 初始化Banner
        if (channelDetail != null && channelDetail.getEvent() != null && !TextUtils.isEmpty(channelDetail.getEvent().getBanner()))
        {
            final ChannelEventDto event = channelDetail.getEvent();

            // The banner is only inflated here; refreshBannerHeader attaches it when the music
            // widget is hidden.
            bannerView = inflater.inflate(R.layout.banner_item, null);
            final NetworkImageView imageView = (NetworkImageView) bannerView.findViewById(R.id.image);
            imageView.setImageUrl(ImageUtils.buildDefaultImageUrl(channelDetail.getEvent().getBanner()), ImageLoaderHolder.getInstance(getActivity()).getImageLoader());
            if (!TextUtils.isEmpty(event.getLink()))
            {
                imageView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // Rebuilds the event link with its scheme, authority, path and query, then
                        // appends uid and market_channel. For example, "?a=1" becomes
                        // "?a=1&uid=5&market_channel=…".
                        Uri uri = Uri.parse(event.getLink());
                        Uri.Builder builder = new Uri.Builder()
                                .scheme(uri.getScheme())
                                .encodedAuthority(uri.getEncodedAuthority())
                                .encodedPath(uri.getEncodedPath())
                                .encodedQuery(uri.getEncodedQuery());
                        builder.appendQueryParameter("uid", String.valueOf(LocalUserInfoUtils.getInstance().getUserId()));
                        builder.appendQueryParameter("market_channel", ConfigUtils.getMarketChannel());
                        SameUrlHandler.INSTANCE.handleUrl(getActivity(), builder.build(), true);
                    }
                });
            }

            // The earlier removeBannerView ran before bannerView existed, so this check is the one
            // that keeps the banner hidden while music is visible.
            if (mMusicWidget.getVisibility() == View.VISIBLE)
                removeBannerView();
        }
        // Adds or refreshes the announcement, description, template or guide header for the
        // default tab.
        updateHeaderViews(); // 初始化 或 刷新 公告 或 频道简介
        return ret;
    }

    public void removeBannerView()
    {
        if (bannerView != null)
            mRvSensesFlow.removeHeaderView(bannerView);
    }

    /**
     * Shows the announcement title, description and channel description, folded to 6 lines in
     * total when they are longer.
     */
    public class AnnouncementHolder
    {
        private final View rootView;
        private final TextView descView;
        private final TextView titleView;
        private final TextView extraView;
        private final View toggleView;
        private final TextView moreLabel;

        /**
         * These line counts are measured after layout in updateViews and feed the fold limits.
         */
        private int titleLines;
        private int descLines;
        private int extraLines;
        private boolean expanded = false;
        private boolean collapsible = false;

        /**
         * Tapping the close view dismisses the header and marks its contents as seen.
         */
        public AnnouncementHolder(View itemView)
        {
            this.rootView = itemView;
            itemView.findViewById(R.id.reply_head_name).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    removeAnnouncementView();
                }
            });
            this.titleView = (TextView) itemView.findViewById(R.id.category_announce_title);
            this.descView = (TextView) itemView.findViewById(R.id.category_announce_desc);
            this.extraView = (TextView) itemView.findViewById(R.id.category_announce_extra);
            this.moreLabel = (TextView) itemView.findViewById(R.id.category_announce_extra_more);
            this.toggleView = itemView.findViewById(R.id.category_announce_toggle);
        }

        /**
         * Does nothing unless updateViews found the text longer than 6 lines.
         */
        private void applyExpandState(boolean newState)
        {
            if (collapsible)
            {
                expanded = newState;

                if (expanded)
                {
                    titleView.setMaxLines(Integer.MAX_VALUE);
                    descView.setMaxLines(Integer.MAX_VALUE);
                    extraView.setMaxLines(Integer.MAX_VALUE);
                    // When expanded, every text is shown in full, and empty parts stay hidden.
                    descView.setVisibility(TextUtils.isEmpty(descView.getText()) ? View.GONE : View.VISIBLE);
                    extraView.setVisibility(TextUtils.isEmpty(channelDetail.getDescription()) ? View.GONE : View.VISIBLE);
                    moreLabel.setVisibility(TextUtils.isEmpty(channelDetail.getDescription()) ? View.GONE : View.VISIBLE);
                    toggleView.setVisibility(View.GONE);
                }
                else
                {
                    // Folded budget of 6 lines. Title 2 and description 5 hide the extra text and
                    // cap the description at 4. Title 7 caps the title at 6 and hides the
                    // description. Title 1 and description 2 allow 3 extra lines.
                    if (titleLines + descLines >= 6)
                    {
                        moreLabel.setVisibility(View.GONE);
                        extraView.setVisibility(View.GONE);
                        if (6 - titleLines > 0)
                            descView.setMaxLines(6 - titleLines);
                        else
                        {
                            titleView.setMaxLines(6);
                            descView.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        extraView.setMaxLines(Math.max(1, 6 - titleLines - descLines));
                    }
                    toggleView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Resets every text to full length so the post below can measure real line counts once
         * layout has run.
         */
        public void updateViews()
        {
            if (announcement != null)
            {
                titleView.setText(announcement.title);
                descView.setText(announcement.description);
                titleView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.VISIBLE);
                titleView.setMaxLines(Integer.MAX_VALUE);
                descView.setMaxLines(Integer.MAX_VALUE);
            }
            else
            {
                titleView.setText(null);
                descView.setText(null);
                titleView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
            }

            if (showDescription && !TextUtils.isEmpty(channelDetail.getDescription())){
                extraView.setText(channelDetail.getDescription());
                extraView.setVisibility(View.VISIBLE);
                moreLabel.setVisibility(View.VISIBLE);
                extraView.setMaxLines(Integer.MAX_VALUE);
            }
            else
            {
                extraView.setText(null);
                extraView.setVisibility(View.GONE);
                moreLabel.setVisibility(View.GONE);
            }

            rootView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    titleLines = titleView.getLineCount();
                    descLines = descView.getLineCount();
                    extraLines = extraView.getLineCount();

                    // Foldable when over 6 lines, or exactly 6 with an extra part of 2 to 5 lines.
                    // Totals of 7 fold; 6 with an extra of 1 or 6 does not.
                    if (titleLines + descLines + extraLines > 6
                            || (titleLines + descLines + extraLines == 6 && extraLines > 1 && extraLines != 6))
                        collapsible = true;
                    else
                        collapsible = false;

                    if (collapsible)
                    {
                        applyExpandState(false);
                        // Tapping anywhere on the header toggles the state, even when the toggle
                        // view is hidden.
                        rootView.setOnClickListener(new View.OnClickListener() // Click Listener与Toggle'可见性'无关
                        {
                            @Override
                            public void onClick(View v)
                            {
                                applyExpandState(!expanded);
                            }
                        });
                    }
                    else
                    {
                        // Short content shows no toggle and removes any earlier tap handler.
                        toggleView.setVisibility(View.GONE);
                        rootView.setOnClickListener(null);
                    }
                }
            });
        }
    }

    /**
     * 如果没有公告，就不显示，如果有公告，每次公告发生变化就显示
     */
    private AnnouncementHolder announcementHolder;
    /**
     * True when the channel description differs from the last one dismissed.
     */
    private boolean showDescription = false;
    /**
     * Set only when the announcement id is new and the current time is within its validity window.
     */
    private ChannelDetailConfigDto.AnnouncementDto announcement = null;

    /**
     * Works only on the default tab. It recomputes announcement and description from channelDetail
     * and then adds the matching header.
     */
    private void updateHeaderViews()
    {
        if (!isDefaultTab()) return;

        showDescription = false;
        announcement = null;

        if (channelDetail != null && channelDetail.config != null && channelDetail.config.announcement != null &&
                MetaRecordUtils.getStoredId(channelDetail.getId()) != channelDetail.config.announcement.id)
        {
            // Compared in seconds with created_at and out_date, both inclusive.
            long now = System.currentTimeMillis() / 1000;
            ChannelDetailConfigDto.AnnouncementDto newannounce = channelDetail.config.announcement;
            if (now >= newannounce.created_at && now <= newannounce.out_date)
            {
                announcement = channelDetail.config.announcement;
                Logger.logDebug(TAG, "announcement show on new data");
            }
            else
            {
                Logger.logDebug(TAG, "announcement not show on out date " + now + ", c = " + newannounce.created_at
                        + ", out = " + newannounce.out_date);
            }
        }

        // 判断是否显示频道描述
        if (channelDetail != null && !TextUtils.isEmpty(channelDetail.getDescription()))
        {
            Logger.logDebug(TAG,"db = " + MetaRecordUtils.getStoredData(channelDetail.getId()) + ", desc = " + channelDetail.getDescription());
            // The description shows again whenever its text differs from the stored copy.
            showDescription = !TextUtils.equals(MetaRecordUtils.getStoredData(channelDetail.getId()), channelDetail.getDescription());
        }

        Logger.logDebug(TAG, "announcement = " + ((announcement != null)) + ", show dec = " + showDescription);

        // 频道 70 在首页时显示引导条
        if(channelId == 70 && getActivity() instanceof NewHomepageActivity){
            if(guideView == null){
                guideView = LayoutInflater.from(getActivity()).inflate(R.layout.h_chatnote_guide_bar,null);
                // The guide bar is 52 dp high and as wide as its parent.
                LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.blankj.utilcode.util.SizeUtils.dp2px(52.0F));
                guideView.setLayoutParams(lp);
                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatnoteGuideActivity.show(getActivity());
                    }
                });
            }
            // Scrolls to the top only when the header was newly added.
            if(mRvSensesFlow.addHeaderView(guideView)){
                mRvSensesFlow.scrollToPosition(0);
            }
        }else if (getActivity() != null) // 以下是频道公告和频道描述的添加逻辑
        {
            // Templated channels show only the description through ChannelIntroductionPainter;
            // others use the announcement layout.
            if (channelDetail.hasTemplate()) {
                showChannelIntroduction();
            } else {
                updateAnnouncementView();
            }
        }
    }
    private View guideView;

    private void updateAnnouncementView()
    {
        // mSwipeLv being set means the list views exist. The header shows when there is an
        // announcement or a new description.
        if (mSwipeLv != null && (announcement != null || showDescription))
        {
            if (announcementView == null)
            {
                announcementView = LayoutInflater.from(getActivity()).inflate(R.layout.reply_head_main, null);
                announcementView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                announcementHolder = new AnnouncementHolder(announcementView);
            }

            Logger.logDebug(TAG, "createAnnouncementView update announcement view");

            if (mRvSensesFlow.addHeaderView(announcementView)) // 重复添加返回false
                mRvSensesFlow.scrollToPosition(0);

            announcementHolder.updateViews();
        }
        else
        {
            // Removal runs only once the holder has been created, which also saves what was on
            // screen as seen.
            if(announcementHolder!=null){
                Logger.logDebug(TAG, "update to remove announcement view");
                removeAnnouncementView();
            }
        }
    }

    /*显示模板*/
    private void showChannelIntroduction(){
        // Only the description is shown here. When there is nothing to show, any attached view is
        // left in place.
        if(showDescription && !TextUtils.isEmpty(channelDetail.getDescription())){
            if (announcementView == null)
            {
                announcementView =  new ChannelIntroductionPainter(requireContext(), "template", channelDetail.getDescription(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAnnouncementView();
                    }
                }).generate();
            }
                if (mRvSensesFlow.addHeaderView(announcementView)) // 重复添加返回false
                    mRvSensesFlow.scrollToPosition(0);
        }
    }

    /**
     * A null detail leaves the current one and its headers unchanged.
     */
    private void changeChannelDetails(ChannelDetailDto resultDto)
    {
        Logger.logDebug(TAG, "changeChannelDetails ");

        if (resultDto != null)
        {
            // 更新UI
            channelDetail = resultDto;

            updateHeaderViews();
        }
    }

    /**
     * 显示提示
     *
     * @param id 字符串资源
     */
    private void showMessageRes(int id)
    {
        LoadingManager.getInstance().showMessage(id);
    }

    @Override
    public String getUrlTemplate()
    {
        // Either the tab template or the default built in parseArguement.
        return urlTemplate;
    }

    /**
     * Nothing extra is needed here after list data changes.
     */
    @Override
    public void onListDataChanged(NewChannelInfoDto newChannelInfoDto, boolean isRefresh)
    {

    }

    @Override
    public Object[] getUrlArgs()
    {
        // The template is already complete, so no format arguments are needed.
        return null;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PlaybackService.PlayItemChangedEvent playEvent)
    {
        // Playback changes re-check whether the music widget or the banner should show.
        refreshMusicWidgetView();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PlaybackService.ChannelChangedEvent event)
    {
        refreshMusicWidgetView();
    }

    private void refreshMusicWidgetView()
    {
        // If the playing URL matches this channel's reference path, the widget shows and the
        // banner is removed. Otherwise the widget hides and the banner is re-attached.
        if (mMusicWidget != null)
        {
            if (getMediaPlayerRefrencePath() != null && PlaybackManager.getInstance().getCurrentUrl() != null)
            {
                Logger.logInfo(TAG, "是否正在播放 " + getMediaPlayerRefrencePath() + " nowPlaying: " + PlaybackManager.getInstance().getCurrentUrl());
                if (PlaybackManager.getInstance().getCurrentUrl().equalsIgnoreCase(getMediaPlayerRefrencePath()))
                {
                    mMusicWidget.setVisibility(View.VISIBLE);
                    removeBannerView();
                }
                else
                {
                    mMusicWidget.setVisibility(View.GONE);
                    refreshBannerHeader();
                }
            }
            else
            {
                mMusicWidget.setVisibility(View.GONE);
                refreshBannerHeader();
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The scroll calculator counts as visible only when the fragment is both shown and marked
        // visible to the user.
        if (mScrollCalculator != null && isVisible() && getUserVisibleHint())
            mScrollCalculator.onVisible(true);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stopping always marks the scroll calculator as not visible.
        if (mScrollCalculator != null)
            mScrollCalculator.onVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes pager visibility changes to the scroll calculator.
        if (mScrollCalculator != null)
            mScrollCalculator.onVisible(isVisibleToUser);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ShareResultEvent evt)
    {
        switch (evt.mType)
        {
            case SEND_DATA:
                // On a successful share with a sense id, that sense's cached shared-product
                // response is cleared and the rows are redrawn.
                if (evt.mIsSuccess && StringUtils.isNotEmpty(evt.mData))
                {
                    Logger.logDebug(TAG, "share success:" + evt.mData);
                    // 分享成功，清除 此 feed 的缓存
                    HttpAPI.clearGetCache(String.format(":payment:/app/product_shared.php?sense_id=%s", evt.mData));
                    notifyRecycleView();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportManager.ReportEvent event)
    {
        // Only reports of type 3 with a positive id remove the matching sense from the adapter.
        if (event.type != 3 || event.id <= 0) return;
        Logger.logDebug(TAG, "report sense:" + event.id);
        mChannelsAdapter.removeItemById(event.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(CommonSenseViewCreator.FirstbloodEvent event)
    {
        // Stamps the event user's meta on every listed sense with the current time in seconds,
        // then redraws the rows.
        if (mChannelsAdapter != null && mChannelsAdapter.getItemCount() > 0)
        {
            final List<ChannelSenseDto> senses = mChannelsAdapter.getItems();

            for (ChannelSenseDto sense : senses)
            {
                if (sense.user != null && sense.user.getUserId() > 0 && sense.user.getUserId() == event.blood_user_id)
                    sense.user.meta = new UserInfo.UserMetaDto(System.currentTimeMillis() / 1000);
            }
            notifyRecycleView();
        }
    }

    public void scrollToPosition(int pos) {
        // Passes straight to the list view, for callers outside the fragment.
        mRvSensesFlow.scrollToPosition(pos);
    }
}

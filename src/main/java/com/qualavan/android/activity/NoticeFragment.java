/*
 * Shows the user's notices in a pull-to-refresh list, split into a recent section and an earlier
 * section. Pull-down and load-more both ask BadgeManager to sync notices. The sync reports back
 * through NoticeSyncEvent, which carries the paging cursor and the total count and triggers a
 * reload. Each reload runs a NoticeLoadTask that reads notices from the local ChatMessage store
 * off the main thread and gives the grouped map to the adapter. EventBus delivers events only
 * between onStart and onStop, so events posted while the fragment is stopped are missed, but
 * onResume still reloads from the local store.
 */
package com.qualavan.android.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.ChatMessageAdapter2;
import com.qualavan.android.app.SameUrlHandler;
import app.share.AnalyticsHelper;
import app.share.LogUtils;

import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.service.socket.ChatServiceEvent;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import badge.BadgeManager;
import event.NoticeSyncEvent;

public class NoticeFragment extends BaseFragment {

    /**
     * Paging cursor from the latest successful sync; load-more passes it so the next sync
     * continues after it, while pull-to-refresh passes null.
     */
    public String cursor;
    /**
     * Total notice count reported by the latest sync; it is compared with the adapter count to
     * decide whether the load-more bar stays enabled.
     */
    public int totalCount;
    public SwipeRefreshListView refreshListView;
    public ListView listView;
    public ChatMessageAdapter2 adapter;
    public View rootView;
    /**
     * The most recent load task, kept so that a newer reload can cancel it while it is still
     * running.
     */
    public NoticeLoadTask loadTask;

    /**
     * SYNC_DONE only stops the spinner. SYNC_SUCCESED stores the paging state before reloading, so
     * onPostExecute compares against the new total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NoticeSyncEvent event) {
        switch (event.type) {
            case SYNC_DONE:
                refreshListView.setRefreshing(false);
                break;
            case SYNC_SUCCESED:
                totalCount = event.totalCount;
                cursor = event.cursor;
                updateListView();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the spinner and starts a refresh through the widget, and also fills the list from
     * local storage at once so cached notices appear before the sync finishes.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();
        refreshListView.setRefreshing(true);
        refreshListView.doRefreshing(0);
        updateListView();
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree and its listeners are built only once and then reused, so the adapter
        // keeps its data when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.same_chat_notice_frag, container, false);
            refreshListView = (SwipeRefreshListView) rootView.findViewById(R.id.swipe_refresh_listview);
            refreshListView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A null cursor asks for the first page.
                    BadgeManager.syncNotices(null);
                }
            });
            refreshListView.showLoadMoreBar(false);
            refreshListView.setOnLoadMoreListener(new SwipeRefreshBase.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    BadgeManager.syncNotices(cursor);
                }
            });
            listView = refreshListView.getRefreshableView();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows come from the adapter as ChatMessageEntity. A message with a link opens
                    // that link; otherwise the chat for the message is opened.
                    ChatMessageEntity msg = (ChatMessageEntity)parent.getAdapter().getItem(position);
                    String url=msg.getLinkUrl();
                    if (StringUtils.isNotEmpty(url)) {
                        SameUrlHandler.INSTANCE.handleUrl(getActivity(), Uri.parse(url),false);
                    }else {
                        ChatMsgActivity.startChatForFuid(getActivity(), msg, "8");
                    }

                    //统计点击接收推送的次数
                    if(msg.isRecOpen()){
                        AnalyticsHelper.trackOperationPush(msg.getMid());
                    }
                }
            });
            adapter = new ChatMessageAdapter2(getActivity());
            listView.setAdapter(adapter);
        }
        // 因为共用视图所以需要判断该视图是否已经有父组件
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // Android throws if a view that still has a parent is added to another parent, so the
            // cached view is detached first.
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        LogUtils.logDebug("NoticeFragment","onResume");
        super.onResume();
        updateListView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop. EventBus throws if the same subscriber registers
        // twice, so the two calls must stay in these matching callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public final void updateListView() {
        // Skipped while the fragment has no activity, for example before attach or after detach.
        if (getActivity() == null) {
            return;
        }
        // Cancelling the running task stops an older, slower query from overwriting the newer
        // result, because a cancelled AsyncTask skips onPostExecute.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new NoticeLoadTask();
        loadTask.execute();
    }

    // 数据加载task
    public class NoticeLoadTask extends AsyncTask<Void, Void, Map<String, ArrayList<ChatMessageEntity>>> {
        @Override
        public Map<String, ArrayList<ChatMessageEntity>> doInBackground(Void... arg0) {
            List<ChatMessageEntity> chatMessages = ChatMessage.getNoticeMsg();
            Map<String, ArrayList<ChatMessageEntity>> infoListMap = new HashMap<String, ArrayList<ChatMessageEntity>>();
            // A null or empty query gives an empty map, not two empty sections.
            if (chatMessages != null && chatMessages.size() > 0) {
                ArrayList<ChatMessageEntity> todayInfos = new ArrayList<ChatMessageEntity>();
                ArrayList<ChatMessageEntity> beforeInfos = new ArrayList<ChatMessageEntity>();
                for (ChatMessageEntity chatDB : chatMessages) {
                    // time is in seconds, and the millisecond difference is divided by 3,600,000
                    // into whole hours, rounded down. A notice 12 h 50 min old gives 12 and goes
                    // to the recent list; one 13 h old goes to the earlier list.
                    long mills = (System.currentTimeMillis() - chatDB.time * 1000L)
                            / (3600 * 1000L);
                    if (mills <= 12) {
                        todayInfos.add(chatDB);
                    } else {
                        beforeInfos.add(chatDB);
                    }
                }
                // Once there is at least one notice, both keys are always put, so one of the two
                // lists may be empty.
                infoListMap.put("近期通知", todayInfos);
                infoListMap.put("早期通知", beforeInfos);
            }
            return infoListMap;
        }

        @Override
        public void onPostExecute(Map<String, ArrayList<ChatMessageEntity>> result) {
            // Guards against a task that finishes before the views were built.
            if (adapter != null && refreshListView != null) {
                adapter.setMessages(result);
                // Load-more stays enabled only while fewer items are shown than the synced total;
                // while totalCount is still 0 it is disabled.
                boolean hasMore = adapter.getCount() < totalCount;
                refreshListView.setHasLoadMore(hasMore);
            }
        }
    }

    /**
     * An unread-notice update from the chat service starts the same spinner and refresh as
     * onLoadData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatServiceEvent event) {
        if (event.type == ChatServiceEvent.ChatServiceEventType.UPDATE_NOTICE_UNREAD) {
            refreshListView.setRefreshing(true);
            refreshListView.doRefreshing(0);
        }
    }
}

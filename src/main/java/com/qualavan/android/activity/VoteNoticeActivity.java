/*
 * Shows the current user's received vote notices in a swipe-refresh list, with a chat fragment on
 * top that is shown or hidden depending on whether a given contact exists. Pull-to-refresh asks
 * for the first page from the user's receive/votes path. Load-more reuses the same protocol
 * object, pointed at the "next" URL from the last response. The loadingMore flag, set by whichever
 * listener fired last, tells bindNotices in the shared success callback whether to append a page
 * or rebuild the grouped list. Contact sync events received through EventBus keep the chat
 * container's visibility current, and onPause clears the badge.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.adapter.VoteNoticeAdapter;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;

import com.qualavan.android.R;
import com.qualavan.android.bean.VoteNoticeDto;
import com.qualavan.android.bean.VoteReceiveDto;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.socket.ContactSyncEvent;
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

public class VoteNoticeActivity extends BaseActivity {
    private SwipeRefreshListView refreshListView;
    private ListView listView;
    private VoteNoticeAdapter adapter;
    private final Map<Integer,List<VoteNoticeDto>> noticeGroups = new HashMap<Integer,List<VoteNoticeDto>>();
    private List<VoteNoticeDto> noticeList = new ArrayList<VoteNoticeDto>();
    private VoteReceiveDto voteReceive;
    private boolean loadingMore = false;

    private FrameLayout chatContainer;
    private ChatTopAbstractFragment chatFragment;

    /**
     * Built once, with the user id read at construction. Each listener rewrites urlTemplate before
     * calling request, so refresh and load-more share this one listener and the voteReceive field
     * it fills.
     */
    private final HttpAPI.Protocol<VoteReceiveDto> receiveProtocol = mHttp.createGetDTOProtocol((String.format("/user/%s/receive/votes",
            LocalUserInfoUtils.getInstance().getUserId())),VoteReceiveDto.class,new HttpAPI.Listener<VoteReceiveDto>(){
        @Override
        public void onSuccess(VoteReceiveDto dto, String response) {
            super.onSuccess(dto, response);
            voteReceive = dto;
            bindNotices();
            String next = voteReceive.getNext();
            // A null or empty next value means there is no further page, so load-more is turned
            // off.
            boolean hasNext = (next!=null && !"".equals(next));
            refreshListView.setHasLoadMore(hasNext);
        }

        @Override
        public void onDone() {
            super.onDone();
            // The refresh indicator is cleared here rather than in onSuccess.
            refreshListView.setRefreshing(false);
        }
    });

    // Splits notices into those from the last 12 hours (key 1) and older ones (key 2)
    private void groupByTime(List<VoteNoticeDto> notices) {
        // A null or empty list returns without clearing, so noticeGroups keeps the groups from the
        // previous call.
        if (notices !=null && notices.size()>0){
            noticeGroups.clear();
            List<VoteNoticeDto> rencentNotices = new ArrayList<VoteNoticeDto>();
            List<VoteNoticeDto> oneDayNotices = new ArrayList<VoteNoticeDto>();
            for (VoteNoticeDto notice : notices){
                long created_at = notice.getCreated_at();
                // created_at is in seconds, so it is scaled to milliseconds and the age is
                // truncated to whole hours. A notice 12 h 59 min old gives 12 and counts as
                // recent; one 13 h old gives 13 and goes to the older group.
                if ((System.currentTimeMillis() - created_at*1000)/(60*60*1000) <= 12){
                    rencentNotices.add(notice);
                }else {
                    oneDayNotices.add(notice);
                }
            }
            noticeGroups.put(1,rencentNotices);
            noticeGroups.put(2,oneDayNotices);
        }
    }

    private void initChatFragment(){
        chatContainer = (FrameLayout) findViewById(R.id.chat_container);
        // The container is hidden when this contact already exists and shown otherwise, the same
        // rule onEventMainThread applies on later add and delete events.
        String contactId = ChatContact.getContactId(177,false);
        chatFragment = ChatTopAbstractFragment.createFragment(ChatTopAbstractFragment.ChatTopType.SAVE_CONACT,contactId);
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_container,chatFragment,"top").commitAllowingStateLoss();
        if (ChatContact.exists(contactId)){
            chatContainer.setVisibility(View.GONE);
        }else {
            chatContainer.setVisibility(View.VISIBLE);
        }
    }

    private void bindNotices(){
        if (voteReceive == null){
            return;
        }
        if (loadingMore){
            // A later page is appended as it arrives, after the existing rows, with no grouping or
            // headers.
            noticeList.addAll(voteReceive.getResults());
            adapter.notifyDataSetChanged();
        }else {
            // On the first page the list is rebuilt as header, notices, header, notices, with the
            // recent group first and any empty group skipped. For example, 3 recent and 2 older
            // notices give 7 rows: a header with size 3, the 3 notices, a header with size 2, then
            // the 2 notices.
            noticeList = new ArrayList<VoteNoticeDto>();
            List<VoteNoticeDto> showNotices = new ArrayList<VoteNoticeDto>();
            groupByTime(voteReceive.getResults());
            List<VoteNoticeDto> rencentNotices = noticeGroups.get(1);
            List<VoteNoticeDto> oneDayNotices = noticeGroups.get(2);
            if (rencentNotices != null && rencentNotices.size()>0){
                VoteNoticeDto rencentHeader = new VoteNoticeDto();
                rencentHeader.type = 1;
                rencentHeader.size = rencentNotices.size();
                rencentHeader.header_name = this.getString(R.string.timestamp15);
                showNotices.add(rencentHeader);
                showNotices.addAll(rencentNotices);
            }

            if (oneDayNotices !=null && oneDayNotices.size()>0){
                VoteNoticeDto rencentHeader = new VoteNoticeDto();
                rencentHeader.type = 1;
                rencentHeader.size = oneDayNotices.size();
                rencentHeader.header_name = this.getString(R.string.old_thing);
                showNotices.add(rencentHeader);
                showNotices.addAll(oneDayNotices);
            }
            // noticeList is the list that later pages are appended to.
            noticeList = showNotices;
            adapter.setNotices(showNotices);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_notice);
        EventBus.getDefault().register(this);
        initChatFragment();

        refreshListView = (SwipeRefreshListView) findViewById(R.id.refreshListView);
        refreshListView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always returns to rebuild mode and builds the first-page URL again
                // from the current user id.
                loadingMore = false;
                long userId = LocalUserInfoUtils.getInstance().getUserId();
                receiveProtocol.urlTemplate = String.format("/user/%s/receive/votes",userId);
                receiveProtocol.request();
            }
        });
        refreshListView.setHasLoadMore(true);
        refreshListView.setOnLoadMoreListener(new SwipeRefreshBase.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The flag is set even when no response has arrived yet; in that case no request
                // is sent.
                loadingMore = true;
                if (voteReceive != null) {
                    receiveProtocol.urlTemplate = voteReceive.getNext();
                    receiveProtocol.request();
                }
            }
        });
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VoteNoticeDto vd = (VoteNoticeDto) adapter.getItem(position);
                // header rows are not clickable
                if (vd.type == 1){
                    return;
                }
                SenseDetailInfoAvtivity.launchSense(VoteNoticeActivity.this.getActivity(), (vd.getSense_id()) + "");
            }
        });
        adapter = new VoteNoticeAdapter(this);
        listView.setAdapter(adapter);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactSyncEvent syncEvent) {
        // Only events whose total equals 177 concern this screen, and nothing is done until
        // initChatFragment has set the container.
        if (177 != syncEvent.total) {
            return;
        }
        if (chatContainer == null) {
            return;
        }
        if (syncEvent.type == ContactSyncEvent.Action2.ADD_CONTACT) {
            chatContainer.setVisibility(View.GONE);
        } else if (syncEvent.type == ContactSyncEvent.Action2.DEL_CONTACT) {
            chatContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getBaseTitle() {
        return this.getString(R.string.vote_reply);
    }

    private void startRefresh(){
        refreshListView.doRefreshing(10);
    }

    private void loadData(){
        startRefresh();
    }


    @Override
    public void onPause() {
        LogUtils.logDebug("VoteNoticeActivity","onPause");
        // The badge for 177 is marked read before super.onPause, each time the screen is paused.
        clearUnread();
        super.onPause();
    }

    private void clearUnread(){
        BadgeManager.markMessageRead(177,false);
    }
}

/*
 * Lists the users tied to one sense, either its viewers or its likers, in a pull-to-refresh list
 * that loads further pages and opens a user's profile on tap. onCreate reads the sense id, initUI
 * wires the list callbacks, and loadData builds the request for the chosen type and sends the
 * first page. Both listeners parse their request's response, then either replace the list or
 * append to it according to isLoadMore. They remember the server's next-page path for the
 * load-more callback and stop the refresh spinner. The refresh and load-more callbacks reuse the
 * request objects that loadData created, so loadData must run before either can fire.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.UserAvatarAdapter;
import app.share.ActivityGuard;

import com.qualavan.android.R;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpBase;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

import app.http.request.SenseLikersRequest;
import app.http.request.SenseViewerLoadRequest;

public class CheckAllUsersActivity extends BaseActivity {

    public SwipeRefreshListView refreshListView;
    public UserAvatarAdapter mAdapter;
    /**
     * On refresh a parsed page replaces this list and is handed to the adapter with setUsers. On
     * load-more, pages are appended here and only notifyDataSetChanged is called, so appended rows
     * show up only if the adapter reads from this same list object.
     */
    public List<UserInfo> mUserList = new ArrayList<UserInfo>();

    /**
     * 0 selects the viewers request and 1 selects the likers request. Any other value sends no
     * request at all.
     */
    public int mType = 0;

    public SenseViewerLoadRequest requestManager;
    /**
     * requestUrl keeps the first-page URL that pull-to-refresh re-sends. mNextUrl is the base URL
     * followed by the next path from the last successful page.
     */
    public String requestUrl, mNextUrl;
    public String mSenseId = "";
    public SenseLikersRequest userRequest;
    public boolean isLoadMore = false;

    @Override
    public String getBaseTitle() {
        // mType is assigned only here, so loadData and the refresh and load-more callbacks see the
        // intent's type only if getBaseTitle has already run.
        mType = getIntent().getIntExtra("key_type", 0);
        return mType == 0 ? getString(R.string.check_all_viewers)
                : getString(R.string.check_all_approver);
    }

    public final void initUI() {
        refreshListView = (SwipeRefreshListView) findViewById(R.id.lv_check_all);
        mAdapter = new UserAvatarAdapter(this);
        // Load-more starts enabled, and each successful response switches it on or off depending
        // on whether a next page exists.
        refreshListView.setHasLoadMore(true);
        refreshListView.getRefreshableView().setAdapter(mAdapter);
        refreshListView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Cleared so the success listener replaces the list with the first page instead of
                // appending it.
                isLoadMore = false;
                if (mType == 0) {
                    requestManager.setHttpUrl(requestUrl);
                    requestManager.connectionHttp(60);
                } else if (mType == 1) {
                    userRequest.setHttpUrl(requestUrl);
                    userRequest.connectionHttp(61);
                }

            }
        });
        refreshListView.setOnLoadMoreListener(new SwipeRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Set before the request so the success callback appends instead of replacing; it
                // is cleared on a successful parse or when a refresh starts, so a refreshed first
                // page replaces the list.
                isLoadMore = true;
                if (mType == 0) {
                    requestManager.setHttpUrl(mNextUrl);
                    requestManager.connectionHttp(60);

                } else if (mType == 1) {
                    userRequest.setHttpUrl(mNextUrl);
                    userRequest.connectionHttp(61);

                }
            }
        });
        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ActivityGuard.checkActivity(CheckAllUsersActivity.this)) {
                    return;
                }
                // Positions count header views, so they are subtracted first; with one header, a
                // tap at position 1 maps to adapter index 0, and taps on the header itself give a
                // negative index and are ignored.
                int index = position - refreshListView.getRefreshableView().getHeaderViewsCount();
                if (index < 0 || index >= mAdapter.getCount()) {
                    return;
                }
                UserInfo user = (UserInfo) mAdapter.getItem(index);
                if (user == null) {
                    return;
                }
                UserInfoActivity.launch(CheckAllUsersActivity.this, user.getUserId(), user.getUsername());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_all);
        mSenseId = getIntent().getStringExtra("sense_id");
        initUI();
        loadData();
    }

    public final void loadData() {
        if (mType == 0) {
            // The viewers request is created here, and its URL is set explicitly with a page size
            // of 30.
            requestManager = new SenseViewerLoadRequest(
                    mViewersListener);
            requestManager.setHttpUrl(HttpBase.getBaseUrl() + "/sense/" + mSenseId + "/viewers?limit=30&format=json");
            // The URL is read back after setting so refresh re-sends exactly the first-page URL.
            requestUrl = requestManager.getHttpUrl();
            requestManager.connectionHttp(60);
        } else if (mType == 1) {
            userRequest = new SenseLikersRequest(mUserListener, mSenseId);
            // SenseLikersRequest builds its own URL from the sense id, so it is read back to serve as the
            // refresh URL.
            requestUrl = userRequest.getHttpUrl();
            userRequest.connectionHttp(61);
        }
    }

    public RequestManager.RequestListener mViewersListener = new RequestManager.RequestListener() {

        @Override
        public void onRequest() {
        }

        @Override
        public void onSuccess(String response, String url, int requestCode) {
            // Ignores responses that arrive before loadData has created the viewers request.
            if (requestManager == null) {
                return;
            }
            requestManager.parsePackage(response);
            // If parsing yields no viewer or no results, the list and the next URL stay as they
            // were, but the spinner below is still stopped.
            if(requestManager.getViewer() != null && requestManager.getViewer().getResults() != null) {
                if (isLoadMore) {
                    mUserList.addAll(requestManager.getViewer().getResults());
                    mAdapter.notifyDataSetChanged();
                    isLoadMore = false;
                } else {
                    mUserList = requestManager.getViewer().getResults();
                    mAdapter.setUsers(mUserList);
                }
                // An empty or missing next path ends paging; otherwise it is prefixed with the
                // base URL, so a next value of "/page2" becomes the base URL plus "/page2".
                if (!TextUtils.isEmpty(requestManager.getViewer().getNext())) {
                    refreshListView.setHasLoadMore(true);
                    mNextUrl = HttpBase.getBaseUrl() + requestManager.getViewer().getNext();
                } else {
                    refreshListView.setHasLoadMore(false);
                }
            }
            refreshListView.setRefreshing(false);
        }

        @Override
        public void onError(String response, int statusCode, String description, int requestCode) {
            refreshListView.setRefreshing(false);
        }
    };

    /**
     * Handles likers pages in the same way as the viewers listener, reading results and the next
     * path from userRequest.getViewer().
     */
    public RequestManager.RequestListener mUserListener = new RequestManager.RequestListener() {
        @Override
        public void onRequest() {

        }

        @Override
        public void onSuccess(String response, String url, int requestCode) {
            // Ignores responses that arrive before loadData has created the likers request.
            if (userRequest == null) {
                return;
            }
            userRequest.parsePackage(response);
            if(userRequest.getViewer() != null && userRequest.getViewer().getResults() != null) {
                if (isLoadMore) {
                    mUserList.addAll(userRequest.getViewer().getResults());
                    mAdapter.notifyDataSetChanged();
                    isLoadMore = false;
                } else {
                    mUserList = userRequest.getViewer().getResults();
                    mAdapter.setUsers(mUserList);
                }
                if (!TextUtils.isEmpty(userRequest.getViewer().getNext())) {
                    refreshListView.setHasLoadMore(true);
                    mNextUrl = HttpBase.getBaseUrl() + userRequest.getViewer().getNext();
                } else {
                    refreshListView.setHasLoadMore(false);
                }
            }
            refreshListView.setRefreshing(false);
        }

        @Override
        public void onError(String response, int statusCode, String description, int requestCode) {
            // A failure only stops the spinner, so the list and mNextUrl keep their last values.
            refreshListView.setRefreshing(false);
        }
    };
}

/*
 * Shows a pull-to-refresh list of users fetched from one of three sources: a channel's viewer or
 * subscriber list, a list URL, or a POST of manager ids. The static start methods pack the source
 * into Intent extras. onCreate turns those extras into url, showType and managerIds, then initUI
 * wires the list before requestData builds and fires the first request. Both response handlers
 * fill the shared users list and store the server's next link in nextUrl. Load-more reads nextUrl
 * to fetch and append later pages, and it also decides whether load-more stays enabled; swipe
 * refresh replays the first-page request through reloadData.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.adapter.UserListAdapter;
import app.share.LogUtils;
import app.share.ToastUtils2;

import com.qualavan.android.R;
import com.qualavan.android.bean.AllUserListDto;
import com.qualavan.android.bean.OnlineUserListDto;
import com.qualavan.android.db.OnlineUserInfo;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllUsersActivity extends BaseActivity{


    
    public static final String TAG = "AllUsersActivity";
    public String url;
    public String channelId;
    public String title;
    /**
     * 0 makes every response parse as an online-user list whose entries wrap a user; any other
     * value parses plain user lists. Only the value 1 also changes the channel URL and the title.
     */
    public int showType = 0;
    public long[] managerIds;

    public SwipeRefreshListView listView;
    public UserListAdapter adapter;
    public List<UserInfo> users;
    /**
     * Next-page path from the last handled response; empty or null means there are no more pages.
     */
    public String nextUrl;

    public HttpAPI.Protocol<OnlineUserListDto> onlineUserProtocol;
    public HttpAPI.Protocol<AllUserListDto> allUserProtocol;

    /**
     * Replays the stored first-page protocol. allUserProtocol takes priority when set, which
     * covers non-zero showType and the managers POST. The online-user branch resets urlTemplate to
     * url before requesting, so it targets the first-page address.
     */
    private void reloadData() {
        if (allUserProtocol != null) {
            allUserProtocol.request();
        } else {
            onlineUserProtocol.urlTemplate = url;
            onlineUserProtocol.request();
        }
    }

    public static void startByChannel(Context context, long channelId, int showType) {
        Intent intent = new Intent(context, AllUsersActivity.class);
        // Stored as a string because onCreate reads channel_id with getStringExtra.
        intent.putExtra("channel_id", String.valueOf(channelId));
        intent.putExtra("show_type", showType);

        context.startActivity(intent);
    }

    public static void startByUrl(Context context, String url, String title) {

        LogUtils.logDebug(TAG, String.format("url:%s, title:%s", url, title));

        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AllUsersActivity.class);

        Uri uri = Uri.parse(url);
        // A channel_id query parameter takes priority: only the id is passed, title is dropped,
        // and showType falls back to 0. A URL ending in ?channel_id=42 therefore opens
        // :same02-api:/channel/42/view/list.
        String channelId = uri.getQueryParameter("channel_id");

        if (!TextUtils.isEmpty(channelId)) {
            intent.putExtra("channel_id", channelId);
        } else {

            intent.putExtra("url", url);

            intent.putExtra("title", title);
        }

        context.startActivity(intent);
    }

    public static void startByManagers(Context context, long[] managerIds) {

        Intent intent = new Intent(context, AllUsersActivity.class);

        // The presence of this extra alone selects the managers path in onCreate.
        intent.putExtra("managers", managerIds);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_users);

        // With managers, channel id, url and title stay null, so the managers list always gets its
        // title from initUI's fallback.
        if (getIntent().hasExtra("managers")) {
            managerIds = getIntent().getLongArrayExtra("managers");
        } else {
            channelId = getIntent().getStringExtra("channel_id");
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        }

        // An explicit url beats channel_id; a URL is built only for a channel without one.
        // showType 1 selects the subscriber list and its label, and every other value selects the
        // view list.
        if (StringUtils.isEmpty(url) && !TextUtils.isEmpty(channelId)) {
            showType = getIntent().getIntExtra("show_type", 0);
            if (showType != 1) {
                url = String.format(":same02-api:/channel/%s/view/list", channelId);
            } else {
                title = getString(R.string.label_common_channel_subscribed);
                url = String.format(":same02-api:/channel/%s/user/subscribe/list", channelId);
            }
        }

        // Nothing to load, so the screen closes right after the toast instead of showing an empty
        // list.
        if (managerIds == null && StringUtils.isEmpty(url)) {
            ToastUtils2.showToast(this, getString(R.string.no_more_content), Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // initUI must run first, because the handlers update the adapter only when listView is
        // set; results arriving earlier would be stored but not shown.
        initUI();

        requestData();
    }

    public final void requestData() {
        // 请求用户列表
        if (managerIds == null) {
            if (showType == 0) {
                onlineUserProtocol = mHttp.createGetDTOProtocol(url, OnlineUserListDto.class,
                        new HttpAPI.Listener<OnlineUserListDto>() {
                            @Override
                            public void onSuccess(OnlineUserListDto result, String subRequestId) {
                                super.onSuccess(result, subRequestId);
                                handleOnlineUserResult(true, result);
                            }

                            @Override
                            public void onDone() {
                                super.onDone();
                                if (listView != null) {
                                    listView.setRefreshing(false);
                                    // Load-more stays enabled only when the last handled page
                                    // supplied a non-empty next link.
                                    listView.setHasLoadMore(StringUtils.isNotEmpty(nextUrl));
                                }
                            }
                        });
                onlineUserProtocol.request();
            } else {
                allUserProtocol = mHttp.createGetDTOProtocol(url, AllUserListDto.class,
                        new HttpAPI.Listener<AllUserListDto>() {
                            @Override
                            public void onSuccess(AllUserListDto result, String subRequestId) {
                                super.onSuccess(result, subRequestId);
                                handleAllUserResult(true, result);
                            }

                            @Override
                            public void onDone() {
                                super.onDone();
                                if (listView != null) {
                                    listView.setRefreshing(false);
                                    listView.setHasLoadMore(StringUtils.isNotEmpty(nextUrl));
                                }
                            }
                        });
                allUserProtocol.request();
            }
        } else {
            try {
                JSONObject body = new JSONObject();
                // For ids {3, 7} the body becomes {"userIds":[3,7]}.
                body.put("userIds", new JSONArray(managerIds));
                allUserProtocol = mHttp.createPostDTOProtocol(":same02-api:/user/multi/info",
                        HttpAPI.jsonBody(body.toString()), AllUserListDto.class,
                        new HttpAPI.Listener<AllUserListDto>() {
                            @Override
                            public void onSuccess(AllUserListDto result, String subRequestId) {
                                super.onSuccess(result, subRequestId);
                                handleAllUserResult(true, result);
                            }

                            @Override
                            public void onDone() {
                                super.onDone();
                                if (listView != null) {
                                    listView.setRefreshing(false);
                                    listView.setHasLoadMore(StringUtils.isNotEmpty(nextUrl));
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            allUserProtocol.request();
        }
    }

    /**
     * clear is true for the first page and for refreshes, which replace the list, and false for
     * load-more pages, which append. When results are null, both users and nextUrl keep their old
     * values.
     */
    public final void handleAllUserResult(boolean clear, AllUserListDto dto) {
        List<UserInfo> result = dto.results;
        if (users == null) {
            users = new ArrayList<UserInfo>();
        }
        if (result != null) {
            if (clear) {
                users.clear();
            }
            for (int i = 0; i < result.size(); ++i) {
                users.add(result.get(i));
            }
            nextUrl = dto.next;
            if (listView != null) {
                adapter.setUsers(users);
            }
        }
    }

    public final void handleOnlineUserResult(boolean clear, OnlineUserListDto dto) {
        if (users == null) {
            users = new ArrayList<UserInfo>();
        }
        if (dto != null && dto.getResults() != null) {
            if (clear) {
                users.clear();
            }
            for (int i = 0; i < dto.getResults().size(); ++i) {
                // Each entry wraps a user, and only the inner user is kept, so users holds the
                // same element type on both paths.
                OnlineUserInfo info = (OnlineUserInfo) dto.getResults().get(i);
                users.add(info.getUser());
            }
            LogUtils.logDebug(TAG, "next :" + dto.next);
            nextUrl = dto.next;
            if (listView != null) {
                adapter.setUsers(users);
            }
        }
    }

    public final void initUI() {
        listView = (SwipeRefreshListView) findViewById(R.id.listview);
        // The adapter is created here and then filled by the result handlers through setUsers.
        adapter = new UserListAdapter(this);
        listView.setHasLoadMore(false);
        listView.getRefreshableView().setAdapter(adapter);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Ignores clicks on positions outside the adapter's range.
                if (position < 0 || position >= adapter.getCount()) {
                    return;
                }
                // Indexing users by adapter position relies on the adapter listing users in the
                // same order as the users list.
                UserInfo user = users.get(position);
                UserInfoActivity.start(AllUsersActivity.this, user.getUserId(), user.getUsername());
            }

        });

        listView.setOnLoadMoreListener(new SwipeRefreshBase.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // With no next link, load-more is switched off instead of issuing a request.
                if (StringUtils.isEmpty(nextUrl)) {
                    listView.setHasLoadMore(false);
                    return;
                }

                if (showType == 0) {
                    // nextUrl is a path appended to the same prefix used for the first page. There
                    // is no setRefreshing call here because load-more does not start the refresh
                    // indicator.
                    mHttp.getDTO(":same02-api:" + nextUrl, OnlineUserListDto.class, new HttpAPI.Listener<OnlineUserListDto>() {
                        @Override
                        public void onSuccess(OnlineUserListDto result, String subRequestId) {
                            super.onSuccess(result, subRequestId);
                            handleOnlineUserResult(false, result);
                        }

                        @Override
                        public void onDone() {
                            super.onDone();
                            if (listView != null) {
                                listView.setHasLoadMore(StringUtils.isNotEmpty(nextUrl));
                            }
                        }
                    });
                } else {
                    // Chosen by showType just like the first page, so appended pages parse with
                    // the same DTO type.
                    mHttp.getDTO(":same02-api:" + nextUrl, AllUserListDto.class, new HttpAPI.Listener<AllUserListDto>() {
                        @Override
                        public void onSuccess(AllUserListDto result, String subRequestId) {
                            super.onSuccess(result, subRequestId);
                            handleAllUserResult(false, result);
                        }

                        @Override
                        public void onDone() {
                            super.onDone();
                            if (listView != null) {
                                listView.setHasLoadMore(StringUtils.isNotEmpty(nextUrl));
                            }
                        }
                    });
                }
            }
        });

        // Pull-to-refresh re-runs the first-page request; its handler clears and replaces the
        // list.
        listView.setOnRefreshListener((SwipeRefreshBase.OnRefreshListener) () -> reloadData());

        if (StringUtils.isEmpty(title)) {
            // Used only when neither the intent nor the subscriber branch set a title: the commend
            // label for non-manager lists, the star label for managers.
            title = getString(managerIds == null ? R.string.label_discover_commend : R.string.label_discover_star);
        }
        getBaseLeftTextView().setText(title);
    }

    @Override
    public String getBaseTitle() {
        return "";
    }
}

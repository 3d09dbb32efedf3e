/*
 * Shows the user's block list in a pull-to-refresh list. One GET protocol is built in onCreate and
 * kept in a field. Each pull re-runs it. Each success hands the list to the adapter. Its cached
 * GET response is cleared in onDestroy.
 */
package com.qualavan.android.activity;

import android.os.Bundle;

import com.qualavan.android.adapter.BlackListAdapter;
import com.qualavan.android.utils.LocalUserInfoUtils;

import com.qualavan.android.R;
import com.qualavan.android.bean.UserListDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

public class BlackListManageActivity extends BaseActivity {

    public UserListDto userList;

    public BlackListAdapter adapter;

    /**
     * Kept so that pull-to-refresh and onDestroy reuse the same request and its URL.
     */
    public HttpAPI.Protocol<UserListDto> protocol;

    public SwipeRefreshListView listView;

    @Override
    public String getBaseTitle() {
        return getString(R.string.black_list_settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);

        initUI();

        // initUI must come first, because the listener below writes to the adapter and listView it
        // creates.
        loadBlockList();
    }

    public final void loadBlockList() {
        protocol = mHttp.createGetDTOProtocol(String.format(":same02-api:/contact/block/list", LocalUserInfoUtils.getInstance().getUserId())
                , UserListDto.class, new HttpAPI.Listener<UserListDto>() {
                    @Override
                    public void onSuccess(UserListDto responseObject, String rawMessage) {
                        super.onSuccess(responseObject, rawMessage);
                        userList = responseObject;
                        // The adapter starts with null data and gets its rows only here.
                        adapter.setData(userList.list);
                    }

                    @Override
                    public void onFail(HttpError err) {
                        super.onFail(err);
                    }

                    @Override
                    public void onDone() {
                        super.onDone();
                        listView.setRefreshing(false);
                    }
                });
        protocol.request();
    }

    public final void initUI() {
        listView = findViewById(R.id.blacklist);
        listView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull before loadBlockList has made the protocol does nothing.
                if (protocol != null) {
                    // The URL template is set again before each re-request.
                    protocol.urlTemplate = String.format(":same02-api:/contact/block/list", LocalUserInfoUtils.getInstance().getUserId());
                    protocol.request();
                }
            }
        });
        // The list loads in one request, so there is no load-more footer.
        listView.setHasLoadMore(false);

        adapter = new BlackListAdapter(this, null, mHttp);
        listView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cached response for this URL, so the next visit loads it again.
        HttpAPI.clearGetCache(protocol.getUrl());
    }
}

/*
 * Lists a channel's indicted senses with pull-to-refresh and paging. The channel id from the
 * intent fills the request URL. Refresh clears the list and asks for the first page, while
 * load-more requests the next URL returned by the server. updateSenseList appends each result and
 * enables load-more only when a next URL exists. Cached data is shown first, and a network refresh
 * starts only when the cache is not fresh enough.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.SensesDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.DraftListAdapter;
import com.qualavan.android.app.SameUrlHandler;

public class ChannelReportedSensesActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Gives the adapter this activity, the list view and a channel reference path. removeItem only
     * clears the protocol cache and leaves the in-memory list untouched.
     */
    public CommonSenseViewCreator.SenseListOwner senseListOwner = new CommonSenseViewCreator.SenseListOwner() {

        @Override
        public DraftListAdapter getAdaptar() {
            return adapter;
        }

        @Override
        public ListView getListView() {
            return listView;
        }

        @Override
        public String getRefencePath() {
            // Built from channelId, so it is meaningful only after onCreate has set the id.
            return SameUrlHandler.INSTANCE.getSameChannelUriString(channelId);
        }

        @Override
        public CommonSenseViewCreator.OwnerViewType getViewType() {
            return CommonSenseViewCreator.OwnerViewType.CHANNEL;
        }

        @Override
        public Activity getActivity() {
            return ChannelReportedSensesActivity.this;
        }

        @Override
        public void removeItem(String senseId) {
            sensesProtocol.clearCache();
        }
    };
    public long channelId;
    public ListView listView;
    public SwipeRefreshListView refreshListView;
    /**
     * Accumulates pages across requests; it is cleared only when a refresh starts.
     */
    public final List<ChannelSenseDto> senses = new ArrayList<>();
    public DraftListAdapter adapter;
    /**
     * Created during field initialisation with a first-page template of ten items; the placeholder
     * is filled from urlArgs.
     */
    public final HttpAPI.Protocol<SensesDto> sensesProtocol = mHttp.createGetDTOProtocol("/channel/%s/senses/indicted?limit=10",
            SensesDto.class, new HttpAPI.Listener<SensesDto>() {

                @Override
                public void onSuccess(SensesDto data, String refreshFlag) {
                    super.onSuccess(data, refreshFlag);
                    // Appends on every success, whether the request was a refresh or a load-more.
                    updateSenseList();
                }

                @Override
                public void onDone() {
                    super.onDone();
                    // onDone clears the spinner on failure as well as on success.
                    refreshListView.setRefreshing(false);
                }
            });
    /**
     * Next page URL from the last response; null or empty turns load-more off.
     */
    public String nextUrl = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_manage_indicted_list);
        // Without extras there is no channel id, so the activity closes at once.
        if (this.getIntent().getExtras() == null) {
            finish();
            return;
        }
        this.channelId = this.getIntent().getExtras().getLong("channel_id", 0);
        refreshListView = (SwipeRefreshListView) this.findViewById(R.id.pull_to_refresh_manage_list);
        adapter = new DraftListAdapter(senseListOwner, null, null, mHttp);
        listView = refreshListView.getRefreshableView();

        refreshListView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                senses.clear();
                // Restores the first-page template, because load-more replaced it with nextUrl.
                sensesProtocol.urlTemplate = "/channel/%s/senses/indicted?limit=10";
                sensesProtocol.urlArgs = new Object[]{channelId};
                sensesProtocol.request();
            }
        });
        refreshListView.setOnLoadMoreListener(new SwipeRefreshBase.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (StringUtils.isNotEmpty(nextUrl)) {
                    sensesProtocol.urlTemplate = nextUrl;
                    sensesProtocol.request();
                }
            }
        });
        refreshListView.setHasLoadMore(false);
        listView.setAdapter(adapter);
        sensesProtocol.urlArgs = new Object[]{channelId};
        // Cached senses are shown before any network request.
        if (sensesProtocol.loadCacheIfExists()) {
            updateSenseList();
        }
        if (!sensesProtocol.isDataFreshEnough()) {
            refreshListView.doRefreshing(10);
        }
    }

    @Override
    public String getBaseTitle() {
        return this.getString(R.string.channel_indicted_list_title);
    }

    /**
     * With no data, nextUrl is cleared and load-more is disabled. With data but a null sense list,
     * nothing is appended, but nextUrl is still updated. The adapter always receives the whole
     * accumulated list.
     */
    public final void updateSenseList() {
        if (sensesProtocol.getData() != null) {
            if (sensesProtocol.getData().senses != null) {
                senses.addAll(sensesProtocol.getData().senses);
            }
            nextUrl = sensesProtocol.getData().next;
            refreshListView.setHasLoadMore(!TextUtils.isEmpty(nextUrl));
        } else {
            nextUrl = null;
            refreshListView.setHasLoadMore(false);
        }
        adapter.setSenseItems(senses);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgv_ab_leftmenu_cancel) {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

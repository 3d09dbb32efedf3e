/*
 * Lists the channels of one category, with pull-to-refresh and paged loading of more items. The
 * category id comes from the intent extra "cate", which getBaseTitle reads and also turns into the
 * screen title. initUI wires the list, refresh and load-more handlers, shows any cached data, and
 * starts a refresh when that data is not fresh enough. cateProtocol's success handler runs
 * onCateLoaded, which replaces or appends cateItems depending on mLoadingMore. Load-more points
 * the protocol's URL template at the response's next link, and refresh sets it back to the
 * category path.
 */
package com.qualavan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelCateItemDto;
import com.qualavan.android.bean.ChannelCateSetDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;
import com.umeng.analytics.MobclickAgent;

import app.adapter.ChannelCateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity to list all channels under a certain category
 */
public class ChannelCateActivity extends BaseActivity {

    public ChannelCateAdapter adapter;
    public SwipeRefreshListView refreshListView;
    /**
     * Shared by the adapter and the click handler; a clicked list position is used directly as an
     * index into this list.
     */
    public List<ChannelCateItemDto> cateItems;

    /**
     * Set by load-more so onCateLoaded appends instead of replacing; cleared after an append and
     * at each refresh.
     */
    public boolean mLoadingMore = false;
    public String cateId;

    /**
     * onDone stops the refresh indicator that doRefreshing or a pull started.
     */
    public HttpAPI.Protocol<ChannelCateSetDto> cateProtocol = mHttp.createGetDTOProtocol(
            "/channels/cate/%s", ChannelCateSetDto.class, new HttpAPI.Listener<ChannelCateSetDto>() {
                @Override
                public void onSuccess(ChannelCateSetDto data, String rawResult) {
                    super.onSuccess(data, rawResult);
                    onCateLoaded();
                }

                @Override
                public void onDone() {
                    refreshListView.setRefreshing(false);
                }
            });

    public ChannelCateActivity() {
        this.cateItems = new ArrayList<>();
    }

    /**
     * Shows the loaded channels, appending them when loading more
     */
    public void onCateLoaded() {
        // Reads the latest response from the protocol rather than from the listener's argument, so
        // cached data loaded in initUI goes through the same path.
        ChannelCateSetDto data = cateProtocol.getData();
        if (data != null && data.getResults() != null) {
            if (mLoadingMore) {
                // Example: 20 items already shown plus a next page of 20 leaves 40 in cateItems.
                cateItems.addAll(data.getResults());
                adapter.setItems(cateItems);
                mLoadingMore = false;
            } else {
                cateItems = data.getResults();
                adapter.setItems(cateItems);
            }
            // Load-more stays enabled only while the response carries a non-empty next link.
            if (StringUtils.isNotEmpty(data.getNext())) {
                refreshListView.setHasLoadMore(true);
            } else {
                refreshListView.setHasLoadMore(false);
            }
        }
    }

    @Override
    public String getBaseTitle() {
        String subtitle = "";
        // cateId is assigned only here, and the refresh handler and the first load in initUI both
        // send it as the URL argument.
        cateId = getIntent().getExtras().getString("cate");
        // A non-numeric extra makes Integer.valueOf throw. Ids 5 and any unlisted value leave the
        // subtitle empty, and the ids do not map to category strings of the same number.
        switch (Integer.valueOf(cateId)) {
            case 1:
                subtitle = getString(R.string.channel_info_category_2);
                break;
            case 2:
                subtitle = getString(R.string.channel_info_category_3);
                break;
            case 3:
                subtitle = getString(R.string.channel_info_category_1);
                break;
            case 4:
                subtitle = getString(R.string.channel_info_category_5);
                break;
            case 6:
                subtitle = getString(R.string.channel_info_category_7);
                break;
            case 7:
                subtitle = getString(R.string.channel_info_category_8);
                break;
            case 8:
                subtitle = getString(R.string.channel_info_category_4);
                break;
        }
        return getString(R.string.show_channel_list_by_category, subtitle);
    }

    /**
     * Initialize UI elements
     */
    public final void initUI() {
        refreshListView = findViewById(R.id.listView);
        // Enabled before the first load; onCateLoaded then sets it from the next link.
        refreshListView.setHasLoadMore(true);
        adapter = new ChannelCateAdapter(this, cateItems);
        ListView _listView = refreshListView.getRefreshableView();
        _listView.setAdapter(adapter);

        // refresh data list
        refreshListView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLoadingMore = false;
                // Restores the category path, because load-more may have replaced the template
                // with a next link.
                cateProtocol.urlTemplate = "/channels/cate/%s";
                cateProtocol.urlArgs = new Object[]{cateId};
                cateProtocol.request();
            }
        });

        // load more list items
        refreshListView.setOnLoadMoreListener(new SwipeRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Does nothing when no data has been loaded yet or the last page had no next link.
                if (cateProtocol == null || cateProtocol.getData() == null || TextUtils.isEmpty(cateProtocol.getData().getNext())) {
                    return;
                }
                mLoadingMore = true;
                cateProtocol.urlTemplate = cateProtocol.getData().getNext();
                cateProtocol.request();
            }
        });

        // list view on item click
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens channel info with the item's id and name, then logs a view event that
                // names this activity as its source.
                ChannelCateItemDto item = cateItems.get(position);
                Intent i = new Intent(ChannelCateActivity.this, ChannelInfoActivity.class);
                Bundle b = new Bundle();
                b.putLong("channel_id", item.getId());
                b.putString("channel_name", item.getName());
                i.putExtras(b);
                startActivity(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("key_event_activity", ChannelCateActivity.class.getName());
                MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", map);
            }
        });

        // load channels category
        cateProtocol.urlArgs = new Object[]{cateId};
        // Shows cached data at once when there is any; a refresh then starts only if that cache is
        // not fresh enough.
        if (cateProtocol.loadCacheIfExists()) {
            onCateLoaded();
        }
        if (!cateProtocol.isDataFreshEnough()) {
            refreshListView.doRefreshing(10);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate);
        // Without extras the screen is closed, since the category id is read from them.
        if (getIntent().getExtras() == null) {
            finish();
        }
        initUI();
    }
}

/*
 * Shows the channels in one theme, with the theme id taken from a deep-link URI or a "theme_id"
 * extra. The protocol fetches "/theme/{id}" as a list of channels, and each success replaces the
 * list's contents. Cached data is shown first, and a refresh starts only when the cache is stale.
 * Tapping a row opens ChannelInfoActivity with that channel's id and name and logs an analytics
 * event.
 */
package com.qualavan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelCateItemDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.ChannelCateAdapter;
import com.qualavan.android.app.SameUrlHandler;
import app.share.ToastUtils2;

public class ChannelThemeActivity extends BaseActivity {

    public SwipeRefreshListView refreshListView;
    /**
     * Shared with the adapter; it is changed in place and then notifyDataSetChanged is called.
     */
    public List<ChannelCateItemDto> channels = new ArrayList<>();
    public ChannelCateAdapter adapter;
    public long themeId;

    /**
     * urlArgs are set in onCreate before any request is made.
     */
    public HttpAPI.Protocol<List<ChannelCateItemDto>> protocol = mHttp.createGetDTOListProtocol("/theme/%s",
            ChannelCateItemDto.class,
            new HttpAPI.Listener<List<ChannelCateItemDto>>() {

                @Override
                public void onDone() {
                    super.onDone();
                    refreshListView.setRefreshing(false);
                }

                @Override
                public void onSuccess(List<ChannelCateItemDto> dto,
                        String tag) {
                    super.onSuccess(dto, tag);
                    // Clearing before adding replaces the list, so repeated refreshes do not
                    // duplicate rows.
                    channels.clear();
                    channels.addAll(dto);
                    adapter.notifyDataSetChanged();
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_channel_theme);
        // The id in the URI wins, the extra is the fallback, and 0 from both means it is missing.
        if (this.getIntent().getData() != null) {
            themeId = SameUrlHandler.INSTANCE.getThemeIdFromUrl(getIntent().getData());
        }
        if (themeId == 0) {
            themeId = getIntent().getLongExtra("theme_id", 0);
        }
        if (themeId == 0) {
            ToastUtils2.show(this, "id missing", Toast.LENGTH_LONG);
            finish();
            return;
        }
        protocol.urlArgs = new Object[]{themeId};
        refreshListView = (SwipeRefreshListView) findViewById(R.id.pull_to_refresh_manage_list);
        adapter = new ChannelCateAdapter(this, channels);
        refreshListView.getRefreshableView().setAdapter(adapter);
        refreshListView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                protocol.request();
            }
        });
        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The row position indexes channels directly.
                ChannelCateItemDto dto = channels.get(position);
                Intent intent = new Intent(ChannelThemeActivity.this, ChannelInfoActivity.class);

                Bundle bundle = new Bundle();
                bundle.putLong("channel_id", dto.getId());
                bundle.putString("channel_name", dto.getName());
                intent.putExtras(bundle);
                startActivity(intent);

                // The event records which activity the channel was opened from.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("key_event_activity", ChannelThemeActivity.class.getName());
                MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", map);
            }
        });
        // Cached channels fill the list, which is still empty at this point.
        if (protocol.loadCacheIfExists()) {
            channels.addAll(protocol.getData());
            adapter.notifyDataSetChanged();
        }
        // A network refresh starts only when the cached data is not fresh enough.
        if (!protocol.isDataFreshEnough()) {
            refreshListView.doRefreshing(50);
        }
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.channel_list_theme_list_title);
    }

}

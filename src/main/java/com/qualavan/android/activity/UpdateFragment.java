/*
 * Fetches the discovery list and shows the channels of its first "subject_latest" entry in a
 * pull-to-refresh list. onLoadView builds the views around an empty adapter, which also handles
 * item taps. onLoadData turns the spinner on and sends the request, and a pull sends the same
 * request. On success the adapter's items are replaced, and onDone stops the spinner.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualavan.android.R;
import com.qualavan.android.adapter.UpdateChannelAdapter;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import com.qualavan.android.bean.DiscoveryItemDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the channels of the discovery page's "subject_latest" section (the latest updated
 * channels); a tap opens the channel.
 */
public class UpdateFragment extends BaseFragment {

    public SwipeRefreshLayout swipeRefreshLayout;
    public ListView listView;
    public UpdateChannelAdapter adapter;

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        listView = view.findViewById(R.id.list_view);
        // Starts empty so the list can show before data arrives; setItems fills it later.
        adapter = new UpdateChannelAdapter(getActivity(), new ArrayList<ChannelSectionDetailDto>());
        listView.setAdapter(adapter);
        // The adapter is also the click listener, so a tap is resolved against its own items.
        listView.setOnItemClickListener(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        return view;
    }

    @Override
    public void onLoadData() {
        // Only this first load turns the spinner on in code; a pull shows the spinner itself.
        swipeRefreshLayout.setRefreshing(true);
        requestData();
    }

    public final void requestData() {
        mHttp.getDTOListTransparent("/idiscovery", DiscoveryItemDto.class, new HttpAPI.Listener<List<DiscoveryItemDto>>() {
            @Override
            public void onSuccess(List<DiscoveryItemDto> result, String msg) {
                super.onSuccess(result, msg);
                // A null list, or one with no matching entry, leaves the current items in place.
                if (result != null) {
                    for (DiscoveryItemDto item : result) {
                        // The category match ignores case. Null entries are skipped, and only the
                        // first match is used because of the break.
                        if (item != null && "subject_latest".equalsIgnoreCase(item.getCategory())) {
                            adapter.setItems(item.getChannels());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onDone() {
                super.onDone();
                // Runs after every request, including pull-to-refresh ones, so the spinner always
                // stops.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
}

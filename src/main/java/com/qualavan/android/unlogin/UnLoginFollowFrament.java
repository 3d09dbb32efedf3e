/*
 * Shows the home feed to a visitor who is not logged in: a banner section followed by a
 * recommended feed, where taps open channels, banners or ad links. loadData requests the banners,
 * and that request's onDone starts fetchData. fetchData first shows any cached hot list and then
 * requests a fresh one. The loading flag stays set from the start of loadData until the hot
 * request's onDone. assembleSections rebuilds the adapter from kvItems and feedItems, and both
 * pull-to-refresh on a filled feed and the skip button send the visitor to login.
 */
package com.qualavan.android.unlogin;

import app.home.holder.RecommendHolder;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.qualavan.android.app.SameUrlHandler;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.FollowFragment;
import com.qualavan.android.activity.RecommendFragment;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.AbsListDto;
import com.qualavan.android.bean.DiscoveryKvDto;
import com.qualavan.android.bean.RecommendItemDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.share.AnalyticsHelper;
import app.share.FrescoHelper;
import app.share.Logger;
import app.share.NavUtils;
import app.share.ToastUtils2;

public class UnLoginFollowFrament extends FollowFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadData() {
		// The loading flag stops a second load from starting while the banner and hot requests are
		// running; only the hot request's onDone clears it.
		if (loading) {
			return;
		}

		loading = true;

		// Stopping the keyed request first drops any earlier banner request, so only the newest
		// response is applied.
		mHttp.stopKeyedRequest("follow_update");
		mHttp.withKeyedRequest("follow_update").getDTOListTransparent("/recommendation/banner", DiscoveryKvDto.class, new HttpAPI.Listener<List<DiscoveryKvDto>>() {

			@Override
			public void onSuccess(List<DiscoveryKvDto> resp, String page) {
				super.onSuccess(resp, page);
				AbsListDto.FollowDto followDto = new AbsListDto.FollowDto();
				followDto.kv = resp;
				applyFollowDto(followDto);
			}

			@Override
			public void onDone() {
				// Starts the hot-list request only after the banner request has ended.
				fetchData();
			}
			
		});
	}

	@Override
	public void fetchData() {
		List<RecommendItemDto.RecommendDto> hotTemp;
		Logger.logDebug("UnLoginFollowFrament", "requestHttpData");
		// Cached hot items are shown at once, before the network answers; an empty or missing
		// cache leaves feedItems as it was.
		hotTemp = (List<RecommendItemDto.RecommendDto>) HttpAPI.getCache("/recommendation/hot", RecommendItemDto.RecommendDto.class, false);
		if (hotTemp != null && hotTemp.size() > 0) {
			feedItems = RecommendItemDto.createItemList(hotTemp);
			assembleSections();
		}
		mHttp.stopKeyedRequest("recommendation");
		mHttp.withKeyedRequest("recommendation").getDTOListTransparent("/recommendation/hot", RecommendItemDto.RecommendDto.class, new HttpAPI.Listener<List<RecommendItemDto.RecommendDto>>() {

			@Override
			public void onSuccess(List<RecommendItemDto.RecommendDto> resp, String page) {
				super.onSuccess(resp, page);
				// An empty response keeps the current feedItems, so cached or earlier items stay
				// on screen; the sections are rebuilt in onDone.
				if (resp != null && resp.size() > 0) {
					feedItems = RecommendItemDto.createItemList(resp);
				}

			}

			@Override
			public void onFail(HttpError error) {
				// No error toast is shown once the fragment is no longer added to its activity.
				if (UnLoginFollowFrament.this.isAdded()) {
					ToastUtils2.showError(getActivity(), error, UnLoginFollowFrament.this.getString(R.string.error_network));
				}
			}

			@Override
			public void onDone() {
				// loading is cleared here, so a later refresh can start a new load; the sections
				// are then rebuilt and the refresh spinner stopped.
				loading = false;
				super.onDone();
				Logger.logDebug("UnLoginFollowFrament", "requestHttpData done");
				assembleSections();
				if (refreshLayout != null) {
					refreshLayout.setRefreshing(false);
				}
			}
		});
	}

	@Override
	public void initActionBar(AppCompatActivity activity) {
		// The welcome bar is inflated without a parent, and its skip button leads to login.
		mActionBarView = LayoutInflater.from(activity).inflate(R.layout.action_bar_welcome, null);
		View logoView = mActionBarView.findViewById(R.id.login_logo);
		FrescoHelper.imageTools.tintView(logoView, SameApplication.getApplicationInstance().getResources().getColor(R.color.appThemeColor));
		
		mActionBarView.findViewById(R.id.skip_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavUtils.startLogin(getActivity());
			}
		});
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// With no feed items yet, pulling retries the load; with items, pulling sends the visitor
		// to login and stops the spinner at once.
		if (feedItems == null || feedItems.size() <= 0) {
			loadData();
		} else {
			NavUtils.startLogin(getActivity());
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void assembleSections() {
        Logger.logDebug("UnLoginFollowFrament", "assemble list");
        // The banner section always comes first and the feed second, and the adapter's data is
        // replaced with this new list.
        List<Section> sectionList = new ArrayList<Section>();

		sectionList.add(buildKvSection());
		sectionList.add(buildFlowSection());
        Logger.logDebug("UnLoginFollowFrament", "assemble list end :" + sectionList.size());
		adapter.setSectionDataList(sectionList);
	}

	@Override
	public Section<RecommendItemDto> buildFlowSection() {
		return new Section.SectionBuilder<RecommendItemDto>()
				.setKey("flow").setItems(feedItems , 15)
				.setListener(new Section.SectionClickListener<RecommendItemDto>() {

					@Override
					public void onItemClick(View view, RecommendItemDto data,
							int position) {
						// Ads open their adDto URL through the URL handler, which receives null
						// when there is no adDto.
						if("ad".equalsIgnoreCase(data.type)){
							SameUrlHandler.INSTANCE.handleUrl(getActivity(), data.adDto!=null?Uri.parse(data.adDto.url):null, false);
						}else{
							int viewId = view.getId();
							// For a channel item, a tap on one of the holder's image views opens
							// the channel at the top sense for that image's position, or the plain
							// channel page if there is none, and records the channel visit.
							if(data.channelId>0){
								for (int i = 0; i < RecommendHolder.imageViewIds.length; i++) {
									if(viewId == RecommendHolder.imageViewIds[i]){
										String ssid = data.getTopSenseId(i);
										if(StringUtils.isNotEmpty(ssid)){
											ChannelInfoActivity.startWithTopSense(getActivity(), data.channelId, ssid, i);
										}else{
											ChannelInfoActivity.start(getActivity(), data.channelId);
										}
										AnalyticsHelper.trackHomeChannel(String.valueOf(data.channelId));
										return;
									}
								}
							}
							if (viewId == R.id.frescoView) {
								// data.type must be non-null here, unlike in the ad check above.
								if (data.type.equalsIgnoreCase("kv")){
									RecommendFragment.openKv(getActivity(), data.kvDto, false);
	
								}
								else if(data.channelId>0){
									// Opening a channel from the main image needs at least one
									// entry in senseItems.
									ChannelInfoActivity.startWithTopSense(getActivity(), data.channelId, data.senseItems.get(0).senseId, 0);
									AnalyticsHelper.trackHomeChannel(String.valueOf(data.channelId));
								}
							
							}
						}
						
					}

					@Override
					public void onHeaderItemClick(View view, RecommendItemDto data,
							int position) {
					}
				}).build();
	}
	
	@Override
	public Section<RecommendItemDto> buildKvSection() {
		return new Section.SectionBuilder<RecommendItemDto>()
				.setKey("kv").setItems(kvItems , 15)
				.setListener(new Section.SectionClickListener<RecommendItemDto>() {

					@Override
					public void onItemClick(View view, RecommendItemDto data,
							int position) {
						// Kv ads take their URL from kvDto; other kv items open only when the main
						// image is tapped.
						if("ad".equalsIgnoreCase(data.type)){
							SameUrlHandler.INSTANCE.handleUrl(getActivity(), data.kvDto!=null?Uri.parse(data.kvDto.getUrl()):null, false);
						}else{
							int viewId = view.getId();
							if (viewId == R.id.frescoView) {
								RecommendFragment.openKv(getActivity(), data.kvDto, false);
							}
						}
						
					}

					@Override
					public void onHeaderItemClick(View view, RecommendItemDto data,
							int position) {
					}
				}).build();
	}

}

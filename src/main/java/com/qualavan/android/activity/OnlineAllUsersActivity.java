/*
 * Shows a paged list of online users, either for a channel or for a list URL handed in by a
 * caller. The start helpers put a channel id, or a URL and title, into the intent, and onCreate
 * turns these into one first-page URL. initUI wires up the list, and initProtocol sends the first
 * request. Every response, whether from a refresh or a load-more, goes through onLoadSuccess. That
 * method fills the shared user list and stores the next-page path, and the list footer uses that
 * path to decide whether to offer more.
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

import com.qualavan.android.R;
import com.qualavan.android.adapter.OnlineUserNewAdapter;
import com.qualavan.android.bean.OnlineUserListDto;
import com.qualavan.android.db.OnlineUserInfo;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OnlineAllUsersActivity extends BaseActivity {

	private static final String TAG = OnlineAllUsersActivity.class.getSimpleName();
	
	private SwipeRefreshListView mAllUsersLv;

	private OnlineUserNewAdapter mOnlineAdapter;
	/**
	 * Created on the first response; a refresh clears it and each load-more appends to it, and
	 * item clicks read users from it by position.
	 */
	private List<UserInfo> mOnlineUsers;
	private HttpAPI.Protocol<OnlineUserListDto> mOnlineUserListProtocol;
	
	private String mUrl;
	private String mTitle;
	private String mChannelId;
	/**
	 * Next-page path from the latest response; while it is empty the list offers no load-more.
	 */
	private String mLoadMoreUrl;
	
	/**
	 * The id is stored as a string so onCreate handles both start variants the same way.
	 */
	public static void start(Context context, long channelId) {
		Intent intent = new Intent(context, OnlineAllUsersActivity.class);
		intent.putExtra("channel_id", String.valueOf(channelId));
		context.startActivity(intent);
	}

	/** Opens by channel id if the url carries one, otherwise by url and title. */
	public static void start(Context context, String url, String title) {
		LogUtils.d(TAG, String.format("url:%s, title:%s", url, title));
		if(context == null){
			return;
		}
		String channeId4view = "";
		Intent intent = new Intent(context, OnlineAllUsersActivity.class);
		Uri uri = Uri.parse(url);
		// A url such as "...?channel_id=7" sends only the id "7" and drops the title, so onCreate
		// rebuilds the URL from the id.
		channeId4view = uri.getQueryParameter("channel_id");
		if (TextUtils.isEmpty(channeId4view)) {
			intent.putExtra("url", url);
			intent.putExtra("title", title);
		}else{
			intent.putExtra("channel_id", channeId4view);
		}
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_all_users);
		mChannelId = getIntent().getStringExtra("channel_id");
		mUrl = getIntent().getStringExtra("url");
		mTitle = getIntent().getStringExtra("title");
		// A passed url takes priority; with only channel id 7 this yields
		// ":same02-api:/channel/7/view/list".
		if(StringUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mChannelId)){
			mUrl = String.format(":same02-api:/channel/%s/view/list", 
					mChannelId);
		}
		// Neither a url nor a channel id was given, so the screen closes before any views or
		// requests are set up.
		if (StringUtils.isEmpty(mUrl)) {
			ToastUtil.showToast(this, getString(R.string.toast_error_url_null), Toast.LENGTH_SHORT);
			finish();
			return;
		}
		initUI();
		initProtocol();
	}
	
	private void initUI() {
		mAllUsersLv = (SwipeRefreshListView) findViewById(R.id.swipe_lv);
		
		mOnlineAdapter = new OnlineUserNewAdapter(this);
		// Stays off until a response reports a next page.
		mAllUsersLv.setHasLoadMore(false);
		mAllUsersLv.getRefreshableView().setAdapter(mOnlineAdapter);
		mAllUsersLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && position < mOnlineAdapter.getCount()) {
					UserInfo u = mOnlineUsers.get(position);
					UserInfoActivity.startActivity(OnlineAllUsersActivity.this, u.getUserId(), u.getUsername());
				}
			}
		});
		mAllUsersLv.setOnLoadMoreListener(new SwipeRefreshBase.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// With no next path there is nothing to fetch, so the load-more footer is turned
				// off.
				if(StringUtils.isEmpty(mLoadMoreUrl)){
					mAllUsersLv.setHasLoadMore(false);
					return;
				}
				// The next path is relative and gets the same prefix as the channel URL; passing
				// false makes onLoadSuccess append rather than replace.
				mHttp.getDTO(":same02-api:" + mLoadMoreUrl, OnlineUserListDto.class, new HttpAPI.Listener<OnlineUserListDto>() {
					@Override
					public void onSuccess(OnlineUserListDto result, String msg) {
						super.onSuccess(result, msg);
						onLoadSuccess(false, result);
					}
					
					@Override
					public void onDone() {
						super.onDone();
						if(mAllUsersLv != null){
							mAllUsersLv.setHasLoadMore(StringUtils.isNotEmpty(mLoadMoreUrl));
						}
					}
				});
			}
		});
		mAllUsersLv.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Points the protocol back at the first-page URL so a pull-to-refresh reloads from
				// the start.
				mOnlineUserListProtocol.urlTemplate = mUrl;
				mOnlineUserListProtocol.request();
			}
		});	
		getBaseLeftTextView().setText(StringUtils.isNotEmpty(mTitle)?mTitle:getString(R.string.tv_nearly_online_users));
	}
	
	private void initProtocol() {
		// Built once and reused for every refresh, so its listener always clears the spinner and
		// updates load-more.
		mOnlineUserListProtocol = mHttp
				.createGetDTOProtocol(mUrl, OnlineUserListDto.class,
						new HttpAPI.Listener<OnlineUserListDto>() {

							@Override
							public void onSuccess(OnlineUserListDto result,
									String msg) {
								super.onSuccess(result, msg);
								OnlineAllUsersActivity.this.onLoadSuccess(true, result);
							}
							
							@Override
							public void onDone() {
								super.onDone();
								if(mAllUsersLv != null){
									mAllUsersLv.setRefreshing(false);
									mAllUsersLv.setHasLoadMore(StringUtils.isNotEmpty(mLoadMoreUrl));
								}
							}
						});
		mOnlineUserListProtocol.request();
	}
	
	/**
	 * refresh true replaces the list and false appends to it; a null result or null results
	 * returns early and keeps both the list and mLoadMoreUrl unchanged.
	 */
	private void onLoadSuccess(boolean refresh, OnlineUserListDto result){
		if(mOnlineUsers == null){
			mOnlineUsers = new ArrayList<UserInfo>();
		}
		if(result == null || result.getResults() == null){
			return;
		}
		if(refresh){
			mOnlineUsers.clear();
		}
		
		for(int i=0; i < result.getResults().size(); i++){
			// Each entry is cast to OnlineUserInfo and unwrapped to its UserInfo.
			mOnlineUsers.add(((OnlineUserInfo) result.getResults().get(i)).getUser());
		}
		
		LogUtils.d(TAG, "next :"+ result.next);
		// A null or empty next value ends paging once onDone updates the footer.
		mLoadMoreUrl = result.next;
		if(mAllUsersLv != null){
			mOnlineAdapter.setItems(mOnlineUsers);
		}
	}

	@Override
	protected String getBaseTitle() {
		// The heading is instead set on the left text view in initUI.
		return "";
	}

}

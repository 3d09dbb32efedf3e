/*
 * Lets the user pick a song and returns it to the caller. On creation it wires up the search box,
 * the cancel button and the list, then fetches the user's listened songs to fill the list before
 * any search. Submitting a search clears the list and sends a request. Each search or next-page
 * response goes through handleSearchResponse, which appends songs and stores the next-page cursor
 * in nextCursor for the load-more listener. The songs list is shared with songAdapter, and tapping
 * a row ends the activity with that song as the result.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.net.response.SerchMusicResponse;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import app.adapter.MovieAdapter;
import app.cache.ImageLoaderHolder;
import app.share.DensityUtils;
import app.share.KeyboardUtil;
import com.qualavan.android.utils.ServerConfigUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchMusicActivity extends BaseActivity {

	/**
	 * Backing list for songAdapter. loadListenedSongs replaces this reference with the response
	 * list, so later clears and appends act on that list.
	 */
	public List<MusicInfoBean.Song> songs;
	public MovieAdapter songAdapter;

	public EditText searchInput;

	public TextView emptyTextView;

	public SwipeRefreshListView refreshListView;
	public NetworkImageView headerImageView;

	/**
	 * Cursor or URL for the next result page, where empty means there is no further page. It is
	 * set from each search response and cleared once a page request is sent or fails.
	 */
	public String nextCursor = "";

	/**
	 * The caller gets the chosen song in onActivityResult under "choose_music" with RESULT_OK.
	 * Pressing cancel finishes without setting a result.
	 */
	public static void launchFromActivity(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity,
				SearchMusicActivity.class), requestCode);
	}
	
	public static void launchFromFragment(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(),
				SearchMusicActivity.class), requestCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_songs_search);
		init();
		loadListenedSongs();
	}

	public final void init() {
		emptyTextView = (TextView) findViewById(R.id.song_search_empty_text);
		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.setHint(R.string.share_create_channel_search_hit);
		searchInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action is consumed; other actions return
						// false so the default handling still runs. An empty query makes
						// submitSearch return false, which shows a hint toast.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							boolean submit = submitSearch();
							if (!submit) {
								Toast.makeText(
										getActivity(),
										R.string.alert_input_search_music_hit,
										Toast.LENGTH_SHORT).show();
							}
							return true;
						}
						return false;
					}
				});
		Button cancleButton = (Button) findViewById(R.id.btn_cancel);
		cancleButton.setText(R.string.cancel);
		cancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshListView = (SwipeRefreshListView) findViewById(R.id.refreshlistview);
		// Pull-to-refresh is disabled and its listener only stops the spinner, so paging is driven
		// by load-more alone.
		refreshListView.setSwipeRefreshEnabled(false);
		refreshListView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshListView.setRefreshing(false);
			}
		});
		refreshListView.setHasLoadMore(false);
		refreshListView.setOnLoadMoreListener(new SwipeRefreshBase.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Clearing nextCursor right after sending the request keeps a second load-more
				// from requesting the same page while the first is in flight. handleSearchResponse
				// then stores the next cursor.
				if (!TextUtils.isEmpty(nextCursor)) {
					requestNextPage(nextCursor);
					nextCursor = "";
				} else {
					refreshListView.setHasLoadMore(false);
				}
			}
		});
		headerImageView = new NetworkImageView(this);
		headerImageView.setLayoutParams(new ListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 30.0F)));
		headerImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		headerImageView
				.setImageUrl(
						ServerConfigUtils.getHeaderImageUrl(),
						ImageLoaderHolder.getInstance(SameApplication.instance)
								.getImageLoader());
		// Adding a header before setAdapter makes the ListView wrap the adapter in a header-aware
		// adapter. The header is removed right after, so no header row is shown.
		refreshListView.getRefreshableView().addHeaderView(headerImageView);
		songs = new ArrayList<MusicInfoBean.Song>();
		songAdapter = new MovieAdapter(this, songs, true);
		refreshListView.getRefreshableView().setAdapter(songAdapter);
		refreshListView.getRefreshableView().removeHeaderView(headerImageView);
		refreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						KeyboardUtil.hideKeyboard(getActivity(), searchInput);
						if(refreshListView.getRefreshableView()==null){
							return;
						}
						// Row positions count header views, so subtracting them gives the songs
						// index; with one header, position 1 maps to songs.get(0). Out-of-range
						// positions, such as a header or footer row, are ignored.
						position = position
								- refreshListView.getRefreshableView()
										.getHeaderViewsCount();
						if (position < 0 || position >= songs.size()) {
							return;
						}
						finishWithSong(songs.get(position));
					}

				});
		// Focuses the input and opens the soft keyboard 300 ms after init on the main looper, and
		// skips both if searchInput is null.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (searchInput != null) {
					searchInput.requestFocus();
					KeyboardUtil.showKeyboard(getActivity(), searchInput);
				}
			}
		}, 300);
	}
	
	public final void finishWithSong(MusicInfoBean.Song song) {
		Intent intent = new Intent();
		intent.putExtra("choose_music", song);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns false without touching the list when the input is empty. Otherwise the adapter and
	 * list are emptied and redrawn before the request, so results from the new query are appended
	 * to an empty list.
	 */
	public final boolean submitSearch() {
		if (searchInput.getEditableText() == null
				|| TextUtils.isEmpty(searchInput.getEditableText().toString())) {
			return false;
		}
		songAdapter.reset();
		songs.clear();
		songAdapter.notifyDataSetChanged();
		searchSongs();
		
		KeyboardUtil.hideKeyboard(this, searchInput);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (songAdapter != null) {
			songAdapter.reset();
		}
	}

	/**
	 * Runs once from onCreate. It fills the list with the listened songs only when the response
	 * has at least one result, and leaves everything unchanged on an empty body or a failure.
	 */
	public final void loadListenedSongs() {
		Api.getApiService().requestHasListenMusicList()
				.enqueue(new Callback<SerchMusicResponse>() {

					@Override
					public void onResponse(Call<SerchMusicResponse> call,
							Response<SerchMusicResponse> response) {
						SerchMusicResponse serchResponse = response.body();
						if (serchResponse != null
								&& serchResponse.data != null
								&& serchResponse.data.results != null
								&& serchResponse.data.results.size() > 0) {
							songs = serchResponse.data.results;
							songAdapter.reset();
							songAdapter.setData(songs);
							if (refreshListView != null
									&& songs.size() > 0) {
								refreshListView.setVisibility(View.VISIBLE);
								if (emptyTextView != null) {
									emptyTextView.setVisibility(View.VISIBLE);
								}
							} else if (refreshListView != null) {
								refreshListView.setVisibility(View.GONE);
								if (emptyTextView != null) {
									emptyTextView.setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void onFailure(Call<SerchMusicResponse> call,
							Throwable t) {
					}
				});
	}

	/**
	 * url is the stored cursor, passed through as-is. On failure nextCursor stays empty, so the
	 * next load-more turns load-more off.
	 */
	public final void requestNextPage(String url) {
		Api.getApiService().requestSongsNext(url)
				.enqueue(new Callback<SerchMusicResponse>() {

					@Override
					public void onResponse(Call<SerchMusicResponse> call,
							Response<SerchMusicResponse> response) {
						SerchMusicResponse serchResponse = response.body();
						handleSearchResponse(serchResponse);
					}

					@Override
					public void onFailure(Call<SerchMusicResponse> call,
							Throwable t) {
						nextCursor = "";
					}
				});
	}

	/**
	 * Always requests with the current input text, and handleSearchResponse appends the results to
	 * the list that submitSearch just cleared.
	 */
	public final void searchSongs() {
		Api.getApiService()
				.requestSongs(0,
						searchInput.getEditableText().toString())
				.enqueue(new Callback<SerchMusicResponse>() {

					@Override
					public void onResponse(Call<SerchMusicResponse> call,
							Response<SerchMusicResponse> response) {
						SerchMusicResponse serchResponse = response.body();
						handleSearchResponse(serchResponse);
					}

					@Override
					public void onFailure(Call<SerchMusicResponse> call,
							Throwable t) {
					}
				});
	}

	/**
	 * A null body or null data is ignored. The cursor enables load-more only when it is non-empty,
	 * and results are appended rather than replacing the list. An empty result hides the list only
	 * if the adapter holds no rows beyond its header views.
	 */
	public final void handleSearchResponse(SerchMusicResponse response) {
		if (response == null || response.data == null) {
			return;
		}
		nextCursor = response.data.next;
		refreshListView.setHasLoadMore(!TextUtils.isEmpty(nextCursor));
		if (emptyTextView != null) {
			emptyTextView.setText(getString(R.string.result));
		}
		if (refreshListView != null
				&& response.data.results.size() > 0) {
			songs.addAll(response.data.results);
			songAdapter.notifyDataSetChanged();
			refreshListView.setVisibility(View.VISIBLE);
		} else if(refreshListView != null){
			int headerViewsCount = refreshListView.getRefreshableView().getHeaderViewsCount();
			if(refreshListView.getRefreshableView().getAdapter().getCount()-headerViewsCount<=0){
				refreshListView.setVisibility(View.GONE);
			}
		}
	}
}

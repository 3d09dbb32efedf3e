/*
 * Lets the user search movies by keyword and returns the chosen movie to the caller. The keyboard
 * search action and the search button run the same logic: a non-empty keyword is posted to
 * "/movie/search", and on success the list goes into movieAdapter and resultList is shown or
 * hidden. Tapping a row hides the keyboard and finishes with RESULT_OK, with the movie under
 * "choose_movie". startForResult and startForResultFromFragment decide whether an activity or a
 * fragment receives that result.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adapter.MovieAdapter;
import app.share.KeyboardUtil;

import com.qualavan.android.R;
import com.qualavan.android.bean.SearchMovieResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMovieActivity extends BaseActivity {

    private EditText keywordEditText;
    private MovieAdapter movieAdapter;
    /**
     * Starts as the empty list given to the adapter and is replaced by each search response. Row
     * taps look up their position in this field.
     */
    private List<SearchMovieResultDto> movies;
    private SwipeRefreshListView resultList;

    public static void startForResult(Activity activity, int requestCode) {
        Intent i = new Intent(activity, SearchMovieActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Starting through the fragment delivers the result to the fragment's onActivityResult rather
     * than the host activity's.
     */
    public static void startForResultFromFragment(Fragment fragment, int requestCode) {
        Intent i = new Intent(fragment.getActivity(), SearchMovieActivity.class);
        fragment.startActivityForResult(i, requestCode);
    }

    private void finishWithMovie(SearchMovieResultDto movie) {
        Intent intent = new Intent();
        // The movie travels as an intent extra, so SearchMovieResultDto must be Serializable or
        // Parcelable.
        intent.putExtra("choose_movie", movie);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initUI() {
        keywordEditText = (EditText) findViewById(R.id.search_keyword);
        keywordEditText.setHint(R.string.search_hint);
        keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and it is consumed even when the keyword is
                // empty. Other editor actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // The emptiness check does not trim, so a keyword made only of spaces is still
                    // sent.
                    if (keywordEditText.getEditableText() == null || TextUtils.isEmpty(keywordEditText.getEditableText().toString())) {
                        Toast.makeText(getActivity(), R.string.search_keyword_hint, Toast.LENGTH_SHORT).show();
                    } else {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("keyword", keywordEditText.getEditableText().toString());
                        // Same request as the search button's; both listeners check for a null
                        // list before using it.
                        mHttp.postDTOListBlocking("/movie/search",
                                params, SearchMovieResultDto.class, new HttpAPI.Listener<List<SearchMovieResultDto>>() {
                                    @Override
                                    public void onSuccess(List<SearchMovieResultDto> responseObject, String responseMsg) {
                                        super.onSuccess(responseObject, responseMsg);
                                        // A null response leaves the adapter's data unchanged. An
                                        // empty or null list hides resultList, and a non-empty one
                                        // rebinds the adapter and shows the list.
                                        movies = responseObject;
                                        if (movies != null)
                                            movieAdapter.setMovies(movies);
                                        if (resultList != null && movies != null && movies.size() > 0) {

                                            resultList.getRefreshableView().setAdapter(movieAdapter);
                                            resultList.setVisibility(View.VISIBLE);
                                        } else {
                                            if (resultList != null) {
                                                resultList.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                    }
                    return true;
                }
                return false;
            }
        });

        // The button repeats the editor-action search: the same empty-keyword toast, the same
        // request and the same success handling.
        Button searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setText(R.string.search_title);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keywordEditText.getEditableText() == null || TextUtils.isEmpty(keywordEditText.getEditableText().toString())) {
                    Toast.makeText(getActivity(), R.string.search_keyword_hint, Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("keyword", keywordEditText.getEditableText().toString());
                    // Like the editor-action path, this listener checks for a null list before
                    // using it.
                    mHttp.postDTOListBlocking("/movie/search",
                            params, SearchMovieResultDto.class, new HttpAPI.Listener<List<SearchMovieResultDto>>() {
                                @Override
                                public void onSuccess(List<SearchMovieResultDto> responseObject, String responseMsg) {
                                    super.onSuccess(responseObject, responseMsg);
                                    movies = responseObject;
                                    if (movies != null)
                                        movieAdapter.setMovies(movies);
                                    if (resultList != null && movies != null && movies.size() > 0) {

                                        resultList.getRefreshableView().setAdapter(movieAdapter);
                                        resultList.setVisibility(View.VISIBLE);
                                    } else {
                                        if (resultList != null) {
                                            resultList.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                }
            }
        });


        // Both search paths run only on user input after initUI returns, so resultList is assigned
        // before they can touch it.
        resultList = (SwipeRefreshListView) findViewById(R.id.result_list);
        // Pull-to-refresh and load-more are off. If a refresh does fire, the listener only stops
        // the spinner.
        resultList.setSwipeRefreshEnabled(false);
        resultList.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resultList.setRefreshing(false);
            }
        });
        resultList.setHasLoadMore(false);


        // An empty list gives the adapter data before the first search returns.
        movies = new ArrayList<SearchMovieResultDto>();
        movieAdapter = new MovieAdapter(this, movies, false);
        resultList.getRefreshableView().setAdapter(movieAdapter);

        resultList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyboardUtil.hideKeyboard(getActivity(), keywordEditText);
                // The tapped position indexes the movies field, which the last successful search
                // replaced.
                finishWithMovie(movies.get(position));
            }
        });


        // Waits 300 ms before focusing the keyword field and opening the keyboard.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (keywordEditText != null) {
                    keywordEditText.requestFocus();
                    KeyboardUtil.showKeyboard(getActivity(), keywordEditText);
                }
            }

        }, 300L);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_movie);

        initUI();
    }
}

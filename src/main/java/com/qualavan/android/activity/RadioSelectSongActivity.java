/*
 * Three start helpers build the same Intent through createIntent; the fragment variant never
 * passes a user and expects a result back. onCreate reads the channel and the optional listener.
 * Search results then fill two lists, songs and the adapter's rows, which must stay in the same
 * order because a tapped row's position picks from songs. A tapped song creates an order on the
 * payment server and hands its id to PaymentLogic. notifyScheduled, paySuccessAndTrailer,
 * finishWithResult and returnResult are called inside this class only by one another.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qualavan.android.R;
import com.qualavan.android.bean.ProductOrderDto;
import com.qualavan.android.bean.RadioUserDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.net.response.SerchMusicResponse;
import com.qualavan.android.service.radio.HeyRadioService;
import com.qualavan.android.service.radio.RadioOperation;
import com.qualavan.base.http.HttpError;

import java.util.ArrayList;
import java.util.List;

import app.share.PaymentLogic;
import app.share.ToastUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Orders a song on a radio channel ("channel_id"), optionally dedicated to a listener ("user").
 * The user searches a song, picks it and pays for the order; once paid the radio service is asked
 * for the user's scheduled orders and the screen closes with RESULT_OK.
 */
public class RadioSelectSongActivity extends BaseActivity {

    public static final String EXTRA_USER = "user";
    public static final String EXTRA_CHANNEL_ID = "channel_id";

    /**
     * This is -1 when the extra is missing, and that value is still sent to the server and the
     * radio service unchanged.
     */
    private long channelId;
    private RadioUserDto toUser;
    private EditText searchEditText;
    private ArrayAdapter<String> songAdapter;
    /**
     * Kept in the same order as the adapter's rows; searchSongs clears and fills the two together.
     */
    private final List<MusicInfoBean.Song> songs = new ArrayList<>();

    public static void start(Context context, RadioUserDto user, long channelId) {
        context.startActivity(createIntent(context, user, channelId));
    }

    public static void startWithUser(Context context, RadioUserDto user, long channelId) {
        start(context, user, channelId);
    }

    /**
     * No user is passed, so the order is not dedicated to anyone; the result comes back to the
     * fragment with requestCode.
     */
    public static void startForResultFromFragment(Fragment fragment, int requestCode, long channelId) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), null, channelId), requestCode);
    }

    private static Intent createIntent(Context context, RadioUserDto user, long channelId) {
        Intent intent = new Intent(context, RadioSelectSongActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        // When the user is null the extra is left out; onCreate then reads null and hides the
        // dedication line.
        if (user != null) {
            intent.putExtra(EXTRA_USER, user);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.radio_select_song);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_select_song);
        channelId = getIntent().getLongExtra(EXTRA_CHANNEL_ID, -1);
        // getSerializableExtra returns only a Serializable, so RadioUserDto has to be sent as one
        // for this cast to work.
        toUser = (RadioUserDto) getIntent().getSerializableExtra(EXTRA_USER);
        TextView toUserText = (TextView) findViewById(R.id.tv_to_user);
        if (toUser != null) {
            // The username is used when it is present; an empty username falls back to name, so
            // username "" and name "Sam" show the dedication to "Sam".
            toUserText.setText(getString(R.string.radio_song_for_user,
                    TextUtils.isEmpty(toUser.username) ? toUser.name : toUser.username));
        } else {
            toUserText.setVisibility(View.GONE);
        }
        searchEditText = (EditText) findViewById(R.id.et_search_song);
        findViewById(R.id.btn_search_song).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchSongs(searchEditText.getText().toString().trim());
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_songs);
        // The adapter gets its own empty list, filled only through add, so it never shares storage
        // with songs.
        songAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(songAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a row position past the end of songs, which can happen if the two lists
                // fall out of step.
                if (position < songs.size()) {
                    chooseSong(songs.get(position));
                }
            }
        });
    }

    private void searchSongs(String keyword) {
        // An empty keyword sends nothing and keeps the previous results on screen.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        Api.getApiService().requestSongs(0, keyword).enqueue(new Callback<SerchMusicResponse>() {
            @Override
            public void onResponse(Call<SerchMusicResponse> call, Response<SerchMusicResponse> response) {
                SerchMusicResponse body = response.body();
                // Both lists are cleared even when the body is null, so an empty answer empties
                // the list instead of leaving stale rows.
                songs.clear();
                songAdapter.clear();
                if (body != null && body.data != null && body.data.results != null) {
                    for (MusicInfoBean.Song song : body.data.results) {
                        songs.add(song);
                        // Each row reads title, dash, singer, so "Song" by "Band" shows as "Song -
                        // Band".
                        songAdapter.add(song.title + " - " + song.singerName);
                    }
                }
                songAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<SerchMusicResponse> call, Throwable t) {
                // A failed request keeps the old results; only a received response replaces them.
                ToastUtils2.showToast(RadioSelectSongActivity.this, R.string.error_network);
            }
        });
    }

    /**
     * Creates the order for the song and asks how to pay for it (the app's chooser: balance or a
     * payment provider, as the server's config offers).
     */
    private void chooseSong(MusicInfoBean.Song song) {
        HttpAPI.HttpAPIShortcuts http = getHttpAPIShortcuts();
        // The ids are sent as decimal strings, so channel 5 and song 42 go as "5" and "42".
        java.util.Map<String, String> params = http.map("channel_id", Long.toString(channelId),
                "song_id", Long.toString(song.id));
        if (toUser != null) {
            // Only a dedicated order carries to_user_id; without toUser the server gets just the
            // channel and the song.
            params.put("to_user_id", Long.toString(toUser.id));
        }
        http.postDTOTransparent(":payment:/order_create", params, ProductOrderDto.class,
                new HttpAPI.Listener<ProductOrderDto>() {
                    @Override
                    public void onSuccess(ProductOrderDto order, String msg) {
                        super.onSuccess(order, msg);
                        // A success with no order starts no payment and shows nothing.
                        if (order != null) {
                            PaymentLogic.postPaidCheck(RadioSelectSongActivity.this, order.id);
                        }
                    }

                    @Override
                    public void onFail(HttpError error) {
                        ToastUtils2.showError(RadioSelectSongActivity.this, error, getString(R.string.error_network));
                    }
                });
    }

    /**
     * Asks the radio service to fetch the user's scheduled orders for this channel again.
     */
    public void notifyScheduled() {
        Intent intent = new Intent(this, HeyRadioService.class);
        // startService delivers this request to the running service, or starts it first;
        // "channel_id" here is the same literal as EXTRA_CHANNEL_ID.
        intent.putExtra(RadioOperation.RADIO_OPERATION, RadioOperation.RADIO_OPERATION_REQUEST_MY_ORDERS);
        intent.putExtra("channel_id", channelId);
        startService(intent);
    }

    public void paySuccessAndTrailer() {
        // Payment only requests the refreshed orders and does not close the screen; closing is
        // left to finishWithResult.
        notifyScheduled();
    }

    public void finishWithResult(int resultCode, Intent data) {
        // The result is set before finish so that a caller which used startForResultFromFragment
        // receives it.
        setResult(resultCode, data);
        finish();
    }

    public void returnResult(int resultCode, Intent data) {
        finishWithResult(resultCode, data);
    }
}

/*
 * Shows the channels the signed-in user created and lets them open, pick or delete one, with a
 * one-time Add hint in the action bar. onCreate reads the pick mode and the preferences, builds
 * the list in initUI, then starts loading. Pull-to-refresh and a successful delete both reload
 * through loadCreatedSenses, while ownChannelsProtocol fetches from a per-user URL. Both loaders
 * fill one shared adapter, creating it on the first result and replacing its items afterwards.
 * Taps go through onChannelItemClick, which filters by review and activation state before
 * onChannelSelected either returns the channel or opens its detail page.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.MyCreateChannelItemDto;
import com.qualavan.android.bean.MyOwnChannelsDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.response.MyCreateSensesResponse;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import app.adapter.MyChannelAdapter;
import app.share.DialogUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.PreferencesUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCreateChannelsActivity extends BaseActivity implements View.OnClickListener {

    public SwipeRefreshListView listView;
    public MyChannelAdapter adapter;
    public TextView addButton;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Nonzero when the screen is launched through startForResult with a nonzero request code; a
     * tap then returns the channel to the caller instead of opening its detail page. It is read
     * once in onCreate and defaults to 0.
     */
    public int pickMode;

    /**
     * Built as a field initialiser, so it exists as soon as the activity is constructed. Its %s
     * placeholder is filled from urlArgs, which loadOwnChannels sets to the current user id before
     * each refresh.
     */
    public final HttpAPI.Protocol<MyOwnChannelsDto> ownChannelsProtocol = mHttp.createGetDTOProtocol("/user/%s/own/channels", MyOwnChannelsDto.class,
            new HttpAPI.Listener<MyOwnChannelsDto>() {
                @Override
                public void onSuccess(MyOwnChannelsDto result, String msg) {
                    super.onSuccess(result, msg);
                    // The first result creates the adapter and later results only swap its items.
                    // The adapter is reattached to the list each time.
                    if (adapter == null) {
                        adapter = new MyChannelAdapter(MyCreateChannelsActivity.this, result.own_channels);
                    } else {
                        adapter.setItems(result.own_channels);
                    }
                    listView.getRefreshableView().setAdapter(adapter);
                }

                @Override
                public void onDone() {
                    super.onDone();
                    // Stops the refresh indicator once the request has finished.
                    listView.setRefreshing(false);
                }
            });

    /**
     * The request code doubles as the pick-mode flag read in onCreate, so passing 0 gives the
     * normal browse behaviour.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent i = new Intent(activity, MyCreateChannelsActivity.class);
        i.putExtra("requestCode", requestCode);
        activity.startActivityForResult(i, requestCode);
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyCreateChannelsActivity.class);
        context.startActivity(intent);
    }

    public final void loadOwnChannels() {
        // Must run after initUI because it uses listView. The user id is resolved at call time,
        // not when the protocol is built.
        ownChannelsProtocol.urlArgs = new Object[]{LocalUserInfoUtils.getInstance().getUserId()};
        listView.doRefreshing(100);
    }

    /**
     * 频道点击
     */
    private void onChannelItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // Guards against stale positions, for example a tap that arrives before the first load has
        // created the adapter.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }

        MyCreateChannelItemDto channelItem = (MyCreateChannelItemDto) adapter.getItem(position);

        if (channelItem == null) {
            return;
        }

        // The state decides the outcome. A verify of 0 shows the awaiting-review toast, and a
        // verify of 1 with is_active 1 selects the channel. A verify of 1 with is_active 0, or any
        // other verify value, does nothing.
        if (channelItem.getVerify() == 0) {
            Toast.makeText(this, R.string.awaiting_review, Toast.LENGTH_SHORT).show();
            return;
        }

        if (channelItem.getVerify() == 1 && channelItem.getIs_active() == 0) {
            // 未激活的频道不做处理
        } else if (channelItem.getVerify() == 1 && channelItem.getIs_active() == 1) {
            onChannelSelected(channelItem);
        }
    }

    public final void onChannelSelected(MyCreateChannelItemDto channelItem) {
        if (pickMode != 0) {//选择模式下
            // Pick mode hands the id, name and icon back to the caller and closes the screen.
            Intent data = new Intent();
            data.putExtra("channel_id", channelItem.getId());
            data.putExtra("channel_name", channelItem.getName());
            data.putExtra("channel_icon", channelItem.getIcon());
            setResult(RESULT_OK, data);
            finish();
        } else {
            // Browse mode opens the detail page with the id as a long, then logs a view event
            // tagged with this activity's class name.
            Intent intent = new Intent(MyCreateChannelsActivity.this, ChannelInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("channel_id", Long.valueOf(channelItem.getId()));
            bundle.putString("channel_name", channelItem.getName());
            intent.putExtras(bundle);
            startActivity(intent);
            HashMap<String, String> map = new HashMap<>();
            map.put("key_event_activity", MyCreateChannelsActivity.class.getName());
            MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", map);
        }
    }

    public final void initUI() {
        addButton = getBaseRightTextView();
        addButton.setText(R.string.str_add);
        addButton.setTextColor(getResources().getColor(R.color.dark_red));

        // The flag is written by onClick, so once the Add hint has been tapped the button stays
        // hidden on later visits.
        if (preferences.getBoolean("key_my_create_channel_added", false)) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }

        addButton.setOnClickListener(this);

        listView = (SwipeRefreshListView) findViewById(R.id.channel_listview);
        listView.setHasLoadMore(false);
        // Pull-to-refresh reloads through loadCreatedSenses, not through ownChannelsProtocol.
        listView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCreatedSenses();
            }
        });
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                final MyCreateChannelItemDto channelItem = (MyCreateChannelItemDto) adapter.getItem(position);
                // Shows a confirmation dialog with a delete action; the channel is deleted only
                // when that button is pressed.
                DialogUtils.showDialog(MyCreateChannelsActivity.this, getString(R.string.confirm_delete_channel, channelItem.getName()), getString(R.string.confirm_delete_channel_description), new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
                    @Override
                    public int getStyle() {
                        return 2;
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.str_delete);
                    }

                    @Override
                    public void onClick(Dialog dlg) {
                        deleteChannel(channelItem);
                    }
                }, null});
                return true;//返回true则不再处理点击事件
            }
        });
        listView.getRefreshableView().setOnItemClickListener((parent, view, position, id) ->
        {
            onChannelItemClick(parent, view, position, id);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_view_textview:
                addButton.setVisibility(View.GONE);
                // The editor is created lazily on the first tap and kept for reuse. commit writes
                // synchronously, so the hidden state survives an immediate restart.
                if (preferencesEditor == null) {
                    preferencesEditor = preferences.edit();
                }
                preferencesEditor.putBoolean("key_my_create_channel_added", true).commit();
                Toast.makeText(this, R.string.my_create_channel_added_tip, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creates_channel_show);
        Intent i = getIntent();
        // An absent extra, as with a plain start, yields 0, which means browse mode.
        pickMode = i.getIntExtra("requestCode", 0);
        // The preferences must be loaded before initUI, which reads the added flag from them.
        preferences = PreferencesUtils.getPreferences(this);

        initUI();
        loadOwnChannels();
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.yubang_manager);
    }

    /**
     * 删除创建的频道
     */
    public final void deleteChannel(final MyCreateChannelItemDto c) {
        // The channel id is formatted into the destroy path. On success the list is reloaded so
        // the deleted channel disappears.
        mHttp.postEmptyDTOBlocking(String.format(":same02-api:/channel/%s/destroy", c.getId()), null, new HttpAPI.Listener<BaseDto>() {
            @Override
            public void onSuccess(BaseDto result, String msg) {
                super.onSuccess(result, msg);
                ToastUtils.showShort(getString(R.string.channel_deleted, c.getName()));
                loadCreatedSenses();
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
            }
        });
    }

    public final void loadCreatedSenses() {
        Api.getApiService().getUserCreateSenses().enqueue(new Callback<MyCreateSensesResponse>() {
            @Override
            public void onResponse(Call<MyCreateSensesResponse> call, Response<MyCreateSensesResponse> response) {
                MyCreateSensesResponse result = response.body();
                // An empty body or missing data ends the callback without touching the adapter.
                if (result == null || result.data == null) {
                    return;
                }
                // The adapter is shared with ownChannelsProtocol, so whichever loader answers last
                // decides what the list shows.
                if (adapter == null) {
                    adapter = new MyChannelAdapter(MyCreateChannelsActivity.this, result.data.results);
                } else {
                    adapter.setItems(result.data.results);
                }
                listView.getRefreshableView().setAdapter(adapter);
                listView.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<MyCreateSensesResponse> call, Throwable t) {
                // On a network failure the current items stay in place and only the indicator
                // stops.
                listView.setRefreshing(false);
            }
        });
    }
}

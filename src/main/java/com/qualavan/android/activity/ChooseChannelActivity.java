/*
 * Lets the user pick a channel and returns it to the calling screen as a result. A caller builds
 * the intent with createIntent or createIntentWithTitle and starts it with one of the launch
 * helpers. The screen lists locally stored channels that have a positive id, with a search bar
 * header that opens a popup. Typing a query there runs a server search through a single reusable
 * protocol, and the matches fill the popup's list. Tapping either a local channel or a search
 * match puts the same five channel extras into the result, with the id as a string, sets RESULT_OK
 * and finishes. onCreate must call initUI before initSearchRequest, and the protocol exists before
 * any search can be typed because the popup opens only on a tap.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adapter.ChannelBookAdapter;
import app.adapter.SearchChannelAdapter;
import app.share.KeyboardUtil;
import app.share.PopupHelper;

import com.qualavan.android.R;
import com.qualavan.android.bean.AbsListDto;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.bean.SearchChannelDto;
import com.qualavan.android.dao.BookChannelManager;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseChannelActivity extends BaseActivity {
    public ListView listView;
    public ChannelBookAdapter adapter;
    public HttpAPI.Protocol<AbsListDto.SearchChannelListDto> searchProtocol;
    public SearchChannelAdapter searchAdapter;
    /**
     * 显示的频道的类型
     */
    public int channelType = 2;

    @Override
    public String getBaseTitle() {
        // The title comes only from the "title" extra, so an intent built with createIntent
        // carries no title.
        return getIntent().getStringExtra("title");
    }

    /**
     * Modifies and returns the same list instance; null or empty input is returned unchanged.
     * Entries whose channel id is zero or negative are removed, so ids [5, 0, -1] become [5]. They
     * are collected first and removed afterwards, because removing during the for-each loop would
     * throw ConcurrentModificationException.
     */
    public final List<ChannelBookDto> removeInvalidChannels(List<ChannelBookDto> channelBooks) {
        if (channelBooks == null || channelBooks.size() == 0) {
            return channelBooks;
        }
        List<ChannelBookDto> toDel = new ArrayList<ChannelBookDto>();
        for (ChannelBookDto channelBookDto : channelBooks) {
            if (channelBookDto.getChannel().getId() <= 0) {
                toDel.add(channelBookDto);
            }
        }
        channelBooks.removeAll(toDel);
        return channelBooks;
    }

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, ChooseChannelActivity.class);
    }

    public static Intent createIntentWithTitle(Context ctx, String title) {
        return new Intent(ctx, ChooseChannelActivity.class).putExtra("title", title);
    }

    /**
     * Only starts the given intent, which should come from createIntent or createIntentWithTitle
     * so the result carries the channel extras.
     */
    public static void launchForResult(Activity activity, int requestCode, Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchFragmentForResult(Fragment fragment, int requestCode, Intent intent) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public final void showSearchDialog(View v) {
        // The popup is tagged "search_dialog" so the search result click handler can dismiss it by
        // tag. It is anchored below the title button.
        PopupHelper.obtainPopup(this, getWindow(), R.layout.pop_search, "search_dialog", new PopupHelper.PopupInitializer() {
            @Override
            public void init(final PopupHelper.CustomPopup popup) {
                final EditText searchInput;
                popup.setupBackKey().setupTouchDismiss();
                // Assigned whenever the popup content is initialized; until then it stays null,
                // which the search success listener checks for.
                searchListView = (ListView) popup.getContentView().findViewById(R.id.lv_search);
                searchInput = (EditText) popup.getContentView().findViewById(R.id.et_search);
                searchInput.setHint(R.string.search_a_channel);
                searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                                Toast.makeText(ChooseChannelActivity.this, R.string.search_is_null, Toast.LENGTH_SHORT).show();
                            } else {

                                // Any search still in flight is cancelled first, so an older
                                // response cannot overwrite the results of this query.
                                searchProtocol.cancel();
                                // The keyword goes through StringUtils.urlEncode before it is placed into
                                // the query string.
                                String keyWord = StringUtils.urlEncode(searchInput.getEditableText().toString());
                                // The template is replaced with the concrete query on each search,
                                // so the %s template given at creation only seeds the protocol.
                                searchProtocol.urlTemplate = String.format("/channel/search?query=%s", keyWord);
                                searchProtocol.request();
                            }
                            // Returning true consumes the search action even when the input is
                            // empty and only a toast is shown; other editor actions return false
                            // and keep their default handling.
                            return true;
                        }
                        return false;
                    }
                });//监听软键盘事件
                Button cancel = (Button) popup.getContentView().findViewById(R.id.btn_pop_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the query before dismissing so no stale text remains in the
                        // field.
                        searchInput.setText("");
                        popup.dismiss();
                    }
                });
                // The keyboard is raised after a 500 ms delay.
                KeyboardUtil.showKeyboardDelayed(ChooseChannelActivity.this, searchInput, 500);
            }
        }).showAsDropDown(findViewById(R.id.btn_pop_title));

    }

    public TextView headerHint;
    public ListView searchListView;

    public View headerView;

    public final void initUI() {

        listView = (ListView) findViewById(R.id.lv_choose);
        //初始搜索的输入框布局
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_search_bar, null, false);
        // This header takes list position 0, which is why the item click handler subtracts 1 from
        // the position.
        listView.addHeaderView(headerView);

        adapter = new ChannelBookAdapter(this, removeInvalidChannels(BookChannelManager.getChannelList()));
        listView.setAdapter(adapter);
        // Copied from channelType, which onCreate sets from the "type" extra before initUI runs.
        adapter.displayFlags = this.channelType;
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Offsets the single header, so a tap at position 3 selects adapter item 2 and a
                // tap on the header gives -1 and is ignored.
                int index = position - 1;
                if (index < 0 || index >= adapter.getCount()) {
                    return;
                }
                ChannelBookDto channelBook = (ChannelBookDto) adapter.getItem(index);
                if (channelBook.getChannel() == null) {
                    return;
                }
                Intent data = new Intent();
                // The id is sent as a string, so channel id 17 arrives as "17", the same form the
                // search result path uses.
                data.putExtra("channel_id", "" + channelBook.getChannel().getId());
                data.putExtra("channel_name", channelBook.getChannel().getName());
                data.putExtra("channel_icon", channelBook.getChannel().getIcon());
                data.putExtra("channel_cate", channelBook.getChannel().getCate());
                data.putExtra("channel_description", channelBook.getChannel().getDescription());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        headerHint = (TextView) headerView.findViewById(R.id.tv_pop_search);
        headerHint.setText(R.string.search_a_channel);
        // The header's input field works only as a trigger that opens the search popup.
        headerView.findViewById(R.id.et_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog(v);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The default argument keeps the value 2 when the extra is missing.
            this.channelType = b.getInt("type", this.channelType);
        }
        initUI();
        initSearchRequest();
    }

    public final void initSearchRequest() {
        // Created once and reused for every search; each query cancels the previous request and
        // rewrites urlTemplate before calling request.
        searchProtocol = mHttp.createGetDTOProtocol("/channel/search?query=%s",
                AbsListDto.SearchChannelListDto.class,
                new HttpAPI.Listener<AbsListDto.SearchChannelListDto>() {
                    @Override
                    public void onSuccess(AbsListDto.SearchChannelListDto data, String msg) {
                        super.onSuccess(data, msg);
                        if (data == null) {
                            return;
                        }
                        // Each response gets a fresh adapter in mode 1, replacing the previous
                        // results entirely.
                        searchAdapter = new SearchChannelAdapter(ChooseChannelActivity.this, data.results);
                        searchAdapter.setMode(1);
                        // Skipped when the popup has never been opened, so no results are shown in
                        // that case.
                        if (searchListView != null) {
                            searchListView.setVisibility(View.VISIBLE);
                            searchListView.setAdapter(searchAdapter);
                            searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The keyboard is hidden and the popup closed before the
                                    // result is set and the activity finishes.
                                    KeyboardUtil.hideKeyboard(ChooseChannelActivity.this, headerView);
                                    PopupHelper.dismissByTag("search_dialog");
                                    // The search list has no header, so the position is used
                                    // directly as the adapter index.
                                    SearchChannelDto dto = searchAdapter.getItem(position);
                                    if (dto != null) {
                                        Intent data = new Intent();
                                        data.putExtra("channel_id", "" + dto.getId());
                                        data.putExtra("channel_name", dto.getName());
                                        data.putExtra("channel_icon", dto.getIcon());
                                        data.putExtra("channel_cate", dto.getCate());
                                        data.putExtra("channel_description", dto.getDescription());
                                        setResult(Activity.RESULT_OK, data);
                                        finish();
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onFail(HttpError error) {
                        // Passes the error to the base handling with the extra flag set to true.
                        super.onFail(error, true);
                    }
                });
    }
}

/*
 * Channel search screen. Each edit runs a limited server search plus a case-insensitive match over
 * locally stored channels, and the IME search action runs a full search that is also saved to
 * history. All content is drawn by one SectionAdapter that assembleList rebuilds: in channel mode
 * it shows the result section, otherwise a history row and recommended channels. Recommended
 * channels are fetched into a static cache shared by every instance, and waiting callers sit in a
 * keyed listener map until their screen is destroyed. A category dropdown, driven by an arrow
 * rotation animation, narrows both searches through the parallel cateNames/cateIds arrays. Picking
 * a channel either opens it or, when the screen was started for a result, returns its id and name;
 * history is read from preferences in onCreate and written back in onDestroy.
 */
package com.qualavan.android.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.Section.SectionBuilder;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.AbsListDto;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.bean.SearchChannelDto;
import com.qualavan.android.dao.BookChannelManager;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.qrcode.CaptureActivity;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.listview.SameRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.qualavan.android.adapter.SearchResultAdapter;
import section.SectionHeaderItem;
import app.share.AnalyticsHelper;
import app.share.FrescoHelper;
import app.share.ImageUtils;
import app.share.KeyboardUtil;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.PopupHelper;
import app.share.PreferencesUtils;
import app.share.ToastUtils2;

/**
 * 搜索频道
 */
public class NewSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also this screen's key in recommendListeners, so all instances of this activity share one
     * slot there.
     */
    public static final String TAG = "NewSearchActivity";

    public View searchBar;
    public ImageView clearIcon, arrowIcon;
    public EditText searchInput;
    public TextView cateLabel;
    public Button cancelButton;

    public View cateSelector;
    public ListView categoryList;
    public CateAdapter categoryAdapter;
    public ViewPropertyAnimator arrowAnimator, listAnimator;
    /**
     * Height of the category list, read at each toggle and used as the slide distance.
     */
    public int listHeight;

    public RecyclerView resultRecycler;
    public SearchResultAdapter resultAdapter;
    public SectionAdapter sectionAdapter;
    /**
     * Process-wide cache of recommended channels, filled by loadRecommendChannels and reused by
     * later instances; a fetch is attempted only while it is null or empty.
     */
    public static List<SearchChannelDto.SearchRecommendChannelDto> recommendChannels;
    /**
     * Callers waiting for recommendations, keyed by caller name so a repeat registration under the
     * same key replaces the earlier listener instead of adding a duplicate; an entry stays until
     * its owner is destroyed, so every registered listener is called again on each later
     * successful fetch.
     */
    public static final Map<String, HttpAPI.Listener<List<SearchChannelDto.SearchRecommendChannelDto>>> recommendListeners = new HashMap<>(3);

    /**
     * Stays -1 until the first search; search() is called with 0 for queries typed as the user
     * goes and 1 for explicit IME searches, and hasExactMatch reads it.
     */
    public int queryType = -1;
    public String query = null;
    /**
     * Category id of the last request, copied from cateIds in search() and added to click reports
     * when it is not negative.
     */
    public int cateId = -1;
    /**
     * Recent queries, newest first; saveHistory keeps at most four and syncHistory persists them.
     */
    public List<String> history = new ArrayList<>(5);
    public String sessionId;
    /**
     * True while the sections show search results rather than history and recommendations; the
     * recommendation callback checks it so a late fetch does not replace results on screen.
     */
    public boolean channelMode = false;

    /**
     * Parallel to cateIds and CateAdapter.cateIcons: the single index cateIndex picks the label,
     * the id sent to the server and the icon.
     */
    public static final String[] cateNames = new String[]{"全部", "文字", "图片", "音乐", "电影", "音频", "投票", "打卡", "视频"};
    /**
     * -1 means no category filter; searchLocalChannels and search both treat it as matching every
     * category.
     */
    public static final int[] cateIds = new int[]{-1, 1, 2, 3, 4, 11, 6, 7, 13};
    /**
     * cateIndex indexes the two arrays; initialCate is the category id from the intent (0 means
     * none), which initSearchBar maps to an index.
     */
    public int cateIndex = 0, initialCate = 0;
    /**
     * Set from the need_result extra; onChannelClicked uses it to decide whether a pick returns to
     * the caller or opens the channel.
     */
    public boolean needResult = false;

    /**
     * With a cached non-empty list, the listener is answered at once. Otherwise the listener is
     * parked in recommendListeners, and a keyed request is issued unless the shortcut layer
     * already holds a keyed result for it. A null listener still triggers the fetch but is never
     * told the result.
     */
    public static void loadRecommendChannels(String listener_key, HttpAPI.Listener<List<SearchChannelDto.SearchRecommendChannelDto>> listener) {
        if (recommendChannels == null || recommendChannels.size() <= 0) {
            if (listener != null) {
                recommendListeners.put(listener_key, listener);
            }

            // 防止多次请求
            if (!SameApplication.getApplicationInstance().httpShortcuts.hasKeyedResult("recommend")) {
                // The "recommend" key is the same one passed to stopKeyedRequest in onDestroy.
                SameApplication.getApplicationInstance().httpShortcuts
                        .withKeyedRequest("recommend").getDTO("/config/recommended_search",
                        SearchChannelDto.SearchRecommendValueDto.class, new HttpAPI.Listener<SearchChannelDto.SearchRecommendValueDto>() {
                    @Override
                    public void onSuccess(SearchChannelDto.SearchRecommendValueDto value, String paramCurrent) {
                        super.onSuccess(value, paramCurrent);
                        if (value != null && value.value != null) {
                            // Left unchanged when the response or its value is null, so listeners
                            // then receive the previous null or empty cache.
                            recommendChannels = value.value.channels;
                        }

                        // Every listener still in the map is notified, including ones that
                        // registered while the request was already in flight; nothing is removed
                        // from the map here.
                        if (recommendListeners != null && recommendListeners.size() > 0) {
                            for (HttpAPI.Listener<List<SearchChannelDto.SearchRecommendChannelDto>> iListener : recommendListeners.values()) {
                                if (iListener != null) {
                                    iListener.onSuccess(recommendChannels, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                    }
                });
            }
        } else {
            if (listener != null) {
                listener.onSuccess(recommendChannels, null);
            }
        }
    }

    public static void start(Context context) {
        launch(context, 0, true);
    }

    /**
     * Sets the same extras as the result-returning variants except need_result, so a pick from
     * this launch opens the channel. When needGuide is false, ImageUtils prepares a blurred
     * screenshot and the screen opens without a transition.
     */
    public static void launch(Context context, int cate, boolean needGuide) {
        Intent intent = new Intent(context, NewSearchActivity.class);
        intent.putExtra("channel_cate", cate);
        intent.putExtra("need_guide", needGuide);
        if (!needGuide) {
            ImageUtils.initBlurredScreenshot();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        context.startActivity(intent);
    }

    /**
     * Like launch, but need_result makes onChannelClicked send channel_id and channel_name back to
     * the caller's onActivityResult under reqCode.
     */
    public static void launchForResult(Activity activity, int cate, int reqCode, boolean needGuide) {
        Intent intent = new Intent(activity, NewSearchActivity.class);
        intent.putExtra("channel_cate", cate);
        intent.putExtra("need_result", true);   // 携带返回结果
        intent.putExtra("need_guide", needGuide);
        if (!needGuide) {
            ImageUtils.initBlurredScreenshot();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Same as launchForResult, but the fragment starts the activity, so the result goes to the
     * fragment's onActivityResult.
     */
    public static void launchFromFragment(Fragment fragment, int cate, int reqCode, boolean needGuide) {
        Intent intent = new Intent(fragment.getActivity(), NewSearchActivity.class);
        intent.putExtra("channel_cate", cate);
        intent.putExtra("need_result", true);   // 携带返回结果
        intent.putExtra("need_guide", needGuide);
        if (!needGuide) {
            ImageUtils.initBlurredScreenshot();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        fragment.startActivityForResult(intent, reqCode);
    }

    /**
     * Dropdown adapter for the category list; positions line up with cateNames, cateIds and
     * cateIcons, so the list must not hold more entries than cateIcons.
     */
    public static class CateAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        public final Context context;
        public final List<String> cates;

        public final int[] cateIcons = new int[]{
                R.drawable.cate_logo_all_closed,
                R.drawable.cate_logo_text_closed,
                R.drawable.cate_logo_image_closed,
                R.drawable.cate_logo_music_closed,
                R.drawable.cate_logo_video_closed,
                R.drawable.cate_logo_audio_closed,
                R.drawable.cate_logo_vote_closed,
                R.drawable.cate_logo_entry_closed,
                R.drawable.cate_logo_entry_closed,
        };

        public CateAdapter(Context context, List<String> cates) {
            this.context = context;
            this.cates = cates;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list shows as an empty dropdown.
            return cates == null ? 0 : cates.size();
        }

        @Override
        public Object getItem(int arg) {
            return cates == null ? null : cates.get(arg);
        }

        @Override
        public long getItemId(int arg) {
            return arg;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 如果缓存convertView为空，则需要创建View
            ViewHolder holder;
            // Rows are recycled through the ViewHolder kept in the view tag, so findViewById runs
            // only when a new row is inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_cate_item, null);
                holder.label = convertView.findViewById(R.id.text1);
                holder.icon = convertView.findViewById(R.id.image);

                convertView.setTag(holder);
            }

            // Row 0 gets a fixed label in place of its list entry; every other row shows its entry
            // as is.
            holder.label.setText(position == 0 ? "全部频道" : cates.get(position));
            // The icon is chosen by position, not by the row's text.
            holder.icon.setImageResource(cateIcons[position]);

            return convertView;
        }

        public static class ViewHolder {
            public TextView label;
            public ImageView icon;
        }
    }

    /**
     * Moves the query to the front, dropping an earlier copy, and caps the list at four. Example:
     * [a, b, c, d] plus c gives [c, a, b, d]; adding e then gives [e, c, a, b, d], cut to [e, c,
     * a, b]. Null or empty queries are ignored.
     */
    public final void saveHistory(String query) {
        if (StringUtils.isEmpty(query)) {
            return;
        }

        history.remove(query);
        history.add(0, query);
        if (history.size() > 4) {
            // After this, history is a subList view of the previous list rather than a new list.
            history = history.subList(0, 4);
        }
    }

    /**
     * Rebuilds the whole section list and hands it to sectionAdapter; isChannelMode chooses
     * between the result section and the history/recommendation sections. It re-enters itself: the
     * history header click and the recommendation callback both call it with false.
     */
    public final void assembleList(boolean isChannelMode) {
        LogUtils.logDebug(TAG, "assembleList:" + isChannelMode);
        channelMode = isChannelMode;

        List sectionBuilders = new ArrayList<>(2);

        if (isChannelMode) {
            // Items come from resultAdapter.getLocalResults(), which searchLocalChannels fills
            // before calling here.
            final List<SearchChannelDto> channels = resultAdapter.getLocalResults();

            // 17: 本地频道结果
            SectionBuilder localResultsBuilder = new SectionBuilder<SearchChannelDto>()
                    .setItems(channels, 17)
                    .setListener(new Section.SectionClickListener<SearchChannelDto>() {

                        @Override
                        public void onItemClick(View view, SearchChannelDto channel, int posChild) {
                            if (channel != null) {
                                onChannelClicked(channel.getId(), channel.getName(), false);
                                // History records the typed text, not the channel name.
                                saveHistory(searchInput.getText().toString());
                            }
                        }

                        @Override
                        public void onHeaderItemClick(View view, SearchChannelDto groupItem, int posGroup) {
                            // Reached only through the extra header, which is added when there is
                            // no exact match; it opens the create-entry popup.
                            PopupHelper.showCreateEntry(getActivity());
                        }
                    });

            // 不全匹配，则显示“创建频道”
            if (!hasExactMatch(channels)) {
                // Added only when hasExactMatch is false, that is for an explicit search whose
                // text matches no listed name.
                localResultsBuilder
                        .addViewType(new SectionHeaderItem() {
                            @Override
                            public String getTitle() {
                                // The title is read when the header is bound, so it shows the
                                // input text at that moment.
                                return getString(R.string._an_entry, searchInput.getText().toString());
                            }

                            @Override
                            public int getType() {
                                return 107;
                            }
                        });
            }

            sectionBuilders.add(localResultsBuilder.build());

        } else {
            // History
            if (history != null && history.size() > 0) {
                List<List<String>> childData = new ArrayList<>(1);
                // The whole history list is one child item, a row of up to four tags.
                childData.add(history);

                // 18: 搜索历史
                sectionBuilders.add(new SectionBuilder<List<String>>()
                        .addViewType(new SectionHeaderItem.HeaderInfo(true, getString(R.string.search), getString(R.string.clear)))
                        .setItems(childData, 18)
                        .setListener(new Section.SectionClickListener<List<String>>() {

                            @Override
                            public void onHeaderItemClick(View view, List<String> groupItem, int posGroup) {
                                // Rebuilding with false drops the now empty history section; the
                                // cleared list is persisted in onDestroy.
                                if (history != null) {
                                    history.clear();
                                    assembleList(false);
                                }
                            }

                            @Override
                            public void onItemClick(View view, List<String> channel, int posChild) {
                                // The row (StringListViewHolder) hands over a one-element list
                                // holding the tapped entry.
                                String query = channel == null ? null : channel.get(0);
                                if (StringUtils.isNotEmpty(query)) {
                                    // Setting the text fires the TextWatcher, which runs a type-0
                                    // search for the tapped entry.
                                    searchInput.setText(query);
                                }
                            }
                        })
                        .build());
            }

            // Recommended channels
            if (recommendChannels != null && recommendChannels.size() > 0) {
                // 19: 推荐频道
                sectionBuilders.add(new SectionBuilder<SearchChannelDto.SearchRecommendChannelDto>()
                        .setItems(recommendChannels, 19)
                        .addViewType(new SectionHeaderItem.HeaderInfo(false, getString(R.string.recommended_search), null))
                        .setListener(new Section.SectionClickListener<SearchChannelDto.SearchRecommendChannelDto>() {

                            @Override
                            public void onItemClick(View view, SearchChannelDto.SearchRecommendChannelDto channel, int posChild) {
                                super.onItemClick(view, channel, posChild);
                                if (channel != null) {
                                    // Passing true sends this click to analytics instead of the
                                    // server click report.
                                    onChannelClicked(channel.id, channel.name, true);
                                }
                            }
                        })
                        .build());
            } else {
                // With nothing cached, registers under TAG, replacing any earlier registration of
                // this screen, and redraws once the recommendations arrive.
                loadRecommendChannels(TAG, new HttpAPI.Listener<List<SearchChannelDto.SearchRecommendChannelDto>>() {
                    @Override
                    public void onSuccess(List<SearchChannelDto.SearchRecommendChannelDto> value, String paramCurrent) {
                        super.onSuccess(value, paramCurrent);
                        if( value != null){
                            // The static callback has already stored the list; setting it here too
                            // keeps the next assembleList call from requesting again.
                            recommendChannels = value;
                        }

                        // Skipped if the user has switched to results in the meantime; the list
                        // appears on the next assembleList(false).
                        if (!channelMode) {
                            assembleList(false);
                        }
                    }

                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                    }
                });
            }
        }

        // Replaces everything the adapter showed before; an empty builder list leaves the list
        // empty.
        sectionAdapter.setSectionDataList(sectionBuilders);
    }

    /**
     * Decides whether the "create" header is hidden. Any query type other than 1 counts as
     * matched, so typing alone never shows the header. For an explicit search, the trimmed input
     * must equal a trimmed channel name exactly and with the same case: input " Jazz " matches
     * "Jazz" but not "jazz". An empty or null list gives false.
     */
    public final boolean hasExactMatch(List<SearchChannelDto> channels) {
        if (queryType != 1) {
            return true;
        } else if (channels != null && channels.size() > 0) {
            for (int i = 0; i < channels.size(); i++) {
                SearchChannelDto channel = channels.get(i);
                if (searchInput.getText() != null &&
                        searchInput.getText().toString().trim().equals(channel.getName().trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With true, writes history to preferences as one comma-joined string, or an empty string when
     * there is none. With false, reads it back, splitting on commas and skipping empty pieces.
     * Reading replaces history only when something was stored, so an empty stored value keeps the
     * current list.
     */
    public final void syncHistory(boolean save) {
        if (save) {
            String entryStr = "";
            if (history != null && history.size() > 0) {
                entryStr = StringUtils.join(history.toArray(), ',', 0, history.size());
            }
            new PreferencesUtils(SameApplication.getAppContext()).putString("key_search_channel_history", entryStr);
        } else {
            String entryStr = new PreferencesUtils(SameApplication.getAppContext()).getString("key_search_channel_history");
            if (StringUtils.isNotEmpty(entryStr)) {
                String[] entries = entryStr.split(",");
                history.clear();
                for (String entry : entries) {
                    if (StringUtils.isNotEmpty(entry)) {
                        history.add(entry);
                    }
                }
            }
        }
    }

    /**
     * 在本地频道列表中按名称和当前分类搜索
     */
    public final void searchLocalChannels(String keyword) {
        // Also returns early if initUI has not yet set resultRecycler.
        if (resultRecycler == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        List<ChannelBookDto> list = BookChannelManager.getChannelList();
        List<SearchChannelDto> channels = new ArrayList<>();
        // When the local store is null or empty, the previous local results and sections stay as
        // they were.
        if (list != null && list.size() > 0) {
            for (ChannelBookDto channelDto : list) {
                if (channelDto.getChannel() == null) {
                    continue;
                }
                String channelName = channelDto.getChannel().getName();
                if (TextUtils.isEmpty(channelName)) {
                    continue;
                }
                // Case-insensitive substring match: keyword "ROCK" matches "Classic Rock".
                if (channelName.toLowerCase().contains(keyword.toLowerCase())) {
                    int cate = cateIds[cateIndex];
                    // Category ids are compared as strings with the channel's cate: cateIndex 3
                    // gives 3, which matches only channels whose cate is "3"; -1 accepts every
                    // channel.
                    if (cate == -1 || String.valueOf(cate).equals(channelDto.getChannel().getCate())) {
                        channels.add(SearchChannelDto.fromChannelSectionDto(channelDto.getChannel(), 1));
                    }
                }
            }

            // Local matches show at once; the server response later rebuilds the same section.
            resultAdapter.setLocalResults(channels);
            assembleList(true);
        }
    }

    /**
     * Searches in two stages: local matches are shown at once, then a server request replaces any
     * pending one. queryType 1 (explicit) saves history and sends no limit; 0 (typing) adds
     * limit=10 and sets style 0. Example: "cat" typed under cateIndex 3 requests
     * /channel/search?query=cat&cate=3&limit=10.
     */
    public final void search(String query, int queryType) {
        if (queryType == 1) {
            // 明确搜索
            saveHistory(query);
        }
        //试着搜索本地channel
        searchLocalChannels(query);
        this.queryType = queryType;
        // Drops any request still in flight, so an older response cannot overwrite results for the
        // newer query.
        searchProtocol.cancel();

        this.query = query;
        // Kept for the click report in onChannelClicked.
        cateId = cateIds[cateIndex];
        String urlTemplate;
        if (cateId != -1) {
            urlTemplate = String.format("/channel/search?query=%s&cate=%d", StringUtils.encodeUrl(query), cateIds[cateIndex]);
        } else {
            urlTemplate = String.format("/channel/search?query=%s", StringUtils.encodeUrl(query));
        }

        searchProtocol.style = 1;
        if (queryType == 0) {
            urlTemplate = new StringBuilder(urlTemplate).append("&limit=10").toString();
            searchProtocol.style = 0;
        }

        searchProtocol.urlTemplate = urlTemplate;
        // The template is already complete, so urlArgs is cleared.
        searchProtocol.urlArgs = null;
        searchProtocol.request();
    }

    /**
     * One reusable request object for all searches: search() rewrites its URL before each
     * request(), and cancel() lets a new query abort the old one. It is built in a field
     * initializer, so mHttp from BaseActivity must already be set when this activity's fields are
     * initialized.
     */
    public final HttpAPI.Protocol<AbsListDto.SearchChannelListDto> searchProtocol
            = mHttp.createGetDTOProtocol("/channel/search?query=%s",
            AbsListDto.SearchChannelListDto.class, new HttpAPI.Listener<AbsListDto.SearchChannelListDto>() {

                @Override
                public void onSuccess(AbsListDto.SearchChannelListDto value, String paramCurrent) {
                    super.onSuccess(value, paramCurrent);

                    if (value == null) {
                        // A null body leaves the current results as they are.
                        return;
                    }

                    resultAdapter.setSearchResults(value.results);
                    resultRecycler.setVisibility(View.VISIBLE);

                    // Rebuilds in channel mode for both query types, so results replace history
                    // and recommendations.
                    assembleList(true);
                }

                @Override
                public void onFail(HttpError error) {
                    super.onFail(error, true);
                }
            });

    /**
     * Wires the search bar. Back, cancel and category clicks go to onClick; the right-hand icon
     * switches between QR scan and clear; the text watcher and the IME action start searches.
     * initialCate must be parsed before this runs, and the hint uses recommendChannels only if
     * they are already cached.
     */
    public final void initSearchBar() {
        searchBar = findViewById(R.id.top_bar_search);
        View searchIcon = searchBar.findViewById(R.id.icon_search);
        FrescoHelper.imageTools.applyTint(searchIcon, SameApplication.getApplicationInstance().getResources().getColor(R.color.z_search_icon_1));

        // 返回键
        searchBar.findViewById(R.id.top_back).setOnClickListener(this);

        clearIcon = searchBar.findViewById(R.id.icon_delete);
        // Starts as the scan icon because the field is empty; afterTextChanged switches it to the
        // delete icon.
        clearIcon.setImageResource(R.drawable.icon_scan_qr);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button with two roles: with text, it saves the query and empties the field,
                // and the watcher then restores the default sections; with no text, it opens the
                // QR scanner.
                if (searchInput != null) {
                    String query = null;
                    if (searchInput.getEditableText() != null){
                        query = searchInput.getEditableText().toString();
                    }
                    if (StringUtils.isNotEmpty(query)) {
                        clearIcon.setImageResource(R.drawable.icon_scan_qr);
                        saveHistory(query);
                        searchInput.setText("");
                    }else {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        searchInput = searchBar.findViewById(R.id.content);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = searchInput.getEditableText().toString().trim();
                    if (TextUtils.isEmpty(keyWord)) {
                        // The tag holds the Boolean set during setup: true while the hint shows a
                        // recommended channel name. An empty submit then searches that name once
                        // and restores the default hint, so a later empty submit does not search.
                        if ((boolean) searchInput.getTag()) {
                            // setText fires the TextWatcher first, which runs a type-0 search
                            // before the explicit one below.
                            searchInput.setText(searchInput.getHint());
                            searchInput.setTag(false);
                            searchInput.setHint(R.string.engrave_search_keyword);
                            search(searchInput.getEditableText().toString().trim(), 1);
                        }
                        Toast.makeText(getActivity(), R.string.need_search_keyword, Toast.LENGTH_SHORT).show();
                    } else {
                        search(keyWord, 1);
                    }
                    return true;
                }
                return false;
            }
        });

        // 以第一个推荐频道名作为输入提示
        boolean hasHintForKeywords = false;
        // Only a list cached before this screen opened can supply the hint; a later fetch does not
        // update it.
        if (recommendChannels != null && recommendChannels.size() > 0) {
            String firstWord = recommendChannels.get(0).name;
            if (StringUtils.isNotEmpty(firstWord)) {
                searchInput.setHint(firstWord);
                hasHintForKeywords = true;
            }
        }
        // Must be set before any editor action can happen, because the handler casts the tag to
        // boolean.
        searchInput.setTag(hasHintForKeywords);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit either searches (non-empty text) or restores history and
                // recommendations (empty text).
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    //点击分类的时候，搜索列表可见，点击收起收索列表 已关键字获取数据
                    if (categoryList.getVisibility() == View.VISIBLE) {
                        // Closing the dropdown starts the arrow rotation, and its start listener
                        // also runs a search for the current text.
                        toggleCateList();
                    }
                    // Type 0 means limited results and no history entry.
                    search(searchInput.getEditableText().toString().trim(), 0);
                    clearIcon.setImageResource(R.drawable.icon_delete_text);
                } else {
                    clearResults();
                    assembleList(false);    // 显示历史、推荐等
                }
            }
        });

        cancelButton = searchBar.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        cateSelector = searchBar.findViewById(R.id.cate_selector);
        cateSelector.setOnClickListener(this);
        cateLabel = searchBar.findViewById(R.id.cate);
        arrowIcon = searchBar.findViewById(R.id.arrow);
        // One animator per view; the listener set below stays attached for every later rotation.
        arrowAnimator = arrowIcon.animate();

        // 箭头开始旋转时刷新分类名，并按新分类重新搜索
        arrowAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Runs on every toggle, open or close, so the label and any non-empty query follow
                // the cateIndex picked in the dropdown.
                cateLabel.setText(cateNames[cateIndex]);

                String query = searchInput.getEditableText().toString().trim();
                if (StringUtils.isNotEmpty(query)) {
                    search(query, 0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // 指定了频道类型，则限定为指定分类
        if (initialCate > 0) {
            // Maps the intent's category id to its index: 11 gives index 5. An id missing from
            // cateIds leaves cateIndex at 0.
            for (int i = 0; i < cateIds.length; ++i) {
                if (cateIds[i] == initialCate) {
                    cateIndex = i;
                    break;
                }
            }
            cateSelector.setOnClickListener(null);  // 禁止切换分类
        }
        cateLabel.setText(cateNames[cateIndex]);
    }

    public final void clearResults() {
        resultAdapter.clear();
    }

    /**
     * Opens or closes the category dropdown based on its current visibility. The arrow turns 180
     * degrees on every call, which also fires the arrow listener's label refresh and re-search.
     */
    public final void toggleCateList() {
        arrowAnimator.rotationBy(180);

        // Read before any visibility change and used as the slide distance in both directions.
        listHeight = categoryList.getHeight();
        if (categoryList.getVisibility() != View.VISIBLE) {
            categoryList.setVisibility(View.VISIBLE);
            // Opening runs a 200 ms fade and slide with an accelerate-decelerate curve.
            listAnimator
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .alpha(0).alphaBy(1f)
                    .y(-listHeight).translationYBy(listHeight)
                    .setDuration(200);
            // The animator keeps its listener between runs, so without this the close listener
            // would fire at the end of this opening animation and hide the list again.
            listAnimator.setListener(null); // 作废Animator侦听
        } else {
            // Closing runs a 100 ms accelerating fade and slide; the list is set GONE only when it
            // ends, so it stays visible during the animation.
            listAnimator
                    .setInterpolator(new AccelerateInterpolator())
                    .y(listHeight).translationYBy(-listHeight)
                    .alpha(1f).alphaBy(-1f)
                    .setDuration(100);
            listAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    categoryList.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initUI() {
        initSearchBar();

        categoryList = findViewById(R.id.cate_list);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight to cateIndex; the toggle's arrow animation then
                // relabels and re-searches with the new category.
                cateIndex = position;

                toggleCateList();
            }
        });
        // Hidden at start; its visibility is the state that toggleCateList, the text watcher and
        // onBackPressed test.
        categoryList.setVisibility(View.GONE);

        listAnimator = categoryList.animate();

        categoryAdapter = new CateAdapter(this, Arrays.asList(cateNames));
        categoryList.setAdapter(categoryAdapter);

        resultRecycler = findViewById(R.id.result_list_access);
        sectionAdapter = new SectionAdapter(this);
        // resultAdapter holds the result data that assembleList reads; sectionAdapter is what the
        // RecyclerView draws.
        resultAdapter = new SearchResultAdapter();
        resultRecycler.setAdapter(sectionAdapter);
        resultRecycler.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // 默认显示历史、推荐等
        assembleList(false);
    }

    @Override
    public void onParseIntent() {
        super.onParseIntent();
        Intent intent = getIntent();
        // A missing extra gives 0, which initSearchBar treats as no fixed category.
        initialCate = intent.getIntExtra("channel_cate", 0);
        needResult = intent.getBooleanExtra("need_result", false);
    }

    @Override
    public void initActionBar() {
        // do nothing
    }

    @Override
    public void onClick(View view) {
        // Back hides the keyboard before finishing, while cancel finishes directly. The selector's
        // listener is removed when a category is fixed, so its case cannot be reached then.
        switch (view.getId()) {
            case R.id.top_back:
                KeyboardUtil.hideKeyboard(getActivity(), searchInput);
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.cate_selector:
                toggleCateList();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dropdown; otherwise it saves the current input to the
        // in-memory history, which onDestroy writes out.
        if (categoryList.getVisibility() == View.VISIBLE) {
            toggleCateList();
        } else {
            saveHistory(searchInput.getText().toString());
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        sessionId = "" + LocalUserInfoUtils.getInstance().getUserId();
        // History is loaded before initUI so that the first assembleList(false) already shows it.
        syncHistory(false);
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the keyed "recommend" request through mHttp and removes this screen's listener so
        // the static map no longer holds it; then persists history.
        mHttp.stopKeyedRequest("recommend");
        recommendListeners.remove(TAG);
        syncHistory(true);
    }

    public final void onChannelClicked(long channelId, String channelName, boolean fromRecommend) {
        // With needResult, ids -2 and 75 are refused with a toast and any other id is returned
        // with its name as RESULT_OK. Without it, -2 opens MyCreateChannelsActivity, 75 opens
        // MyLikeMusicActivity and any other id opens ChannelInfoActivity.
        if (needResult) {
            // 【创建频道】和【喜欢的音乐】不可选
            if (channelId == -2 || channelId ==75) {
                ToastUtils2.show(getActivity(), R.string.cannot_select_this_channle);
            } else {
                // 返回至来源界面
                Intent intent = new Intent();
                intent.putExtra("channel_id", channelId);
                intent.putExtra("channel_name", channelName);
                setResult(RESULT_OK, intent);

                KeyboardUtil.hideKeyboard(getActivity(), searchInput);
                finish();
            }
        } else {
            // 进入相应频道
            if (channelId == -2) {
                // 创建频道
                MyCreateChannelsActivity.start(getActivity());
            } else if (channelId ==75) {
                MyLikeMusicActivity.launch(getActivity(), true);
            } else {
                ChannelInfoActivity.start(getActivity(), channelId);
            }
        }

        // Reporting runs after every branch above, including after finish() and after a refused
        // pick.
        if (!fromRecommend) {
            // 上报搜索结果的点击
            HashMap<String, String> bodyMap = new HashMap<>();
            bodyMap.put("query", query);
            bodyMap.put("channel_id", "" + channelId);
            // The "all" category (-1) is left out of the report.
            if (cateId >= 0) {
                bodyMap.put("cate", "" + cateId);
            }

            mHttp.postEmptyDTOTransparent("/channel/search/enter", bodyMap, null);
        } else {
            // Recommended picks are only tracked by channel name; String.valueOf turns a null name
            // into "null".
            AnalyticsHelper.trackEvent(false, "搜索-推荐频道-点击", String.valueOf(channelName));
        }
    }

}

/*
 * Shows one user's punch-in history for a channel as a month calendar pager above a list or grid
 * of entries. The static start either opens a web page when the config carries a link, or launches
 * this screen with the channel, style, user id and user name as extras. onCreate reads those
 * extras and initUI builds the views, then runs initCalendar after 100 ms. Each month that comes
 * into view (at first display, on page change and on resume) goes through loadHistory. The
 * request's success listener hands the response to onHistoryLoaded, which stores historyItems and
 * channelConfig; scrollToDate, markPunchedDays and updateSubtitle all read that shared state.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.CardHistoryItemDto;
import com.qualavan.android.bean.CardHistoryNormalDto;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.thirdlib.wt.calendarcard.CalendarCard;
import com.qualavan.android.thirdlib.wt.calendarcard.CalendarCardPager;
import com.qualavan.android.thirdlib.wt.calendarcard.CheckableLayout;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.listview.HeaderGridView;

import app.adapter.CardHistoryAdapter;
import calendar.CalendarCell;
import calendar.OnCellItemClickListener;
import app.share.AnalyticsParams;
import app.share.DensityUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.MonthBounds;
import app.share.ToastUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelCardHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public CardHistoryAdapter adapter;
    public CalendarCardPager cardPager;

    public TextView rightTextView;
    public View prevButton;
    public View nextButton;
    public String channelId;
    /**
     * Null until the first successful response, and scrollToDate returns early while it is null;
     * afterwards it holds only the month most recently loaded.
     */
    public List<CardHistoryItemDto> historyItems;      // cache for history list
    public ChannelDetailConfigDto channelConfig;
    public ListView listView;
    public HeaderGridView gridView;
    public View progressView;
    public View errorView;
    public View emptyView;
    /**
     * Either "list" or "grid" from the launch intent; it decides whether listView or gridView gets
     * the adapter, and the other one is hidden.
     */
    public String displayStyle;
    public String userName;
    /**
     * An intent value of 0 is replaced in onCreate by the logged-in user's id.
     */
    public long userId = 0;

    /**
     * Maps a day key formatted "yyyy-MM-dd" to the number of entries on that day; markPunchedDays
     * clears and rebuilds it each time.
     */
    public final Map<String, Integer> punchCountByDate = new HashMap<>();

    /**
     * The URL arguments must be given in the order user id, channel id, end seconds, start
     * seconds, because the template puts end_dt before start_dt; loadHistory and refreshHistory
     * both fill them that way.
     */
    public final HttpAPI.Protocol<CardHistoryNormalDto> historyProtocol = mHttp.withKeyedRequest("get_history")
            .createGetDTOProtocol("/user/%s/channel/%s/punch?end_dt=%s&start_dt=%s", CardHistoryNormalDto.class,
                    new HttpAPI.Listener<CardHistoryNormalDto>() {
                        @Override
                        public void onSuccess(CardHistoryNormalDto data, String rawResult) {
                            super.onSuccess(data, rawResult);
                            onHistoryLoaded(data);
                        }
                    });

    /**
     * A non-empty config.link opens a web view instead, with uid and channel_id added to the link.
     * Otherwise no config, mode 0 or mode 1 selects "list" and any other mode selects "grid". The
     * channel id travels as a string extra and the user id as a long extra.
     */
    public static void start(Context context, ChannelDetailConfigDto config, long channelId, long userId, String userName) {
        if (config != null && StringUtils.isNotEmpty(config.link)) {
            WebViewActivity.start(context, AnalyticsParams.buildUrl(config.link, "uid", Long.toString(userId), "channel_id", Long.toString(channelId)), "");
            return;
        }
        String style = config == null || config.mode == 0 || config.mode == 1 ? "list" : "grid";
        Intent i = new Intent(SameApplication.instance, ChannelCardHistoryActivity.class);
        i.putExtra("channel_id", channelId + "");
        i.putExtra("style", style);
        i.putExtra("user_id", userId);
        i.putExtra("user_name", userName);
        context.startActivity(i);
    }

    /**
     * Adds the pager at child index 0 of cal_wrap so it sits below the frame's other children. It
     * then wires cell clicks and page changes, attaches the adapter to the list or the grid, and
     * loads the month that contains today.
     */
    public void initCalendar() {
        // init calendar
        final FrameLayout frameLayout = findViewById(R.id.cal_wrap);
        cardPager = new CalendarCardPager(this);
        frameLayout.addView(cardPager, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        cardPager.setOnCellItemClick(new OnCellItemClickListener() {
            @Override
            public void onCellItemClick(View view, CalendarCell cell) {
                // The cell view is restyled through fixed child positions: the layout's first
                // child is a group whose children 0, 1 and 2 are the state image, the day text and
                // the selection point. For an unchecked cell, punched state -1 shows the check-in
                // point and state 1 shows the green point; any other state leaves the image
                // unchanged.
                if (view instanceof CheckableLayout) {
                    CheckableLayout cl = (CheckableLayout) view;
                    ViewGroup rl = (ViewGroup) cl.getChildAt(0);
                    ImageView iv = (ImageView) rl.getChildAt(0);
                    iv.setVisibility(View.VISIBLE);
                    if (cell == null || !cell.isChecked()) {
                        if (cell != null && cell.getPunchedState() == -1) {
                            iv.setImageResource(R.drawable.checkin_calendar_point);
                        } else if (cell != null && cell.getPunchedState() == 1) {
                            iv.setImageResource(R.drawable.calendar_point_green);
                        }
                    }
                    TextView tv = (TextView) rl.getChildAt(1);
                    tv.setTextColor(getResources().getColor(R.color.base_gray));
                    tv.setGravity(Gravity.CENTER);
                    ImageView point = (ImageView) rl.getChildAt(2);
                    point.setImageResource(R.drawable.checkin_calender_selected_point_icon);
                }
                // Passes false, so picking a day that has no entries shows a toast.
                scrollToDate(cell.getDate(), false);
            }
        });
        cardPager.setOnPageChangeListener(this);

        // Created without items; onHistoryLoaded fills it once a response arrives.
        adapter = new CardHistoryAdapter(this, null);
        listView = findViewById(R.id.list_history);
        gridView = findViewById(R.id.grid_history);
        if ("list".equals(displayStyle)) {
            gridView.setVisibility(View.GONE);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            gridView.setAdapter(adapter);
        }
        frameLayout.setVisibility(View.VISIBLE);

        loadHistory(Calendar.getInstance());
    }

    public boolean isCurrentUser() {
        return userId == LocalUserInfoUtils.getInstance().getUserId();
    }


    /**
     * When the results are non-empty and carry a config, the data is stored right away. The
     * adapter gets it after 100 ms; day marking, scrolling to today and the subtitle follow after
     * 200 ms, so they run once the adapter already holds the items. Any other response clears the
     * adapter and its config.
     */
    public void onHistoryLoaded(final CardHistoryNormalDto data) {
        if (data != null && data.results != null && data.results.size() > 0 && data.channel_config != null) {
            historyItems = data.results;
            channelConfig = data.channel_config;
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setChannelConfig(channelConfig);
                    adapter.setItems(data.results);
                }
            }, 100);
            // scroll today to visible
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    markPunchedDays();
                    // True suppresses the toast when today has no entries.
                    scrollToDate(Calendar.getInstance(), true);
                    updateSubtitle(data);
                }
            }, 200);

            progressView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        } else {
            // clean data
            historyItems = new ArrayList<>();
            channelConfig = data.channel_config;
            adapter.setItems(historyItems);
            adapter.setChannelConfig(null);

            // show error or message
            if (cardPager.getCurrentItem() > 1198) {
                errorView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            }
            // update subtitle
            updateSubtitle(data);
        }
        // Hidden in both branches, undoing the empty view that loadHistory may have shown.
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Highlights the day range in the adapter and scrolls the list to the first entry inside it.
     * Example: if entries 3 and 4 fall on the chosen day, minIndex becomes 3 and the list scrolls
     * to position 3 with a 10 dp top offset over 250 ms.
     */
    public final void scrollToDate(final Calendar cal, boolean doNotReportError) {
        // mark shadow in listview
        if (historyItems == null) {
            return;
        }

        final long dayStart = StringUtils.getDayStartSeconds(cal);
        // created_at is compared in seconds, so the day is the half-open range [dayStart, dayStart
        // + 86400).
        final long dayEnd = dayStart + 86400;
        listView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setRange(dayStart, dayEnd);
            }
        });

        int minIndex = Integer.MAX_VALUE;
        int maxIndex = Integer.MIN_VALUE;
        for (int i = 0; i < historyItems.size(); i++) {
            CardHistoryItemDto item = historyItems.get(i);
            final long t = item.created_at;
            if (t >= dayStart && t < dayEnd) {
                minIndex = Math.min(i, minIndex);
                maxIndex = Math.max(i, maxIndex);
            }
        }
        if (minIndex != Integer.MAX_VALUE) {
            final int pos = minIndex;
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPositionFromTop(pos, DensityUtils.dpToPx(getActivity(), 10.0F), 250);
                }
            });
        } else {
            // The toast shows the date, formatted as "yyyy-MM-dd" from the calendar's time in
            // seconds.
            if (!doNotReportError) {
                ToastUtils2.showToastTextDuration(getActivity(),
                        getString(R.string.channel_card_none_history, StringUtils.formatTime(Long.toString(cal.getTimeInMillis() / 1000), "yyyy-MM-dd")),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Marks days only on the card currently shown; days with no entries are left untouched.
     * Example: with limit_times 2, a day with three entries gets state 1 and a day with one entry
     * gets state 0.
     */
    public final void markPunchedDays() {
        if (historyItems != null && historyItems.size() > 0) {
            punchCountByDate.clear();

            for (CardHistoryItemDto item : historyItems) {
                String k = StringUtils.formatTime(item.created_at + "", "yyyy-MM-dd");
                // The first entry of a day stores 1; each further entry adds one.
                punchCountByDate.put(k, punchCountByDate.get(k) == null ? 1 : punchCountByDate.get(k) + 1);
            }

            // set punched target days
            CalendarCard card = cardPager.getCardPagerAdapter().getCurrentCard();
            for (String k : punchCountByDate.keySet()) {
                card.setCellPunchedStateByDate(k, punchCountByDate.get(k) >= channelConfig.limit_times ? 1 : 0);
            }
        }
    }

    /**
     * Mode 1 sums the numeric value1 of each entry, so the values "2", "3.5" and "abc" give 5.5;
     * every other mode counts the entries. Modes 1, 2 and 0 each pick a subtitle string, and any
     * other mode leaves the subtitle unchanged.
     */
    public final void updateSubtitle(CardHistoryNormalDto result) {
        float countTarget = 0;
        if (result.channel_config == null) {
            return;
        }
        if (result != null && result.results != null && result.results.size() > 0) {
            // The mode is compared as text by appending it to an empty string.
            if ("1".equals(result.channel_config.mode + "")) {
                // chapter
                for (CardHistoryItemDto item : result.results) {
                    if (item.content != null && StringUtils.isNumber(item.content.value1)) {
                        countTarget += Float.valueOf(item.content.value1);
                    }
                }
            } else {
                countTarget = result.results.size();
            }
        }
        // update subtitle
        if ("1".equals(result.channel_config.mode + "")) {
            // The unit comes from the stored channelConfig field, not from the result passed in.
            cardPager.setCardSubtitle(getString(R.string.channel_card_subtitle_mode_chapter, StringUtils.formatNumber(countTarget), channelConfig.getUnit1()));
        } else if ("2".equals(result.channel_config.mode + "")) {
            cardPager.setCardSubtitle(getString(R.string.channel_card_subtitle_mode_counter, StringUtils.formatNumber(countTarget)));
        } else if ("0".equals(result.channel_config.mode + "")) {
            cardPager.setCardSubtitle(getString(R.string.channel_card_subtitle_mode_char, StringUtils.formatNumber(countTarget)));
        }
    }

    /**
     * loadHistory with date
     */
    public final void loadHistory(Calendar cal) {
        // The month's first and last moments, converted to seconds for the URL.
        Date start = MonthBounds.startOfMonth(cal);
        Date end = MonthBounds.endOfMonth(cal);
        historyProtocol.urlArgs = new String[]{userId + "", channelId, (end.getTime() / 1000) + "", start.getTime() / 1000 + ""};
        // Stops any pending request under the same key before the new one is sent.
        mHttp.stopKeyedRequest("get_history");
        historyProtocol.request();

        // set views visibility
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // The empty view appears only while nothing has been loaded yet; onHistoryLoaded hides it
        // again.
        if (historyItems == null || historyItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as loadHistory for the month on the current card, except that the cached GET for that
     * URL is cleared first and the empty view is always shown. The URL arguments are set before
     * getUrl so that the cleared cache entry matches this month.
     */
    public void refreshHistory() {
        CalendarCard card = cardPager.getCardPagerAdapter().getCurrentCard();
        Calendar cal = card.getDateDisplay();
        Date start = MonthBounds.startOfMonth(cal);
        Date end = MonthBounds.endOfMonth(cal);
        historyProtocol.urlArgs = new String[]{userId + "", channelId, (end.getTime() / 1000) + "", start.getTime() / 1000 + ""};
        HttpAPI.clearGetCache(historyProtocol.getUrl());
        mHttp.stopKeyedRequest("get_history");
        historyProtocol.request();

        // set views visibility
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Without a user name the title reads as one's own history; otherwise the name is put into the
     * title string.
     */
    @Override
    public String getBaseTitle() {
        if (TextUtils.isEmpty(userName)) {
            return getString(R.string.channel_card_my_history);
        } else {
            return getString(R.string.channel_card_his_history, userName);
        }
    }

    /**
     * Must run after setContentView. The calendar is set up 100 ms later through a Handler, so
     * cardPager stays null until then, which onResume checks for.
     */
    public final void initUI() {
        progressView = findViewById(R.id.progress);
        errorView = findViewById(R.id.error);
        emptyView = findViewById(R.id.empty);
        rightTextView = getBaseRightTextView();
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.common_save);
        rightTextView.setOnClickListener(this);
        prevButton = findViewById(R.id.prev);
        prevButton.setOnClickListener(this);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        // init calendar
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initCalendar();
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        // Next and prev move the pager one month forward or back.
        switch (v.getId()) {
            case R.id.back:
                cardPager.back();
                break;
            case R.id.next:
                cardPager.showNextMonth();
                break;
            case R.id.prev:
                cardPager.showPreviousMonth();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_history);

        // fetch params
        this.channelId = getIntent().getStringExtra("channel_id");
        // A missing or zero user id falls back to the logged-in user.
        this.userId = getIntent().getLongExtra("user_id", 0);
        if (userId == 0) {
            this.userId = LocalUserInfoUtils.getInstance().getUserId();
        }
        this.displayStyle = getIntent().getStringExtra("style");
        this.userName = getIntent().getStringExtra("user_name");
        // A missing or empty channel_id ends the screen.
        if (TextUtils.isEmpty(this.channelId)) {
            finish();
        }

        initUI();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reloads the history for the month on the newly selected card.
        loadHistory(cardPager.getCardPagerAdapter().getCurrentCard().getDateDisplay());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload while the delayed initCalendar has not yet created the pager; that
        // first load comes from initCalendar itself.
        if (cardPager != null) {
            loadHistory(cardPager.getCardPagerAdapter().getCurrentCard().getDateDisplay());
        }
    }
}

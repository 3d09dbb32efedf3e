/*
 * Builds a custom action bar for a channel screen and, for a positive channel id, polls the
 * channel's online-user count. The constructor installs same_actionbar_layout as the activity's
 * custom action bar, makes the title and back view finish the activity, and hides the music and
 * more buttons. handleChannelViews then looks up the channel views and starts polling. Polling
 * runs on mHandler: each MSG_FETCH_ONLINE_COUNTS message sends one keyed request, and its onDone
 * posts the next message 20 s later while mFetchActive is set. onResume restarts the loop, and
 * onPause or onDestory stops it. updateChannelDetail stores the ChannelDetailDto, which then
 * decides the title, the card icon and where taps on the count or the more button lead.
 */
package com.qualavan.android.widget.channel;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.share.DensityUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;

import com.qualavan.android.R;
import com.qualavan.android.activity.AllUsersActivity;
import com.qualavan.android.activity.ChannelCardHistoryActivity;
import com.qualavan.android.activity.MorningCardHistoryActivity;
import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.OnlineUserCountDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.dao.BookChannelManager;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.Urls;

public class SensesFlowActionBar implements View.OnClickListener {

    /**
     * Owner of the support action bar this class replaces. It is also the context for dp
     * conversion and for starting screens.
     */
    protected AppCompatActivity mActivity;

    /**
     * The online-count request runs under the key channel_online_user, which the constructor stops
     * first.
     */
    protected HttpAPI.HttpAPIShortcuts mHttp;
    /**
     * Only ids above 0 enable the channel views and polling. Otherwise only the title, back and
     * hidden buttons are set up.
     */
    protected long mChannelId;

    // actionbar信息
    protected View mActionBarView;
    protected TextView mActionBarTitleTv;
    protected SameMusicActionBarButton mMusicPlayIv;
    protected ImageView mDefaultMoreActionIv;
    protected LinearLayout mLlOnlineCount;
    protected TextView mOnlineCountTv;
    protected ImageView mMorningCardIv;

    /**
     * Message code that triggers one fetch. removeMessages with this code cancels any queued
     * fetch.
     */
    public static final int MSG_FETCH_ONLINE_COUNTS = 0x6f;
    /**
     * Delay in milliseconds between the end of one request and the next fetch: 20 × 1000 = 20000
     * ms.
     */
    public static final int DURATION_FETCH_ONLINE_COUNTS = 20 * 1000; //20s

    /**
     * Each message triggers one fetch, and onDone queues the next one. The loop runs until onPause
     * or onDestory removes the pending message. A request still in flight at that moment does
     * not queue another one.
     */
    private boolean mFetchActive;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds this object. handleMessage and the delayed re-post run there.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FETCH_ONLINE_COUNTS) {
                // The channel id is formatted into the path; for example, id 42 gives
                // ":same02-api:/channel/42/view/count".
                mHttp.withKeyedRequest("channel_online_user")
                        .getDTO(String.format(":same02-api:/channel/%s/view/count", mChannelId),
                                OnlineUserCountDto.class, new HttpAPI.Listener<OnlineUserCountDto>() {
                                    @Override
                                    public void onSuccess(OnlineUserCountDto obj,
                                                          String rawResponse) {
                                        super.onSuccess(obj, rawResponse);
                                        updateOnlineUserCount(obj);
                                    }

                                    // Only server errors reach the parent's onFail. In every
                                    // failure case the count is treated as 0, which hides the
                                    // badge and may bring back the more button.
                                    @Override
                                    public void onFail(HttpError error) {
                                        // 请求失败了，计数默认为0
                                        if (error != null) {
                                            if (error.isServerError()) {
                                                super.onFail(error);
                                            }
                                        }
                                        updateOnlineUserCount(null);
                                    }

                                    @Override
                                    public void onDone() {
                                        super.onDone();
                                        // 只要请求结束就延时循环
                                        if (mFetchActive) {
                                            // Re-posting from onDone, after success or failure,
                                            // measures the 20 s gap from the end of each request.
                                            // Because the flag is read here, a pause during the
                                            // request ends the loop.
                                            Message message = obtainMessage(MSG_FETCH_ONLINE_COUNTS);
                                            sendMessageDelayed(message, DURATION_FETCH_ONLINE_COUNTS);
                                        }
                                    }
                                });
            }
        }
    };

    /**
     * getSupportActionBar is dereferenced without a check, so the activity must already have a
     * support action bar.
     */
    public SensesFlowActionBar(AppCompatActivity activity, HttpAPI.HttpAPIShortcuts http, String title,
                               long id) {
        mActivity = activity;
        mHttp = http;
        // Stops any in-flight request under the channel_online_user key before this instance
        // starts its own polling.
        mHttp.stopKeyedRequest("channel_online_user");
        mChannelId = id;
        // 16: 显示自定义view
        mActivity.getSupportActionBar().setDisplayOptions(16);
        mActivity.getSupportActionBar().setCustomView(R.layout.same_actionbar_layout);
        mActionBarView = mActivity.getSupportActionBar().getCustomView();
        mActionBarTitleTv = (TextView) mActionBarView.findViewById(R.id.actionbar_same_title);
        mActionBarTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mActionBarTitleTv.setText(title);

        // 左侧返回按钮
        View backView = mActionBarView.findViewById(R.id.actionbar_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // Starts hidden. Callers obtain it through getMusicWidget.
        mMusicPlayIv = (SameMusicActionBarButton) mActionBarView.findViewById(
                R.id.actionbar_item_album_play);
        mMusicPlayIv.setVisibility(View.GONE);

        // 默认右侧的更多按钮
        mDefaultMoreActionIv = (ImageView) mActionBarView.findViewById(R.id.actionbar_item_default_action);
        mDefaultMoreActionIv.setVisibility(View.GONE);
        mDefaultMoreActionIv.setOnClickListener(this);

        // When Build.BRAND equals meizu, ignoring case, the more button uses ic_mryd_more instead
        // of the image from the layout.
        String defaultBrand = Build.BRAND;
        if (!TextUtils.isEmpty(defaultBrand) && defaultBrand.equalsIgnoreCase("meizu")) {
            mDefaultMoreActionIv.setImageResource(R.drawable.ic_mryd_more);
        }

        // Runs before updateChannelDetail can be called, so the hasMiscinfoTab check inside
        // receives a null detail.
        handleChannelViews();
    }

    /**
     * Null until updateChannelDetail runs. Visibility logic and click handlers read it at the time
     * they run, so their behavior changes once it is set.
     */
    protected ChannelDetailDto mChannelDetail;

    private void handleChannelViews() {
        // Without a positive id these views are never looked up, so mLlOnlineCount, mOnlineCountTv
        // and mMorningCardIv stay null and no polling starts.
        if (mChannelId > 0) {
            mDefaultMoreActionIv.setVisibility(View.VISIBLE);
            mLlOnlineCount = (LinearLayout) mActionBarView.findViewById(
                    R.id.ll_channel_online_count);
            // 以下为senesflow的内容
            mLlOnlineCount.setVisibility(View.GONE);
            mLlOnlineCount.setOnClickListener(this);
            mOnlineCountTv = (TextView) mActionBarView.findViewById(
                    R.id.tv_channel_online_user_count);

            if (ChannelDetailDto.hasMiscinfoTab(mChannelDetail)) {
                mDefaultMoreActionIv.setVisibility(View.GONE);
            }

            // 晨间卡片
            mMorningCardIv = (ImageView) mActionBarView.findViewById(R.id.iv_morning_card);
            fetchOnlineUserCounts();
        }
    }

    /**
     * Sets the flag before sending so the first onDone re-posts. Removing first replaces a queued
     * delayed fetch with an immediate one.
     */
    private void fetchOnlineUserCounts() {
        mFetchActive = true;
        mHandler.removeMessages(MSG_FETCH_ONLINE_COUNTS);
        mHandler.sendEmptyMessage(MSG_FETCH_ONLINE_COUNTS);
    }

    /**
     * A null dto counts as 0. The badge shows only for more than one user; otherwise the more
     * button returns unless the channel has a miscinfo tab.
     */
    private void updateOnlineUserCount(OnlineUserCountDto countDto) {
        int onlineUserCount = 0;
        if (countDto != null) {
            onlineUserCount = countDto.getUserOnlineCount();
        }

        if (mOnlineCountTv != null && onlineUserCount > 1) {
            if (mDefaultMoreActionIv != null) {
                mDefaultMoreActionIv.setVisibility(View.GONE);
            }
            if (mLlOnlineCount != null) {
                mLlOnlineCount.setVisibility(View.VISIBLE);
            }
            if (mOnlineCountTv != null) {
                int lp = DensityUtils.dpToPx(mActivity, 40);
                String text;
                // Text and width by range: 25000 gives "25k" at 3 × 12 = 36 dp, 2500 gives "2.5k"
                // at 40 dp, 500 gives "500" at 40 dp, and 50 gives "50" at 30 dp. Exactly 10000
                // falls to the middle branch as "10.0k".
                if (onlineUserCount > 10000) {
                    text = String.format("%dk", onlineUserCount / 1000);
                    lp = text.length() * DensityUtils.dpToPx(mActivity, 12);
                } else if (onlineUserCount > 1000) {
                    text = String.format("%.1fk", onlineUserCount / 1000.);
                } else {
                    text = String.valueOf(onlineUserCount);
                    if (onlineUserCount < 100) {
                        lp = DensityUtils.dpToPx(mActivity, 30);
                    }
                }
                mOnlineCountTv.setText(text);
                ViewGroup.LayoutParams params = mOnlineCountTv.getLayoutParams();
                params.width = lp;
                mOnlineCountTv.setLayoutParams(params);
            }
        } else {
            if (mDefaultMoreActionIv != null && !ChannelDetailDto.hasMiscinfoTab(mChannelDetail)) {
                mDefaultMoreActionIv.setVisibility(View.VISIBLE);
            }
            if (mLlOnlineCount != null) {
                mLlOnlineCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The count badge and the more button share one destination. A channel with a miscinfo tab
     * opens its all-users screen; otherwise the channel info page opens, built by formatting the
     * id into Urls.HTML_CHANNEL_INFO.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_channel_online_count:
            case R.id.actionbar_item_default_action: {
                if (ChannelDetailDto.hasMiscinfoTab(mChannelDetail)) {
                    AllUsersActivity.startByChannel(mActivity, mChannelId, 0);
                } else {
                    String url = String.format(Urls.HTML_CHANNEL_INFO, mChannelId);
                    WebViewActivity.start(mActivity, url, "");
                }
            }
            break;
            default:
                break;
        }
    }

    public SameMusicActionBarButton getMusicWidget() {
        return mMusicPlayIv;
    }

    /**
     * Restarts polling immediately. fetchOnlineUserCounts drops any queued message first.
     */
    public void onResume() {
        if (mChannelId > 0) {
            fetchOnlineUserCounts();
        }
    }

    /**
     * Has the same steps as onDestory, so a paused bar starts polling again on the next onResume.
     */
    public void onPause() {
        mFetchActive = false;
        mHandler.removeMessages(MSG_FETCH_ONLINE_COUNTS);
    }

    public void onDestory() {
        mFetchActive = false;
        mHandler.removeMessages(MSG_FETCH_ONLINE_COUNTS);
    }

    /**
     * Precondition: detail is non-null and the channel id was positive, because mMorningCardIv is
     * looked up only in handleChannelViews.
     */
    public void updateChannelDetail(ChannelDetailDto detail) {
        mChannelDetail = detail;

        // stream_style 1 selects icon_green_vip. A missing config or any other value selects
        // icon_vip.
        if (mChannelDetail.config != null && mChannelDetail.config.stream_style == 1) {
            mMorningCardIv.setImageResource(R.drawable.icon_green_vip);
        } else {
            mMorningCardIv.setImageResource(R.drawable.icon_vip);
        }
        mActionBarTitleTv.setText(mChannelDetail.getName());

        // Channel 1702 gets the morning-card history entry only when BookChannelManager reports it
        // as a book channel. Card-category channels get the card history instead. In every other
        // case the icon's visibility and listener stay as they were.
        if (1702L == mChannelId &&
                BookChannelManager.isChannelBook(mChannelId)) {
            mMorningCardIv.setVisibility(View.VISIBLE);
            mMorningCardIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, MorningCardHistoryActivity.class);
                    mActivity.startActivity(intent);
                }
            });
        } else if (mChannelDetail.getCate() == ChannelCategory.TYPE_CARD) {
            mMorningCardIv.setVisibility(View.VISIBLE);
            mMorningCardIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail is read at click time, so a later updateChannelDetail changes
                    // what opens. A missing config makes the tap do nothing.
                    if (mChannelDetail != null) {
                        if (mChannelDetail.config != null) {
                            ChannelCardHistoryActivity.start(mActivity,
                                    mChannelDetail.config, mChannelId,
                                    LocalUserInfoUtils.getInstance().getUserId(),
                                    LocalUserInfoUtils.getInstance().getUsername());
                        }
                    }
                }
            });
        }
    }
}

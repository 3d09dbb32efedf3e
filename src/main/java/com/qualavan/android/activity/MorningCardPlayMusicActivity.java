/*
 * Shows one morning check-in song: cover, title, a calendar-style date and a music widget that can
 * start the song at once. onCreate copies every value from the intent extras into fields, then
 * initViews builds the views and the play item from those fields, and loadDescription fetches the
 * text shown as the title. The share dialog reads the same fields, createdAt, description and
 * punchId, to build its message and link. The dialog opens on its own when the screen is launched
 * from the alarm, after a successful punch, and from either share button.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.MorningCardCheckInDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.bean.PunchCreateResult;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.music.MusicWidgetView;

import app.cache.ImageLoaderHolder;
import app.cache.ShareReporter;
import com.qualavan.android.app.SameUrlHandler;
import app.share.DialogUtils;
import app.share.ShareHelper;
import app.share.WeChatShare;
import app.util.NetworkUtils;

import java.util.Locale;

public class MorningCardPlayMusicActivity extends BaseActivity implements View.OnClickListener {
    //views
    public RelativeLayout container;
    public NetworkImageView coverImage;
    public TextView titleView;
    public TextView timeView;
    public ImageView rightImageButton, shareButton;
    //Calendar
    public TextView yearView, monthView, weekdayView, dayView;
    //播放器
    public MusicWidgetView musicWidget;

    public String author, title, coverUrl, albumName, sourceUrl, senseId, createdAt, musicId, description;
    /**
     * Read from the "punch_id" extra (0 when absent) and put into the share link path.
     */
    public long punchId;
    /**
     * Set in onCreate as the "is_auto_play" extra (default true), and it stays true only on Wi-Fi.
     */
    public boolean autoPlay;
    public boolean fromAlarm = false;

    /**
     * Depends on the fields filled in onCreate, so it must run after they are read.
     */
    public final void initViews() {
        container = (RelativeLayout) findViewById(R.id.rl_content);
        coverImage = (NetworkImageView) findViewById(R.id.iv_cover);
        coverImage.setImageUrl(coverUrl, ImageLoaderHolder.getInstance(this).getImageLoader());
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        //Time view
        timeView = (TextView) findViewById(R.id.tv_time);
        // Formats createdAt as a 12-hour time in US English and then uppercases it, so a morning
        // time reads like "07:05 AM".
        timeView.setText(StringUtils.formatTimeWithLocale(createdAt, "hh:mm a", Locale.US).toUpperCase());
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);

        rightImageButton = getBaseRightImageView();
        rightImageButton.setImageResource(R.drawable.icon_share_selector);
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setOnClickListener(this);

        //initialize Calendar
        yearView = (TextView) findViewById(R.id.tv_year);
        yearView.setText(StringUtils.formatTime(createdAt, "yyyy"));
        monthView = (TextView) findViewById(R.id.tv_month);
        monthView.setText(StringUtils.formatTimeWithLocale(createdAt, "MMM", Locale.US).toUpperCase());
        weekdayView = (TextView) findViewById(R.id.tv_weekday);
        weekdayView.setText(StringUtils.formatTimeWithLocale(createdAt, "EEEE", Locale.US));
        dayView = (TextView) findViewById(R.id.tv_day);
        dayView.setText(StringUtils.formatTime(createdAt, "dd"));

        musicWidget = (MusicWidgetView) findViewById(R.id.vw_music);
        PlayItemBean item = new PlayItemBean();
        // With no music id the item keeps its default id.
        if (!StringUtils.isEmpty(musicId)) {
            item.id = Long.valueOf(musicId);
        }
        item.source_url = sourceUrl;
        item.title = title;
        item.artist_name = author;
        item.album_art_url = coverUrl;
        item.album_name = albumName;
        // The channel id and reference URL match those used by the history list, so the widget and
        // playback manager treat this song as part of the morning-card source.
        item.channelId = 1702L;
        item.refrence_url = SameUrlHandler.INSTANCE.getSameMorningCardSongListUriString();
        musicWidget.setPlayItem(item);
        if (autoPlay) {
            PlaybackManager.getInstance().playSingleItem(item);
        }
    }

    /**
     * Picks the request by senseId. Without one it asks the check-in endpoint, which returns both
     * the text and a sense id. With one it fetches that sense directly. On failure the title stays
     * as passed in. On success the fetched text replaces the title and is kept in description for
     * the share message.
     */
    public final void loadDescription() {
        if (TextUtils.isEmpty(senseId)) {
            mHttp.getDTO("/checkin", MorningCardCheckInDto.class, new HttpAPI.Listener<MorningCardCheckInDto>() {
                @Override
                public void onSuccess(MorningCardCheckInDto dto, String msg) {
                    super.onSuccess(dto, msg);
                    description = dto.getTxt();
                    // Storing the id means later calls here use the direct sense request.
                    senseId = dto.getId();
                    titleView.setText(description);
                }

                @Override
                public void onFail(HttpError error) {
                    super.onFail(error);
                    titleView.setText(title);
                }
            });
        } else {
            mHttp.getDTO(String.format(":same02-api:/sense/%s", senseId), ChannelSenseDto.class, new HttpAPI.Listener<ChannelSenseDto>() {
                @Override
                public void onFail(HttpError error) {
                    super.onFail(error);
                    titleView.setText(title);
                }

                @Override
                public void onSuccess(ChannelSenseDto dto, String msg) {
                    super.onSuccess(dto, msg);
                    description = dto.txt;
                    titleView.setText(dto.txt);
                }
            });
        }
    }

    /**
     * Both buttons do the same steps with different targets. Each builds the message from the
     * createdAt time and the current description, copies the cover as a bitmap, sets the static
     * ShareReporter fields, and then requests a share link whose callback sends the page.
     */
    public final void showShareDialog() {
        DialogUtils.showDialog(this, getString(R.string.share_morning_card), "", new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return getString(R.string.share_wechat_moment);
            }

            @Override
            public void onClick(Dialog dialog) {
                final String timeStr = StringUtils.formatTime(createdAt, "HH:mm:ss");
                // Reads the field when the button is tapped, so text loaded by loadDescription
                // after the activity opened is included.
                final String description = getResources().getString(R.string.morning_card_msg, timeStr, MorningCardPlayMusicActivity.this.description);

                coverImage.setDrawingCacheEnabled(true);
                // createBitmap makes a separate bitmap from the drawing cache before the cache is
                // turned off again on the next line.
                final Bitmap bmp = Bitmap.createBitmap(coverImage.getDrawingCache());
                coverImage.setDrawingCacheEnabled(false);
                // ShareReporter's fields are static and shared, so they are set just before the
                // link request that follows.
                ShareReporter.shareTo = 1;
                ShareReporter.contentType = 4;

                ShareHelper.requestShareLink("wxsession", String.format("https://share.demo-app.example/share/punch/%s/song", punchId),
                        new ShareHelper.ShareCallback() {
                            @Override
                            public void onLinkReady(String url) {
                                WeChatShare.shareWebPage(MorningCardPlayMusicActivity.this, url, "", description, bmp, false);
                            }
                        });
            }
        }, new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return getString(R.string.share_wechat_to_friend);
            }

            @Override
            public void onClick(Dialog dialog) {
                final String timeStr = StringUtils.formatTime(createdAt, "HH:mm:ss");
                final String description = getResources().getString(R.string.morning_card_msg, timeStr, MorningCardPlayMusicActivity.this.description);

                coverImage.setDrawingCacheEnabled(true);
                final Bitmap bmp = Bitmap.createBitmap(coverImage.getDrawingCache());
                coverImage.setDrawingCacheEnabled(false);
                ShareReporter.shareTo = 2;
                ShareReporter.contentType = 4;

                ShareHelper.requestShareLink("wxtimeline", String.format("https://share.demo-app.example/share/punch/%s/song", punchId),
                        new ShareHelper.ShareCallback() {
                            @Override
                            public void onLinkReady(String url) {
                                // This button passes the message as both the title and the
                                // description, and true as the last flag, where the first button
                                // passes an empty title and false.
                                WeChatShare.shareWebPage(MorningCardPlayMusicActivity.this, url, description, description, bmp, true);
                            }
                        });
            }
        }});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morning_card_play_music);

        // Without extras none of the fields can be filled, so the activity closes. The return
        // keeps initViews from running.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }
        autoPlay = getIntent().getExtras().getBoolean("is_auto_play", true);
        autoPlay = autoPlay && NetworkUtils.isWifi(this);
        fromAlarm = getIntent().getBooleanExtra("is_from_alarm", false);
        author = getIntent().getExtras().getString("author", "");
        title = getIntent().getExtras().getString("title", "");
        coverUrl = getIntent().getExtras().getString("cover", "");
        albumName = getIntent().getExtras().getString("album_name", "");
        sourceUrl = getIntent().getExtras().getString("src", "");
        senseId = getIntent().getExtras().getString("sense_id", "");
        punchId = getIntent().getExtras().getLong("punch_id", 0L);
        createdAt = getIntent().getExtras().getString("created_at", "");
        musicId = getIntent().getExtras().getString("music_id", "");
        // The description falls back to the title until loadDescription replaces it.
        description = getIntent().getExtras().getString("desc", title);
        initViews();
        loadDescription();
        // This only warns, and loading still goes ahead.
        if (!SameApplication.isNetworkAvailable()) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
        }
        if (fromAlarm) {
            showShareDialog();
        }
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.morning_card_show);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Stops the song before leaving, so it does not keep playing once this screen is
                // closed.
                PlaybackManager.getInstance().stopPlayback();
                finish();
                break;
            case R.id.iv_share:
            case R.id.base_right_image_view:
                showShareDialog();
                break;
            case R.id.btn_punch:
                PlaybackManager.getInstance().stopPlayback();
                // The cast of Math.random() * 1000000000 gives an int from 0 to 999999999 (0.42
                // gives 420000000), so each request carries a different r value. Playback is
                // stopped before posting, and the share dialog opens only when the punch succeeds.
                mHttp.postDTOTransparent(String.format("/channel/%s/punch?r=%s", 1702L, (int) (Math.random() * 1000000000)), null, PunchCreateResult.class, new HttpAPI.Listener<PunchCreateResult>() {
                    @Override
                    public void onSuccess(PunchCreateResult dto, String msg) {
                        super.onSuccess(dto, msg);
                        showShareDialog();
                    }

                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                    }
                });
                break;
            default:
                break;
        }
    }
}

/*
 * Screen shown over the keyguard, with a clock, the current song's title and artist, and
 * play/pause and next controls. The first title and artist come from the launching intent's
 * "title" and "author" extras. Between onStart and onStop the activity is registered on the
 * default EventBus, and each PlaybackService event updates the labels or buttons by querying the
 * PlaybackManager singleton. Taps finish the activity or forward to PlaybackManager to toggle
 * playback or skip to the next song.
 */
package com.qualavan.android.widget.music;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;
import com.qualavan.android.utils.StringUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockScreenActivity extends BaseActivity implements View.OnClickListener {

    private TextView mUnlockTv;
    private TextView mMusicNameTv;
    private TextView mMusicAuthorTv;
    private TextView mNotifyTv;
    private TextView mTimeTv;
    private TextView mDateTv;
    private ImageView mPlayIv;
    private ImageView mNextOneIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window type and the flags are set before super.onCreate and setContentView.
        // FLAG_SHOW_WHEN_LOCKED lets the window appear above the lock screen, and
        // FLAG_DISMISS_KEYGUARD asks the system to dismiss a non-secure keyguard.
        getWindow().setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockscreen_view);
        initUI();
    }

    private void initUI() {
        mUnlockTv = (TextView) findViewById(R.id.unlock_tv);
        mUnlockTv.setOnClickListener(this);
        mPlayIv = (ImageView) findViewById(R.id.play_button);
        mPlayIv.setOnClickListener(this);
        mNextOneIv = (ImageView) findViewById(R.id.next_music);
        mNextOneIv.setOnClickListener(this);

        // Either extra may be missing. A null or empty value leaves the text the layout already
        // has.
        String musicName = getIntent().getStringExtra("title");
        String musicAuthor = getIntent().getStringExtra("author");

        mMusicNameTv = (TextView) findViewById(R.id.lockscreen_music_name);
        if (!TextUtils.isEmpty(musicName)) {
            mMusicNameTv.setText(musicName);
        }
        mMusicAuthorTv = (TextView) findViewById(R.id.lockscreen_music_author);
        if (!TextUtils.isEmpty(musicAuthor)) {
            mMusicAuthorTv.setText(musicAuthor);
        }
        mNotifyTv = (TextView) findViewById(R.id.lockscreen_music_notify);
        mTimeTv = (TextView) findViewById(R.id.lockscreen_time);
        mDateTv = (TextView) findViewById(R.id.lockscreen_date);
        // updateTime is private and called only here, so the clock shows the time at creation and
        // is not refreshed afterwards by this class.
        updateTime();
    }

    /**
     * 时间更新
     */
    private void updateTime() {
        // Date and time are joined by '_' so that one formatted string can be split. The part
        // before '_' (yyyy/MM/dd EE) goes to mDateTv and the part after it (HH:mm) goes to
        // mTimeTv.
        String chineseStr = "yyyy/MM/dd EE_HH:mm";
        // The current time in whole seconds, as a decimal string, is what StringUtils.formatTime
        // receives.
        String phoneTime = System.currentTimeMillis() / 1000 + "";
        String chineseTime = StringUtils.formatTime(phoneTime, chineseStr, Locale.getDefault());
        int positionStr = chineseTime.indexOf('_');
        String HH_mm = chineseTime.substring(positionStr + 1,
                chineseTime.length());
        String yMd = chineseTime.substring(0, positionStr);
        if (mTimeTv != null) {
            mTimeTv.setText(HH_mm);
        }
        if (mDateTv != null) {
            mDateTv.setText(yMd);
        }
    }

    /**
     * 更新预览信息
     * 
     * @param notifyStr
     */
    private void updateScreenNotify(String notifyStr) {
        if (mNotifyTv != null) {
            if (!TextUtils.isEmpty(notifyStr)) {
                mNotifyTv.setText(notifyStr);
            } else {
                mNotifyTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.unlock_tv:
            finish();
            break;
        case R.id.play_button:
            PlaybackManager.getInstance().togglePlayPause();
            break;
        case R.id.next_music:
            PlaybackManager.getInstance().playNext();
            break;
        default:
            break;
        }
    }

    /**
     * The next button is visible only when a playback service exists and its playlist has a next
     * item. It is hidden in every other case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayModeChangedEvent e) {
        if (PlaybackManager.getInstance().getPlaybackService() != null) {
            if (PlaybackManager.getInstance().getPlaybackService().getPlaylist()
                    .hasNext()) {
                mNextOneIv.setVisibility(View.VISIBLE);
            } else {
                mNextOneIv.setVisibility(View.GONE);
            }
        } else {
            mNextOneIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so the @Subscribe
        // handlers run only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Labels follow PlaybackManager's current item and are cleared to empty text when there is
     * none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent e) {
        if (PlaybackManager.getInstance().getCurrentItem() != null) {
            mMusicNameTv.setText(PlaybackManager.getInstance().getCurrentItem().title);
            mMusicAuthorTv.setText(PlaybackManager.getInstance()
                    .getCurrentItem().artist_name);
        } else {
            mMusicNameTv.setText("");
            mMusicAuthorTv.setText("");
        }
    };

    /**
     * Shows the pause icon only while a service exists and is playing. If it is paused or no
     * service exists, the play icon is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayStateChangedEvent e) {
        if (PlaybackManager.getInstance().getPlaybackService() != null) {
            if (PlaybackManager.getInstance().getPlaybackService().isPlaying()) {
                mPlayIv.setImageResource(R.drawable.ic_pause);
            } else {
                mPlayIv.setImageResource(R.drawable.ic_play_white);
            }
        } else {
            mPlayIv.setImageResource(R.drawable.ic_play_white);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

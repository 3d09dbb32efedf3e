/*
 * Starts the default alarm tone as soon as the screen is created and keeps the display on over the
 * lock screen. Either button finishes the activity. The tone is stopped in onDestroy, so every way
 * of leaving silences it.
 */
package com.qualavan.android.activity;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualavan.android.R;

/**
 * The morning-card (channel 1702) alarm: rings the alarm tone over the lock screen and shows the
 * time; the user stops it, or stops it and opens the morning-card channel.
 */
public class MorningCardAlarmActivity extends BaseActivity implements View.OnClickListener {

    private static final long MORNING_CARD_CHANNEL_ID = 1702L;

    private Ringtone ringtone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags are set before setContentView so the window shows over the keyguard and
        // turns the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_morning_card_alarm);
        hideActionBar();
        ((TextView) findViewById(R.id.tv_alarm_time)).setText(
                DateFormat.getTimeFormat(this).format(new java.util.Date()));
        findViewById(R.id.btn_alarm_stop).setOnClickListener(this);
        findViewById(R.id.btn_alarm_open).setOnClickListener(this);
        // getRingtone can return null when no alarm tone is available; the screen is then shown
        // without sound.
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons reach finish; only the open button starts the channel page first.
        if (v.getId() == R.id.btn_alarm_open) {
            ChannelInfoActivity.start(this, MORNING_CARD_CHANNEL_ID);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Stopping the tone here covers the buttons, Back and destruction by the system alike.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        super.onDestroy();
    }
}

/*
 * Lets the user switch three push settings on or off: official push, notification sound and
 * vibration. The checkboxes read their state from local SharedPreferences. Each tap flips a box,
 * writes the preference and uploads all three settings as 1/0 values to the user's inform
 * endpoint. On creation the screen first shows the local values, then fetches the profile; if the
 * profile carries a config, it overwrites the preferences and redraws the boxes. The sound and
 * vibration settings also set the push handler's notification flags.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.share.GsonUtil;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.PreferencesUtils;
import app.share.PushManager;

import com.qualavan.android.R;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ProfileUserInfoDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;

public class NotifySettingsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "NotifySettingsActivity";
    public View headerView;
    public View officialPushRow;
    public CheckBox officialPushCheck;
    public View soundRow;
    public CheckBox soundCheck;
    public View vibrateRow;
    public CheckBox vibrateCheck;

    /**
     * Tag shared by the save requests, so each save can cancel an earlier save that is still in
     * flight.
     */
    public final String keyedRequestTag = "push-config";
    /**
     * Reads the three preferences with the same defaults used elsewhere: official push off, sound
     * and vibrate on. These defaults must stay in step with refreshCheckBoxes and
     * updatePushNotification, or the screen and the uploaded config disagree.
     */
    public final void saveNotifyConfig(){
        int pushValue = PreferencesUtils.getPreferences(this)
                .getBoolean("key_receive_offical_push", false) ? 1 : 0;
        int voiceValue = PreferencesUtils.getPreferences(this)
                .getBoolean("key_enable_push_sound", true) ? 1 : 0;
        int shockValue = PreferencesUtils.getPreferences(this)
                .getBoolean("key_enalbe_push_vibrate", true) ? 1 : 0;

        UserInfo.UserConfigDto sameUserConfig= new UserInfo.UserConfigDto();
        sameUserConfig.push=pushValue;
        sameUserConfig.voice=voiceValue;
        sameUserConfig.shock=shockValue;

        // Cancelling before posting means rapid taps send only the last state, instead of several
        // uploads racing each other.
        mHttp.stopKeyedRequest(keyedRequestTag);

        // The config is sent as one JSON string in the inform_config field, with push, voice and
        // shock each set to 1 or 0.
        mHttp.withKeyedRequest(keyedRequestTag).postEmptyDTOTransparent(String.format("/user/%s/inform", LocalUserInfoUtils.getLocalUser().getUserId()),
                HttpAPI.map("inform_config", GsonUtil.getGson().toJson(sameUserConfig)),
                new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onSuccess(BaseDto object, String msg) {
                        super.onSuccess(object, msg);
                    }
                });
    }

    /**
     * Built while the activity object is constructed, so the user id in the URL is read at that
     * moment; nothing is sent until requestProfile runs.
     */
    public HttpAPI.Protocol<ProfileUserInfoDto> profileRequest = mHttp//
            .createGetDTOProtocol(
                    String.format(":same02-api:/user/%s/profile", LocalUserInfoUtils.getLocalUser().getUserId()), ProfileUserInfoDto.class,
                    new HttpAPI.Listener<ProfileUserInfoDto>() {
                        @Override
                        public void onSuccess(ProfileUserInfoDto object, String msg) {
                            super.onSuccess(object, msg);
                            // A profile without a user or without a config leaves the local
                            // preferences unchanged.
                            if(object.getUser()!=null
                                    &&object.getUser().config!=null) {
                                applyRemoteConfig(
                                        object.getUser().config.push,
                                        object.getUser().config.voice,
                                        object.getUser().config.shock);
                            }
                        }
                    });


    /**
     * Only a value of exactly 1 maps to true; 0 or any other value turns the setting off. apply()
     * writes to disk later but updates the in-memory values at once, so refreshCheckBoxes reads
     * the new state.
     */
    public final void applyRemoteConfig(int officalPush,int sound,int vibrate){
        LogUtils.logDebug(TAG,"sameUserConfig:officalPush:"+officalPush+
                "sound:"+sound+"vibrate:"+vibrate);

        PreferencesUtils.getPreferences(this)
                .edit()
                .putBoolean("key_receive_offical_push", officalPush == 1)
                .putBoolean("key_enable_push_sound", sound == 1)
                .putBoolean("key_enalbe_push_vibrate", vibrate == 1)
                .apply();
        refreshCheckBoxes();
    }

    public final void requestProfile() {
        profileRequest.request();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotifySettingsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.same_settings_notify_activity);

        // initUI runs first so the boxes exist when the profile reply calls refreshCheckBoxes.
        initUI();
        requestProfile();
    }

    public final void updatePushNotification() {
        LogUtils.logDebug(TAG, "updatePushNotification");
        boolean playSound = PreferencesUtils.getPreferences(this)
                .getBoolean("key_enable_push_sound", true);
        boolean vibrate = PreferencesUtils.getPreferences(this)
                .getBoolean("key_enalbe_push_vibrate", true);
        // base flag 4; bit 1 enables sound, bit 2 enables vibration
        int flags = 4;
        // Example: sound on and vibrate off gives 4 | 1 = 5; both on gives 7; both off leaves 4.
        if (playSound) {
            flags = flags | 1;
        }
        if (vibrate) {
            flags = flags | 2;
        }
        // Official push is not part of these flags.
        PushManager.getPushHandler().setNotificationFlags(getActivity(), flags);
    }

    /**
     * Each box is null-checked so this can run before initUI. It ends by applying the notification
     * flags again, so a config that arrives from the server also reaches the push handler.
     */
    public final void refreshCheckBoxes() {
        if (officialPushCheck != null) {
            officialPushCheck.setChecked((PreferencesUtils.getPreferences(this)
                    .getBoolean("key_receive_offical_push", false)));
        }
        if (soundCheck != null) {
            soundCheck.setChecked((PreferencesUtils.getPreferences(this)
                    .getBoolean("key_enable_push_sound", true)));
        }
        if (vibrateRow != null) {
            vibrateCheck.setChecked((PreferencesUtils.getPreferences(this)
                    .getBoolean("key_enalbe_push_vibrate", true)));

        }
        updatePushNotification();
    }

    public final void initUI() {
        headerView = findViewById(R.id.header);
        officialPushRow = findViewById(R.id.row_push_feature);
        officialPushRow.setOnClickListener(this);
        officialPushCheck = (CheckBox) findViewById(R.id.cb_push_feature);
        soundRow = findViewById(R.id.row_push_sound);
        soundRow.setOnClickListener(this);
        soundCheck = (CheckBox) findViewById(R.id.cb_push_sound);
        vibrateRow = findViewById(R.id.row_push_vibrate);
        vibrateRow.setOnClickListener(this);
        vibrateCheck = (CheckBox) findViewById(R.id.cb_push_vibrate);

        refreshCheckBoxes();
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.label_settings_item_notify);
    }

    @Override
    public void onClick(View view) {
        // Each row flips its box, stores the new state and uploads the full config. The official
        // push row skips updatePushNotification because the flags use only sound and vibrate.
        switch (view.getId()) {
            case R.id.row_push_feature:
                officialPushCheck.setChecked(!officialPushCheck.isChecked());
                PreferencesUtils.getPreferences(this).edit()
                        .putBoolean("key_receive_offical_push",
                                officialPushCheck.isChecked()).apply();
                saveNotifyConfig();
                break;
            case R.id.row_push_sound:
                soundCheck.setChecked(!soundCheck.isChecked());
                PreferencesUtils.getPreferences(this).edit()
                        .putBoolean("key_enable_push_sound",
                                soundCheck.isChecked()).apply();
                saveNotifyConfig();
                updatePushNotification();
                break;
            case R.id.row_push_vibrate:
                vibrateCheck.setChecked(!vibrateCheck.isChecked());
                PreferencesUtils.getPreferences(this).edit()
                        .putBoolean("key_enalbe_push_vibrate",
                                vibrateCheck.isChecked()).apply();
                saveNotifyConfig();
                updatePushNotification();
                break;
        }
    }
}

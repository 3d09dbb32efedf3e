/*
 * Shows whether the current user lets others download their avatar, as a switch, and lets them
 * flip that setting on the server or open the black-list screen. onCreate inflates the layout,
 * wires the views in initUI, then calls loadAllowDownload, which runs the GET in
 * allowDownloadProtocol; its success callback sets the switch. The download button posts the
 * opposite of the switch's current state and, on success, runs the same GET again, so the switch
 * always ends up showing the server's value rather than a locally guessed one.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.qualavan.android.R;
import com.qualavan.android.bean.AllowDownloadAvatarDto;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.http.HttpAPI;

import java.util.HashMap;
import java.util.Map;

import com.qualavan.android.utils.LocalUserInfoUtils;

public class PrivacySettingsActivity extends BaseActivity implements View.OnClickListener {

    public View downloadButton;
    public SwitchCompat allowDownloadSwitch;
    public TextView blackListButton;

    public final void initUI() {
        downloadButton = findViewById(R.id.button_download);
        downloadButton.setOnClickListener(this);
        allowDownloadSwitch = findViewById(R.id.sw_allow_download);
        blackListButton = findViewById(R.id.tv_black_list);
        blackListButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.button_download:
                Map<String, String> nvps = new HashMap<>();
                // A checked switch sends "0" and an unchecked one sends "1"; the switch is not
                // flipped here, only by the reload that follows a successful post.
                boolean isChecked = allowDownloadSwitch.isChecked();
                //提交与开关当前状态相反的设置
                nvps.put("is_download", isChecked ? "0" : "1");
                mHttp.postEmptyDTOTransparent("/user/set/download", nvps, new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onSuccess(BaseDto result, String httpCode) {
                        super.onSuccess(result, httpCode);
                        // Reusing the shared GET protocol after the post reads the stored value
                        // back, so a failed post leaves the switch unchanged.
                        allowDownloadProtocol.request();
                    }
                });
                break;
            case R.id.tv_black_list:
                Intent intent = new Intent(this, BlackListManageActivity.class);
                startActivity(intent);
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);
        initUI();
        loadAllowDownload();
    }

    /**
     * The URL is formatted once, when this field is initialised at construction, so the user id is
     * fixed for this instance and a local user must already exist because getLocalUser() is
     * dereferenced here.
     */
    public final HttpAPI.Protocol<AllowDownloadAvatarDto> allowDownloadProtocol = mHttp.createGetDTOProtocol(
            String.format("/user/%s/download/allow", LocalUserInfoUtils.getLocalUser().getUserId()),
            AllowDownloadAvatarDto.class, new HttpAPI.Listener<AllowDownloadAvatarDto>() {
        @Override
        public void onSuccess(AllowDownloadAvatarDto result, String httpCode) {
            super.onSuccess(result, httpCode);
            // Any nonzero is_download checks the switch, for example 1 turns it on and 0 turns it
            // off.
            allowDownloadSwitch.setChecked(result.getIs_download() != 0);
        }
    });
    
    public final void loadAllowDownload() {
        allowDownloadProtocol.request();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacySettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.text_privacy_settings);
    }
}

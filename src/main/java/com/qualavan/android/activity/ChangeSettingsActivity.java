/*
 * Shows and edits the signed-in user's settings: avatar, user name, phone binding and WeChat
 * binding. Views are filled from AccountManager's local user. loadProfile asks the server for the
 * profile through profileProtocol, whose listener saves it and calls refreshUserInfo, and
 * ProfileEvent UPDATE_ALL events from EventBus trigger the same refresh. A successful name or
 * avatar change sets settingChanged, which finish hands back to the caller in the result intent.
 * The phone and WeChat rows start other screens.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ProfileUserInfoDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.DecoratedAvatar;

import com.qualavan.android.service.socket.ProfileEvent;

import app.share.AccountManager;
import app.share.BindingPhoneLauncher;
import app.share.DialogUtils;
import app.share.ImageUtils;
import app.share.KeyboardUtil;
import app.share.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeSettingsActivity extends BaseActivity implements View.OnClickListener {
    public DecoratedAvatar avatarView;
    public TextView nameRow;
    public LinearLayout passwordLayout;
    public TextView phoneBindView;
    public TextView nameText;
    public TextView bandingView;
    public TextView wechatView;

    /**
     * Holds the last picked image that passed the size check; it is set before the upload starts.
     */
    public Bitmap avatarBitmap;

    /**
     * The name dialog and its inflated view are rebuilt on each tap of the name row, and the sure
     * and cancel handlers read them again.
     */
    public Dialog dialog;
    public View dialogView;

    /**
     * Starts as the name from the launching intent, is replaced by the profile's username in
     * refreshUserInfo, and serves as the name dialog's hint.
     */
    public String userName;

    /**
     * Reads the mobile from AccountManager rather than from a passed profile. With no mobile, the
     * phone row shows the unbound hint and the password row is hidden, so password changes are
     * offered only with a bound phone.
     */
    public void updatePhoneBinding() {
        if (StringUtils.isEmpty(AccountManager.getInstance().getMobile())) {
            phoneBindView.setText(R.string.unbinding_phone_hint);
            passwordLayout.setVisibility(View.GONE);
        } else {
            phoneBindView.setText(R.string.binding_phone_hint);
            passwordLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null profile leaves every view unchanged. wechatView shows the profile's mobile, or the
     * not-bound text when it is empty, while bandingView shows whether AccountManager holds a
     * WeChat user.
     */
    public final void refreshUserInfo(AccountManager.LocalUser userProfile) {
        if (userProfile != null) {
            avatarView.setAvatar(userProfile.getAvatar());
            userName = userProfile.getUsername();
            nameText.setText(userProfile.getUsername());
            if (StringUtils.isEmpty(userProfile.getMobile())) {
                wechatView.setText("未绑定");
            } else {
                wechatView.setText(userProfile.getMobile());
            }

            if (AccountManager.getInstance().getWechatUser() == null) {
                bandingView.setText("未绑定");
            } else {
                bandingView.setText("已绑定");
            }
            updatePhoneBinding();
        }
    }

    /**
     * Set only after a server update succeeds and never reset here, so once true it stays true for
     * this instance.
     */
    public boolean settingChanged = false;

    @Override
    public void finish() {
        // Always reports RESULT_OK, even when nothing changed; callers tell the cases apart by the
        // is_setting_Changed extra.
        Intent result = new Intent();
        result.putExtra("is_setting_Changed", settingChanged);
        setResult(Activity.RESULT_OK, result);
        super.finish();
    }

    /**
     * updatePhoneBinding is called only after phoneBindView and passwordLayout are assigned,
     * because it writes to both. wechatView and bandingView are filled later by refreshUserInfo.
     */
    public final void initUI() {
        avatarView = (DecoratedAvatar) findViewById(R.id.iv_avatar_settings);
        avatarView.setOnClickListener(this);
        nameRow = (TextView) findViewById(R.id.rl_name_settings);
        nameRow.setOnClickListener(this);

        passwordLayout = (LinearLayout) findViewById(R.id.password_item_binding);
        passwordLayout.setOnClickListener(this);

        phoneBindView = (TextView) findViewById(R.id.txt_phone_binding);
        View phoneBindRow = findViewById(R.id.rl_phone_binding);
        phoneBindRow.setOnClickListener(this);
        updatePhoneBinding();

        nameText = (TextView) findViewById(R.id.name_item_settings);
        nameText.setText(userName);

        View bandingRow = findViewById(R.id.rl_wechat_binding);
        bandingRow.setOnClickListener(this);

        wechatView = (TextView) findViewById(R.id.wechat_name_item_banding);
        bandingView = (TextView) findViewById(R.id.txt_wechat_binding);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 with RESULT_OK refreshes the phone row.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            updatePhoneBinding();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_wechat_binding:
                startActivity(new Intent(this, BandingWechatActivity.class));
                break;
            case R.id.iv_avatar_settings:

                // When checkBindMobile returns true, a toast asks for a phone binding first and
                // the picker is not opened. Otherwise the picker is asked for a thumbnail with
                // cropping kept inside the image, and the result arrives in
                // onRequestedCameraOrGalleryImage.
                if (AccountManager.getInstance().checkBindMobile(this)) {
                    ToastUtils2.showToast(this, "请先绑定手机号，才能更改头像");
                    return;
                } else {
                    MediaPickHelper.PickOptions pickOptions = new MediaPickHelper.PickOptions();
                    pickOptions.needThumbnail = true;
                    pickOptions.allowCropToOutsideImage = false;
                    requestCameraOrGalleryImage(pickOptions);
                }
                break;
            case R.id.rl_name_settings:
                if (AccountManager.getInstance().checkBindMobile(this)) {
                    ToastUtils2.showToast(this, "请先绑定手机号，才能更改昵称");
                    return;
                } else {
                    // Setting the owner activity lets the show and dismiss checks skip an activity
                    // that is finishing.
                    dialog = DialogUtils.createDialogWithView(this,
                            dialogView = LayoutInflater.from(this)
                                    .inflate(R.layout.dialog_layout_double_input, null));
                    dialog.setOwnerActivity(this);

                    ((TextView) dialogView.findViewById(R.id.change_name_dialog_title))
                            .setText(R.string.change_user_name);

                    EditText nameEdit = (EditText) dialogView.findViewById(R.id.double_input_et);
                    // The current name is only a hint, so the field starts empty and must be typed
                    // in before sure accepts it.
                    nameEdit.setHint(userName);

                    ((Button) dialogView.findViewById(R.id.rl_name_settings_cancel))
                            .setOnClickListener(this);
                    ((Button) dialogView.findViewById(R.id.rl_name_settings_sure))
                            .setOnClickListener(this);
                    if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
                        dialog.show();
                    }
                    KeyboardUtil.showKeyboard(this, nameEdit);
                }
                break;
            case R.id.rl_name_settings_sure:
                if (dialog != null) {
                    TextView hintView = (TextView) dialogView.findViewById(R.id.change_name_dialog_title);
                    EditText nameEditText = (EditText) dialogView.findViewById(R.id.double_input_et);
                    if (getString(R.string.change_user_name)
                            .equals(hintView.getText())) {
                        // An empty name breaks out before the dismiss below, so the dialog stays
                        // open for another try.
                        if (TextUtils.isEmpty(nameEditText.getEditableText().toString())) {
                            // 用戶名不能为空
                            Toast.makeText(ChangeSettingsActivity.this, R.string.user_name_can_t_be_empty, Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            // On success, the fallback message is used when the server sends none,
                            // settingChanged is set, and the profile is requested again to refresh
                            // the views. The dialog is dismissed right after sending, without
                            // waiting for the reply.
                            mHttp.postEmptyDTOBlocking(
                                    "/user/set_username",
                                    mHttp.map("username", nameEditText.getEditableText().toString()),
                                    new HttpAPI.Listener<BaseDto>() {
                                        @Override
                                        public void onSuccess(BaseDto dto, String message) {
                                            super.onSuccess(dto, StringUtils.isEmpty(message) ? getString(R.string.newname_settings) : message);
                                            settingChanged = true;
                                            profileProtocol.request();
                                        }
                                    });
                            KeyboardUtil.hideKeyboard(ChangeSettingsActivity.this, nameEditText);
                        }
                    }

                    if (dialog.isShowing()) {
                        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                }
                break;
            case R.id.rl_name_settings_cancel:
                if (dialogView != null) {
                    KeyboardUtil.hideKeyboard(ChangeSettingsActivity.this, dialogView.findViewById(R.id.double_input_et));
                }
                // Cancel leaves the dialog and dialogView fields set; the next tap on the name row
                // replaces them.
                if (dialog != null && dialog.isShowing()) {
                    if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
                        dialog.dismiss();
                    }
                }
                break;
            case R.id.password_item_binding:
                ResetPsdGetVertifyActivity.start(this, 1);
                break;
            case R.id.rl_phone_binding:
            case R.id.txt_phone_binding:
                // With a bound mobile, a dialog offers rebind and unbind, each starting the
                // binding flow with its own type key, plus a default button. Without a mobile, the
                // bind flow starts directly.
                if (AccountManager.getInstance().hasMobile()) {
                    DialogUtils.showDialogWithMessage(this, true, true, "手机号设置", "", new DialogUtils.DialogButton[]{
                            new DialogUtils.DialogButton() {
                                @Override
                                public String getTitle() {
                                    return getString(R.string.rebind);
                                }

                                @Override
                                public void onClick(Dialog dialog) {
                                    BindingPhoneLauncher.startBindingPhone(ChangeSettingsActivity.this, "key_bind_type_change_bind");
                                }
                            },
                            new DialogUtils.DialogButton() {
                                @Override
                                public String getTitle() {
                                    return getString(R.string.unbind);
                                }

                                @Override
                                public void onClick(Dialog dialog) {
                                    BindingPhoneLauncher.startBindingPhone(ChangeSettingsActivity.this, "key_bind_type_unbind");
                                }
                            },
                            new DialogUtils.DefaultButton()
                    });


                } else {
                    BindingPhoneLauncher.startBindingPhone(this, "key_bind_type_bind");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);

        // Registration here is paired with the unregister in onDestroy, so ProfileEvent callbacks
        // reach only a live activity.
        EventBus.getDefault().register(this);

        // The launching intent must carry extras, since getString is called on them directly; a
        // missing user_name leaves userName null.
        Bundle extras = getIntent().getExtras();
        userName = extras.getString("user_name");
        initUI();
        loadProfile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProfileEvent event) {
        // Delivered on the main thread, so views may be touched. Only UPDATE_ALL events cause a
        // refresh.
        if (event.mType == ProfileEvent.ProfileEventType.UPDATE_ALL) {
            refreshUserInfo(AccountManager.getLocalUser());
        }
    }

    @Override
    public void onRequestedCameraOrGalleryImage(String filePath, String hash, ImageUtils.ImageSize2 size, Bitmap bitmap, MediaPickHelper.PickOptions pickOptions) {
        // Both sides must be at least 240 pixels. A 300 by 200 image fails on height and is not
        // uploaded.
        if (bitmap.getWidth() < 240 || bitmap.getHeight() < 240) {
            Toast.makeText(this, R.string.avatar_size_must_over_240, Toast.LENGTH_SHORT).show();
            return;
        }
        avatarBitmap = bitmap;

        ToastUtils2.showToast(this, getString(R.string.uploading), Toast.LENGTH_SHORT);

        // Works in two steps: upload the bitmap, then post the returned key to /user/set_avatar.
        // settingChanged is set only after the second call succeeds.
        mHttp.uploadPhoto(bitmap, new HttpAPI.Listener<UploadResultDto>() {
            @Override
            public void onFail(HttpError e) {
                int errorCode = e.code;
                // The failure text is the server message when present, else the generic error
                // string, followed by the code in parentheses. For example, code 500 with no
                // server message shows the error text then "(500)".
                String errorMessage = e.getServerErrorMsg() != null
                        ? (e.getServerErrorMsg()) : getString(R.string.error);
                String errMsg = errorMessage + " (" + errorCode + ")";
                ToastUtils2.showToast(ChangeSettingsActivity.this, errMsg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(UploadResultDto response, String message) {
                super.onSuccess(response, message);
                String url = response.url;

                mHttp.postEmptyDTOBlocking(
                        "/user/set_avatar",
                        mHttp.map("src", response.key),
                        new HttpAPI.Listener<BaseDto>() {
                            @Override
                            public void onSuccess(BaseDto dto, String message) {
                                super.onSuccess(dto, StringUtils.isEmpty(message) ? getString(R.string.newavatar_settings) : message);
                                settingChanged = true;
                            }
                        });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are first filled from the cached local user so they show data before the reply
        // arrives. On first start, onCreate and onResume both call loadProfile, so two requests go
        // out.
        AccountManager.LocalUser profile = AccountManager.getLocalUser();
        refreshUserInfo(profile);
        loadProfile();
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.setting);
    }

    /**
     * Built as a field initializer, so it runs at construction, before onCreate. mHttp must
     * already be set by BaseActivity and a local user must exist, and the user id in the path
     * stays fixed for this instance. A reply without a user is ignored.
     */
    public final HttpAPI.Protocol<ProfileUserInfoDto> profileProtocol
            = mHttp.createGetDTOProtocol(
            String.format(":same02-api:/user/%s/profile", AccountManager.getLocalUser().getUserId()),
            ProfileUserInfoDto.class,
            new HttpAPI.Listener<ProfileUserInfoDto>() {
                @Override
                public void onSuccess(ProfileUserInfoDto response, String message) {
                    super.onSuccess(response, message);
                    ProfileUserInfoDto profile = response;
                    if (profile.getUser() != null) {
                        AccountManager.getInstance().saveProfile(profile);
                        AccountManager.LocalUser user = AccountManager.getLocalUser();
                        refreshUserInfo(user);
                    }
                }
            });

    public final void loadProfile() {
        // Each call sends a new request, and profileProtocol's listener handles the reply.
        profileProtocol.request();
    }
}

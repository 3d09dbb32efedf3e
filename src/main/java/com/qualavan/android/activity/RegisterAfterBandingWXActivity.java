/*
 * Variant of the registration screen for a WeChat sign-in. It reuses the base layout and flow but
 * hides the phone-code parts and turns the code field into a username field. initData prefills
 * that field and the avatar from stored account data, submitRegister only posts a username change,
 * and a picked avatar is uploaded and then saved to the account at once. Register taps skip the
 * base validation, so no code, gender or avatar is required here.
 */
package com.qualavan.android.activity;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.bean.WechatUserDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;

import app.share.AccountManager;
import app.share.DensityUtils;
import app.share.ImageUtils;
import app.share.ToastUtils2;
import com.qualavan.android.activity.MediaPickHelper;

public class RegisterAfterBandingWXActivity extends RegisterAfterBandingActivity {

    /**
     * Last username known for the account; submitRegister compares the field against it to skip an
     * unchanged name.
     */
    public String username;

    @Override
    public void updateHintVisibility(EditText editText, Editable s) {
        if (editText == null) {
            return;
        }
        switch (editText.getId()) {
            case R.id.et_code:
                findViewById(R.id.iv_code_v).setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void submitRegister() {
        // Here the code field holds the username, so an empty field shows the enter-username
        // toast.
        if (TextUtils.isEmpty(codeEditText.getEditableText().toString())) {
            Toast.makeText(this, R.string.please_enter_username, Toast.LENGTH_SHORT).show();
            return;
        }
        // An unchanged name skips the request and goes straight home; while username is null this
        // comparison is false.
        if (codeEditText.getEditableText().toString().equals(username)) {
            NewHomepageActivity.startFromLogin(this);
            return;
        }
        username = codeEditText.getEditableText().toString();
        httpApi.postEmptyDTOBlocking("/user/set_username", httpApi.map("username", username), new HttpAPI.Listener<BaseDto>() {
            @Override
            public void onSuccess(BaseDto data, String debugInfo) {
                // Supplies a default success message when the server sent none, then passes it to
                // the base listener.
                if (StringUtils.isEmpty(debugInfo)) {
                    debugInfo = getString(R.string.setusername_success);
                }
                NewHomepageActivity.startFromLogin(RegisterAfterBandingWXActivity.this);
                super.onSuccess(data, debugInfo);
            }
        });
    }


    @Override
    public void initAvatarView() {
        // Switches to the civ_avatar view, and avatarView then points at it for initData and the
        // upload callbacks.
        findViewById(R.id.iv_avatar).setVisibility(View.GONE);
        avatarView = findViewById(R.id.civ_avatar);
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        WechatUserDto wechatUser = AccountManager.getInstance().getWechatUser();
        // Without a stored WeChat user the screen closes at once. This override never creates the
        // base countdown.
        if (wechatUser == null) {
            finish();
            return;
        }
        String username = AccountManager.getInstance().getUsername();
        // The stored account username takes priority over the WeChat nickname. Only the account
        // username is kept in username, so a prefilled nickname is still posted on submit.
        if (StringUtils.isNotEmpty(username)) {
            this.username = username;
            ((EditText) findViewById(R.id.et_code)).setText(this.username);
        } else if (StringUtils.isNotEmpty(wechatUser.getNickname())) {
            ((EditText) findViewById(R.id.et_code)).setText(wechatUser.getNickname());
        }
        if (StringUtils.isNotEmpty(wechatUser.getAvatar())) {
            // 120 dp converted to pixels (for example, 360 px at density 3) sets the size of the
            // requested avatar image.
            int reqdp = DensityUtils.dip2px(this, 120.0F);
            String imageUrlSizedForSquareSimple = ImageUtils.buildCloudImageUrlSized(wechatUser.getAvatar(), reqdp, reqdp);
            avatarView.setImageURI(imageUrlSizedForSquareSimple);
        }

    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        // Replaces the title text that the base initActionBar set.
        TextView rightView = getBaseTitleTextView();
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(this.getString(R.string.setting));
    }

    @Override
    public void initUI() {
        super.initUI();
        // Base initUI has already run, so these lines hide or relabel views it set up.
        usernameEditText.setVisibility(View.INVISIBLE);
        codeEditText.setHint(R.string.set_username);
        findViewById(R.id.tv_username_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_re_sent).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_username_tip).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only three ids are handled here. The code field keeps the base focus behaviour and also
        // hides the username tip, and register calls submitRegister directly without
        // validateInput.
        switch (v.getId()) {
            case R.id.et_code:
                super.onClick(v);
                findViewById(R.id.tv_username_tip).setVisibility(View.GONE);
                break;
            case R.id.btn_register:
                submitRegister();
                break;
            case R.id.layout_avatar:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onRequestedCameraOrGalleryImage(String originPath, String reducedPath, ImageUtils.ImageSize2 originSize, Bitmap bitmap, MediaPickHelper.PickOptions pickOptions) {
        // Same 240 px minimum as the base class; this version starts no timeout task and leaves
        // avatarUploaded untouched.
        if (bitmap.getWidth() < 240 || bitmap.getHeight() < 240) {
            Toast.makeText(this, R.string.tip_image_too_small, Toast.LENGTH_SHORT).show();
            return;
        }
        avatarBitmap = bitmap;
        ToastUtils2.showMessage(this, this.getString(R.string.avatar_uploading), Toast.LENGTH_SHORT);
        // 上传新头像
        httpApi.uploadPhoto(bitmap, new HttpAPI.Listener<UploadResultDto>() {
            @Override
            public void onSuccess(UploadResultDto data, String debugInfo) {
                super.onSuccess(data, debugInfo);
                avatarKey = data.key;
                // After the upload, set_avatar saves the key to the account immediately; if that
                // call fails, the key is reset to empty.
                httpApi.postEmptyDTOBlocking("/user/set_avatar", httpApi.map("src", avatarKey), new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onFail(HttpError he) {
                        avatarKey = "";
                        ToastUtils2.showHttpError(RegisterAfterBandingWXActivity.this, he, RegisterAfterBandingWXActivity.this.getString(R.string.uploat_newavatar_error2));
                        super.onFail(he);
                    }

                    @Override
                    public void onSuccess(BaseDto data, String debugInfo) {
                        if (StringUtils.isEmpty(debugInfo)) {
                            debugInfo = RegisterAfterBandingWXActivity.this.getString(R.string.setavatar_success);
                        }
                        super.onSuccess(data, debugInfo);
                    }
                });
            }

            @Override
            public void onFail(HttpError he) {
                // Upload failures only show an error toast; avatarKey keeps its previous value.
                ToastUtils2.showHttpError(RegisterAfterBandingWXActivity.this, he, RegisterAfterBandingWXActivity.this.getString(R.string.uploat_newavatar_error));
            }
        });
    }
}

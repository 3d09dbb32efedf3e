/*
 * Shows a share card with a user's name, avatar and a QR code of the user's link, reusing the
 * channel share layout by hiding or repurposing its channel views. onCreate picks the user data
 * from the local account when the id is the current user, otherwise from the user cache, and only
 * asks the cache to load it over the network when neither has it. initUI must run before
 * bindUserInfo, which needs both the views and a non-null userInfo. Share text, link and the card
 * snapshot feed the base class share flow.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import app.cache.UserInfoCache;

import java.util.HashMap;

import app.share.QrCodeUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.DensityUtils;
import app.share.ToastUtils2;
import app.share.QrcodeBitmapTask;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

/**
 * 分享好友，二维码
 */
public class ShareContactQRCodeActivity extends BaseShareActivity {


    private long userId;
    /**
     * Stays null until a local or cached user is found or the load succeeds; getShareText falls
     * back to an empty name while it is null.
     */
    private UserInfo userInfo;

    public static void start(Context context, long userId) {
        Intent intent = new Intent(context, ShareContactQRCodeActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.txt_title_qrcode);
    }

    @Override
    public void onShareFinished(String shareAction) {
        // Empty or null share actions are not logged.
        if (StringUtils.isNotEmpty(shareAction)) {
            HashMap<String, String> event_params = new HashMap<>();
            event_params.put("share_type", shareAction);
            event_params.put("key_event_activity", "ShareContactQRCodeActivity");
            MobclickAgent.onEvent(SameApplication.instance, "KEY_CLICK_SHARE_CONTACT_QRCODE",event_params);
        }
    }

    @Override
    public void requestShareImage(QrcodeBitmapTask.ResultCallback callback) {
        // The cache is enabled only long enough to copy the rendered card into a new bitmap for
        // the save and share task.
        shareCard.setDrawingCacheEnabled(true);
        Bitmap bp = Bitmap.createBitmap(shareCard.getDrawingCache());
        shareCard.setDrawingCacheEnabled(false);

        String imagePath = getString(R.string.txt_share_save_qrcode);
        new QrcodeBitmapTask(this, imagePath, bp, true, callback).execute();
    }




    @Override
    public String getShareText() {
        return getString(R.string.txt_share_message,
                userInfo != null ? userInfo.getUsername() : "",
                getString(R.string.same));
    }

    @Override
    public String getShareLink() {
        return QrCodeUtils.getUserLink(userId);
    }

    private TextView nameText;
    private TextView idText;
    private SvgSimpleDraweeView avatarView;
    private View shareCard;
    private ImageView qrcodeImage;

    /**
     * Requires initUI to have run and userInfo to be non-null; the avatar is only requested when
     * its URL is non-empty, at 44dp square.
     */
    private void bindUserInfo() {
        nameText.setText(userInfo.username);
        if (StringUtils.isNotEmpty(userInfo.avatar)) {
            String atterUrl = ImageUtils.getResizedImageUrl(userInfo.avatar,
                    DensityUtils.dp2px(ShareContactQRCodeActivity.this, 44),
                    DensityUtils.dp2px(ShareContactQRCodeActivity.this, 44));
            avatarView.setImageURI(atterUrl);
        }

        // The QR link depends only on the user id, so it is drawn even before the name is shown; a
        // drawing error is printed and leaves the image empty.
        String link = QrCodeUtils.getUserLink(userId);
        try {
            Bitmap mBitmap = QrCodeUtils.createQrBitmap(link);
            qrcodeImage.setImageBitmap(mBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //按设计稿比例换算高度
        View shareMainLayout = findViewById(R.id.fl_share_main);
        // Same sizing as the channel card: with a 1080px screen at density 3, (1080 - 2 * 132) *
        // 462 / 644 gives 585px.
        int height = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 44) * 2) * 462 / 644;
        ViewGroup.LayoutParams layoutParams = shareMainLayout.getLayoutParams();
        layoutParams.height = height;
        shareMainLayout.setLayoutParams(layoutParams);

    }

    private void initUI() {
        // The summary is hidden and the author line is reused to show a fixed label instead of a
        // user field.
        findViewById(R.id.tv_channel_summary).setVisibility(View.GONE);
        TextView txt = (TextView) findViewById(R.id.tv_tips_upper);
        txt.setText(getString(R.string.txt_tip_qrcode_contact));
        txt.setPadding(0, DensityUtils.dp2px(this, 30), 0, 0);
        nameText = (TextView) findViewById(R.id.tv_channel_name);
        idText = (TextView) findViewById(R.id.tv_channel_author);
        idText.setTextColor(getResources().getColor(R.color.chatfrom_text_color));
        idText.setText(getString(R.string.same));

        // The channel avatar view is swapped for an SVG-capable user avatar view in the same
        // layout.
        findViewById(R.id.iv_author_avatar).setVisibility(View.GONE);
        avatarView = (SvgSimpleDraweeView) findViewById(R.id.iv_user_avatar);
        avatarView.setVisibility(View.VISIBLE);
        shareCard = findViewById(R.id.ll_share_card_wrapper);
        qrcodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        findViewById(R.id.btn_share_wechat_moments).setOnClickListener(this);
        findViewById(R.id.btn_share_wechat_sessions).setOnClickListener(this);
        findViewById(R.id.btn_share_qzone).setOnClickListener(this);
        findViewById(R.id.btn_share_sina_weibo).setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_qrcode);
        userId = getIntent().getLongExtra("user_id", 0);

        // A missing "user_id" extra reads as 0 and takes this branch.
        if (userId <= 0) {
            ToastUtils2.showTextToast(this, getString(R.string.prompt_invalid_contact), Toast.LENGTH_SHORT);
            finish();
        }

        // Comparing with the logged-in id picks both the data source and the title wording.
        if (userId == LocalUserInfoUtils.getCurrentUserId()) {
            userInfo = LocalUserInfoUtils.getLocalUser().getUserInfo();
            getBaseLeftTextView().setText(getString(R.string.share_my_qrcode_title));
        } else {
            userInfo = UserInfoCache.getInstance().getCachedUser(userId);
            getBaseLeftTextView().setText(getString(R.string.share_qrcode_title));
        }

        initUI();

        // Only a miss in both the local user and the cache causes a network request.
        if (userInfo == null) {
            loadUserInfo();
        } else {
            bindUserInfo();
        }
    }

    private void loadUserInfo() {
        UserInfoCache.getInstance().getOrLoadUser(userId, new HttpAPI.Listener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo resultBean, String msg) {
                super.onSuccess(resultBean, msg);
                // The result is stored before the destroyed check, so the field is updated even if
                // the views are no longer shown.
                userInfo = resultBean;

                if (isDestroyed()) {
                    return;
                }
                bindUserInfo();
            }

            @Override
            public void onFail(HttpError error) {
                // On failure the views keep their layout defaults and only an error toast is
                // shown.
                ToastUtils2.showHttpError(ShareContactQRCodeActivity.this, error, null);
            }
        });
    }

}

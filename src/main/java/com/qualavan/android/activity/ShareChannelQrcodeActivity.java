/*
 * Shows a share card for one channel, with its name, summary, author, optional icon and a QR code
 * of the channel link, and lets the user share it or open the channel's info. Callers pass either
 * just the channel id or the full details through the intent; onCreate reads the extras, sets up
 * the views and fills them, and if any text field or the category is missing it fetches the
 * channel detail and fills the views again. The category decides both the QR link and whether a QR
 * image is drawn. Share text, link and the card snapshot are handed to the base class through the
 * overridden hooks.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import app.share.QrCodeUtils;
import app.share.ImageUtils;
import app.share.DensityUtils;
import app.share.ToastUtils2;
import app.share.QrcodeBitmapTask;
import app.channel.ChannelCategories;

/**
 * 频道分享，二维码
 */
public class ShareChannelQrcodeActivity extends BaseShareActivity {
    private long channelId;
    private String channelName;
    private String channelAuthor;
    private String channelSummary;
    private String cate;
    private String iconUrl;

    /**
     * Set only from the "is_show" extra; controls the right title button's visibility, the left
     * title text and the is_create_channel analytics value.
     */
    private boolean isShow = false;

    /**
     * Passes every field except an icon URL; if all four texts and the category are non-empty,
     * onCreate skips the network fetch.
     */
    public static void startWithDetails(Context context, long channelId, String name, String desc, String cate, String author,boolean isShow ) {
        Intent intent = new Intent(context, ShareChannelQrcodeActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_name", name);
        intent.putExtra("channel_summary", desc);
        intent.putExtra("channel_author", author);
        intent.putExtra("cate", cate);
        intent.putExtra("is_show",isShow);
        context.startActivity(intent);
    }

    /**
     * Only the id is passed, so hasMissingInfo is true on create and the details come from the
     * channel detail request.
     */
    public static void start(Context context, long channelId) {
        Intent intent = new Intent(context, ShareChannelQrcodeActivity.class);
        intent.putExtra("channel_id", channelId);
        context.startActivity(intent);
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.txt_title_qrcode);
    }

    @Override
    public void onShareFinished(String shareAction) {
        // A null or empty action logs nothing.
        if (StringUtils.isNotEmpty(shareAction)) {
            HashMap<String, String> event_params = new HashMap<>();
            event_params.put("share_type", shareAction);
            event_params.put("key_event_activity", ShareContactQRCodeActivity.class.getName());
            event_params.put("is_create_channel",String.valueOf(isShow));
            MobclickAgent.onEvent(SameApplication.instance, "KEY_CLICK_SHARE_CHANNEL_QRCODE",event_params);
        }
    }

    private TextView shareButton;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The right title button only shows when isShow is true; it opens the channel's info
            // screen and closes this one after logging the view event.
            case R.id.base_title_right_button:
                Intent intent = new Intent(getActivity(), ChannelInfoActivity.class);
                if (ChannelCategories.PROMOTION_CATE.equals(cate)) {
                    intent.putExtra("show_channel_settings_promotion", true);
                }
                intent.putExtra("channel_id", channelId);
                intent.putExtra("cate", cate);
                startActivity(intent);

                HashMap<String, String> event_params = new HashMap<>();
                event_params.put("key_event_activity", ShareChannelQrcodeActivity.class.getName());
                MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", event_params);
                finish();
                break;
            default:
                // The four share buttons registered in initUI are not matched here and go to the
                // base class.
                super.onClick(v);
                break;
        }
    }
    private TextView nameText;
    private TextView summaryText;
    private TextView authorText;
    private SimpleDraweeView channelIcon;
    private View shareCard;
    private ImageView qrcodeImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_qrcode);

        channelId = getIntent().getLongExtra("channel_id", 0);
        cate = getIntent().getStringExtra("cate");
        channelName = getIntent().getStringExtra("channel_name");
        channelSummary = getIntent().getStringExtra("channel_summary");
        iconUrl = getIntent().getStringExtra("icon_url");
        channelAuthor = getIntent().getStringExtra("channel_author");
        isShow = getIntent().getBooleanExtra("is_show",false);

        // An id of zero covers both a missing extra and an explicit zero.
        if (channelId <= 0) {
            ToastUtils2.showTextToast(this, getString(R.string.prompt_invalid_channel), Toast.LENGTH_SHORT);
            finish();
        }

        initUI();
        bindViews();
        // Any one empty value among category, name, summary or author triggers a full reload,
        // which overwrites all of them.
        if (hasMissingInfo()) {
            loadChannelDetail();
        }
    }

    @Override
    public String getShareText() {
        return getString(R.string.txt_share_message, channelName, channelSummary);
    }

    @Override
    public String getShareLink() {
        // Uses the category as it is at call time, so it can change after the detail request
        // finishes.
        return QrCodeUtils.getChannelLink(channelId, cate);
    }
    private boolean hasMissingInfo() {
        return StringUtils.isEmpty(cate) || StringUtils.isEmpty(channelName)
                || StringUtils.isEmpty(channelSummary) || StringUtils.isEmpty(channelAuthor);
    }

    private void initUI() {
        shareButton = getBaseRightTextView();
        shareButton.setText(R.string.btn_title_share);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(isShow?View.VISIBLE:View.GONE);
        // bindViews may override this to the custom title when an icon URL is present.
        getBaseLeftTextView().setText(isShow?getString(R.string.txt_title_qrcode):getString(R.string.txt_title_custom_qrcode));
        nameText = (TextView) findViewById(R.id.tv_channel_name);
        summaryText = (TextView) findViewById(R.id.tv_channel_summary);
        authorText = (TextView) findViewById(R.id.tv_channel_author);
        channelIcon = (SimpleDraweeView) findViewById(R.id.iv_author_avatar);
        shareCard = findViewById(R.id.ll_share_card_wrapper);
        qrcodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        findViewById(R.id.btn_share_wechat_moments).setOnClickListener(this);
        findViewById(R.id.btn_share_wechat_sessions).setOnClickListener(this);
        findViewById(R.id.btn_share_qzone).setOnClickListener(this);
        findViewById(R.id.btn_share_sina_weibo).setOnClickListener(this);

    }

    /**
     * Safe to call more than once: it is called from onCreate and again after the detail request,
     * and each call rewrites texts, the QR image and the card height.
     */
    private void bindViews() {
        nameText.setText(channelName);
        summaryText.setText(channelSummary);
        authorText.setText(channelAuthor);

        if (iconUrl != null) {
            getBaseLeftTextView().setText(R.string.txt_title_custom_qrcode);
            String atterUrl = ImageUtils.getResizedImageUrl(iconUrl, DensityUtils.dp2px(this, 44), DensityUtils.dp2px(this, 44));
            channelIcon.setImageURI(atterUrl);
        }

        // Without a category no QR image is drawn; a failure while drawing is printed and leaves
        // the previous image in place.
        if (StringUtils.isNotEmpty(cate)) {
            String link = QrCodeUtils.getChannelLink(channelId, cate);
            try {
                Bitmap mBitmap = QrCodeUtils.createQrBitmap(link);
                qrcodeImage.setImageBitmap(mBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //按设计稿比例换算高度
        View shareMainLayout = findViewById(R.id.fl_share_main);
        // Card width is the screen width minus 44dp margins on both sides, scaled by 462/644 to
        // keep the design's aspect ratio; with a 1080px screen at density 3 the margins are 132px
        // each, so (1080 - 264) * 462 / 644 = 376992 / 644 = 585px with integer division.
        int height = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 44) * 2) * 462 / 644;
        ViewGroup.LayoutParams layoutParams = shareMainLayout.getLayoutParams();
        layoutParams.height = height;
        shareMainLayout.setLayoutParams(layoutParams);
    }

    /**
     * Routes by msg.what: 11 shows a shared toast with the channel name taken from msg.obj, 1
     * shows the saved toast and any other value shows the save-failed toast.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (11 == msg.what) {//分享
                String shareChannel = (String) msg.obj;
                Toast.makeText(ShareChannelQrcodeActivity.this, getString(R.string.txt_shared,shareChannel), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                ToastUtils2.showResToast(ShareChannelQrcodeActivity.this, R.string.toast_qrcode_saved, Toast.LENGTH_SHORT);
            } else {
                ToastUtils2.showResToast(ShareChannelQrcodeActivity.this, R.string.toast_qrcode_save_fail, Toast.LENGTH_SHORT);
            }
        };
    };

    @Override
    public void requestShareImage(QrcodeBitmapTask.ResultCallback callback) {
        // The drawing cache must be on for getDrawingCache to return the rendered card, and the
        // bitmap is copied before it is turned off again.
        shareCard.setDrawingCacheEnabled(true);
        Bitmap bp = Bitmap.createBitmap(shareCard.getDrawingCache());
        shareCard.setDrawingCacheEnabled(false);

        // The string resource is passed to the task as its image path argument, together with the
        // card snapshot and the caller's callback.
        String imagePath = getString(R.string.txt_share_channel_message2);
        new QrcodeBitmapTask(this, imagePath, bp, true, callback).execute();
    }

    private void loadChannelDetail() {
        mHttp.getDTO(String.format(":same02-api:/channel/%s/detail", String.valueOf(channelId)), ChannelDetailDto.class,
                new HttpAPI.Listener<ChannelDetailDto>() {
                    @Override
                    public void onSuccess(ChannelDetailDto resultBean, String msg) {
                        super.onSuccess(resultBean, msg);

                        // A null result or an already destroyed activity leaves the current fields
                        // and views untouched.
                        if (resultBean == null || isDestroyed()) {
                            return;
                        }
                        channelName = resultBean.getName();
                        channelAuthor = resultBean.getAuthor();
                        // The category is converted to text with String.valueOf before it is
                        // stored, so later link building and the promotion check compare against
                        // that text form.
                        cate = String.valueOf(resultBean.getCate());
                        iconUrl = resultBean.getIcon();
                        channelSummary = resultBean.getDescription();

                        bindViews();
                    }
                });
    }

}

/*
 * Lets the user edit the text of a Weibo share before sending it. The static entry points put
 * text, link and either a local picture path or a picture URL into extras; readIntentData copies
 * them into shareData, and the text watcher keeps shareData.text in step with the editor. The
 * share button checks the combined length, sets ShareReporter fields and passes the content to
 * WeiboShareUtil with a picture URL, a decoded local bitmap or no image. Results from other
 * activities are forwarded to WeiboShareUtil, and length errors, save failures and cancels are
 * posted as ShareResultEvent on EventBus.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.ImageLoaderHolder;
import app.cache.ShareReporter;
import app.share.DensityUtils;
import com.qualavan.android.utils.FileUtils;
import app.share.ImageUtils;
import app.share.ShareHelper;
import app.share.ToastUtils2;
import com.qualavan.android.utils.WeiboShareUtil;
import app.util.StorageUtils2;

import com.qualavan.android.R;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.imageview.DrawTextNetworkImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.qualavan.android.service.socket.ShareResultEvent;

/**
 * Editor for Weibo share text. The 140-character count includes the appended link, and a
 * WebboShareSuccessEvent or a back press ends the screen.
 */
public class EditWeiboShareTxtActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public String getBaseTitle() {
        return "编辑微博";
    }

    private TextView countView;
    private EditText contentEdit;
    private DrawTextNetworkImageView picView;

    public ShareData shareData;

    /**
     * Set when share is pressed, so a later back press does not post a cancel event.
     */
    private boolean shareClicked = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeiboShareUtil.WebboShareSuccessEvent event) {
        finish();
    }

    /**
     * A null editable counts the stored shareData.text instead of the editor, so the count works
     * before the editor exists. For example, 100 characters of text plus a 30-character link gives
     * 130. The space buildShareContent puts before the link is not counted.
     */
    private int countChars(Editable editable) {
        int length = 0;
        if (editable == null) {
            if (!TextUtils.isEmpty(shareData.text)) {
                length += shareData.text.length();
            }
        } else {
            length += editable.toString().length();
        }
        if (!TextUtils.isEmpty(shareData.link)) {
            length += shareData.link.length();
        }
        return length;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_weibo_share_txt);

        // Must run before initUI, because countChars reads shareData.
        readIntentData();
        // The EventBus subscription is made here and released in onDestroy, so WebboShareSuccessEvent can
        // close the screen while it is alive.
        EventBus.getDefault().register(this);

        initUI();
    }

    private void readIntentData() {
        shareData = new ShareData();
        shareData.text = getIntent().getStringExtra("share_txt");
        shareData.link = getIntent().getStringExtra("share_link");
        shareData.picPath = getIntent().getStringExtra("share_pic_path");
        shareData.picUrl = getIntent().getStringExtra("share_pic_url");
    }

    @Override
    public void initActionBar() {

        super.initActionBar();

        TextView okBtn = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.okBtn);
        okBtn.setText("分享");
        okBtn.setTextColor(getResources().getColor(R.color.text_color_cib));
        okBtn.setOnClickListener(this);
        okBtn.setVisibility(View.VISIBLE);
    }

    private void initUI() {
        countView = (TextView) findViewById(R.id.countView);
        // Shows the initial count from the intent data before the editor is set up.
        countView.setText(String.valueOf(countChars(null)));

        contentEdit = (EditText) findViewById(R.id.contentEdit);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounted on every edit; red above 140, gray otherwise.
                countView.setText(String.valueOf(countChars(s)));
                shareData.text = s.toString();
                if (countChars(s) > 140) {
                    countView.setTextColor(getResources().getColor(R.color.text_color_app_red));
                } else {
                    countView.setTextColor(getResources().getColor(R.color.text_color_gray));
                }
            }
        });
        // Set after the watcher is attached, so this setText runs the watcher and shareData.text
        // and the counter match the editor from the start.
        contentEdit.setText(shareData.text);

        picView = (DrawTextNetworkImageView)findViewById(R.id.picView);
        // A local file that exists wins over a picture URL. The URL is loaded as a 70 dp square,
        // and with neither the picture view is hidden.
        if (!TextUtils.isEmpty(shareData.picPath) && new File(shareData.picPath).exists()) {
            ImageUtils.decodeUriAsync(this, FileUtils.toUri(new File(shareData.picPath)), new ImageUtils.BitmapResultCallback() {
                @Override
                public void onBitmapDecoded(Bitmap bitmap) {
                    if (bitmap != null) {
                        picView.setLocalImageBitmap(bitmap);
                    }
                }
            }, true);
        } else if (!TextUtils.isEmpty(shareData.picUrl)) {
            picView.setImageUrl(ImageUtils.buildCloudImageUrlSized(shareData.picUrl,
                    DensityUtils.toPx(this, 70f), DensityUtils.toPx(this, 70f)),
                    ImageLoaderHolder.getInstance(this).getImageLoader());
        } else {
            picView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeiboShareUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                shareClicked = true;
                // Checks the stored text, which the watcher keeps current, plus the link; too long
                // posts a failed ShareResultEvent and shares nothing.
                if (countChars(null) > 140) {
                    ToastUtils2.showToast(this, "分享到微博的文字长度不能超过140", Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new ShareResultEvent(false, "分享到微博的文字长度不能超过140"));
                    return;
                }
                // Here a picture URL wins over a local file, the reverse of the order initUI uses
                // for the preview.
                if (!TextUtils.isEmpty(shareData.picUrl)) {

                    ShareReporter.contentType = 3;
                    ShareReporter.shareTo = 1;

                    WeiboShareUtil.shareTextOrAuthorize(EditWeiboShareTxtActivity.this, shareData.buildShareContent(), shareData.picUrl);
                } else if (!TextUtils.isEmpty(shareData.picPath) && new File(shareData.picPath).exists()){
                    // The file is decoded asynchronously and the share happens in the callback, so
                    // the ShareReporter fields are set there.
                    ImageUtils.decodeUriAsync(this, FileUtils.toUri(new File(shareData.picPath)), new ImageUtils.BitmapResultCallback() {
                        @Override
                        public void onBitmapDecoded(Bitmap bitmap) {
                            ShareReporter.contentType = 3;
                            ShareReporter.shareTo = 1;

                            WeiboShareUtil.shareImageOrAuthorize(EditWeiboShareTxtActivity.this.getActivity(),
                                    shareData.buildShareContent(), bitmap);
                        }
                    }, false);

                } else {

                    ShareReporter.contentType = 3;
                    ShareReporter.shareTo = 1;

                    // With no picture, the share goes out with a null bitmap.
                    WeiboShareUtil.shareImageOrAuthorize(EditWeiboShareTxtActivity.this, shareData.buildShareContent(), null);
                }

                break;
        }
    }

    /**
     * Only non-empty values become extras, so readIntentData gets null for any value left out.
     */
    private static Intent createIntent(Activity activity, String shareTxt, String shareLink, String sharePicPath, String sharePicUrl) {
        Intent intent = new Intent(activity, EditWeiboShareTxtActivity.class);
        if (!TextUtils.isEmpty(shareTxt)) {
            intent.putExtra("share_txt", shareTxt);
        }
        if (!TextUtils.isEmpty(shareLink)) {
            intent.putExtra("share_link", shareLink);
        }
        if (!TextUtils.isEmpty(sharePicPath)) {
            intent.putExtra("share_pic_path", sharePicPath);
        }
        if (!TextUtils.isEmpty(sharePicUrl)) {
            intent.putExtra("share_pic_url", sharePicUrl);
        }
        return intent;
    }

    public static void launchTextShare(Activity activity, String shareTxt, String shareLink) {
        Intent intent = createIntent(activity, shareTxt, shareLink, null, null);
        activity.startActivity(intent);
    }

    /**
     * An http picture URL is turned into a 1080×1080 PNG cloud URL, and ShareHelper is asked for a
     * weibo link to it. The screen opens only when that link arrives, with the link as the picture
     * URL; any other value is passed through as it is.
     */
    public static void shareWithUrl(final Activity activity,
                                     final String shareTxt, final String shareLink, String sharePicHttpUrl) {
        if (StringUtils.isHttpUrl(sharePicHttpUrl)) {
            String url = ImageUtils.buildCloudImageUrl(sharePicHttpUrl, 1080, 1080, "png");
            ShareHelper.requestShareLink("weibo", url, new ShareHelper.ShareCallback() {
                @Override
                public void onLinkReady(String link) {
                    activity.startActivity(createIntent(activity, shareTxt, shareLink,
                            null, link));
                }
            });
        } else {
            activity.startActivity(createIntent(activity, shareTxt, shareLink,
                    null, sharePicHttpUrl));
        }
    }

    /**
     * A null bitmap does nothing and posts no event. Otherwise the bitmap is saved to a hidden
     * temp path named by the current time, and the screen opens with that path once the save
     * succeeds.
     */
    public static void saveBitmapAndShare(final Activity activity, final String shareTxt,
            final String shareLink, Bitmap bitmap) {
        if (bitmap != null) {
            final String dst = StorageUtils2.getHiddenTempPath("" + System.currentTimeMillis());
            ImageUtils.saveScaledBitmap(bitmap, dst, new ImageUtils.ImageSaveCallback() {
                @Override
                public void saveImageCallBack(boolean isSuccess) {
                    if (isSuccess) {
                        startWithPicture(activity, shareTxt, shareLink, dst);
                    } else {
                        String msg = "保存图片失败，请重新尝试一下";
                        ToastUtils2.showToast(activity, msg, Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new ShareResultEvent(false, msg));
                    }
                }

                @Override
                public void returnBitmapCallBack(Bitmap bitmap) {

                }
            });
        }
    }

    /**
     * Unlike createIntent, all three extras are put even when empty or null.
     */
    private static void startWithPicture(Activity activity, String shareTxt, String shareLink,
            String sharePicPath) {
        Intent intent = new Intent(activity, EditWeiboShareTxtActivity.class);
        intent.putExtra("share_txt", shareTxt);
        intent.putExtra("share_link", shareLink);
        intent.putExtra("share_pic_path", sharePicPath);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // A cancel event is posted only if share was never pressed on this screen.
        if (!shareClicked) {
            EventBus.getDefault().post(new ShareResultEvent(false, "取消分享"));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static class ShareData {
        public String text;
        public String link;
        public String picPath;
        public String picUrl;

        /**
         * Joins text and link with one space and drops empty parts. For example, "hi" and "L" give
         * "hi L", empty text with "L" gives " L", and both empty give "".
         */
        public String buildShareContent() {
            return (TextUtils.isEmpty(text) ? "" : text)
                    + (TextUtils.isEmpty(link) ? "" : " " + link);
        }
    }

}

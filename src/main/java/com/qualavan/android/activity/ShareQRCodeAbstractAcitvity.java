/*
 * Base activity that shares a QR-code bitmap to the album, Weibo, WeChat or targets picked in a
 * chooser dialog. Subclasses supply the share text and link, an asynchronous bitmap producer and a
 * statistics hook. Every share path first asks getShareBitmap for the bitmap. doShare then builds
 * a ShareDto and hands it, with the bitmap, to ShareUtils before recording the share type. The
 * handler shows toasts for messages posted to it, and onActivityResult also passes results to
 * WeiboShareUtil.
 */
package com.qualavan.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ShareDto;
import com.qualavan.android.utils.DialogUtils;
import com.qualavan.android.utils.DrawShareQrcodeBitmap;
import com.qualavan.android.utils.ShareApi;
import com.qualavan.android.utils.ShareUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.utils.WeiboShareUtil;

/**
 * 用于分享二维码的抽象类
 *
 */
abstract class ShareQRCodeAbstractAcitvity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code for a saved picture, with the file path carried in msg.obj; code 1 means share
     * success.
     */
    public static final int MSG_SHOW_SCAN_COMPLETED = 11;

    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (MSG_SHOW_SCAN_COMPLETED == msg.what) {
                String filePath = (String) msg.obj;
                Toast.makeText(SameApplication.getAppContext(),
                        getString(R.string.tv_save_qr_code_picture_success, filePath), Toast.LENGTH_SHORT).show();

            } else if (msg.what == 1) {
                ToastUtil.showToast(SameApplication.getAppContext(),
                        R.string.share_success, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(SameApplication.getAppContext(),
                        R.string.share_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    protected abstract String getShareTxt();

    protected abstract String getShareLink();

    /**
     * Must deliver the bitmap through the listener; every caller silently drops the share when it
     * receives null.
     */
    protected abstract void getShareBitmap(DrawShareQrcodeBitmap.CallbackListener listener);

    /**
     * Receives the same share type string that doShare passed to ShareUtils.
     */
    protected abstract void doStatistic(String sharepath);


    /**
     * 弹出分享对话框
     */
    protected void showShareDialog() {
        // The cancel label must stay last, because getTextColor colours the last index differently
        // and onClick compares titles against that label to skip sharing.
        String[] titles = new String[]{"微信朋友圈", "QQ", "QQ空间", getString(R.string.share_cancel)};
        DialogUtils.DialogButton[] buttons = new DialogUtils.DialogButton[titles.length];
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local so each anonymous button captures its own position.
            final int index = i;
            buttons[i] = new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return titles[index];
                }

                @Override
                public int getTextColor() {
                    return index == titles.length - 1 ? R.color.send_btn_normal : R.color.text_blue;
                }

                /**
                 * 点击<br>
                 * 注意：你必须手动调用所在Dialog的dismiss()方法哦~~
                 */
                @Override
                public void onClick(Dialog theDialog) {
                    String title = getTitle();
                    // Cancel only dismisses; other titles request the bitmap and share once it
                    // arrives.
                    if (!title.equals(getString(R.string.share_cancel))) {
                        getShareBitmap(new DrawShareQrcodeBitmap.CallbackListener() {

                            @Override
                            public void returnResultBitmap(Bitmap bitmap) {
                                if (bitmap == null) return;
                                // The button title is mapped to a share type; an empty type ends
                                // the flow without sharing.
                                String type = ShareApi.getShareTypeFromCN(title);
                                if (StringUtils.isNotEmpty(type)) {
                                    doShare(type, bitmap);
                                }
                            }
                        });
                    }

                    // Dismissal happens right after the bitmap request, whether or not its
                    // callback has run yet.
                    theDialog.dismiss();
                }


                @Override
                public int getGravity() {
                    return Gravity.CENTER;
                }
            };
        }
        DialogUtils.showDialog(this, false, false, null, null, null, buttons);
    }


    @Override
    public void onClick(View v) {
        // Final so the asynchronous callback can read it; an id matching none of the three buttons
        // produces no share.
        final int id = v.getId();
        if (id == R.id.share_to_more_tv) {
            showShareDialog();
        } else {
            getShareBitmap(new DrawShareQrcodeBitmap.CallbackListener() {
                @Override
                public void returnResultBitmap(Bitmap bitmap) {
                    if (bitmap == null) return;
                    if (id == R.id.share_to_album_tv) {
                        doShare("album", bitmap);
                    } else if (id == R.id.share_to_weibo_tv) {
                        doShare("weibo", bitmap);
                    } else if (id == R.id.share_to_wechat_tv) {
                        doShare("wxsession", bitmap);
                    }
                }
            });
        }
    }

    /**
     * Text and link are read from the subclass at share time, and the statistic is recorded right
     * after ShareUtils is called, whatever the share's later outcome.
     */
    protected void doShare(final String type, final Bitmap shareBitmap) {
        ShareDto shareDto = new ShareDto();
        shareDto.setTxt(getShareTxt());
        shareDto.setLink(getShareLink());
        ShareUtils.shareBitmap(this, type,shareDto, shareBitmap);
        doStatistic(type);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result also goes to WeiboShareUtil, after the superclass has handled it.
        WeiboShareUtil.onActivityResult(requestCode, resultCode, data);
    }

}

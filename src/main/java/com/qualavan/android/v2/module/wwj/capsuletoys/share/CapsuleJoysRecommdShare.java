/*
 * Renders a share card for a capsule toy room into a given container, saves a snapshot of it as an
 * image file, and then opens a share sheet for the same room. The constructor inflates the card,
 * fills in the current user's name and avatar, and sets a QR code, the product name and the cover
 * image. Once the cover bitmap arrives, the container is captured, written to storage and emptied.
 * dialogShow relies on the room id and cover URL that the constructor stored.
 */
package com.qualavan.android.v2.module.wwj.capsuletoys.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.constants.Constants;
import app.display.DisplayUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.QRCodeUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.CapsuleToysShareBean;
import com.qualavan.android.v2.module.wwj.bean.OptionsBean;
import com.qualavan.android.v2.module.wwj.bean.ShareBean;
import com.qualavan.android.v2.module.wwj.manager.DialogManager;
import com.qualavan.android.v2.module.wwj.manager.PreferenceManager;
import app.util.NetworkUtils;
import com.qualavan.base.utils.SdStorageUtils;

import java.util.ArrayList;
import java.util.List;

public class CapsuleJoysRecommdShare {
    private static final String TAG = "CapsuleJoysRecommdShare";
    /**
     * The cover URL is set only when the constructor gets a non-null response, and dialogShow
     * passes it to the share dialog.
     */
    private String coverUrl;
    /**
     * The room id stays 0 when the response is null, so dialogShow would then build a share URL
     * ending in 0.
     */
    private int roomId;

    public CapsuleJoysRecommdShare(final RelativeLayout shareContainerLayout, CapsuleToysShareBean response) {
        init(shareContainerLayout, response);
    }

    private void init(final RelativeLayout shareContainerLayout, CapsuleToysShareBean response) {
        LayoutInflater layoutInflater = LayoutInflater.from(SameApplication.getContext());
        // The view is inflated without a parent, which is why its layout params are set explicitly
        // before it is added to the container.
        View view = layoutInflater.inflate(R.layout.share_capsule_joys_recommd_layout, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        shareContainerLayout.addView(view);
        //userNameTxt
        TextView nameTxt = (TextView) view.findViewById(R.id.name_txt);
        //productNameTxt
        final TextView productNameTxt = (TextView) view.findViewById(R.id.product_name_txt);
        //productIv
        final ImageView productIv = (ImageView) view.findViewById(R.id.product_iv);
        //qrcodeImg
        ImageView qrcodeImg = (ImageView) view.findViewById(R.id.qrcode_img);
        //userAvetorIv
        SimpleDraweeView avetorIv = (SimpleDraweeView) view.findViewById(R.id.avatar_civ);
        nameTxt.setText(ProfileManager.getInstance().getCurUserNickName());
        avetorIv.setImageURI(ProfileManager.getInstance().getCurUserAvator());
        // Without a response, the card shows only the user info, and no snapshot is ever taken
        // because no image load starts.
        if (null != response) {
            roomId = response.getId();
            coverUrl = response.getCover();
            // The QR code is a square of 80dp, converted to pixels for the bitmap size.
            int width = DisplayUtils.dip2px(80.0f);
            int height = DisplayUtils.dip2px(80.0f);
            // The QR code encodes the room share URL followed by the room id. This is the same URL
            // that dialogShow shares.
            qrcodeImg.setImageBitmap(QRCodeUtils.createQRImage(Constants.URL.SHARE_CAPSULE_TOYS_ROOM_URL + response.getId(), width, height));
            productNameTxt.setText(response.getName());
            ImageLoaderUtils.displayImage(response.getCover(), new ImageLoaderUtils.ILoadCallback() {
                @Override
                public void start(Drawable drawable) {

                }

                @Override
                public void finish(Bitmap bmp) {
                    LogUtils.d(TAG, "bmp "+bmp.toString());
                    productIv.setImageBitmap(bmp);
                    // The capture waits one second after the product bitmap is set instead of
                    // running inside the callback, which leaves time for the new image to be drawn
                    // into the container.
                    shareContainerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // These steps capture the whole container as a bitmap and save it
                            // under a fixed file name in the save directory. Each run therefore
                            // overwrites the previous file, which EggsResultShare also writes. The
                            // cache is freed afterwards, and the container is emptied, so the card
                            // never stays on screen.
                            shareContainerLayout.setDrawingCacheEnabled(true);
                            shareContainerLayout.buildDrawingCache();
                            SdStorageUtils.saveBitmapToSD(shareContainerLayout.getDrawingCache(), SdStorageUtils.getSaveVideoDirectory() + "capsule_joys_recommd_share.jpg");
                            shareContainerLayout.destroyDrawingCache();
                            shareContainerLayout.removeAllViews();
                        }
                    }, 1000);
                }

                @Override
                public void failed(Drawable drawable) {

                }
            });
        }

    }

    /**
     * Can be called without waiting for the snapshot. It uses whatever roomId and coverUrl the
     * constructor left behind.
     */
    public void dialogShow(Context context) {
        LogUtils.d(TAG, "dialogShow: ");
        ShareBean.BodyBean body = new ShareBean.BodyBean("text/plain", "选择分享方式", SameApplication.getApplication().getString(R.string.invite_friend_make_money_capusule_toys_content));
        List<OptionsBean> options = new ArrayList<>();
        String shareUrl = Constants.URL.SHARE_CAPSULE_TOYS_ROOM_URL + roomId;
        // Both options share the same room URL and text. The friend option goes through the
        // web-link share route, while the timeline option goes through the image share route.
        options.add(new OptionsBean("微信", "https://cdn.example/other/image/83a78d2xve.png", "default", "wowow://app.example/share-web-link?to=weixin_friend&url=" + shareUrl + "&title=推荐你一款值得收藏的扭蛋，快来看看吧！~&desc=我发现「天天抓娃娃」的扭蛋都好可爱，快来一起玩吧！立即点击>>"));
        options.add(new OptionsBean("朋友圈", "https://cdn.example/other/image/e2nk611sqy.png", "default", "wowow://app.example/share-image?to=weixin_timeline&url=" + shareUrl + "&title=推荐你一款值得收藏的扭蛋，快来看看吧！~&desc=我发现「天天抓娃娃」的扭蛋都好可爱，快来一起玩吧！立即点击>>"));
        ShareBean shareBean = new ShareBean("shareActionSheetNew", body, options);
        // When offline, only a toast is shown. The share-tips preference is turned off only on the
        // path that actually opens the dialog.
        if (!NetworkUtils.isNetworkAvaliable(SameApplication.getApplication())) {
            ToastUtil.showToast(context, context.getString(R.string.error_network));
        } else {
            PreferenceManager.getInstance().toggleShareTips(false);
            DialogManager dialogManager = new DialogManager(context, shareBean, "capsule_joys_recommd_share", shareUrl, coverUrl);
            dialogManager.show();
        }

    }
}

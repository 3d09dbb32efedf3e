/*
 * Builds an off-screen share card for a capsule-toy draw result, captures it as a bitmap and opens
 * a share dialog. share inflates a single-item or multi-item layout into root, then shareSingle or
 * shareMulti loads the result images asynchronously. Each image that finishes or fails decrements
 * a shared AtomicInteger, and the last one triggers loadBaseInfo. loadBaseInfo sizes the card and
 * fills in the QR code, nickname and avatar, then createImage posts a job that reads root's
 * drawing cache, saves it when storage permission is granted and shows the dialog. The loading
 * view is shown at the start and hidden by a failure, by the final job or by a five-second
 * timeout.
 */
package com.qualavan.android.v2.module.wwj.manager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.constants.Constants;
import app.display.DisplayUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.QRCodeUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.EggsResultShareBean;
import com.qualavan.android.v2.module.wwj.capsuletoys.share.ShareEggDialogUtil;
import com.qualavan.android.v2.view.CommRoundAngleImageView;
import com.qualavan.android.v2.view.RoundCornerImageView;
import com.qualavan.base.job.JobCenter;
import com.qualavan.base.job.NormalJob;
import com.qualavan.base.utils.SdStorageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stateless helper: all state for one share travels through parameters and the per-call pending
 * counter, so each call of share starts from an emptied root.
 */
public class EggsResultShare {


    private static final String TAG = "EggsResultShare";

    /**
     * root is reused as the render target: its old children are removed and replaced with the card
     * layout. loadingView stays visible until a later step or the timeout hides it.
     */
    public static void share(final RelativeLayout root, final View loadingView, EggsResultShareBean params) {

        if (params == null) {
            return;
        }
        try {
            loadingView.setVisibility(View.VISIBLE);

            // Caching is enabled here, before the card is built, so that createImage can later
            // read root's drawing cache as the finished card bitmap.
            root.removeAllViews();
            root.setDrawingCacheEnabled(true);
            root.buildDrawingCache();

            // The layout choice and the fill method must agree, since shareSingle and shareMulti
            // look their views up by id in the inflated layout.
            int res;
            if (isSingle(params)) {
                res = R.layout.share_single_egg_invisible_view;
            } else {
                res = R.layout.share_multi_egg_invisible_view;
            }
            root.addView(LayoutInflater.from(SameApplication.getApplication()).inflate(res, null), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (isSingle(params)) {
                shareSingle(root, loadingView, params);
            } else {
                shareMulti(root, loadingView, params);
            }

            // 5 秒后若仍在加载则隐藏 loading
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (root != null) {
                        // Covers paths where no load callback ever fires, such as a result that
                        // fails the guards in shareSingle or shareMulti, so the loading view does
                        // not stay up.
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                }
            }, 5000);
        } catch (Exception e) {
            // Only exceptions thrown while share itself runs land here, for example a bad cast or
            // an empty images list hit by get(0) during setup.
            e.printStackTrace();
            loadingView.setVisibility(View.GONE);
            LogUtils.e(TAG, e.getMessage());
        }

    }

    /**
     * A missing result or a total of 0 or 1 selects the single layout; a total of 3, for example,
     * selects the multi layout.
     */
    private static boolean isSingle(EggsResultShareBean params) {
        return params == null || params.getResult() == null || params.getResult().getTotal() <= 1;
    }

    /**
     * Expects root to already hold the single-egg layout, because the center image and the
     * thumbnail row are found by id. If the guard on room, result and lists fails, nothing is
     * loaded and only the timeout in share hides the loading view.
     */
    public static void shareSingle(RelativeLayout root, View loadView, EggsResultShareBean params) {

        if (params == null || root == null) {
            loadView.setVisibility(View.GONE);
            return;
        }
        final CommRoundAngleImageView centerIv = (CommRoundAngleImageView) root.findViewById(R.id.id_center_iv);
        LinearLayout othersLayout = (LinearLayout) root.findViewById(R.id.id_other_products_ll);

        // If the collection is null or empty, no thumbnails are added and loadBaseInfo runs once
        // the center image has settled.
        if (params.getRoom() != null && params.getResult() != null && params.getResult().getTotal() > 0 && params.getResult().getLists() != null && params.getResult().getLists().size() > 0) {
            final List<EggsResultShareBean.RoomBean.UserGachaBean.CollectionBean> productsImgs = params.getRoom().getUser_gacha().getCollection();
            // Counts the center image plus one per thumbnail; loadBaseInfo runs once all have settled.
            final AtomicInteger pending = new AtomicInteger(1 + (productsImgs != null ? productsImgs.size() : 0));
            // The center picture is the first image of the first result entry, the same URL that
            // createImage later passes to the share dialog.
            ImageLoaderUtils.displayImage(params.getResult().getLists().get(0).getImages().get(0), new ImageLoaderUtils.ILoadCallback() {
                @Override
                public void start(Drawable placeHolder) {

                }

                @Override
                public void finish(Bitmap bitmap) {
                    if (bitmap != null) {
                        centerIv.setImageBitmap(bitmap);
                    }
                    onImageSettled(pending, root, loadView, params);
                }

                @Override
                public void failed(Drawable errorDrawable) {
                    loadView.setVisibility(View.GONE);
                    onImageSettled(pending, root, loadView, params);
                }
            });
            // Each collection entry gets a 40dp square thumbnail with 6dp side margins and a 20dp
            // corner radius, which rounds it into a circle. Thumbnails are added to the row right
            // away, before their images arrive.
            if (productsImgs != null) {
                for (int i = 0; i < productsImgs.size(); i++) {
                    final CommRoundAngleImageView commRoundAngleImageView = new CommRoundAngleImageView(SameApplication.getApplication());
                    commRoundAngleImageView.setRadiusAndSpaceSize(DisplayUtils.dip2px(20), 0);
                    commRoundAngleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40));
                    layoutParams.leftMargin = DisplayUtils.dip2px(6);
                    layoutParams.rightMargin = DisplayUtils.dip2px(6);
                    ImageLoaderUtils.displayImage(productsImgs.get(i).getImages().get(0), new ImageLoaderUtils.ILoadCallback() {
                        @Override
                        public void start(Drawable placeHolder) {

                        }

                        @Override
                        public void finish(final Bitmap bitmap) {
                            LogUtils.d(TAG, "finish product " + bitmap);
                            commRoundAngleImageView.setImageBitmap(bitmap);
                            // The render and share step runs once, after every image has
                            // finished or failed.
                            onImageSettled(pending, root, loadView, params);

                        }

                        @Override
                        public void failed(Drawable errorDrawable) {
                            loadView.setVisibility(View.GONE);
                            // A failed image counts as settled, so it does not block or repeat
                            // the render and share step.
                            onImageSettled(pending, root, loadView, params);
                        }
                    });
                    othersLayout.addView(commRoundAngleImageView, layoutParams);
                }
            }
        }

    }

    /**
     * Fills up to five fixed slots from the multi-egg layout; result entries past the fifth are
     * not shown.
     */
    public static void shareMulti(final RelativeLayout root, final View loadView, final EggsResultShareBean params) {
        if (params == null || root == null) {
            loadView.setVisibility(View.GONE);
            return;
        }

        final RoundCornerImageView view1 = (RoundCornerImageView) root.findViewById(R.id.id_image_1);
        final RoundCornerImageView view2 = (RoundCornerImageView) root.findViewById(R.id.id_image_2);
        final RoundCornerImageView view3 = (RoundCornerImageView) root.findViewById(R.id.id_image_3);
        final RoundCornerImageView view4 = (RoundCornerImageView) root.findViewById(R.id.id_image_4);
        final RoundCornerImageView view5 = (RoundCornerImageView) root.findViewById(R.id.id_image_5);
        List<RoundCornerImageView> imgs = new ArrayList<>();
        imgs.add(view1);
        imgs.add(view2);
        imgs.add(view3);
        imgs.add(view4);
        imgs.add(view5);

        // Without at least one result entry no request is made, so loadBaseInfo never runs and the
        // timeout in share clears the loading view.
        if (params.getRoom() != null && params.getResult() != null && params.getResult().getTotal() > 0
                && params.getResult().getLists() != null && params.getResult().getLists().size() > 0 && params.getResult().getLists() != null) {
            int size;
            // size is the smaller of the entry count and the slot count, e.g. 7 entries give 5
            // requests and 3 entries give 3 requests, leaving slots 4 and 5 empty.
            if (params.getResult().getLists().size() > imgs.size()) {
                size = imgs.size();
            } else {
                size = params.getResult().getLists().size();
            }
            // Starts at the number of requests actually issued, so the count reaches zero exactly
            // when the last one settles.
            final AtomicInteger pending = new AtomicInteger(size);
            for (int i = 0; i < size; i++) {
                final RoundCornerImageView img = imgs.get(i);
                ImageLoaderUtils.displayImage(params.getResult().getLists().get(i).getImages().get(0), new ImageLoaderUtils.ILoadCallback() {
                    @Override
                    public void start(Drawable placeHolder) {

                    }

                    @Override
                    public void finish(Bitmap bitmap) {
                        if (bitmap != null) {
                            img.setImageBitmap(bitmap);
                        }
                        // loadBaseInfo runs once, after all size requests have finished or
                        // failed.
                        onImageSettled(pending, root, loadView, params);
                    }

                    @Override
                    public void failed(Drawable errorDrawable) {
                        loadView.setVisibility(View.GONE);
                        onImageSettled(pending, root, loadView, params);
                    }
                });
            }
        }
    }

    /**
     * decrementAndGet makes only the callback that brings the count to zero call loadBaseInfo,
     * whatever order the loads finish in.
     */
    private static void onImageSettled(AtomicInteger pending, RelativeLayout root, View loadView, EggsResultShareBean params) {
        if (pending.decrementAndGet() == 0) {
            loadBaseInfo(root, loadView, params);
        }
    }

    /**
     * Runs once per share, after every product image has settled. It finishes the card and leads
     * to createImage exactly once, either from the avatar callback or directly when there is no
     * avatar URL.
     */
    private static void loadBaseInfo(final RelativeLayout root, final View loadView, final EggsResultShareBean eggsResultShareBean) {
        RelativeLayout container = (RelativeLayout) root.findViewById(R.id.id_container);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The card keeps a 360:640 width-to-height ratio against the screen width; e.g. a 1080 px
        // wide screen gives a 1920 px tall container.
        containerParams.height = DisplayUtils.getScreenWidth() * 640 / 360;
        container.setLayoutParams(containerParams);

        ImageView bg = (ImageView) root.findViewById(R.id.id_bg);
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bg.getLayoutParams();
        // The background covers the top 532/360 of the width, e.g. 1080 * 532 / 360 = 1596 px on a
        // 1080 px screen.
        bgParams.height = DisplayUtils.getScreenWidth() * 532 / 360;
        bg.setLayoutParams(bgParams);

        final ImageView img = (ImageView) root.findViewById(R.id.qrcode_img);
        // The 60dp QR code encodes the room share URL with the room id appended, so the room must
        // be non-null here. The guards in shareSingle and shareMulti ensure this.
        Bitmap qrCodeBitmap = QRCodeUtils.createQRImage(Constants.URL.SHARE_CAPSULE_TOYS_ROOM_URL + eggsResultShareBean.getRoom().getId(), DisplayUtils.dip2px(60), DisplayUtils.dip2px(60));
        img.setImageBitmap(qrCodeBitmap);

        TextView userNameTxt = (TextView) root.findViewById(R.id.id_name_txt);
        userNameTxt.setText(ProfileManager.getInstance().getCurUserNickName());
        final CommRoundAngleImageView avator = (CommRoundAngleImageView) root.findViewById(R.id.id_avator_iv);
        avator.setImageResource(R.drawable.icon_user_default);
        // With a blank avatar URL the default icon stays and the card is captured at once;
        // otherwise capture waits for the avatar load to finish or fail.
        if (StringUtils.isNotBlank(ProfileManager.getInstance().getCurUserAvator())) {
            ImageLoaderUtils.displayImage(ProfileManager.getInstance().getCurUserAvator(), new ImageLoaderUtils.ILoadCallback() {
                @Override
                public void start(Drawable placeHolder) {
                    avator.setImageResource(R.drawable.icon_user_default);
                }

                @Override
                public void finish(Bitmap bitmap) {
                    if (bitmap != null) {
                        avator.setImageBitmap(bitmap);
                    } else {
                        avator.setImageResource(R.drawable.icon_user_default);
                    }
                    createImage(root, loadView, eggsResultShareBean);
                }

                @Override
                public void failed(Drawable errorDrawable) {
                    // A failed avatar still leads to capture with the default icon, so the share
                    // continues without the user's picture.
                    loadView.setVisibility(View.GONE);
                    avator.setImageResource(R.drawable.icon_user_default);
                    createImage(root, loadView, eggsResultShareBean);
                }
            });
        } else {
            createImage(root, loadView, eggsResultShareBean);
        }

    }

    /**
     * Capture is posted as a job instead of run inline, so it happens after the calling callback
     * has returned.
     */
    private static void createImage(final RelativeLayout root, final View loadView, final EggsResultShareBean eggsResultShareBean) {
        JobCenter.getInstance().postRunnable(new NormalJob() {
            @Override
            public void callback() {
                loadView.setVisibility(View.GONE);
                // Reads the cache of root as it is when the job runs, so the card has to be fully
                // populated first, which the pending count and the avatar step arrange.
                Bitmap bitmap = root.getDrawingCache();
                // Without write-storage permission the user only gets a toast asking them to
                // enable storage access in settings; the bitmap is not saved, but the dialog below
                // still opens.
                if (ContextCompat.checkSelfPermission(SameApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(SameApplication.getContext(), "请在设置中打开读取存储权限");
                } else {
                    LogUtils.d("Job", "bitmap " + bitmap);
                    if (bitmap != null) {
                        // Saves under a fixed file name, so each share overwrites the previous
                        // card image.
                        SdStorageUtils.saveBitmapToSD(bitmap, SdStorageUtils.getSaveVideoDirectory() + "capsule_joys_recommd_share.jpg");
                    }
                    LogUtils.d("Job", "低版本 或者 权限关闭 图片分享");
                }
                // Releases the cached bitmap so the next call to share builds a fresh one.
                root.destroyDrawingCache();
                // The dialog gets the room id as text, the first result image URL and the single
                // flag recomputed from the same bean, which matches the layout choice made in
                // share.
                ShareEggDialogUtil.dialogShow(root.getContext(), String.valueOf(eggsResultShareBean.getRoom().getId()), eggsResultShareBean.getResult().getLists().get(0).getImages().get(0), isSingle(eggsResultShareBean));
            }
        });
    }
}

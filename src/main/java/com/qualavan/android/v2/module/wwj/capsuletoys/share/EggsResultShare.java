/*
 * Builds a hidden image of a capsule toy draw result, saves it, and then opens a share sheet for
 * the room. The share method parses the JSON, clears the root and inflates a single-draw or
 * multi-draw layout. It then hands off to shareSingle or shareMulti, which load the product
 * images. Each of these methods counts its pending loads with an AtomicInteger and calls
 * loadBaseInfo only when the last one reports back. loadBaseInfo sizes the card, sets the QR code,
 * the name and the avatar, then calls createImage. createImage captures the root's drawing cache,
 * saves it if storage permission is granted, and shows ShareEggDialogUtil's dialog.
 */
package com.qualavan.android.v2.module.wwj.capsuletoys.share;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.qualavan.android.v2.module.wwj.JSONToBeanHandler;
import com.qualavan.android.v2.module.wwj.bean.EggsResultShareBean;
import com.qualavan.android.v2.view.CommRoundAngleImageView;
import com.qualavan.android.v2.view.RoundCornerImageView;
import com.qualavan.base.job.JobCenter;
import com.qualavan.base.job.NormalJob;
import com.qualavan.base.utils.SdStorageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EggsResultShare {
    private static final String TAG = "EggsResultShare";

    /**
     * Returns without doing anything for a null root, empty params or JSON that parses to null.
     * Any exception is logged, and the loading view is hidden.
     */
    public static void share(final RelativeLayout root, final View loading, String params) {
        try {
            if (root == null || TextUtils.isEmpty(params)) {
                return;
            }
            final EggsResultShareBean eggsResultShareBean = JSONToBeanHandler.fromJsonString(params, EggsResultShareBean.class);
            if (eggsResultShareBean == null) return;
            loading.setVisibility(View.VISIBLE);
            // Clearing the root first makes the newly inflated layout its only child, so the later
            // capture shows only this draw.
            root.removeAllViews();
            // With the drawing cache enabled here, root.getDrawingCache() in createImage returns
            // the root as it looks at that later point, after all the images are set.
            root.setDrawingCacheEnabled(true);
            root.buildDrawingCache();
            LayoutInflater layoutInflater = LayoutInflater.from(SameApplication.getApplication());
            // isSingle chooses the layout here and, with the same answer, chooses the fill method
            // below. This keeps the view ids each method looks up matched to the inflated layout.
            View view = layoutInflater.inflate(
                    isSingle(eggsResultShareBean) ? R.layout.share_single_egg_invisible_view : R.layout.share_multi_egg_invisible_view
                    , null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(view, layoutParams);
            if (isSingle(eggsResultShareBean)) {
                shareSingle(root, loading, eggsResultShareBean);
            } else {
                shareMulti(root, loading, eggsResultShareBean);
            }
            // This is a five-second fallback that hides the loading view if it is still showing.
            // It covers the cases where a load never calls back, or where the data check in
            // shareSingle or shareMulti fails and no load chain starts.
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (root != null && loading.getVisibility() == View.VISIBLE) {
                        loading.setVisibility(View.GONE);
                    }
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
            loading.setVisibility(View.GONE);
            LogUtils.e(TAG, e.getMessage());
        }

    }

    /**
     * A missing bean or result also counts as single. For example, a total of 0 or 1 gives single,
     * and a total of 3 gives multi.
     */
    private static boolean isSingle(EggsResultShareBean response) {
        return response == null || response.getResult() == null || response.getResult().getTotal() <= 1;
    }

    /**
     * 单抽分享
     */
    public static void shareSingle(final RelativeLayout root, final View loadView, final EggsResultShareBean params) {
        // Handles the single-draw card. The first image of the first result fills the center, and
        // each collection item becomes a small tile under it. A null root or null params only
        // hides the loading view.
        if (params == null || root == null) {
            loadView.setVisibility(View.GONE);
            return;
        }
        final CommRoundAngleImageView centerIv = (CommRoundAngleImageView) root.findViewById(R.id.id_center_iv);
        final LinearLayout othersLayout = (LinearLayout) root.findViewById(R.id.id_other_products_ll);
        // If this data check fails, nothing is loaded and the chain never reaches loadBaseInfo.
        // Only the five-second timer in share then hides the loading view.
        if (params.getRoom() != null
                && params.getResult() != null
                && params.getResult().getTotal() > 0
                && params.getResult().getLists() != null && params.getResult().getLists().size() > 0) {
            final List<EggsResultShareBean.RoomBean.UserGachaBean.CollectionBean> productsImgs = params.getRoom().getUser_gacha().getCollection();
            // The counter covers the center image plus one load per collection item. For example,
            // 3 items start it at 4, and loadBaseInfo runs on the fourth callback. A null list
            // starts it at 1.
            final AtomicInteger pending = new AtomicInteger(1 + (productsImgs == null ? 0 : productsImgs.size()));
            ImageLoaderUtils.displayImage(params.getResult().getLists().get(0).getImages().get(0), new ImageLoaderUtils.ILoadCallback() {
                @Override
                public void start(Drawable drawable) {

                }

                @Override
                public void finish(Bitmap bitmap) {
                    if (bitmap != null) {
                        centerIv.setImageBitmap(bitmap);
                    }
                    if (pending.decrementAndGet() == 0) {
                        loadBaseInfo(root, loadView, params);
                    }
                }

                @Override
                public void failed(Drawable drawable) {
                    // A failed center load hides the loading view early but still counts down, so
                    // the card is still saved and shared.
                    loadView.setVisibility(View.GONE);
                    if (pending.decrementAndGet() == 0) {
                        loadBaseInfo(root, loadView, params);
                    }
                }
            });
            if (productsImgs != null) {
                // Tiles are added in list order even though their loads finish in any order; the
                // next step is triggered by a count of finished loads, not by index.
                for (int i = 0; i < productsImgs.size(); i++) {
                    final CommRoundAngleImageView commRoundAngleImageView = new CommRoundAngleImageView(SameApplication.getApplication());
                    // Each tile is 40dp square with a 20dp corner radius, which is half its side,
                    // and has 6dp of margin on each side.
                    commRoundAngleImageView.setRadiusAndSpaceSize(DisplayUtils.dip2px(20), 0);
                    commRoundAngleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40));
                    layoutParams.leftMargin = DisplayUtils.dip2px(6);
                    layoutParams.rightMargin = DisplayUtils.dip2px(6);
                    ImageLoaderUtils.displayImage(productsImgs.get(i).getImages().get(0), new ImageLoaderUtils.ILoadCallback() {
                        @Override
                        public void start(Drawable drawable) {

                        }

                        @Override
                        public void finish(Bitmap bitmap) {
                            LogUtils.d(TAG, "finish product " + bitmap);
                            commRoundAngleImageView.setImageBitmap(bitmap);
                            // Only the last load to finish, center image included, goes on to
                            // loadBaseInfo.
                            if (pending.decrementAndGet() == 0) {
                                loadBaseInfo(root, loadView, params);
                            }
                        }

                        @Override
                        public void failed(Drawable drawable) {
                            loadView.setVisibility(View.GONE);
                            // A failed tile counts as finished, so loadBaseInfo still runs once.
                            if (pending.decrementAndGet() == 0) {
                                loadBaseInfo(root, loadView, params);
                            }
                        }
                    });

                    othersLayout.addView(commRoundAngleImageView, layoutParams);
                }
            }
        }
    }

    /**
     * 多抽分享
     */
    public static void shareMulti(final RelativeLayout root, final View loadView, final EggsResultShareBean params) {
        // Handles the multi-draw card. It fills up to five fixed image slots in order, one per
        // result item, and then moves on to loadBaseInfo when every slot load has reported back.
        if (params == null || root == null) {
            loadView.setVisibility(View.GONE);
            return;
        }
        RoundCornerImageView image1 = (RoundCornerImageView) root.findViewById(R.id.id_image_1);
        RoundCornerImageView image2 = (RoundCornerImageView) root.findViewById(R.id.id_image_2);
        RoundCornerImageView image3 = (RoundCornerImageView) root.findViewById(R.id.id_image_3);
        RoundCornerImageView image4 = (RoundCornerImageView) root.findViewById(R.id.id_image_4);
        RoundCornerImageView image5 = (RoundCornerImageView) root.findViewById(R.id.id_image_5);
        List<RoundCornerImageView> images = new ArrayList<>();
        images.add(image1);
        images.add(image2);
        images.add(image3);
        images.add(image4);
        images.add(image5);
        if (params.getRoom() != null
                && params.getResult() != null
                && params.getResult().getTotal() > 0
                && params.getResult().getLists() != null && params.getResult().getLists().size() > 0) {
            if (params.getResult().getLists() == null) return;
            int size = 0;
            // Only as many loads are started as there are slots to fill. For example, 8 results
            // fill all 5 slots and start the counter at 5, while 3 results fill slots 1 to 3 and
            // leave slots 4 and 5 as the layout sets them.
            if (params.getResult().getLists().size() > images.size()) {
                size = images.size();
            } else {
                size = params.getResult().getLists().size();
            }

            final AtomicInteger pending = new AtomicInteger(size);
            for (int j = 0; j < size; j++) {
                final RoundCornerImageView img = images.get(j);
                // Slot j shows the first image of result item j.
                ImageLoaderUtils.displayImage(params.getResult().getLists().get(j).getImages().get(0), new ImageLoaderUtils.ILoadCallback() {
                    @Override
                    public void start(Drawable drawable) {

                    }

                    @Override
                    public void finish(Bitmap bitmap) {
                        if (bitmap != null) {
                            img.setImageBitmap(bitmap);
                        }
                        // Only the last slot load to finish moves on, not the first one to
                        // finish.
                        if (pending.decrementAndGet() == 0) {
                            loadBaseInfo(root, loadView, params);
                        }
                    }

                    @Override
                    public void failed(Drawable drawable) {
                        // A failed slot hides the loading view but still counts down, so the last
                        // callback still triggers loadBaseInfo.
                        loadView.setVisibility(View.GONE);
                        if (pending.decrementAndGet() == 0) {
                            loadBaseInfo(root, loadView, params);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs once per draw, after all the product images have reported back. It then reaches
     * createImage through the avatar load, or directly when there is no avatar.
     */
    private static void loadBaseInfo(final RelativeLayout root, final View loadView, final EggsResultShareBean eggsResultShareBean) {
        RelativeLayout container = (RelativeLayout) root.findViewById(R.id.id_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The card heights scale with screen width in integer math, multiplying before dividing.
        // For a 1080px-wide screen, the container becomes 1080*640/360 = 1920 and the background
        // becomes 1080*532/360 = 1596.
        layoutParams.height = DisplayUtils.getScreenWidth() * 640 / 360;
        container.setLayoutParams(layoutParams);
        ImageView bgImage = (ImageView) root.findViewById(R.id.id_bg);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
        layoutParams1.height = DisplayUtils.getScreenWidth() * 532 / 360;
        bgImage.setLayoutParams(layoutParams1);
        //qrcodeImg
        ImageView qrcodeImg = (ImageView) root.findViewById(R.id.qrcode_img);
        int width = DisplayUtils.dip2px(60.0f);
        int height = DisplayUtils.dip2px(60.0f);
        // The QR code is 60dp square and encodes the room share URL plus the room id.
        qrcodeImg.setImageBitmap(QRCodeUtils.createQRImage(Constants.URL.SHARE_CAPSULE_TOYS_ROOM_URL + eggsResultShareBean.getRoom().getId(), width, height));
        // 昵称
        TextView nameTxt = (TextView) root.findViewById(R.id.id_name_txt);
        nameTxt.setText(ProfileManager.getInstance().getCurUserNickName());
        // 头像
        final CommRoundAngleImageView avator = (CommRoundAngleImageView) root.findViewById(R.id.id_avator_iv);
        // The default avatar is set first, so it remains when the user has no avatar URL or the
        // load returns nothing.
        avator.setImageResource(R.drawable.icon_user_default);
        // A blank avatar URL skips the load and goes straight to createImage.
        if (StringUtils.isNotBlank(ProfileManager.getInstance().getCurUserAvator())) {
            ImageLoaderUtils.displayImage(ProfileManager.getInstance().getCurUserAvator(), new ImageLoaderUtils.ILoadCallback() {
                @Override
                public void start(Drawable drawable) {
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
                public void failed(Drawable drawable) {
                    loadView.setVisibility(View.GONE);
                    avator.setImageResource(R.drawable.icon_user_default);
                    // Failure also continues to createImage, so the share still happens, just with
                    // the default avatar.
                    createImage(root, loadView, eggsResultShareBean);
                }
            });
        } else {
            createImage(root, loadView, eggsResultShareBean);
        }
    }

    /**
     * Posts a job through JobCenter that captures the card, saves it and opens the share dialog
     * for this draw.
     */
    private static void createImage(final RelativeLayout root, final View loadView, final EggsResultShareBean eggsResultShareBean) {
        JobCenter.getInstance().postRunnable(new NormalJob() {
            @Override
            public void callback() {
                loadView.setVisibility(View.GONE);
                // This reads the cache enabled in share, which by now holds the fully filled card.
                Bitmap bitmap = root.getDrawingCache();
                // Without write-storage permission, the save is skipped and a toast asks the user
                // to grant it. The share dialog below still opens either way.
                if (ContextCompat.checkSelfPermission(SameApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(loadView.getContext(), "请在设置中打开读取存储权限");
                } else {
                    LogUtils.d("Job", "bitmap " + bitmap);
                    if (bitmap != null) {
                        // The image is saved to the same fixed path that CapsuleJoysRecommdShare
                        // uses, so each share overwrites the last saved image.
                        SdStorageUtils.saveBitmapToSD(bitmap, SdStorageUtils.getSaveVideoDirectory() + "capsule_joys_recommd_share.jpg");
                    }
                    LogUtils.d("Job","低版本 或者权限关闭 图片分享");
                }
                // The cache bitmap is released after saving. The dialog then receives the room id
                // as text and the first image of the first result as its cover, and isSingle
                // chooses the single or multi wording.
                root.destroyDrawingCache();
                ShareEggDialogUtil.dialogShow(root.getContext(), String.valueOf(eggsResultShareBean.getRoom().getId()),
                        eggsResultShareBean.getResult().getLists().get(0).getImages().get(0), isSingle(eggsResultShareBean));
            }
        });
    }
}

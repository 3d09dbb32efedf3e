/*
 * Builds a full-width share sheet pinned to the bottom of the screen. The constructor inflates the
 * layout, sizes the window, fills the title and invite-friend tip, and binds the share options to
 * a one-row grid. Item clicks go to an optional listener and then close the dialog. When
 * setProductId turns on image sharing before the first show, onCreate draws the QR code and
 * avatar. show then fills in the names and, after a delay, saves a snapshot of the result card to
 * storage. show and onCreate both read the fields set by setProductId, so it must be called before
 * show.
 */
package com.qualavan.android.v2.view.dialog_fragment_utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import app.display.DisplayUtils;
import com.qualavan.android.utils.JumpUtil;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.QRCodeUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.utils.YouMengUtils;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.adapter.CommBottomShareAdapter;
import com.qualavan.android.v2.module.wwj.adapter.ShareImgProductAdapter;
import com.qualavan.android.v2.module.wwj.adapter.TheyScratchingProductAdapter;
import com.qualavan.android.v2.module.wwj.bean.AppKeysBean;
import com.qualavan.android.v2.module.wwj.bean.ProductCrawedRecordBean;
import com.qualavan.android.v2.module.wwj.bean.ShareBean;
import com.qualavan.android.v2.module.wwj.manager.PreferenceManager;
import com.qualavan.base.utils.SdStorageUtils;

import java.util.List;

/**
 * Description: 底部分享对话框
 */

public class CommQuestionBottomShareDialog extends Dialog {

    private static final String TAG = "CommQuestionBottomShareDialog";
    /**
     * Caller's context, used for the storage-permission check and for JumpUtil. mContext holds the
     * application context, which is used for inflation and toasts.
     */
    private final Context context;
    private List<String> dataList;
    private OnListDialogItemClickListener listener;
    /**
     * Set only through setProductId. When true, show and onCreate fill, capture and save the image
     * card.
     */
    private boolean shareAsImage;
    private String wawaName;
    private String mRoomId;
    private int productId;
    List<String> productImgs;
    List<ProductCrawedRecordBean.DataBean.ListsBean> usersAvators;
    /**
     * Card whose drawing cache is captured and saved as the shared image.
     */
    private final RelativeLayout rootScratchSuccess;
    private final LinearLayout productImgsRv;
    private final ShareImgProductAdapter shareImgProductAdapter;

    private final LinearLayout theyScratchingRv;
    private final TheyScratchingProductAdapter theyScratchingProductAdapter;
    private final ImageView qrcodeImg;
    private final RecyclerView recyclerView;
    private final CommBottomShareAdapter commBottomShareAdapter;
    private final TextView cancelTextView;
    private final TextView titleTextView;
    private final Context mContext;
    private final boolean inviteFriendVisible;

    /**
     * Must run before the first show(). Dialog.onCreate runs inside that first show, so a later
     * call leaves the QR code and avatar unset while show still reads the new flag.
     */
    public void setProductId(boolean shareAsImage, String wawaName, String roomId, int productId) {
        this.shareAsImage = shareAsImage;
        this.wawaName = wawaName;
        this.mRoomId = roomId;
        this.productId = productId;
    }

    /**
     * @param inviteFriendVisible 是否配置邀请好友的提示文案，并隐藏标题
     */
    public CommQuestionBottomShareDialog(Context context, ShareBean shareBean, boolean inviteFriendVisible) {
        super(context, R.style.CommDialogStyle);
        mContext = context.getApplicationContext();
        this.context = context;
        this.inviteFriendVisible = inviteFriendVisible;

        setCanceledOnTouchOutside(true);
        // 设置宽度为屏幕宽度，显示在底部
        WindowManager.LayoutParams wlp = new android.view.WindowManager.LayoutParams();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = window.getDecorView();
        int padding = 0;
        view.setPadding(padding, padding, padding, padding);
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        // Inflated with the application context rather than the dialog's own context.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.comm_question_bottom_share_digalog, null);
        setContentView(mView);
        mView.setBackgroundColor(Color.TRANSPARENT);
        rootScratchSuccess = mView.findViewById(R.id.root_scratch_success);
        productImgsRv = mView.findViewById(R.id.id_product_imgs_rv);
        theyScratchingRv = mView.findViewById(R.id.id_they_scratching_rv);
        qrcodeImg = mView.findViewById(R.id.qrcode_img);
        shareImgProductAdapter = new ShareImgProductAdapter();
        theyScratchingProductAdapter = new TheyScratchingProductAdapter();

        recyclerView = mView.findViewById(R.id.comm_recycler_view_dialog);
        cancelTextView = mView.findViewById(R.id.comm_cancel_tv);
        titleTextView = mView.findViewById(R.id.comm_title_tv);

        // Both branches hide the invite container and its divider. This flag only adds the tip
        // text, the more-details link and a hidden title. Because the title is hidden here, any
        // title text set below stays invisible.
        if (inviteFriendVisible) {
            AppKeysBean.DataBean.ShareProfitConfigBean shareProfitConfigBean = PreferenceManager.getInstance().getShareProfitConfigBean();
            if (shareProfitConfigBean != null) {
                // The tip's digits are coloured by getSpannableShareMsg.
                if (!TextUtils.isEmpty(shareProfitConfigBean.getShareMsg())) {
                    ((TextView) mView.findViewById(R.id.id_scratch_game_room_invite_friend_dialog_tips_tv)).setText(getSpannableShareMsg(shareProfitConfigBean.getShareMsg()));

                }
                // The more-details view gets a click listener only when a URL is configured.
                if (!TextUtils.isEmpty(shareProfitConfigBean.getUrl())) {
                    mView.findViewById(R.id.id_scratch_game_room_invite_friend_dialog_more_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击了话术
                            YouMengUtils.YouMengOnEvent("kUMEshareProfitMoreDetailClick");
                            JumpUtil.from(context).jumpToM(shareProfitConfigBean.getUrl());
                        }
                    });
                }
            }

            mView.findViewById(R.id.id_invite_friend_container).setVisibility(View.GONE);
            mView.findViewById(R.id.id_invite_friend_split_line_view).setVisibility(View.GONE);
            titleTextView.setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.id_invite_friend_container).setVisibility(View.GONE);
            mView.findViewById(R.id.id_invite_friend_split_line_view).setVisibility(View.GONE);
        }

        // A blank title hides the view. A non-blank one is set even if the view was already hidden
        // above.
        String title = shareBean.getBody().getTitle();
        if (StringUtils.isNotBlank(title)) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The span count equals the number of options, so each option gets its own column in a
        // single row; for example, 4 options give 4 equal columns.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(shareBean.getOptions().size(), StaggeredGridLayoutManager.VERTICAL));

        commBottomShareAdapter = new CommBottomShareAdapter(shareBean.getOptions());
        recyclerView.setAdapter(commBottomShareAdapter);
        // The listener receives the adapter position. The dialog closes whether or not a listener
        // is set.
        commBottomShareAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        // super.show() comes first, so onCreate has already run and the content views looked up
        // below are in place.
        super.show();
        if (shareAsImage) {
            ((TextView) (findViewById(R.id.name_txt))).setText(ProfileManager.getInstance().getCurUserNickName());
            ((TextView) (findViewById(R.id.id_wawa_name))).setText(wawaName);

            // The capture runs 3000 ms later, after the cache-enabling and cache-building calls
            // below, which execute immediately.
            rootScratchSuccess.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without write permission it shows a toast and returns before reading or
                    // saving the bitmap.
                    int checkSelfPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.showToast(mContext, "请在设置中打开读取存储权限");
                        return;
                    }
                    // Reads the cache built in show. If it is null, nothing is written.
                    Bitmap bitmap = rootScratchSuccess.getDrawingCache();
                    LogUtils.d(TAG, "bitmap " + bitmap);
                    if (bitmap != null) {
                        // Written under a fixed file name in the directory returned by
                        // getSaveVideoDirectory.
                        SdStorageUtils.saveBitmapToSD(bitmap, SdStorageUtils.getSaveVideoDirectory() + "wawaRoomShareClick.jpg");
                    }
                    // Releases the cached bitmap once the save step has run.
                    rootScratchSuccess.destroyDrawingCache();
                    LogUtils.d(TAG, "低版本 或者权限关闭 图片分享");
                }
            }, 3000);

            // These run on every show while image sharing is on, and always before the delayed
            // task that reads the cache.
            rootScratchSuccess.setDrawingCacheEnabled(true);
            rootScratchSuccess.buildDrawingCache();
        }
    }

    private void getProductInfo() {
    }

    /**
     * qrcode
     */
    private void getQrcode() {
        // Uses the stored share host when it is not blank, otherwise a built-in default address
        // whose type parameter also differs. Both URLs embed the current user id and mRoomId, so
        // setProductId must already have supplied the room.
        String shareHost = PreferenceManager.getInstance().getShareHost();
        String qrCodeContent;
        if (StringUtils.isNotBlank(shareHost)) {
            qrCodeContent = String.format(shareHost + "/wwj/h5WechatRedirect.html?type=dashen&uid=%d&invite_code=%s&room_id=%s", ProfileManager.getInstance().getCurUserId(), null,mRoomId);
        } else {
            qrCodeContent = String.format("https://share.example/wwj/h5WechatRedirect.html?type=roomShare&uid=%d&invite_code=%s&room_id=%s", ProfileManager.getInstance().getCurUserId(), null,mRoomId);
        }
        LogUtils.d(TAG, "qrCodeContent " + qrCodeContent);
        // Encodes the URL into a 100 dp square, converted to pixels for the current screen
        // density.
        Bitmap bitmaps = QRCodeUtils.createQRImage(qrCodeContent, DisplayUtils.dip2px(100), DisplayUtils.dip2px(100));
        qrcodeImg.setImageBitmap(bitmaps);
    }


    private void getTheyScratching() {
    }

    /**
     * Colours everything from the first digit to the last digit inclusive, including any
     * non-digits in between. For "Earn 5 to 20 coins", the first loop stops at index 5 and the
     * second at index 11, setting the end to 12, so "5 to 20" is coloured. An empty message is
     * returned without a span.
     */
    public SpannableString getSpannableShareMsg(String msg) {
        SpannableString spannableString = new SpannableString(msg);
        if (!TextUtils.isEmpty(msg)) {
            int numbeStartIndex = 0;
            int numbeEndIndex = 0;
            for (int i = 0; i < msg.length(); i++) {
                if (Character.isDigit(msg.charAt(i))) {
                    //找到第一个数字的位置
                    numbeStartIndex = i;
                    break;
                }
            }


            // Scans backwards from the end. The span end is exclusive, hence i + 1.
            for (int i = msg.length() - 1; i >= 0; i--) {
                if (Character.isDigit(msg.charAt(i))) {
                    //找到最后一个数字的位置
                    numbeEndIndex = i + 1;
                    break;
                }
            }


            if (numbeStartIndex >= 0 && numbeEndIndex <= msg.length()) {
                spannableString.setSpan(new ForegroundColorSpan(0xFFFB674C), numbeStartIndex, numbeEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Runs once, during the first show(). The transparent window background lets the layout's
     * transparent root show through.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The QR code and avatar are drawn only if setProductId enabled image sharing before that
        // first show.
        if (shareAsImage) {
            getProductInfo();
            getTheyScratching();
            getQrcode();

            // The current user's avatar URI is handed to the SimpleDraweeView to load.
            SimpleDraweeView nameIv = (SimpleDraweeView) (findViewById(R.id.name_iv));
            String avator = ProfileManager.getInstance().getCurUserAvator();
            nameIv.setImageURI(avator);
        }
    }

    /**
     * With no listener set, item clicks only dismiss the dialog.
     */
    public void setOnListDialogItemClickListener(OnListDialogItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnListDialogItemClickListener {
        void onItemClick(int position);
    }
}

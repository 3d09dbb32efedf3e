/*
 * Turns a ShareBean into one of several dialog styles and wires each of its options to an action.
 * show() reads the bean's type and picks an action-sheet list, a button alert, a web-view choice
 * dialog or a share sheet; a null bean or an unknown type shows nothing. Tapping an option may
 * copy text to the clipboard, tell the media scanner about a saved image, open a QR-code dialog,
 * hand the URL to ShareManager, or start CommonInvokerActivity with the URL as its data. The
 * constructors and setProductId fill fields that these handlers read later, so setProductId must
 * run before show() to reach the share sheet.
 */
package com.qualavan.android.v2.module.wwj.manager;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import app.display.DisplayUtils;
import com.qualavan.android.utils.FileUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.QRCodeUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.utils.YouMengUtils;
import com.qualavan.android.v2.module.wwj.JSONToBeanHandler;
import com.qualavan.android.v2.module.wwj.bean.AppKeysBean;
import com.qualavan.android.v2.module.wwj.bean.OptionsBean;
import com.qualavan.android.v2.module.wwj.bean.ShareBean;
import com.qualavan.android.v2.module.wwj.ui.activity.CommonInvokerActivity;
import com.qualavan.android.v2.view.dialog_fragment_utils.CommDialogFragment;
import com.qualavan.android.v2.view.dialog_fragment_utils.CommListDialog;
import com.qualavan.android.v2.view.dialog_fragment_utils.CommQuestionBottomShareDialog;
import com.qualavan.android.v2.view.dialog_fragment_utils.CommThreeDialog;
import com.qualavan.android.v2.view.dialog_fragment_utils.CommWebViewDialog;
import com.qualavan.base.utils.SdStorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogManager {

    private static final String TAG = "DialogManager";
    /**
     * Used to build every dialog, start activities and send the media-scanner broadcast, so it
     * must stay valid while a dialog is open.
     */
    private Context context;

    /**
     * Supplies the dialog type, the body title and text, and the options list.
     */
    private ShareBean shareBean;
    /**
     * Forwarded to ShareManager; the value "competition_share_code" also picks the file name that
     * the save-image option looks for.
     */
    private String type;
    /**
     * Set only by the constructor that takes the code before the bean, and stays null otherwise,
     * so the share sheet's copy option then copies nothing.
     */
    private String invitationCode;

    private ProgressDialog dialog;

    /**
     * Forwarded to ShareManager; stays null unless one of the two replaceUrl constructors is used.
     */
    private String replaceUrl;
    /**
     * Set only by the constructor that takes it; without it the face-to-face QR dialog is built
     * but never shown.
     */
    private FragmentManager fragmentManager;
    private String sharePictureUrl;


    /**
     * Every constructor sets the context, bean and type and builds a progress dialog with a
     * sharing message; they differ only in which optional fields they fill, and the rest stay
     * null.
     */
    public DialogManager(Context context, ShareBean shareBean, String type) {
        this.context = context;
        this.shareBean = shareBean;
        this.type = type;
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在分享");
    }

    public DialogManager(Context context, ShareBean shareBean, String type, FragmentManager fragmentManager, String sharePictureUrl) {
        this.context = context;
        this.shareBean = shareBean;
        this.type = type;
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在分享");
        this.fragmentManager = fragmentManager;
        this.sharePictureUrl = sharePictureUrl;
    }

    public DialogManager(Context context, ShareBean shareBean, String type, String replaceUrl) {
        this.context = context;
        this.shareBean = shareBean;
        this.type = type;
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在分享");
        this.replaceUrl = replaceUrl;
    }

    public DialogManager(Context context, ShareBean shareBean, String type, String replaceUrl, String sharePictureUrl) {
        this.context = context;
        this.shareBean = shareBean;
        this.type = type;
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在分享");
        this.replaceUrl = replaceUrl;
        this.sharePictureUrl = sharePictureUrl;
    }

    /**
     * The code comes before the bean, which keeps this signature apart from the replaceUrl
     * constructor that has the same parameter types.
     */
    public DialogManager(Context context, String invitationCode, ShareBean shareBean, String type) {
        this.context = context;
        this.shareBean = shareBean;
        this.type = type;
        this.invitationCode = invitationCode;
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在分享");
    }


    /**
     * Passed unchanged to the share sheet dialog; if setProductId is never called they stay false,
     * null, null and 0.
     */
    private boolean shareAsImage = false;
    private String wawaName;
    private String mRoomId;
    private int productId;

    /**
     * Stores all four share-sheet values at once; only dialogs opened by a later show() see them.
     */
    public void setProductId(boolean shareAsImage, String wawaName, String roomId, int productId) {
        this.shareAsImage = shareAsImage;
        this.wawaName = wawaName;
        this.mRoomId = roomId;
        this.productId = productId;
    }


    public void show() {
        if (shareBean == null) {
            return;
        }
        // Types are matched with equals against fixed strings, so case matters; "choices" and
        // "alert" both lead to the same button alert.
        if ("actionSheet".equals(shareBean.getType())) {
            actionSheetDialog();
        } else if ("choices".equals(shareBean.getType()) || "alert".equals(shareBean.getType())) {
            showChoiceAlertsDialog();
        } else if ("customchoices".equals(shareBean.getType())) {
            customChoicesDialog();
        } else if ("shareActionSheet".equals(shareBean.getType())) {
            shareActionSheetDialog(false);
        } else if ("shareActionSheetNew".equals(shareBean.getType())) {
            shareActionSheetDialog(true);
        }
    }

    /**
     * isAllNew is true only for the "shareActionSheetNew" type; the product values are passed to
     * the dialog before it is shown, and the item listener is set just after.
     */
    private void shareActionSheetDialog(boolean isAllNew) {
        final CommQuestionBottomShareDialog dialog =
            new CommQuestionBottomShareDialog(context, shareBean, isAllNew);
        dialog.setProductId(shareAsImage, wawaName, mRoomId, productId);
        dialog.show();
        dialog.setOnListDialogItemClickListener(
            new CommQuestionBottomShareDialog.OnListDialogItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The tapped position is used directly as an index into the bean's options
                    // list.
                    String url = shareBean.getOptions().get(position).getUrl();
                    if (StringUtils.isNotBlank(url) && StringUtils.isNotBlank(url)) {
                        Uri uri;
                        // Copies the invitation code given to the constructor, not anything in the
                        // URL; with a blank code nothing is copied and no toast appears.
                        if (url.contains("app.example/copy")) {
                            uri = Uri.parse(url);
                            ClipboardManager clipboard = (ClipboardManager) SameApplication.getApplication()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                            if (StringUtils.isNotBlank(invitationCode)) {
                                ClipData clip = ClipData.newPlainText("Label", invitationCode);
                                clipboard.setPrimaryClip(clip);
                                ToastUtil.showToast(SameApplication.getAppContext(), "复制成功");
                            }
                        }
                        else if (url.contains("app.example/saveImage")) {
                            // Only checks for an image in the video cache directory that other
                            // code must already have written; the file name depends on type.
                            File file;
                            if (!StringUtils.isEmpty(type)
                                && type.equals("competition_share_code")) {
                                file = new File(SdStorageUtils.getVideoCacheDir(),
                                    "competition_share_code.jpg");
                            }
                            else {
                                file = new File(SdStorageUtils.getVideoCacheDir(),
                                    "QuestionShareCode.jpg");
                            }

                            // An existing file is announced to the media scanner through its URI
                            // so gallery apps can list it; a missing file gives a toast pointing
                            // at storage permission.
                            if (file.exists()) {
                                uri = FileUtils.fromFile(file);
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                ToastUtil.showToast(SameApplication.getAppContext(), "保存图片成功");
                            } else {
                                ToastUtil.showToast(SameApplication.getAppContext(), "保存图片失败,请到设置里检查存储权限");
                            }
                        } else if (url.contains("app.example/faceToFace")) {
                            // The "url" query parameter is read only for the log line; the share
                            // sheet is closed before the QR dialog opens with the option's QR-code
                            // URL, and then an analytics event is sent.
                            uri = Uri.parse(url);
                            String webViewUrl = uri.getQueryParameter("url");
                            LogUtils.d(TAG, "faceToFaceUrl " + webViewUrl);
                            dialog.dismiss();
                            FaceToFaceDialog(shareBean.getOptions().get(position).getQRCodeUrl());
                            YouMengUtils.YouMengOnEvent("kUMEShareProfitQRCodeShow");
                        } else {
                            // Any other non-blank URL is handed to ShareManager together with
                            // type, replaceUrl and sharePictureUrl.
                            ShareManager shareManager = new ShareManager(
                                context, url, type, replaceUrl, sharePictureUrl);
                            shareManager.startShare();
                        }
                    }
                }
            });
    }


    /**
     * Builds a dialog fragment from the face-to-face layout; its onCreate callback fills the tips
     * text, draws the QR image and wires the close button, and the fragment is shown only when a
     * FragmentManager was given.
     */
    private void FaceToFaceDialog(final String qrcodeContent) {
        CommDialogFragment commDialogFragment = CommDialogFragment.newInstance(
            R.layout.dialog_face_to_face, false, new CommDialogFragment.OnCreateListener() {
                @Override
                public void onCreate(View view, final CommDialogFragment commDialogFragment) {
                    // The tips text comes from the app-keys JSON kept by PreferenceManager; if
                    // parsing throws or any level is null, the layout's own text stays and the QR
                    // image is still drawn.
                    try {
                        final AppKeysBean appKeysBean = JSONToBeanHandler.fromJsonString(
                            PreferenceManager.getInstance().getAppKeys(), AppKeysBean.class);
                        if (appKeysBean != null && appKeysBean.getData() != null && appKeysBean.getData().getShareProfitConfig() != null) {
                            TextView commTipsMessage = view.findViewById(R.id.comm_tips_message);
                            commTipsMessage.setText(appKeysBean.getData().getShareProfitConfig().getQrcodeShareMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageView imageView = view.findViewById(R.id.qrcode_img);
                    // Width and height both come from the same 210 dp value, so the QR bitmap is
                    // square.
                    imageView.setImageBitmap(QRCodeUtils.createQRImage(qrcodeContent,
                        DisplayUtils.dip2px(210), DisplayUtils.dip2px(210)));

                    view.findViewById(R.id.comm_dialog_close)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commDialogFragment.dismiss();
                            }
                        });
                }
            });
        if (fragmentManager != null) {
            commDialogFragment.show(fragmentManager, "FaceToFaceDialog");
        }
    }


    /**
     * Shows a web-view dialog built from the body's title, text and content type; the close image
     * only dismisses it, and the button count is set from the number of options.
     */
    private void customChoicesDialog() {
        final List<OptionsBean> options = shareBean.getOptions();
        final CommWebViewDialog dialog = new CommWebViewDialog(context, shareBean.getBody().getTitle(), shareBean.getBody().getText(), shareBean.getBody().getContent_type());
        dialog.show();
        dialog.getCloseImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setButtonCount(options.size());
        // i maps each option's position to a button slot: 0 to the first, 1 to the second, 2 to
        // the third. With four options the count is set to 4, but the fourth gets no text,
        // background or listener.
        int i = 0;
        for (final OptionsBean item : options) {
            final String url = item.getUrl();
            if (i == 0) {
                // The option's type string chooses the button background.
                dialog.setOneBtnBackground(item.getType());
                dialog.setOneButtonText(item.getTitle());
                dialog.setOneListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // url is captured for each item, so every listener opens its own option's
                        // link.
                        dialogClick(dialogInterface, url);
                    }
                });
            } else if (i == 1) {
                dialog.setTwoBtnBackground(item.getType());
                dialog.setTwoButtonText(item.getTitle());
                dialog.setTwoListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogClick(dialogInterface, url);
                    }
                });
            } else if (i == 2) {
                dialog.setThreeBtnBackground(item.getType());
                dialog.setThreeButtonText(item.getTitle());
                dialog.setThreeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogClick(dialogInterface, url);
                    }
                });
            }
            i++;
        }
    }

    /**
     * Shared by the three custom-choice buttons; when isFastDoubleClick(1000) reports a repeat tap
     * it returns at once and the dialog stays open.
     */
    private void dialogClick(DialogInterface dialogInterface, String url) {
        if (ViewUtils.INSTANCE.isFastDoubleClick(1000)) {
            return;
        }
        // A blank URL skips the activity launch, but the dialog is still dismissed.
        if (StringUtils.isNotBlank(url)) {
            Intent intent = new Intent(context, CommonInvokerActivity.class);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
        dialogInterface.dismiss();
    }

    /**
     * Builds a list dialog titled from the body; options of type "cancel" are left out of the
     * shown titles.
     */
    private void actionSheetDialog() {
        final CommListDialog dialog = new CommListDialog(context, shareBean.getBody().getTitle());
        final List<OptionsBean> options = shareBean.getOptions();
        List<String> datalist = new ArrayList<>();
        for (OptionsBean item : options) {
            if ("cancel".equals(item.getType())) {
                continue;
            }
            datalist.add(item.getTitle());
        }
        dialog.setDataList(datalist);
        dialog.setOnListDialogItemClickListener(new CommListDialog.OnListDialogItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String url = options.get(position).getUrl();
                if (StringUtils.isNotBlank(url) && StringUtils.isNotBlank(url)) {
                    // The only action in this list: a copy URL copies its "code" query parameter,
                    // and a blank code copies nothing and shows no toast; every other URL does
                    // nothing.
                    if (url.contains("app.example/copy")) {
                        Uri uri = Uri.parse(url);
                        String code = uri.getQueryParameter("code");
                        ClipboardManager clipboard = (ClipboardManager) SameApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (StringUtils.isNotBlank(code)) {
                            ClipData clip = ClipData.newPlainText("Label", code);
                            clipboard.setPrimaryClip(clip);
                            ToastUtil.showToast(SameApplication.getAppContext(), "复制成功");
                        }
                    }
                }
            }
        });
        // Shown only after the data and listener are set, so the first tap is already handled.
        dialog.show();
    }

    /**
     * Shows a non-cancelable alert titled from the body, so only its buttons can close it.
     */
    private void showChoiceAlertsDialog() {
        final CommThreeDialog alertDialog =
                new CommThreeDialog(context, shareBean.getBody().getTitle(), shareBean
                        .getBody().getText(), false);
        // A null options list leaves the three buttons as they are; each then just closes the alert.
        alertDialog.show();
        final List<OptionsBean> options = shareBean.getOptions();
        alertDialog.setCancelable(false);
        if (options != null) {
            // Options map to buttons by position, as in customChoicesDialog, and entries past the
            // third are ignored.
            alertDialog.setButtonCount(options.size());
            for (int i = 0; i < options.size(); i++) {
                final OptionsBean item = options.get(i);
                final String url = item.getUrl();
                // Each button logs its number, starts CommonInvokerActivity with its URL when that
                // URL is not blank, and then dismisses; unlike dialogClick there is no repeat-tap
                // check.
                if (i == 0) {
                    alertDialog.setOneButtonText(item.getTitle());
                    alertDialog.setOneListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtils.d(TAG, "1");
                            if (StringUtils.isNotBlank(url)) {
                                Intent intent = new Intent(context, CommonInvokerActivity.class);
                                intent.setData(Uri.parse(url));
                                context.startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                } else if (i == 1) {
                    alertDialog.setTwoButtonText(item.getTitle());
                    alertDialog.setTwoListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtils.d(TAG, "2");
                            if (StringUtils.isNotBlank(url)) {
                                Intent intent = new Intent(context, CommonInvokerActivity.class);
                                intent.setData(Uri.parse(url));
                                context.startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                } else if (i == 2) {
                    alertDialog.setThreeButtonText(item.getTitle());
                    alertDialog.setThreeListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtils.d(TAG, "3");
                            if (StringUtils.isNotBlank(url)) {
                                Intent intent = new Intent(context, CommonInvokerActivity.class);
                                intent.setData(Uri.parse(url));
                                context.startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }
}

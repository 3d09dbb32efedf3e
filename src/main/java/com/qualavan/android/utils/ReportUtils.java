/*
 * Runs the report flow for chats, profiles, senses, replies and channels. A caller passes an
 * activity, an HTTP helper, a report type and a target id. The single shared instance stores these
 * in its fields, builds one dialog button per reason string for that type, and shows the dialog.
 * Picking a reason (or typing one for the last entry) calls preReport, which checks the reason and
 * the image rules and uploads a chat screenshot first when there is one; doReport then posts to an
 * endpoint chosen by type. Every showReportDialog call overwrites the activity, helper, id, type
 * and theme left by an earlier unfinished report.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import app.share.ImageUtils;

/**
 * 举报功能帮助类
 */
public class ReportUtils
{
    public static final String TAG = "ReportUtils";

    /**
     * Lazy holder: INSTANCE is created the first time getInstance touches this class, and class
     * initialization guarantees it is created once, even across threads.
     */
    private static class ReportHolder {
        private static final ReportUtils INSTANCE = new ReportUtils();
    }

    private ReportUtils() {
    }

    public static ReportUtils getInstance() {
        return ReportHolder.INSTANCE;
    }

    /**
     * Report kinds. They pick the reason arrays in initReasonBtn, whether an image is needed in
     * preReport, and the endpoint path in doReport; any other value makes initReasonBtn return
     * false, so no dialog is shown.
     */
    public static final int REPORT_TYPE_CHAT = 1;
    public static final int REPORT_TYPE_PROFILE = 2;
    public static final int REPORT_TYPE_SENSE = 3;
    public static final int REPORT_TYPE_REPLY = 4;
    public static final int REPORT_TYPE_CHANNEL = 5;

    private HttpAPI.HttpAPIShortcuts mHttp;
    private Activity mActivity;
    private DialogUtils.DialogButton[] mButtons;

    private String[] mReportReasons; // 具体的举报理由的列表
    /**
     * Index of the chosen reason. It starts at 0 as a field default, is reset to -1 on dialog
     * cancel and at the end of doReport, and is set to the button index just before preReport.
     */
    private int mReportReasonPos;//当前用户选中的哪个
    /**
     * Local path of the image attached to a report. It is set by showReportDialogWithPhoto or by
     * the chat screenshot callback, and doReport does not clear it, so it stays on the instance
     * for later reports.
     */
    private String mReportBmFile;

    private long mReportId;
    private int mReportType;

    /**
     * Is -1 when the four-argument overload is used; it is passed to DialogUtils for both the
     * reason dialog and the free-text dialog.
     */
    private int mDialogTheme;

    /**
     * Builds a fresh HTTP helper bound to the activity and opens the channel reason list with the
     * default theme.
     */
    public static void reportChannel(Activity activity, long channelId) {
        HttpAPI.HttpAPIShortcuts http = new HttpAPI.HttpAPIShortcuts(activity);
        getInstance().showReportDialog(activity, http, REPORT_TYPE_CHANNEL, channelId);
    }

    /**
     * 外部进入的显示举报对话框的大门
     */
    public void showReportDialogWithPhoto(Activity activity, String bmFile, final HttpAPI.HttpAPIShortcuts http, int type, long reportId) {
        LogUtils.d(TAG, "showReportDialogWithPhoto");
        // Stored before showReportDialog so that preReport can find it; for REPORT_TYPE_CHAT, the
        // screenshot callback below replaces it once it fires.
        mReportBmFile = bmFile;
        getInstance().showReportDialog(activity, http, type, reportId);
    }

    /**
     * 用于显示用户对于thread(sense, chat等)不良的言行的报告
     *
     * @param id 被举报对象的id
     */
    public void showReportDialog(Activity activity, final HttpAPI.HttpAPIShortcuts http, int reportType, long id) {
        showReportDialog(activity, http, reportType, id, -1);
    }

    /**
     * 实际进行操作的接口，dialogTheme指的是弹窗的样式
     */
    public void showReportDialog(Activity activity, final HttpAPI.HttpAPIShortcuts http, int type, long id, int dialogTheme) {
        LogUtils.d(TAG, "showReportDialog");

        // Button clicks, preReport and doReport read these fields after this method has returned.
        mHttp = http;
        mActivity = activity;
        mReportId = id;
        mReportType = type;
        mDialogTheme = dialogTheme;

        // 举报聊天时截取当前屏幕
        if (type == REPORT_TYPE_CHAT) {
            // The screenshot path arrives through a callback. preReport sees it only if the
            // callback has set mReportBmFile by the time a reason is picked; otherwise the chat
            // check there stops with a toast.
            ImageUtils.getScreentShot(activity.getWindow().getDecorView(), new ImageUtils.OnScreenShotListener() {
                @Override
                public void onScreenShotReturn(String bmFilePath) {
                    mReportBmFile = bmFilePath;
                }
            });
        }

        // On a false return (unknown type) no dialog is shown, but the field updates above remain.
        if (initReasonBtn(activity, type)) {
            Dialog reportDialog = DialogUtils.createDialog(activity, dialogTheme, true, true, "\u8bf7\u7ed9\u6211\u4e2a\u7406\u7531", null, null, mButtons);
            reportDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 恢复默认值
                    mReportReasonPos = -1;
                }
            });
            reportDialog.show();
        }
    }

    /**
     * Fills mReportReasons with the display strings for the type and wraps each string in a button
     * that carries its index. For example, a three-entry array gives buttons 0, 1 and 2, and 2 is
     * the free-text entry. The sense/channel branch reads mActivity, which showReportDialog sets
     * to the same activity before calling this.
     */
    private boolean initReasonBtn(Context context, int type) {
        if (type == REPORT_TYPE_CHAT || type == REPORT_TYPE_PROFILE) {
            mReportReasons = context.getResources().getStringArray(R.array.report_user_reason_entries);
        } else if (type == REPORT_TYPE_SENSE || type == REPORT_TYPE_CHANNEL) {
            mReportReasons = mActivity.getResources().getStringArray(R.array.report_sense_reason_entries);
        } else if (type == REPORT_TYPE_REPLY) {
            mReportReasons = context.getResources().getStringArray(R.array.report_reply_reason_entries);
        } else {
            return false;
        }

        mButtons = new DialogUtils.DialogButton[mReportReasons.length];
        for (int i = 0; i < mReportReasons.length; i++) {
            mButtons[i] = new ReportDialogButton(mReportReasons[i], i);
        }

        return true;
    }

    private class ReportDialogButton extends DialogUtils.DialogButton
    {
        private final String title;
        private final int index;

        public ReportDialogButton(String title, int index) {
            this.title = title;
            this.index = index;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getTextColor() {
            return R.color.dark_gray_other;
        }

        @Override
        public void onClick(Dialog dialog) {
            LogUtils.d(TAG, "onClick\uff1a" + index);

            // The last reason counts as the free-text choice and opens an edit dialog instead of
            // reporting at once. With five reasons, index 4 takes this branch, while 0 to 3 go
            // straight to preReport with their own label.
            if (mReportReasons != null && index == mReportReasons.length - 1) {
                //其他：由用户输入举报理由
                DialogUtils.showCommonEditDialog(mActivity, mDialogTheme, "\u8f93\u5165\u4f60\u7684\u4e3e\u62a5\u7406\u7531", null, null, 1, false, new DialogUtils.DialogButton() {
                    @Override
                    public int getGravity() {
                        return Gravity.CENTER;
                    }

                    @Override
                    public String getTitle() {
                        return "";
                    }

                    @Override
                    public int getTextColor() {
                        return R.color.dark_gray_other;
                    }

                    @Override
                    public void onClick(Dialog dialog) {

                    }
                }, new DialogUtils.EditDialogListener() {

                    @Override
                    public void onSummit(Dialog dialog, EditText et) {
                        String other = et.getEditableText().toString();
                        // Empty text or text shorter than 10 chars only shows a toast and leaves
                        // the edit dialog open. For example, 9 characters are rejected and 10
                        // pass.
                        if (TextUtils.isEmpty(other)) {
                            ToastUtil.showToast(mActivity, "\u4e3e\u62a5\u7406\u7531\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT);
                            return;
                        }

                        if (other.length() < 10) {
                            ToastUtil.showToast(mActivity, "\u4e3e\u62a5\u7406\u7531\u81f3\u5c1110\u4e2a\u5b57", Toast.LENGTH_SHORT);
                            return;
                        }

                        // The dialog closes only after the checks pass; the typed text, not the
                        // label, becomes the reason that is sent.
                        mReportReasonPos = index;
                        dialog.dismiss();
                        preReport(other);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }

                });

            } else {
                // For a fixed reason, the label itself is sent as the detail text.
                if (index >= 0) {
                    mReportReasonPos = index;
                    preReport(title);
                }
            }
        }
    }

    /**
     * Checks and sends one report. An empty reason stops with a toast, and chat and profile
     * reports stop when no image path is set. Only chat reports upload the image; profile reports
     * pass the check but take the second branch, with no screenshot URL.
     */
    private void preReport(final String other) {
        LogUtils.d(TAG, "preReport:" + other);

        if (StringUtils.isEmpty(other)) {
            ToastUtil.showToast(mActivity, R.string.toast_not_choose_report_reason, Toast.LENGTH_SHORT);
            return;
        }

        if ((mReportType == REPORT_TYPE_CHAT || mReportType == REPORT_TYPE_PROFILE) && StringUtils.isEmpty(mReportBmFile)) {
            ToastUtil.showToast(mActivity, "\u4e3e\u62a5\u9644\u52a0\u56fe\u7247\u65e0\u6548", Toast.LENGTH_SHORT);
            return;
        }

        if (StringUtils.isNotEmpty(mReportBmFile) && mReportType == REPORT_TYPE_CHAT) {
            LogUtils.d(TAG, String.format("mReportBm path:%s", mReportBmFile));
            // Uploads first so that the returned URL can go out as screenshot_url; if that URL is
            // empty, no report is sent.
            mHttp.uploadPhoto(new File(mReportBmFile), new HttpAPI.Listener<UploadResultDto>() {
                @Override
                public void onSuccess(UploadResultDto dto, String rawData) {
                    super.onSuccess(dto, rawData);

                    String screenImgUrl = dto.url;
                    if (TextUtils.isEmpty(screenImgUrl)) {
                        return;
                    }

                    //聊天截图直接举报
                    String[] values = null;
                    if (mReportType == REPORT_TYPE_SENSE) {
                        values = mActivity.getResources().getStringArray(R.array.report_sense_reason_values);
                    } else if (mReportType == REPORT_TYPE_CHAT || mReportType == REPORT_TYPE_PROFILE) {
                        values = mActivity.getResources().getStringArray(R.array.report_user_reason_values);
                    } else if (mReportType == REPORT_TYPE_REPLY) {
                        values = mActivity.getResources().getStringArray(R.array.report_reply_reason_values);
                    } else if (mReportType == REPORT_TYPE_CHANNEL) {
                        values = mActivity.getResources().getStringArray(R.array.report_sense_reason_values);
                    }

                    // A position outside the values array, such as -1 after a cancel, logs an
                    // error and sends nothing. values is null only for an unknown type, which
                    // skips this check.
                    if (values != null && (mReportReasonPos >= values.length || mReportReasonPos < 0)) {
                        LogUtils.e(TAG, "error report index = " + mReportReasonPos + " on " + mReportType);
                        return;
                    }

                    // Both branches send mode "other", with the reason text as the detail.
                    doReport(mHttp, mReportType, mReportId, "other", other, screenImgUrl);
                }

                // A failed upload only logs; no report is posted.
                public void onFail(HttpError error) {
                    super.onFail(error);
                    LogUtils.e(TAG, "upload report screenshot error: " + error.message);
                }

                ;

                public void onDone() {
                    super.onDone();
                }

                ;
            }, true);
        } else {

            String[] values = null;
            if (mReportType == REPORT_TYPE_SENSE) {
                values = mActivity.getResources().getStringArray(R.array.report_sense_reason_values);
            } else if (mReportType == REPORT_TYPE_CHAT || mReportType == REPORT_TYPE_PROFILE) {
                values = mActivity.getResources().getStringArray(R.array.report_user_reason_values);
            } else if (mReportType == REPORT_TYPE_REPLY) {
                values = mActivity.getResources().getStringArray(R.array.report_reply_reason_values);
            } else if (mReportType == REPORT_TYPE_CHANNEL) {
                values = mActivity.getResources().getStringArray(R.array.report_sense_reason_values);
            }

            // values is looked up but not passed; the server receives mode "other" plus the
            // reason text.
            doReport(mHttp, mReportType, mReportId, "other", other, null);
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Builds the form map: mode is always present, while reason_detail and screenshot_url are
     * added only when non-empty. The id is formatted into the type's path; for example, type 4
     * with id 123 posts to /indictment/reply/123. An unknown type throws before any request is
     * made.
     */
    private void doReport(HttpAPI.HttpAPIShortcuts http, final int reportType, final long id, final String code, final String other, String screenImgUrl) {
        LogUtils.d(TAG, "doReport:" + code);

        Map<String, String> p = new HashMap<String, String>();
        p.put("mode", code);
        if (StringUtils.isNotEmpty(other)) {
            p.put("reason_detail", other);
        }
        if (!TextUtils.isEmpty(screenImgUrl)) {
            p.put("screenshot_url", screenImgUrl);
        }

        String endpoint = null;
        if (reportType == REPORT_TYPE_CHAT || reportType == REPORT_TYPE_PROFILE) {
            // 用户 ／indictment/user/{user_id}。
            endpoint = "/indictment/user/%s";
        } else if (reportType == REPORT_TYPE_SENSE) {
            // 原作
            endpoint = "/indictment/sense/%s";
        } else if (reportType == REPORT_TYPE_REPLY) {
            // 日志
            endpoint = "/indictment/reply/%s";
        } else if (reportType == REPORT_TYPE_CHANNEL) {
            // 版块
            endpoint = "/indictment/channel/%s";
        } else {
            throw new RuntimeException("ReportUtils.doReport(), WRONG reportType");
        }

        // With a null helper nothing is sent, but the reason position is still reset below.
        if (http != null) {
            http.postEmptyDTOTransparent(String.format(endpoint, id), p, new HttpAPI.Listener<BaseDto>() {
                @Override
                public void onSuccess(BaseDto dto, String rawData) {
                    super.onSuccess(dto, rawData);
                    // success( 空的dto )
                    if (mActivity != null && !mActivity.isFinishing()) {
                        Toast.makeText(mActivity, R.string.report_success, Toast.LENGTH_LONG).show();
                    }
                    // Only sense reports pass their id to BlackListUtils.
                    if (reportType == REPORT_TYPE_SENSE) {
                        BlackListUtils.addReportSenseId(mActivity, id);
                    }

                    EventBus.getDefault().post(new ReportEvent(reportType, id));
                }
            });
        }


        // Reset here whether or not the listener has been called yet.
        mReportReasonPos = -1;// 清空选中的理由
    }

    /**
     * Carries the type constant and target id of a report the server accepted.
     */
    public static class ReportEvent {
        public int type;
        public long id;

        public ReportEvent(int type, long id) {
            this.type = type;
            this.id = id;
        }
    }
}

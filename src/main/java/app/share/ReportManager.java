/*
 * Shows a dialog of report reasons for a target identified by a type code and id, collects the
 * chosen or typed reason, optionally uploads a screenshot, and posts the report to a path chosen
 * by type. One shared instance keeps state between these steps: activity, shortcuts, type, target
 * id, extra parameter, screenshot path, selected index and the reason and option arrays.
 * showReportDialog must therefore run before any option click, preReport or sendReport, and each
 * new dialog overwrites the previous target. A successful report shows a toast and posts a
 * ReportEvent on EventBus.
 */
package app.share;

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
import com.qualavan.android.http.HttpAPI.HttpAPIShortcuts;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 举报管理类
 */
public class ReportManager {
    public static final String TAG = "e1";
    public Activity activity;
    public HttpAPIShortcuts shortcuts;

    /**
     * Codes 1 to 5 are handled. Any other value makes loadReasons return false, so no dialog
     * appears, and makes sendReport throw.
     */
    public int reportType;
    /**
     * Passed unchanged to DialogUtils when dialogs are created; showReport sets it to -1.
     */
    public int extraParam;
    public long targetId;
    /**
     * Filled asynchronously by the screen capture for type 1, or set directly by
     * showReportDialogWithPhoto.
     */
    public String screenshotPath;
    /**
     * -1 means no choice. It is set when a reason is chosen and reset on cancel and after every
     * sendReport.
     */
    public int selectedIndex;
    public String[] reasons;

    /**
     * Holder idiom: INSTANCE is created once, when the holder class is first initialised, which
     * happens on the first getDefault call.
     */
    public static class InstanceHolder {
        public static final ReportManager INSTANCE = new ReportManager();

        public static ReportManager getInstance() {
            return INSTANCE;
        }
    }

    public static ReportManager getDefault() {
        return InstanceHolder.getInstance();
    }

    /**
     * Quick reports always use type 5 and a fresh shortcuts object for the given activity.
     */
    public static void showQuickReport(Activity activity, long targetID) {
        HttpAPIShortcuts shortcuts = new HttpAPIShortcuts(activity);
        getDefault().showReport(activity, shortcuts, 5, targetID);
    }

    public void showReport(Activity activity, HttpAPI.HttpAPIShortcuts shortcuts, int targetType, long targetID) {
        showReportDialog(activity, shortcuts, targetType, targetID,-1);
    }


    public void showReportDialog(Activity activity, HttpAPI.HttpAPIShortcuts shortcuts,
                                 int type, long id,int param) {
        LogUtils.logDebug(TAG, "showReportDialog");
        this.shortcuts = shortcuts;
        this.activity = activity;
        this.targetId = id;
        this.reportType = type;
        this.extraParam = param;

        // The capture reports its path through a callback, so preReport sees a type-1 screenshot
        // only once that callback has run.
        if (type == 1) {
            ImageUtils.saveViewAsImage(activity.getWindow().getDecorView(), new ImageUtils.PathCallback() {
                @Override
                public void onPathReady(String picpath) {
                    screenshotPath = picpath;
                }
            });
        }

        // loadReasons must fill options before the dialog is built from that field. Unsupported
        // types show nothing.
        if (loadReasons(activity, type)) {
            Dialog dialog = DialogUtils.createDialogWithOptions(activity,param, true, true, "请给我个理由", null, null, options);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the reason list clears the selection so a later report does not
                    // reuse it.
                    selectedIndex = -1;
                }
            });

            dialog.show();
        }
    }

    public void showReportDialogWithPhoto(Activity activity, String link, HttpAPIShortcuts shortcuts,
                                          int targetType, long targetID) {
        LogUtils.logDebug(TAG, "showReportDialogWithPhoto");
        // Setting the path before showReport lets types other than 1 keep it; for type 1 the
        // capture callback overwrites it.
        screenshotPath = link;
        getDefault().showReport(activity, shortcuts, targetType, targetID);
    }

    public DialogUtils.DialogButton[] options;

    /**
     * Types 3 and 5 share one reason array. One option is built per reason, carrying its index.
     * Unknown types return false and leave reasons and options from the previous call in place.
     */
    public final boolean loadReasons(Context context, int type) {
        switch (type) {
            case 1:
            case 2:
                reasons = context.getResources().getStringArray(R.array.report_topic_array);
                break;
            case 3:
                reasons = activity.getResources().getStringArray(R.array.report_stickers_array);
                break;
            case 4:
                reasons = context.getResources().getStringArray(R.array.report_comment_array);
                break;
            case 5:
                reasons = activity.getResources().getStringArray(R.array.report_stickers_array);
                break;
            default:
                return false;
        }

        options = new DialogUtils.DialogButton[reasons.length];

        for (int i = 0; i < reasons.length; i++) {
            options[i] = new ReportOptionItem(reasons[i], i);
        }

        return true;
    }

    /**
     * Inner, non-static class, so each option reads the manager's current reasons, activity and
     * extraParam.
     */
    public class ReportOptionItem extends DialogUtils.DialogButton {

        public final String label;
        public final int index;

        public ReportOptionItem(String label, int index) {
            this.label = label;
            this.index = index;
        }

        @Override
        public String getTitle() {
            return label;
        }

        @Override
        public int getTextColor() {
            return R.color.dark_gray_other;
        }

        @Override
        public void onClick(Dialog dialog) {
            LogUtils.logDebug(TAG, "onClick：" + index);
            // Only the last reason opens a free-text input; every other option reports its own
            // label as the reason.
            if (reasons != null && index == reasons.length - 1) {
                DialogUtils.showInputDialog(activity, extraParam, "输入你的举报理由", null,
                        null, 1,false, new DialogUtils.DialogButton(){
                            @Override
                            public String getTitle() {
                                return "";
                            }

                            @Override
                            public void onClick(Dialog dialog) {

                            }

                            @Override
                            public int getTextColor() {
                                return R.color.dark_gray_other;
                            }

                            @Override
                            public int getTextSize() {
                                return super.getTextSize();
                            }

                            @Override
                            public int getGravity() {
                                return Gravity.CENTER;
                            }
                        },new DialogUtils.InputDialogListener() {
                            @Override
                            public void onSummit(Dialog dialog, EditText editText) {
                                String tempReason = editText.getEditableText().toString();
                                // Empty text or fewer than 10 characters (String.length counts
                                // UTF-16 units) shows a toast and returns, leaving the input
                                // dialog open; 9 characters is rejected.
                                if(TextUtils.isEmpty(tempReason)){
                                    ToastUtils2.showText(activity,"举报理由不能为空", Toast.LENGTH_SHORT);
                                    return;
                                }

                                if(tempReason.length() < 10){
                                    ToastUtils2.showText(activity,"举报理由至少10个字", Toast.LENGTH_SHORT);
                                    return;
                                }
                                // The selection is recorded only after validation, and the input
                                // dialog is closed before the report starts.
                                selectedIndex = index;
                                dialog.dismiss();
                                preReport(tempReason);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {

                            }
                        });
            } else if (index >= 0) {

                selectedIndex = index;
                preReport(label);
            }
        }
    }



    // 校验举报理由，需要截图时先上传截图再举报
    public final void preReport(String reason) {
        LogUtils.logDebug(TAG,"preReport:"+reason);
        if (StringUtils.isEmpty(reason)) {
            ToastUtils2.showRes(activity, R.string.please_input_report_text, Toast.LENGTH_SHORT);
            return;
        }

        // Types 1 and 2 without a screenshot show a toast and send nothing. Type 1 with a
        // screenshot uploads it first and sends its URL. Everything else, including type 2 with a
        // path, sends without a screenshot.
        if ((reportType == 1 || reportType == 2)
                && StringUtils.isEmpty(screenshotPath)) {
            ToastUtils2.showText(activity, "举报附加图片无效", Toast.LENGTH_SHORT);
        } else if ((StringUtils.isNotEmpty(screenshotPath) && reportType == 1)) {
            LogUtils.logDebug(TAG, String.format("mReportBm path:%s", screenshotPath));
            shortcuts.uploadPhoto(new File(screenshotPath), new HttpAPI.Listener<UploadResultDto>() {

                @Override
                public void onFail(HttpError error) {
                    super.onFail(error);
                    // An upload failure is only logged; the report is not sent.
                    LogUtils.logError(TAG, "upload report screenshot error: " + error.message);
                }

                @Override
                public void onSuccess(UploadResultDto data, String msg) {
                    super.onSuccess(data, msg);

                    String url = data.url;
                    // An upload result with an empty URL also sends nothing.
                    if (!TextUtils.isEmpty(url)) {
                        int array = 0;
                        // This branch runs only for type 1, so the default array is used. It only
                        // bounds-checks selectedIndex: an index outside that array is logged and
                        // the report is dropped.
                        switch (reportType) {
                            case 3:
                                array = R.array.report_reason_array_topic;
                                break;
                            case 4:
                                array = R.array.report_reason_array_stickers;
                                break;
                            case 5:
                                array = R.array.report_reason_array_topic;
                                break;
                            default:
                                array = R.array.report_reason_array_default;
                                break;
                        }

                        String[] reasons = activity.getResources().getStringArray(array);
                        if (selectedIndex >= reasons.length || selectedIndex < 0) {
                            LogUtils.logError(TAG, "error report index = " + selectedIndex + " on " + reportType);
                            return;
                        }

                        // The level is always "other", and the reason text goes in as the detail.
                        sendReport(shortcuts, reportType, targetId, "other", reason, url);
                    }
                }

                @Override
                public void onDone() {
                    super.onDone();
                }

            }, true);
        } else {
            int array = 0;
            switch (reportType) {
                case 3:
                    array = R.array.report_reason_array_topic;
                    break;
                case 4:
                    array = R.array.report_reason_array_stickers;
                    break;
                case 5:
                    array = R.array.report_reason_array_topic;
                    break;
                default:
                    array = R.array.report_reason_array_default;
                    break;
            }
            String[] desArray = activity.getResources().getStringArray(array);
            // No screenshot URL is sent on this path, even when screenshotPath is set.
            sendReport(shortcuts, reportType, targetId, "other", reason, null);
        }
    }
    /**
     * mode is always sent, while reason_detail and screenshot_url are added only when non-empty.
     * The target id fills the path, so type 4 with id 42 posts to "/indictment/reply/42". An
     * unknown type throws before any request is made.
     */
    public final void sendReport(HttpAPIShortcuts shortcuts, int type, long targetId, String level, String rContent, String photoUrl) {
        LogUtils.logDebug(TAG, "doReport:" + level);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mode", level);

        if (StringUtils.isNotEmpty(rContent)) {
            params.put("reason_detail", rContent);
        }

        if (!TextUtils.isEmpty(photoUrl)) {
            params.put("screenshot_url", photoUrl);
        }

        String url;
        switch (type) {
            case 1:
            case 2:
                url = "/indictment/user/%s";
                break;
            case 3:
                url = "/indictment/sense/%s";
                break;
            case 4:
                url = "/indictment/reply/%s";
                break;
            case 5:
                url = "/indictment/channel/%s";
                break;
            default:
                throw new RuntimeException("ReportUtils.doReport(), WRONG reportType");
        }
        // With null shortcuts nothing is posted, but the selection is still reset below.
        if(shortcuts != null) {
            shortcuts.postEmptyDTOTransparent(String.format(url, targetId), params, new HttpAPI.Listener<BaseDto>() {

                @Override
                public void onSuccess(BaseDto data, String msg) {
                    super.onSuccess(data, msg);
                    // The toast is skipped when the activity is gone or finishing; the event below
                    // is posted either way.
                    if (activity != null && !activity.isFinishing()) {
                        Toast.makeText(activity, R.string.report_sucess_ok, Toast.LENGTH_LONG).show();
                    }
                    if (type == 3) {
                        // For type 3, a successful report also passes the target id to
                        // BlockListManager.addReportedUser.
                        BlockListManager.addReportedUser(activity, targetId);
                    }
                    EventBus.getDefault().post(new ReportEvent(type, targetId));
                }
            });
        }

        // The reset happens as soon as the request is queued, not when it completes.
        selectedIndex = -1;
    }

    /**
     * Posted on the default EventBus after a successful report, carrying the report type and the
     * target id.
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

/*
 * Runs the client payment flow: choosing a method, asking the server to start the payment, handing
 * off to the weixin SDK or AliPayUtils, settling the result and telling the paying page by
 * broadcast. startPayment stores the paying page's key in pendingActivityKey and the order and
 * payment ids in shared preferences before requestPayment posts to the server. finishPayment later
 * reads and resets those ids, may mark the order paid on the server, and broadcasts PAY_SUCCEED,
 * PAY_PENDING or PAY_FAILED. onPayDoneBroadcast acts on these only for the page whose key matches.
 * This state sits in static fields and under single preference keys, so one payment is tracked at
 * a time.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.IconOrderActivity;
import com.qualavan.android.activity.MediaPickHelper.ActivityHost;
import com.qualavan.android.activity.PaymentOrderCreateActivity;
import com.qualavan.android.activity.RadioSelectSongActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ProductOrderDto;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.WebViewCommonHandlers;
import com.qualavan.android.wxapi.WXPayEntryActivity;
import com.qualavan.latest.pay.AliPayUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.qualavan.android.utils.ServerConfigUtils;

public class PaymentLogic {
    /**
     * Posts a PaymentChooserRunnable to the activity's UI thread, so the dialog is built there
     * even when the caller is on another thread.
     */
    public static void runOnUi(ActivityHost activityHost, long orderId, long paymentId) {
        activityHost.getActivity().runOnUiThread(new PaymentChooserRunnable(activityHost, orderId, paymentId));
    }

    public static void postPayCheck(ActivityHost activityHost, long orderId, long paymentId) {
        // Delegates directly to runOnUi, passing both ids unchanged.
        runOnUi(activityHost, orderId, paymentId);
    }

    public static void postPaidCheck(ActivityHost activityHost, long orderID) {
        // Passes -1 as paymentId, so the chosen method starts payment by order id alone.
        runOnUi(activityHost, orderID, -1);
    }

    public static void onPayDoneBroadcast(ActivityHost host, String action) {
        // Only the page that started the payment reacts, and only when its key still equals
        // pendingActivityKey.
        if (pendingActivityKey == null || !pendingActivityKey.equals(activityKey(host.getActivity()))) {
            return;
        }
        // Cleared before dispatch, so a repeated broadcast and later checkPaidStatus calls for
        // this page return early.
        pendingActivityKey = null;
        if ("com.qualavan.android.PAY_SUCCEED".equals(action)) {
            // The page's class decides the follow-up. For example, a PaymentOrderCreateActivity
            // simply finishes on success, but on failure or pending it opens a channel page and
            // then finishes.
            if (host.getActivity() instanceof PaymentOrderCreateActivity) {
                host.getActivity().finish();
            } else if (host.getActivity() instanceof WebViewCommonHandlers.WebViewPage) {
                ((WebViewCommonHandlers.WebViewPage) host.getActivity()).reloadWebView();
            } else if (host.getActivity() instanceof RadioSelectSongActivity) {
                ((RadioSelectSongActivity) host.getActivity()).notifyScheduled();
                ((RadioSelectSongActivity) host.getActivity()).finishWithResult(Activity.RESULT_OK, null);
            } else if (host.getActivity() instanceof IconOrderActivity) {
                ((IconOrderActivity) host.getActivity()).openChannelInfo();
            } else {
                LogUtils.logError("PaymentLogic", "onActivityReceivePayDoneBoardcast/success unknown activity type");
            }
            // Shown for every success, including the branch that only logs an unknown page type.
            ToastUtils2.show(SameApplication.instance, R.string.chat_task_paysucceed, Toast.LENGTH_LONG);
        } else if ("com.qualavan.android.PAY_FAILED".equals(action)) {
            // WebViewPage reloads for all three results; only the other page types behave
            // differently per result.
            if (host.getActivity() instanceof PaymentOrderCreateActivity) {
                Intent intent = new Intent(host.getActivity(), ChannelInfoActivity.class);
                intent.putExtra("channel_id", 1150388L);
                intent.putExtra("channel_name", host.getActivity().getString(R.string.photo_live_detail));
                host.getActivity().startActivity(intent);
                host.getActivity().finish();
            } else if (host.getActivity() instanceof WebViewCommonHandlers.WebViewPage) {
                ((WebViewCommonHandlers.WebViewPage) host.getActivity()).reloadWebView();
            } else if (host.getActivity() instanceof RadioSelectSongActivity) {
                Intent intent = new Intent(host.getActivity(), ChannelInfoActivity.class);
                intent.putExtra("channel_id", 1150388L);
                intent.putExtra("channel_name", host.getActivity().getString(R.string.photo_live_detail));
                host.getActivity().startActivity(intent);
                host.getActivity().finish();
            } else if (host.getActivity() instanceof IconOrderActivity) {
                ((IconOrderActivity) host.getActivity()).onConvertFail();
            } else {
                LogUtils.logError("PaymentLogic", "onActivityReceivePayDoneBoardcast/failed unknown activity type" + host.getActivity());
            }
            // Every page type on the failure path shows paysucceed_check_account.
            ToastUtils2.show(SameApplication.instance, R.string.paysucceed_check_account, Toast.LENGTH_LONG);
        } else if ("com.qualavan.android.PAY_PENDING".equals(action)) {
            // IconOrderActivity has no pending branch here, so for it the pending case reaches the
            // log line.
            if (host.getActivity() instanceof PaymentOrderCreateActivity) {
                Intent intent = new Intent(host.getActivity(), ChannelInfoActivity.class);
                intent.putExtra("channel_id", 1150388L);
                intent.putExtra("channel_name", host.getActivity().getString(R.string.photo_live_detail));
                host.getActivity().startActivity(intent);
                host.getActivity().finish();
            } else if (host.getActivity() instanceof WebViewCommonHandlers.WebViewPage) {
                ((WebViewCommonHandlers.WebViewPage) host.getActivity()).reloadWebView();
            } else if (host.getActivity() instanceof RadioSelectSongActivity) {
                Intent intent = new Intent(host.getActivity(), ChannelInfoActivity.class);
                intent.putExtra("channel_id", 1150388L);
                intent.putExtra("channel_name", host.getActivity().getString(R.string.photo_live_detail));
                host.getActivity().startActivity(intent);
                host.getActivity().finish();
            } else {
                LogUtils.logError("PaymentLogic", "onActivityReceivePayDoneBoardcast/pending unknown activity type " + host.getActivity());
            }
            // The pending toast is shown whichever branch ran above.
            ToastUtils2.show(SameApplication.instance, R.string.paysucceed_check_eticket_latter, Toast.LENGTH_LONG);
        } else {
            // Reached for any action other than the three pay actions; pendingActivityKey has
            // already been cleared by this point.
            LogUtils.logError("PaymentLogic", "onActivityReceivePayDoneBoardcast: unknown action");
        }
    }

    /**
     * toString() gives the constant's name, and that name is both the method string sent to the
     * server and the value matched against the config list. Renaming a constant therefore changes
     * both.
     */
    public enum PayMethod {none, weixin, alipay, same;
        /**
         * Builds a new array on each call, in declaration order.
         */
        public static PayMethod[] all() {
            return new PayMethod[]{none, weixin, alipay, same};
        }
        PayMethod() {
        }
    }

    public enum PayResult {Pending, Succeed, Failed;
        /**
         * Lists the values in the same order as their declaration.
         */
        public static PayResult[] all() {
            return new PayResult[]{Pending, Succeed, Failed};
        }
    }

    /**
     * Created lazily by getWxApi and then reused for every weixin request.
     */
    public static IWXAPI wxApi;
    /**
     * Key of the page that started the current payment; null when none is pending. startPayment
     * sets it and onPayDoneBroadcast clears it.
     */
    public static String pendingActivityKey = null;
    /**
     * Holds the pay-status dialog from showPayCheckDialog so dismissLoading can close it. Only one
     * dialog is kept at a time.
     */
    public static Dialog loadingDialog = null;

    // 用于识别发起支付的页面
    public static String activityKey(Activity activity) {
        // Joins the class name and the intent's data string with '|'. With no data string the key
        // ends in "null", so two instances of one class without data share a key.
        return activity.getClass().getName() + "|" + activity.getIntent().getDataString();
    }


    public static void sendPayBroadcast(final ActivityHost activity, String action, long order_id, long payment_id) {
        // Both ids travel as extras, so receivers can tell which payment the result is for.
        Intent intent = new Intent(action);
        intent.putExtra("extras_order_id", order_id);
        intent.putExtra("extras_payment_id", payment_id);
        activity.getActivity().sendBroadcast(intent);
        // A WXPayEntryActivity host is finished after it reports the result.
        if (activity.getActivity() instanceof WXPayEntryActivity) {
            activity.getActivity().finish();
        }
    }

    public static void finishPayment(final ActivityHost activity, PayResult payResult) {
        // Runs before the host check, so the pay-status dialog closes even when the host is gone.
        dismissLoading();
        // Returns before the stored ids are touched, so they stay in place for a later
        // checkPaidStatus.
        if (activity == null || activity.getActivity() == null || activity.getActivity().isFinishing()) {
            return;
        }
        final long order_id = getPayingOrderId();
        final long payment_id = getPayingPaymentId();
        // Both ids are reset before any result is sent. A second call therefore finds -1 for both
        // and only shows the toast below.
        savePayingOrderId(-1);
        savePayingPaymentId(-1);

        // Both negative means no payment is in progress. If just one is set, for example order -1
        // with payment 42, the flow carries on.
        if (order_id < 0 && payment_id < 0) {
            LogUtils.logError("PaymentLogic", "order id => -1, payment id => " + payment_id);
            ToastUtils2.show(SameApplication.instance, R.string.paysucceed_check_account, Toast.LENGTH_LONG);
            return;
        }
        if (payResult == PayResult.Succeed) {
            // For an order, success is first reported to the server with client_paid=1, and the
            // broadcast is sent from the listener's onDone.
            if (order_id > 0) {
                HttpAPI.Listener<BaseDto> listener = new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onDone() {
                        super.onDone();
                        broadcastPayResult(activity, "com.qualavan.android.PAY_SUCCEED", order_id, payment_id);
                    }
                };
                activity.getHttpAPIShortcuts().postEmptyDTOBlocking(":payment:/order_update", HttpAPI.map(
                        "client_paid", Integer.toString(1),
                        "id", Long.toString(order_id)
                ), listener);
            } else {
                // A payment without an order (order id <= 0) broadcasts success at once, with no
                // server update.
                sendPayBroadcast(activity, "com.qualavan.android.PAY_SUCCEED", order_id, payment_id);
            }

        } else if (payResult == PayResult.Pending) {
            sendPayBroadcast(activity, "com.qualavan.android.PAY_PENDING", order_id, payment_id);
        } else {
            sendPayBroadcast(activity, "com.qualavan.android.PAY_FAILED", order_id, payment_id);
        }
    }

    /**
     * The query button fetches the order; if it is paid the result is Succeed, otherwise the order
     * is marked client_paid=2 and the result is Pending. The quit button settles as Failed. The
     * dialog is stored in loadingDialog, so finishPayment's dismissLoading closes it.
     */
    public static void showPayCheckDialog(final ActivityHost activity, final long order_id) {
        // Closes any earlier dialog first, so loadingDialog always refers to the one on screen.
        dismissLoading();
        loadingDialog = DialogUtils.showDialogWithMessage(
                activity.getActivity(),
                false,
                false,
                activity.getActivity().getString(R.string.check_pay_status),
                null,
                new DialogUtils.DialogButton() {
                    @Override
                    public String getTitle() {
                        return activity.getActivity().getString(R.string.pay_status_query);
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        activity
                                .getHttpAPIShortcuts()
                                .getDTOBlocking(String.format(":payment:/order_get?id=%s", order_id), ProductOrderDto.class, new HttpAPI.Listener<ProductOrderDto>() {
                                    @Override
                                    public void onSuccess(ProductOrderDto response, String rawString) {
                                        super.onSuccess(response, rawString);
                                        if (response.isPaid()) {
                                            finishPayment(activity, PayResult.Succeed);
                                        } else {
                                            // An unpaid order is reported to the server before
                                            // settling, and the settling happens in onDone.
                                            activity
                                                    .getHttpAPIShortcuts()
                                                    .postEmptyDTOBlocking(":payment:/order_update", activity.getHttpAPIShortcuts().map(
                                                            "client_paid", Integer.toString(2),
                                                            "id", Long.toString(order_id)
                                                    ), new HttpAPI.Listener<BaseDto>() {
                                                        @Override
                                                        public void onDone() {
                                                            super.onDone();
                                                            finishPayment(activity, PayResult.Pending);
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }
                },
                new DialogUtils.DialogButton() {
                    @Override
                    public String getTitle() {
                        return activity.getActivity().getString(R.string.quit_query);
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        finishPayment(activity, PayResult.Failed);
                    }
                }
        );
    }

    public static void broadcastPayResult(ActivityHost activity, String action, long order_id, long payment_id) {
        sendPayBroadcast(activity, action, order_id, payment_id);
    }

    /**
     * Returns -1 when no id is stored; -1 is also the "no payment" value that finishPayment
     * writes.
     */
    public static long getPayingOrderId() {
        return PreferencesUtils.getPrefs(SameApplication.instance).getLong("payment_paying_order_id", -1);
    }

    public static long getPayingPaymentId() {
        return PreferencesUtils.getPrefs(SameApplication.instance).getLong("payment_paying_payment_id", -1);
    }

    public static void savePayingOrderId(long order_id) {
        SharedPreferences.Editor editor = PreferencesUtils.getPrefs(SameApplication.instance).edit();
        editor.putLong("payment_paying_order_id", order_id);
        // apply() writes to disk asynchronously, but getPayingOrderId sees the new value straight
        // away through the same preferences.
        editor.apply();
    }

    public static void savePayingPaymentId(long payment_id) {
        PreferencesUtils.getPrefs(SameApplication.instance).edit().putLong("payment_paying_payment_id", payment_id).apply();
    }

    public static void requestPayment(final ActivityHost activity, final long order_id, final long payment_id, final String method) {
        // At least one id must be positive. For example, order -1 with payment -1 throws before
        // any request is made.
        if (order_id <= 0 && payment_id <= 0) {
            throw new RuntimeException("发起支付至少需要order id和payment id中的一个参数");
        }
        // Only positive ids are sent, so a -1 passed by postPaidCheck or showPaymentChooser never
        // reaches the server.
        HashMap<String, String> params = new HashMap<>();
        if (payment_id > 0) {
            params.put("payment_id", String.valueOf(payment_id));
        }
        if (order_id > 0) {
            params.put("order_id", String.valueOf(order_id));
        }
        params.put("method", method);

        activity
                .getHttpAPIShortcuts()
                .postEmptyDTOBlocking(":payment:/app/pay.php", params, new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onOriginalResponse(int httpCode, String responseString, JsonElement responseJson) {
                        super.onOriginalResponse(httpCode, responseString, responseJson);

                        // Any nonzero httpCode is settled as Failed without looking at the method.
                        if (httpCode != 0) {
                            finishPayment(activity, PayResult.Failed);
                            return;
                        }
                        if (method.equals(PayMethod.weixin.toString())) {

                            PayReq req = new PayReq();
                            // The SDK request fields are copied one by one from the "payment"
                            // object in the response.
                            JsonObject paymentJson = responseJson.getAsJsonObject().get("payment").getAsJsonObject();
                            req.appId = paymentJson.get("appid").getAsString();
                            req.nonceStr = paymentJson.get("noncestr").getAsString();
                            req.packageValue = paymentJson.get("package").getAsString();
                            req.partnerId = paymentJson.get("partnerid").getAsString();
                            req.prepayId = paymentJson.get("prepayid").getAsString();
                            req.timeStamp = paymentJson.get("timestamp").getAsString();
                            req.sign = paymentJson.get("sign").getAsString();

                            // A false return from sendReq is settled as Failed; when it returns
                            // true, this listener does nothing further.
                            if (!getWxApi().sendReq(req)) {
                                finishPayment(activity, PayResult.Failed);
                            }

                        } else if (method.equals(PayMethod.alipay.toString())) {
                            // Only the response's top-level token is passed to AliPayUtils.pay;
                            // this listener does not settle the payment in this branch.
                            String token = responseJson.getAsJsonObject().get("token").getAsString();
                            AliPayUtils.pay(activity.getActivity(), token);
                        } else if (method.equals(PayMethod.same.toString())) {
                            // The same method uses no client SDK, so a successful server reply
                            // settles as Succeed at once.
                            finishPayment(activity, PayResult.Succeed);
                        } else {
                            LogUtils.logError("PaymentLogic", "unknown method: " + method);
                        }
                    }
                });
    }


    public static void checkPaidStatus(final ActivityHost activity) {
        // Acts only for the page that started the pending payment, and only when a positive order
        // id is stored; payment-only flows are never checked here.
        if (pendingActivityKey == null || !pendingActivityKey.equals(activityKey(activity.getActivity()))) {
            return;
        }
        final long order_id = getPayingOrderId();
        if (order_id <= 0) {
            return;
        }
        // The dialog is shown first, then one automatic query runs after 600 ms. A paid order
        // settles as Succeed, which also closes the dialog. Otherwise the dialog waits for the
        // user.
        showPayCheckDialog(activity, order_id);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because a pay broadcast may have cleared the key during the delay.
                if (pendingActivityKey == null || !pendingActivityKey.equals(activityKey(activity.getActivity()))) {
                    return;
                }
                activity
                        .getHttpAPIShortcuts()
                        .getDTO(String.format(":payment:/order_get?id=%s", order_id),
                                ProductOrderDto.class, new HttpAPI.Listener<ProductOrderDto>() {
                            @Override
                            public void onSuccess(ProductOrderDto response, String rawString) {
                                super.onSuccess(response, rawString);
                                if (response.isPaid()) {
                                    finishPayment(activity, PayResult.Succeed);
                                }
                            }

                            @Override
                            public void onFail(HttpError error) {

                            }
                        });
            }
        }, 600);
    }

    public static void startPayment(ActivityHost activity, long order_id, String paymentMethod, long payment_id) {
        dismissLoading();
        // The page key and ids must be stored before the request, since onPayDoneBroadcast,
        // checkPaidStatus and finishPayment read them when the result comes back.
        pendingActivityKey = activityKey(activity.getActivity());
        savePayingOrderId(order_id);
        savePayingPaymentId(payment_id);
        requestPayment(activity, order_id, payment_id, paymentMethod);
    }

    public static IWXAPI getWxApi() {
        // Creates the API and registers the app id only on the first call.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(SameApplication.instance, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        return wxApi;
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            DialogUtils.dismissSafely(loadingDialog);
            // Reset after dismissing, so a second call does nothing.
            loadingDialog = null;
        }
    }

    /**
     * Chooser for a payment that has no order: each button passes -1 as the order id, there is no
     * same option, and the dialog is returned to the caller.
     */
    public static Dialog showPaymentChooser(final ActivityHost activity, final long paymentId) {
        final ServerConfigDto serverConfigDto = ServerConfigUtils.getServerConfig();
        ArrayList<DialogUtils.DialogButton> buttons = new ArrayList<>(3);

        PaymentMethodSet methodSet = new PaymentMethodSet(serverConfigDto != null ? serverConfigDto.getPaymentMethod() : null);

        if (methodSet.hasAlipay()) {
            buttons.add(new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return activity.getActivity().getString(R.string.pay_by_alipay);
                }

                @Override
                public void onClick(Dialog dialog) {
                    startPayment(activity, -1, PayMethod.alipay.toString(), paymentId);
                }
            });
        }
        // Weixin is the fallback when alipay is not offered, so at least one payment button
        // exists.
        if (methodSet.hasWeixin() || buttons.size() <= 0) {
            buttons.add(new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return activity.getActivity().getString(R.string.pay_by_wx);
                }

                @Override
                public void onClick(Dialog dialog) {
                    startPayment(activity, -1, PayMethod.weixin.toString(), paymentId);
                }
            });
        }
        buttons.add(new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return "取消";
            }

            @Override
            public void onClick(Dialog dialog) {

            }
        });

        return DialogUtils.showDialogWithMessage(activity.getActivity(), false, true, activity.getActivity().getString(R.string.chooser_pay_method), null,
                StringUtils.listToArray(buttons, DialogUtils.DialogButton.class));

    }

    /**
     * Carries the host and the raw alipay result string to aliPayHandler through Message.obj.
     */
    public static class PayMessage {
        public ActivityHost activity;
        public String message;
    }

    /**
     * Created during class initialisation with the no-argument Handler, so it uses the looper of
     * the thread that first loads PaymentLogic.
     */
    public static Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what == 100 is handled; any other message is ignored.
                case 100:
                    if (msg.obj instanceof PayMessage) {
                        PayMessage payMessage = (PayMessage) msg.obj;
                        AliPayResult payResult = new AliPayResult(payMessage.message);

                        String resultStatus = payResult.resultStatus;
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            finishPayment(payMessage.activity, PayResult.Succeed);
                        } else {
                            // 8000 settles as Pending. Any other status, including null from a
                            // result that did not parse, settles as Failed.
                            if (TextUtils.equals(resultStatus, "8000")) {
                                finishPayment(payMessage.activity, PayResult.Pending);
                            } else {
                                finishPayment(payMessage.activity, PayResult.Failed);
                            }
                        }
                        payMessage.activity = null; // release
                        payMessage.message = null; // release

                    } else {
                        LogUtils.logError("PaymentLogic", "aliPayHandler: unknown obj type");
                    }

                    break;
            }
        }
    };

    /**
     * Answers membership questions about the config's method names. A null list makes every has*
     * method return false.
     */
    public static class PaymentMethodSet {
        public List<String> methods;

        public boolean hasAlipay() {
            return methods != null && methods.contains(PayMethod.alipay.toString());
        }

        public boolean hasSame() {
            return methods != null && methods.contains(PayMethod.same.toString());
        }

        public boolean hasWeixin() {
            return methods != null && methods.contains(PayMethod.weixin.toString());
        }

        public PaymentMethodSet(List<String> list) {
            methods = list;
        }
    }

    public static class AliPayResult {
        /**
         * Expects parts joined by ';' in the form key={value}, the same shape toString produces.
         */
        public AliPayResult(String rawResult) {
            try {
                String[] resultParams = rawResult.split(";");
                for (String resultParam : resultParams) {
                    if (resultParam.startsWith("resultStatus")) {
                        resultStatus = gatValue(resultParam, "resultStatus");
                    }
                    // A part beginning with "resultStatus" also matches this prefix, and lookups
                    // go through gatValue with the given key.
                    if (resultParam.startsWith("result")) {
                        result = gatValue(resultParam, "result");
                    }
                    if (resultParam.startsWith("memo")) {
                        memo = gatValue(resultParam, "memo");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public final String gatValue(String content, String key) {
            String prefix = key + "={";
            // Takes the text from just after "key={" up to the last '}'. For example, "memo={ok}":
            // the start is 0 + 6 = 6 and the last '}' is at 8, giving "ok".
            return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={"
                    + memo + "};result={" + result + "}";
        }

        public String resultStatus;
        public String result;
        public String memo;
    }
}

/*
 * Builds and shows a payment-method chooser dialog for one order or payment. run() reads the
 * server config, wraps its payment-method list in PaymentLogic.PaymentMethodSet, and adds one
 * button per enabled method in a fixed order (same, alipay, weixin), then a final cancel button
 * that does nothing. Each method button passes orderId, the method's enum name and paymentId to
 * PaymentLogic.startPayment. PaymentLogic.runOnUi posts instances to the activity's UI thread, so
 * the dialog is built there.
 */
package app.share;

import android.app.Dialog;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.MediaPickHelper.ActivityHost;
import com.qualavan.android.bean.MyBalanceDto;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.utils.StringUtils;

import java.util.ArrayList;
import com.qualavan.android.utils.ServerConfigUtils;

public class PaymentChooserRunnable implements Runnable {
    public final long orderId;
    /**
     * Is -1 when built through PaymentLogic.postPaidCheck; requestPayment then sends only
     * order_id, because it skips ids that are not positive.
     */
    public final long paymentId;
    public final ActivityHost activityHost;

    @Override
    public void run() {
        // May be null; the check below then gives a set with a null list, so only the weixin
        // fallback and the cancel button appear.
        final ServerConfigDto serverConfigDto = ServerConfigUtils.getServerConfig();
        // Sized for at most three method buttons plus cancel.
        ArrayList<DialogUtils.DialogButton> buttons = new ArrayList<>(4);

        PaymentLogic.PaymentMethodSet methodSet = new PaymentLogic.PaymentMethodSet(serverConfigDto != null ? serverConfigDto.getPaymentMethod() : null);

        if (methodSet.hasSame()) {
            buttons.add(new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    // The initial label uses the balance BalanceFetcher.getBalance returns for
                    // this activity; getButtonView replaces it once a server fetch succeeds.
                    String value = BalanceFetcher.formatBalance(BalanceFetcher.getBalance(activityHost.getActivity()));
                    // The formatted balance fills pay_by_same, and that text is then placed inside
                    // pay_by_same2, giving a two-level format.
                    String btnText = activityHost.getActivity().getString(R.string.pay_by_same, value);
                    return activityHost.getActivity().getString(R.string.pay_by_same2, btnText);
                }

                @Override
                public void getButtonView(final TextView view) {
                    // Refreshes the label asynchronously with the server balance; onFail2 is
                    // empty, so on failure the label keeps whatever text it already had.
                    BalanceFetcher.fetchBalance(activityHost.getActivity(), new BalanceFetcher.BalanceCallback() {
                        @Override
                        public void onSuccess2(final MyBalanceDto serverBalance) {
                            String value = BalanceFetcher.formatBalance(serverBalance.balance);
                            String btnText = activityHost.getActivity().getString(R.string.pay_by_same, value);
                            view.setText(activityHost.getActivity().getString(R.string.pay_by_same2, btnText));
                        }

                        @Override
                        public void onFail2(String cause) {

                        }
                    });
                }

                @Override
                public void onClick(Dialog dialog) {
                    PaymentLogic.startPayment(activityHost, orderId, PaymentLogic.PayMethod.same.toString(), paymentId);
                }
            });
        }
        if (methodSet.hasAlipay()) {
            buttons.add(new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return activityHost.getActivity().getString(R.string.pay_by_alipay);
                }

                @Override
                public void onClick(Dialog dialog) {
                    PaymentLogic.startPayment(activityHost, orderId, PaymentLogic.PayMethod.alipay.toString(), paymentId);
                }
            });
        }
        // Weixin is also added when no earlier button exists, so at least one payment button is
        // always offered. For example, a null or empty config list gives weixin plus cancel.
        if (methodSet.hasWeixin() || buttons.size() <= 0) {
            buttons.add(new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return activityHost.getActivity().getString(R.string.pay_by_wx);
                }

                @Override
                public void onClick(Dialog dialog) {
                    PaymentLogic.startPayment(activityHost, orderId, PaymentLogic.PayMethod.weixin.toString(), paymentId);
                }
            });
        }
        // Always the last button; its onClick starts nothing.
        buttons.add(new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return "取消";
            }

            @Override
            public void onClick(Dialog dialog) {

            }
        });

        // The list is turned into an array in insertion order, so the order of the checks above is
        // the order of the buttons in the dialog.
        DialogUtils.showDialogWithMessage(activityHost.getActivity(), false, true, activityHost.getActivity().getString(R.string.chooser_pay_method), null,
                StringUtils.listToArray(buttons, DialogUtils.DialogButton.class));
    }
    public PaymentChooserRunnable(ActivityHost activityHost, long orderId, long paymentId) {
        this.activityHost = activityHost;
        this.orderId = orderId;
        this.paymentId = paymentId;
    }

}

/*
 * Shows a product's price and description from the Payment navigation argument, offers an
 * Alipay/WeChat choice, and starts an order when the pay button is tapped. Tapping pay asks
 * GiftViewModel for an order and observes the result. If an order comes back, it registers a
 * ResultListener on AliPayUtils and then hands the order url to AliPayUtils.pay. On success it
 * posts the Payment on EventBus and shows a MessageDialog whose dismissal closes the dialog two
 * fragment levels up.
 */
package com.qualavan.latest.recharge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.android.activity.WebViewActivity
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.data.Payment
import com.qualavan.latest.data.PaymentType
import com.qualavan.latest.pay.AliPayUtils
import com.qualavan.latest.source.GiftViewModel
import com.qualavan.latest.util.onClickThrottled
import org.greenrobot.eventbus.EventBus

class PayFragment : BaseFragment() {

    private val args: PayFragmentArgs by navArgs()
    private val viewModel: GiftViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val data = args.data
        // price is shown with its default toString, with no currency formatting.
        requireView().findViewById<TextView>(R.id.price).text = data.price.toString()
        requireView().findViewById<TextView>(R.id.desc).text = data.desc
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            // navigateUp returns false on the graph's start destination, as when
            // RechargeDialogFragment starts at payFragment, so the back icon closes the
            // surrounding dialog instead; allowingStateLoss avoids an exception if state was
            // already saved.
            if (!findNavController().navigateUp()) {
                (parentFragment?.parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
            }
        }
        requireView().findViewById<ImageView>(R.id.info).setOnClickListener {
            WebViewActivity.start(
                context,
                "https://blog.app.example/?page_id=493",
                ""
            )
        }
        // Each accepted tap calls createOrder, which starts a new observation and replaces the
        // AliPayUtils listener.
        requireView().findViewById<TextView>(R.id.pay).onClickThrottled {
            createOrder(data)
        }
        // The selected button gets the check drawable in its end slot and the other keeps only its
        // icon; the zeros mean no drawable in the top, end or bottom slots.
        requireView().findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.payWechat -> {
                        requireView().findViewById<RadioButton>(R.id.payWechat)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_wechat_48,
                                0,
                                R.drawable.ic_pay_check,
                                0
                            )
                        requireView().findViewById<RadioButton>(R.id.payAlipay)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_alipay_48, 0, 0, 0
                            )
                    }
                    R.id.payAlipay -> {
                        requireView().findViewById<RadioButton>(R.id.payAlipay)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_alipay_48,
                                0,
                                R.drawable.ic_pay_check,
                                0
                            )
                        requireView().findViewById<RadioButton>(R.id.payWechat)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_wechat_48, 0, 0, 0
                            )
                    }
                }
            }
        // This must come after the listener is set, so the listener runs once and draws the
        // initial check next to Alipay.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.payAlipay)
    }

    private fun createOrder(payment: Payment) {
        // The order is requested with PaymentType.Alipay plus the product and friend ids;
        // observing with viewLifecycleOwner stops delivery once this view is destroyed.
        viewModel.createOrder(PaymentType.Alipay, payment.productId, payment.friendId)
            .observe(viewLifecycleOwner) {
                // A failed order arrives as null.
                if (it == null) {
                    ToastUtils.showLong(R.string.pay_result_fail)
                    return@observe
                }
                // The listener is set before pay is called, so the payment result has a receiver.
                AliPayUtils.setListener(object : ResultListener {
                    override fun onFail(message: String) {
                        ToastUtils.showLong(getString(R.string.pay_result_fail) + " " + message)
                    }

                    override fun onSuccess() {
                        // The same Payment object is posted to the default EventBus for any
                        // subscriber of that type.
                        EventBus.getDefault().post(payment)
                        // A friendId of 0 picks one of the purchase dialogs, chosen by isMember;
                        // any other value shows the gift-sent dialog, all with the same message
                        // built from payment.desc.
                        if (payment.friendId == 0) {
                            if (payment.isMember) {
                                MessageDialog.newInstance(
                                    getString(R.string.purchase_member_success),
                                    getString(R.string.top_up_message, payment.desc)
                                ).setAction(R.string.member_btn_author) {
                                    (parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
                                }.setOnDismiss {
                                    (parentFragment?.parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
                                }.show(childFragmentManager, null)
                            } else {
                                MessageDialog.newInstance(
                                    getString(R.string.top_up_success),
                                    getString(R.string.top_up_message, payment.desc)
                                ).setAction(R.string.confirm) {
                                    (parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
                                }.setOnDismiss {
                                    (parentFragment?.parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
                                }.show(childFragmentManager, null)
                            }
                        } else {
                            MessageDialog.newInstance(
                                getString(R.string.send_gift_success),
                                getString(R.string.top_up_message, payment.desc)
                            ).setAction(R.string.member_btn_author) {
                                (parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
                            }.setOnDismiss {
                                (parentFragment?.parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
                            }.show(childFragmentManager, null)
                        }
                    }
                })
                // activity is nullable here, so pay gets null if the fragment has been detached by
                // the time the order arrives.
                AliPayUtils.pay(activity, it.url)
            }
    }

}

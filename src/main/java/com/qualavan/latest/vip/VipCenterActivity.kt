/*
 * Shows the membership purchase screen: the user's name, avatar and VIP expiry, a horizontally
 * snapping list of recharge plans, a privileges list, an ad banner and a pay button. The activity
 * must be started through goVipCenter so the user extra exists. In subscribeUi the plan list loads
 * and selects its first item through check, which stores the choice in the view model. The pay
 * click later reads that choice back from the view model. It then either starts the auto-renew
 * subscription or creates an Alipay order and hands its URL to AliPayUtils, whose listener reports
 * the result.
 */
package com.qualavan.latest.vip

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper
import com.qualavan.android.app.SameUrlHandler
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.qualavan.android.R
import com.qualavan.android.activity.WebViewActivity
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.base.ResultListener
import com.qualavan.latest.data.Payment
import com.qualavan.latest.data.PaymentType
import com.qualavan.latest.data.Recharge
import com.qualavan.latest.data.SimpleUser
import com.qualavan.latest.data.VipPrivilege
import com.qualavan.latest.net.AppEnvironment
import com.qualavan.latest.pay.AliPayUtils
import com.qualavan.latest.recharge.MessageDialog
import com.qualavan.latest.source.GiftViewModel
import com.qualavan.latest.util.SameUtils
import com.qualavan.latest.util.onClickThrottled
import kotlinx.android.synthetic.main.act_vip_center.*

class VipCenterActivity : BaseActivity() {
    // Set in initViews from the intent extra with a non-null assertion, so every later use assumes
    // goVipCenter supplied it.
    private lateinit var user: SimpleUser
    override val layoutResId: Int get() {
        return R.layout.act_vip_center
    }

    private val viewModel: GiftViewModel by viewModels()
    override val titleResId: Int get() = R.string.member_center

    private val adapter by lazy { VipAdapter(true) }
    private val privilegeAdapter by lazy { VipPrivilegeAdapter() }

    // Keeps three things in step: the adapter marks the row and returns its item, the view model
    // records it as the selected gift that the pay click reads, and the button label shows that
    // item's price.
    private fun check(position: Int) {
        val data = adapter.check(position)
        viewModel.select(data)
        pay.text = getString(R.string.action_pay_item_format, data.price)
    }

    override fun initViews() {
        user = intent.getParcelableExtra(ARG_USER_BEAN)!!

        sameVipProtocol.setOnClickListener {
            WebViewActivity.start(this, "https://blog.host-b.example/?page_id=184", "")
        }
        sameContinueProtocol.setOnClickListener {
            WebViewActivity.start(this, "https://blog.host-b.example/?page_id=365", "")
        }
        // Nothing is charged unless the agreement box is ticked; a missing selection, or one that
        // is not a Recharge, makes the click return silently.
        pay.onClickThrottled {
            if (!agreementCheckbox.isChecked) {
                ToastUtils.showShort(R.string.tips_recharge_with_protocl)
                return@onClickThrottled
            }
            val or = viewModel.getSelectGift().value as Recharge?
            val payment = or?.toPayment() ?: return@onClickThrottled
            // The auto-renewing monthly membership is subscribed to instead of bought as a single order
            if (payment.productId == "com.qualavan.member.continue.months.1") {
                // With the SDK enabled, subscribeVip emits a URL that SameUtils opens; otherwise
                // the purchase happens on a web page.
                if (AppEnvironment.alipaySDKEnabled) {
                    viewModel.subscribeVip().observe(this@VipCenterActivity){
                        SameUtils.openUrl(this@VipCenterActivity, it)
                    }
                } else {
                    WebViewActivity.start(this, "https://host-a.example/v3/shop/product-vip.html", "")
                }
            } else {
                createOrder(payment)
            }
        }
        // Moves the check-box drawable to the end of whichever option is chosen and clears it from
        // the other, leaving both start icons in place.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.payAlipay) {
                payAlipay.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.check_alipay,
                    0,
                    R.drawable.ic_check_box_checked,
                    0
                )
                payWechat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_pay_wechat,
                    0,
                    0,
                    0
                )
            } else if (checkedId == R.id.payWechat) {
                payWechat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_pay_wechat,
                    0,
                    R.drawable.ic_check_box_checked,
                    0
                )
                payAlipay.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.check_alipay,
                    0,
                    0,
                    0
                )
            }
        }
        // Checking after the listener is attached makes it run once, so Alipay starts with its
        // check mark drawn.
        radioGroup.check(R.id.payAlipay)

        name.text = user.name
        avatar.setAvatar(user.avatar, user.decoration)
        if (user.isVip) {
            // Only members get the expiry fetch; expiresAt is in seconds, so it is multiplied by
            // 1000 to get milliseconds before formatting as yyyy-MM-dd.
            viewModel.fetchUserVipInfo().observe(this) {
                vipStatus.text =
                    getString(R.string.vip_who, TimeUtils.millis2String(it.expiresAt * 1000L, "yyyy-MM-dd"))
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            check(position)
        }
        // Snapping makes each fling of the horizontal list settle on a single plan.
        val helper: SnapHelper = PagerSnapHelper()
        helper.attachToRecyclerView(recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        privilegeAdapter.setNewInstance(VipPrivilege.getAllPrivileges())
        privilegeAdapter.setOnItemClickListener { _, _, position ->
            val item = privilegeAdapter.getItem(position)
            WebViewActivity.start(this, item.link, item.name)
        }
        privileges.adapter = privilegeAdapter
    }

    override fun subscribeUi() {
        // Each emission replaces the whole list and selects index 0 again, so any earlier
        // selection and pay label are reset.
        viewModel.fetchRechargeList(true, true).observe(this) {
            adapter.setNewInstance(it.toMutableList())
            check(0)
        }
        viewModel.fetchAdBanner().observe(this) {
            Glide.with(this).load(it.src).placeholder(R.drawable.background_image_holder)
                .into(banner)
            // The click handler captures this emission's banner item, so the newest banner decides
            // which link is opened.
            banner.setOnClickListener { _ ->
                SameUrlHandler.handleUrl(this, it.link)
            }
        }
    }

    private fun createOrder(payment: Payment) {
        // The order type passed here is always Alipay; the observer handles both a failed order
        // and a successful one.
        viewModel.createOrder(PaymentType.Alipay, payment.productId).observe(this) {
            // A failed order arrives as null.
            if (it == null) {
                ToastUtils.showLong(R.string.recharge_fail)
                return@observe
            }
            // The listener is registered before pay is called, so the payment result comes back to
            // this screen; on success the dialog message includes the payment's description.
            AliPayUtils.setListener(object : ResultListener {
                override fun onFail(message: String) {
                    ToastUtils.showLong(getString(R.string.recharge_fail) + " " + message)
                }

                override fun onSuccess() {
                    val title = getString(R.string.purchase_member_success)
                    val message = getString(R.string.top_up_message, payment.desc)
                    val dialog = MessageDialog.newInstance(title, message)
                    dialog.show(this@VipCenterActivity.supportFragmentManager, null)
                }

            })
            AliPayUtils.pay(this, it.url)
        }
    }

    companion object {
        private const val ARG_USER_BEAN = "user_bean"

        @JvmStatic
        fun goVipCenter(context: Context, user: SimpleUser) {
            context.startActivity(
                Intent(
                    context,
                    VipCenterActivity::class.java
                ).putExtra(ARG_USER_BEAN, user)
            )

        }
    }
}

/*
 * Fetches membership prices, adds a fixed auto-renew monthly entry at the front and shows
 * VipDialog at the bottom of the screen. Every failure, whether a null activity, a failed request
 * or a null list, calls the callback with false; the fetch error and the null list also show a
 * toast. The TYPE_ constants are the payType names sent with an order. TYPE_MONTH_AUTO is the one
 * VipDialog routes to autoUri instead of an order, and it is the name given to the prepended
 * entry. After the dialog opens, VipDialog reports the result through the same callback.
 */
package com.qualavan.android.v2.module.vip

import android.app.Activity
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import app.share.DialogUtils
import app.share.ToastUtils2
import com.qualavan.android.app.SameApplication
import com.qualavan.android.v2.http.HttpJobSet
import com.qualavan.android.v2.module.vip.http.VipData
import com.qualavan.android.v2.module.vip.http.VipService
import com.qualavan.base.bean.ListObject
import com.qualavan.base.bean.PageBean
import com.qualavan.base.job.JobManager
import io.reactivex.Flowable

object VipUtil {
    const val TYPE_MONTH_AUTO = "MEMBER_ONE_MONTH_AUTO"
    const val TYPE_MONTH = "MEMBER_ONE_MONTH"
    const val TYPE_QUARTER = "MEMBER_ONE_QUARTER"
    const val TYPE_YEAR = "MEMBER_ONE_YEAR"

    fun showVipChargeDialog(
        activity: Activity?,
        autoUri: Uri,
        callback: VipPayCallback? = null
    ) {
        activity?.let { mActivity ->
            JobManager.getInstance().executeBase(object : HttpJobSet.SameHttpListJob<VipData>() {
                override fun create(): Flowable<ListObject<VipData>> {
                    return getApi(VipService::class.java).getVipPrice()
                }

                override fun onSuccess(
                    list: MutableList<VipData>?,
                    pageBean: PageBean?
                ) {
                    // A null list falls through to onError(null); an empty list still opens the
                    // dialog with only the added auto-renew entry.
                    list?.let {
                        // Index 0 puts the auto-renew entry first, which makes it the preselected
                        // option because VipDialog resets selectPos to 0.
                        it.add(
                            0,
                            VipData(
                                12,
                                TYPE_MONTH_AUTO,
                                30,
                                "连续包月",
                                null,
                                "自动续费，可随时取消"
                            )
                        )
                        DialogUtils.showAtGravity(
                            VipDialog(
                                mActivity,
                                autoUri,
                                it,
                                callback
                            ),
                            Gravity.BOTTOM,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // Returning here keeps the success path from reaching onError below.
                        return
                    }
                    onError(null)
                }

                override fun getBaseUrl(): String {
                    return "https://api.example"
                }

                override fun onError(e: Throwable?) {
                    callback?.onResult(false)
                    ToastUtils2.showToastText(SameApplication.getAppContext(), "获取会员信息失败，请检查网络后重试")
                }
            })
        } ?: run {
            // Reached when the activity is null: no request is made and the callback gets false.
            callback?.onResult(false)
        }
    }

    /**
     * Receives true when a payment page or the auto-renew link was opened, and false on failure or
     * close.
     */
    interface VipPayCallback {
        fun onResult(result: Boolean)
    }
}

/*
 * Bottom-sheet style dialog that lists VipData price options in a two-column grid and starts
 * payment for the chosen one. Tapping a card updates selView and selData. The pay button either
 * opens autoUri for the auto-renew monthly option or asks VipService to create an order and opens
 * the returned URL. Every outcome goes through onFinish, which reports to the callback and
 * dismisses. The companion's selectPos is shared with VipPriceViewHolder: onCreate resets it to 0,
 * and the holder replays a click for the item bound at that position, which preselects the first
 * option when the list first shows.
 */
package com.qualavan.android.v2.module.vip

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.share.DensityUtils
import app.share.ToastUtils2
import com.qualavan.android.R
import com.qualavan.android.adapter.sectionview.Section
import com.qualavan.android.adapter.sectionview.SectionAdapter
import com.qualavan.android.adapter.sectionview.SectionViewHolderType
import com.qualavan.android.app.SameApplication
import com.qualavan.android.v2.module.vip.http.OrderData
import com.qualavan.android.v2.module.vip.http.VipData
import com.qualavan.android.v2.module.vip.http.VipService
import com.qualavan.base.bean.DataObject
import com.qualavan.base.job.DataJob
import com.qualavan.base.job.JobManager
import io.reactivex.Flowable

class VipDialog(
    context: Activity,
    var autoUri: Uri,
    var itemData: List<VipData>,
    var callback: VipUtil.VipPayCallback?
) : Dialog(
    context, R.style.MyCameraDialog
) {
    /**
     * Defaults to the first option, or null when itemData is empty.
     */
    private var selData: VipData? = itemData.getOrNull(0)

    /**
     * 8dp is applied to every side of every cell, so two neighbouring cards sit 16dp apart and the
     * edge cards 8dp from the list edge.
     */
    private val padding = DensityUtils.dp2px(8f)

    /**
     * The highlighted card, compared by identity to ignore taps on the card that is already
     * selected.
     */
    private var selView: View? = null

    private fun doCheckAndOrder(data: VipData?) {
        // The safe call also catches a null data, so both a missing selection and a nameless
        // option stop here with a toast.
        if (data?.name == null) {
            ToastUtils2.showToastText(SameApplication.getAppContext(), "请先选择会员时间")
            return
        }
        // The auto-renew option creates no order: it starts an intent carrying only autoUri as
        // data and reports success once that launch returns.
        if (data?.name == VipUtil.TYPE_MONTH_AUTO) {
            val intent = Intent()
            intent.data = autoUri
            context.startActivity(intent)
            dismiss()
            onFinish(true)
            return
        }
        JobManager.getInstance().executeBase(object : DataJob<OrderData>() {
            override fun create(): Flowable<DataObject<OrderData>> {
                // The only request parameter is payType, set to the option's name, which is one of
                // the VipUtil TYPE_ constants.
                addParam("payType", data?.name)
                return getApi(VipService::class.java).createVipOrder(buildBody())
            }

            override fun onError(e: Throwable?) {
                onFinish(false)
                ToastUtils2.showToastText(SameApplication.getAppContext(), "支付订单创建失败：${e?.message}")
            }

            override fun onSuccess(data: OrderData?) {
                // Success needs both a response and a non-null url; otherwise the job reaches
                // onFinish(false) below.
                data?.let {
                    it.url?.let {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            ToastUtils2.showToastText(SameApplication.getContext(), "参数解析出错")
                        }
                        onFinish(true)
                        return
                    }
                }
                onFinish(false)
            }

            override fun getBaseUrl(): String {
                return "https://api.example"
            }
        })
    }

    /**
     * Shared exit for the close button, order errors and both payment paths.
     */
    fun onFinish(success: Boolean) {
        callback?.onResult(success)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog_vip)
        // selectPos lives in the companion and so survives earlier dialogs; resetting it here
        // makes the first item the preselected one again.
        selectPos = 0
        findViewById<Button>(R.id.dialog_vip_goto_pay).setOnClickListener {
            doCheckAndOrder(selData)
        }
        findViewById<RecyclerView>(R.id.dialog_vip_price_list).layoutManager =
            GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.dialog_vip_price_list).addItemDecoration(object :
            RecyclerView.ItemDecoration() {

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Kotlin's indexed set calls Rect.set(left, top, right, bottom), so all four
                // offsets equal padding.
                outRect[padding, padding, padding] = padding
            }
        })
        findViewById<RecyclerView>(R.id.dialog_vip_price_list).adapter =
            SectionAdapter(context, 1).apply { setSectionData(
                Section.SectionBuilder<Any>().setItems(itemData, SectionViewHolderType.TYPE_VIP_PRICE_ITEM)
                    .setListener(object : Section.SectionClickListener<Any>() {
                        override fun onItemClick(
                            itemView: View,
                            item: Any?,
                            pos: Int
                        ) {
                            // A tap on another card clears the old highlight, records the new view
                            // and position, and sets selData by a safe cast, so a non-VipData item
                            // leaves null, which doCheckAndOrder rejects.
                            if (selView == itemView) {
                                return
                            }
                            selView?.isSelected = false
                            selView = itemView
                            selectPos = pos
                            selView?.isSelected = true
                            selData = item as? VipData
                        }
                    }).build()
            ) }
        // This class sets no cancel handler, so back or an outside tap closes the dialog without
        // calling onFinish.
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        findViewById<ImageView>(R.id.dialog_vip_ib_cancel).setOnClickListener {
            onFinish(false)
        }
    }

    companion object {
        /**
         * A static field shared with VipPriceViewHolder and reset to 0 in onCreate.
         */
        var selectPos = 0
    }
}

/*
 * Card for one membership price option. It inflates its layout into itself and starts on the
 * light-blue background. setData fills the price, description and two tip labels from a VipData.
 * setSelected swaps the background between orange (selected) and light blue, so selection shows
 * only through the background. Callers such as VipDialog drive the selection by setting isSelected
 * on the view.
 */
package com.qualavan.android.v2.module.vip

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.qualavan.android.R
import com.qualavan.android.v2.module.vip.http.VipData

class ChargeItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(
        context, attrs, defStyleAttr
    ) {

    /**
     * Every constructor delegates to the primary one, so this inflation runs exactly once per
     * instance; attachToRoot true puts the layout's views under this ConstraintLayout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_vip_charge_item, this, true)
        background =
            ResourcesCompat.getDrawable(resources, R.drawable.bg_define_light_blue, null)
    }

    /**
     * A defStyleAttr of 0 means no default style attribute is applied.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    fun setData(item: VipData) {
        findViewById<TextView>(R.id.vip_tv_price).text = item.getPriceShow()
        findViewById<TextView>(R.id.vip_tv_type).text = item.describe
        findViewById<TextView>(R.id.vip_tv_price_tip).text = item.priceTip
        findViewById<TextView>(R.id.vip_tv_top_tip).text = item.topTip
        // A tip is hidden when it is null or empty: null gives length 0, so the view is GONE,
        // while "x" gives 1, so it is VISIBLE.
        findViewById<TextView>(R.id.vip_tv_top_tip).visibility = if ((item.topTip?.length ?: 0) > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.vip_tv_price_tip).visibility = if ((item.priceTip?.length ?: 0) > 0) View.VISIBLE else View.GONE
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            // This resets the whole background drawable each time; the unselected branch restores
            // the same drawable that init sets.
            background = ResourcesCompat.getDrawable(resources, R.drawable.bg_org_rect_radius_4_light, null)
        } else {
            background =
                ResourcesCompat.getDrawable(resources, R.drawable.bg_define_light_blue, null)
        }
    }
}

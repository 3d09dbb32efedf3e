/*
 * Membership plan data; getPriceShow appends 元 to amount, e.g. amount 30 gives 30元.
 */
package com.qualavan.android.v2.module.vip.http

import com.qualavan.base.bean.BaseObject

class VipData(var amount: Int? = -1, var name: String, var days: Int? = -1, var describe: String, var topTip: String? = null, var priceTip: String? = null) : BaseObject(){
    fun getPriceShow(): String = """${amount}元"""
}

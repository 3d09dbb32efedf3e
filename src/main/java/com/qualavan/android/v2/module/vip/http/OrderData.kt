/*
 * Plain data object for an order, holding its id and a URL.
 */
package com.qualavan.android.v2.module.vip.http

import com.qualavan.base.bean.BaseObject

data class OrderData(var orderId: Long? = -1, var url: String? = null) : BaseObject(){
}

/*
 * Retrofit interface declaring the POST endpoints the doll jobs call, each returning an RxJava
 * Flowable of the parsed reply. Methods marked FormUrlEncoded send their arguments as form fields,
 * while the others take a RequestBody that the calling job has already built. paySettingReplace
 * sends no body at all. Each endpoint declares its reply as a ListObject, a DataObject or a bare
 * bean.
 */
package com.qualavan.android.v2.module.wwj.mydoll.net;

import com.qualavan.android.v2.module.wwj.bean.OrderShippingBean;
import com.qualavan.android.v2.module.wwj.bean.OrderShippingFeeBean;
import com.qualavan.android.v2.module.wwj.bean.OrderUnboundItemsBean;
import com.qualavan.android.v2.module.wwj.bean.PayNewWeixinBean;
import com.qualavan.android.v2.module.wwj.bean.PaySettingReplaceBean;
import com.qualavan.android.v2.module.wwj.bean.ReplaceRechargeListBean;
import com.qualavan.android.v2.module.wwj.bean.UserDollCountBean;
import com.qualavan.android.v2.module.wwj.bean.UserDollListBean;
import com.qualavan.android.v2.module.wwj.bean.UserGameBean;
import com.qualavan.android.v2.module.wwj.bean.UserTimeCoinBean;
import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListObject;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MyDollService {


	/**
	 * Sends only a limit form field, with no cursor.
	 */
	@FormUrlEncoded
	@POST("api/v1/user/timecoin-flow")
	Flowable<ListObject<UserTimeCoinBean>> getUserTimeCoinFlow(@Field("limit") int limit);

	/**
	 * Returns a single DataObject for the given status form field.
	 */
	@FormUrlEncoded
	@POST("api/v1/user/doll-count")
	Flowable<DataObject<UserDollCountBean>> getUserDollCount(@Field("status") int status);

	/**
	 * The only v2 path here; the body carries user_id, next_id, status and limit as built by the
	 * calling job.
	 */
	@POST("api/v2/user/doll-list")
	Flowable<ListObject<UserDollListBean>> getUserDollList(@Body RequestBody body);

	/**
	 * The body carries amount and id, as set by GetPayNewWeiXinJob.
	 */
	@POST("api/v1/pay/newweixin")
	Flowable<DataObject<PayNewWeixinBean>> getPayNewWeiXin(@Body RequestBody body);
	@POST("api/v1/gacha/user/games")
	Flowable<ListObject<UserGameBean>> getGachaUserGame(@Body RequestBody body);
	@POST("api/v1/pay/setting/replace")
	Flowable<DataObject<PaySettingReplaceBean>> paySettingReplace();
	@POST("api/v1/competition/user/game")
	Flowable<ListObject<UserGameBean>> getCompetitionUserGame(@Body RequestBody body);
	@POST("api/v1/order/shipping-fee")
	Flowable<DataObject<OrderShippingFeeBean>> orderShippingFee(@Body RequestBody body);
	/**
	 * Form-encoded with a single product_item_id field; the reply payload is typed only as Object.
	 */
	@FormUrlEncoded
	@POST("api/v1/virtual/getcode")
	Flowable<DataObject<Object>> getVirtualGetCode(@Field("product_item_id") int product_item_id);
	/**
	 * Declared with the bare OrderShippingBean type rather than a DataObject wrapper, matching
	 * GetOrderShippingJob's BaseHttpJob parent.
	 */
	@POST("api/v1/order/shipping")
	Flowable<OrderShippingBean> getOrderShipping(@Body RequestBody body);
	@POST("api/v1/replace-recharge/list ")
	Flowable<ListObject<ReplaceRechargeListBean>> replaceRechargeList(@Body RequestBody body);

	@POST("api/v1/order/unbound-items")
	Flowable<DataObject<OrderUnboundItemsBean>> getOrderUnboundItems(@Body RequestBody body);
}

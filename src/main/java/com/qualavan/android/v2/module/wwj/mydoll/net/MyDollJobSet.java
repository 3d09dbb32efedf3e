/*
 * Defines one abstract request job per doll, game, order and payment endpoint. Each job wraps a
 * single call to MyDollService or EggUserService and returns its Flowable. A caller builds a job
 * with its query values. create() then turns the fields into request parameters, mostly through
 * addParam followed by buildBody, and passes the body or plain arguments to the Retrofit interface
 * obtained from getApi. Jobs extend a list, data or base job type depending on whether the reply
 * is a ListObject, a DataObject or a bare bean. Optional values such as paging cursors, user ids,
 * remarks and card ids are added only when set, so zero or sentinel values leave the key out.
 */
package com.qualavan.android.v2.module.wwj.mydoll.net;

import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.http.HttpJobSet;
import com.qualavan.android.v2.module.wwj.bean.MyEggsAllRoomObject;
import com.qualavan.android.v2.module.wwj.bean.MyEggsRoomDto;
import com.qualavan.android.v2.module.wwj.bean.MyEggsUnboundBean;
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
import com.qualavan.android.v2.module.wwj.net.EggUserService;
import com.qualavan.android.v2.module.wwj.net.UrlContants;
import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListObject;
import com.qualavan.base.job.BaseHttpJob;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

public interface MyDollJobSet {

	/**
	 * Shared base URL that some jobs return from getBaseUrl; jobs that do not override getBaseUrl
	 * use whatever their parent job type supplies.
	 */
	String baseUrl = UrlContants.WWJ.BASE_URL;

	/**
	 * Pages through a user's dolls filtered by status, posting a body built from addParam values
	 * to the v2 doll-list endpoint.
	 */
	abstract class GetUserDollListJob extends HttpJobSet.WwjHttpListJob<UserDollListBean> {

		private long userId;
		private int next_id;
		private int limit;
		private int status;

		/**
		 * Argument order is userId, status, limit, next_id, which differs from the field order and
		 * from GetCompetitionUserGameJob, so callers must match it exactly.
		 */
		public GetUserDollListJob(long userId, int status, int limit, int next_id) {
			this.userId = userId;
			this.limit = limit;
			this.next_id = next_id;
			this.status = status;
		}

		@Override
		public Flowable<ListObject<UserDollListBean>> create() {

			// A userId of 0 leaves user_id out, and next_id is sent only when positive, so next_id
			// 0 (or any negative value) requests the first page.
			if (userId != 0) {
				addParam("user_id", userId);
			}

			if (next_id > 0) {
				addParam("next_id", next_id);
			}
			// status and limit are always sent, even when zero.
			addParam("status", status);
			addParam("limit", limit);
			return getApi(MyDollService.class).getUserDollList(buildBody());
		}
	}

	/**
	 * Unlike GetDollCountJob, this calls EggUserService, expects a list reply and points at
	 * baseUrl explicitly.
	 */
	abstract class GetUserDollCountJob extends HttpJobSet.WwjHttpListJob<UserDollCountBean> {
		private int status;

		public GetUserDollCountJob(int status) {
			this.status = status;
		}

		@Override
		protected String getBaseUrl() {
			return baseUrl;
		}

		@Override
		public Flowable<ListObject<UserDollCountBean>> create() {
			return getApi(EggUserService.class).getUserDollCount(status);
		}
	}

	/**
	 * Takes the same status filter but goes through MyDollService's form-encoded doll-count
	 * endpoint and yields a single DataObject.
	 */
	abstract class GetDollCountJob extends HttpJobSet.WwjHttpDataJob<UserDollCountBean> {
		private int status;

		public GetDollCountJob(int status) {
			this.status = status;
		}

		@Override
		public Flowable<DataObject<UserDollCountBean>> create() {
			return getApi(MyDollService.class).getUserDollCount(status);
		}
	}

	/**
	 * Sends limit as a form field and has no paging cursor.
	 */
	abstract class UserTimeCoinFlowJob extends HttpJobSet.WwjHttpListJob<UserTimeCoinBean> {
		private int limit;

		public UserTimeCoinFlowJob(int limit) {
			this.limit = limit;
		}

		@Override
		public Flowable<ListObject<UserTimeCoinBean>> create() {
			return getApi(MyDollService.class).getUserTimeCoinFlow(limit);
		}
	}

	abstract class GetPayNewWeiXinJob extends HttpJobSet.WwjHttpDataJob<PayNewWeixinBean> {

		private String id;
		private int money;

		/**
		 * The constructor takes money before id, and money is sent under the key "amount".
		 */
		public GetPayNewWeiXinJob(int money, String id) {
			this.id = id;
			this.money = money;
		}

		@Override
		public Flowable<DataObject<PayNewWeixinBean>> create() {
			addParam("amount", money);
			addParam("id", id);
			return getApi(MyDollService.class).getPayNewWeiXin(buildBody());
		}
	}

	/**
	 * Builds its JSON body by hand with a map and JSONObject instead of addParam and buildBody.
	 */
	abstract class GachaUserGamesHttpJob extends HttpJobSet.WwjHttpListJob<UserGameBean> {
		private int next_id;
		private int limit;

		public GachaUserGamesHttpJob(int next_id, int limit) {
			this.next_id = next_id;
			this.limit = limit;
		}

		@Override
		public Flowable<ListObject<UserGameBean>> create() {
			Map<String, Object> param = new HashMap<>();
			// next_id is dropped only when exactly 0, so a negative cursor is still sent; for
			// example next_id 0 and limit 20 produce {"limit":20}.
			if (next_id != 0) {
				param.put("next_id", next_id);
			}

			param.put("limit", limit);
			JSONObject jsonObject = new JSONObject(param);
			// A null media type leaves the body without a content type; the JSON string is encoded
			// as UTF-8.
			RequestBody body = RequestBody.create(null, jsonObject.toString());
			return getApi(MyDollService.class).getGachaUserGame(body);
		}
	}

	abstract class PaySettingReplaceJob extends HttpJobSet.WwjHttpDataJob<PaySettingReplaceBean> {

		@Override
		public Flowable<DataObject<PaySettingReplaceBean>> create() {
			return getApi(MyDollService.class).paySettingReplace();
		}
	}

	/**
	 * Pages through a user's competition games; userId and next_id follow the same omission rules
	 * as GetUserDollListJob.
	 */
	abstract class GetCompetitionUserGameJob extends HttpJobSet.WwjHttpListJob<UserGameBean> {
		private long userId;
		private int next_id;
		private int limit;
		private int state;

		public GetCompetitionUserGameJob(long userId, int limit, int next_id, int state) {
			this.state = state;
			this.userId = userId;
			this.limit = limit;
			this.next_id = next_id;
		}

		@Override
		public Flowable<ListObject<UserGameBean>> create() {

			if (userId != 0) {
				addParam("user_id", userId);
			}

			if (next_id > 0) {
				addParam("next_id", next_id);
			}
			addParam("limit", limit);
			// -1 is the sentinel that leaves state out, while 0 is still sent; for example state 0
			// adds "state":0 and state -1 adds nothing.
			if (state != -1) {
				addParam("state", state);
			}
			return getApi(MyDollService.class).getCompetitionUserGame(buildBody());
		}
	}

	abstract class GetOrderShippingFeeJob extends HttpJobSet.WwjHttpDataJob<OrderShippingFeeBean> {
		private String productOrderItemIds;
		private int addressId;

		/**
		 * The item ids travel as one preformatted string; both values are always sent.
		 */
		public GetOrderShippingFeeJob(String productOrderItemIds, int addressId) {
			this.productOrderItemIds = productOrderItemIds;
			this.addressId = addressId;
		}

		@Override
		public Flowable<DataObject<OrderShippingFeeBean>> create() {
			addParam("item_ids", productOrderItemIds);
			addParam("address_id", addressId);
			return getApi(MyDollService.class).orderShippingFee(buildBody());
		}
	}
	/**
	 * 虚拟物品领取
	 */
	abstract class VirtualGetCodeJob extends HttpJobSet.WwjHttpDataJob<Object> {

		private int product_item_id;

		public VirtualGetCodeJob(int product_item_id) {
			this.product_item_id = product_item_id;
		}

		@Override
		public Flowable<DataObject<Object>> create() {
			// The id goes as the form field product_item_id rather than in a JSON body.
			return getApi(MyDollService.class).getVirtualGetCode(product_item_id);
		}
	}

	/**
	 * Extends BaseHttpJob, so the reply is the bare OrderShippingBean rather than a DataObject
	 * wrapper, and it points at baseUrl explicitly.
	 */
	abstract class GetOrderShippingJob extends BaseHttpJob<OrderShippingBean> {
		private String productOrderItemIds;
		private int addressId;
		private String remark;
		private int card_id;

		public GetOrderShippingJob(String productOrderItemIds, int addressId, String remark, int card_id) {
			this.productOrderItemIds = productOrderItemIds;
			this.addressId = addressId;
			this.remark = remark;
			this.card_id = card_id;
		}

		@Override
		public Flowable<OrderShippingBean> create() {
			addParam("item_ids", productOrderItemIds);
			addParam("address_id", addressId);
			// remark is sent only when not blank and card_id only when positive; for example
			// remark "  " with card_id 0 sends just item_ids and address_id.
			if (StringUtils.isNotBlank(remark)) {
				addParam("remark", remark);
			}
			if (card_id > 0) {
				addParam("card_id", card_id);
			}
			return getApi(MyDollService.class).getOrderShipping(buildBody());
		}

		@Override
		protected String getBaseUrl() {
			return baseUrl;
		}
	}

	abstract class GetReplaceRechargeListJob extends HttpJobSet.WwjHttpListJob<ReplaceRechargeListBean> {
		private int next_id;
		private int limit;

		public GetReplaceRechargeListJob(int next_id, int limit) {
			this.next_id = next_id;
			this.limit = limit;
		}

		@Override
		public Flowable<ListObject<ReplaceRechargeListBean>> create() {

			// next_id is omitted only when exactly 0; limit is always sent.
			if (next_id != 0) {
				addParam("next_id", next_id);
			}
			addParam("limit", limit);
			return getApi(MyDollService.class).replaceRechargeList(buildBody());
		}
	}


	/**
	 * Although it pages with next_id and limit like the list jobs, the reply is a single
	 * DataObject wrapping OrderUnboundItemsBean.
	 */
	abstract class GetOrderUnboundItemsJob extends HttpJobSet.WwjHttpDataJob<OrderUnboundItemsBean> {
		private int next_id;
		private int limit;

		public GetOrderUnboundItemsJob(int next_id, int limit) {
			this.next_id = next_id;
			this.limit = limit;
		}

		@Override
		public Flowable<DataObject<OrderUnboundItemsBean>> create() {

			if (next_id != 0) {
				addParam("next_id", next_id);
			}
			addParam("limit", limit);
			return getApi(MyDollService.class).getOrderUnboundItems(buildBody());
		}
	}

	/**
	 * Sends no parameters; the whole unbound list comes from one EggUserService call.
	 */
	abstract class MyEggsUnboundListHttpJob extends HttpJobSet.WwjHttpListJob<MyEggsUnboundBean> {

		@Override
		public Flowable<ListObject<MyEggsUnboundBean>> create() {
			return getApi(EggUserService.class).getMyEggsUnboundList();
		}

		@Override
		protected String getBaseUrl() {
			return baseUrl;
		}
	}

	abstract class MyEggsRoomHttpJob extends BaseHttpJob<MyEggsRoomDto> {

		private String roomId;

		public MyEggsRoomHttpJob(String roomId) {
			this.roomId = roomId;
		}

		@Override
		public Flowable<MyEggsRoomDto> create() {
			// roomId is passed straight through to EggUserService.
			return getApi(EggUserService.class).getMyEggsRoom(roomId);
		}

		@Override
		protected String getBaseUrl() {
			return baseUrl;
		}
	}

	abstract class MyEggsAllRoomHttpJob extends BaseHttpJob<MyEggsAllRoomObject> {

		private int next_id;

		public MyEggsAllRoomHttpJob(int next_id) {
			this.next_id = next_id;
		}

		@Override
		public Flowable<MyEggsAllRoomObject> create() {
			// The page size is fixed at 50, and next_id is passed as given, including 0.
			return getApi(EggUserService.class).getMyEggsAllRoom(next_id, 50);
		}

		@Override
		protected String getBaseUrl() {
			return baseUrl;
		}
	}
}

/*
 * Builds the requests for the WWJ module's HTTP calls, one abstract nested job class per call,
 * each returning a Flowable from its create() method. Callers subclass a job anonymously to supply
 * result callbacks and hand it to JobCenter, as ActivePayUtils does. Constructor arguments are
 * kept in fields and only turned into request data inside create(). Body-style jobs call addParam
 * for each value and then buildBody(), so every addParam must come before buildBody() or that
 * value is left out of the body. Form-style jobs pass their values straight to the WwjService
 * method. Most jobs override getBaseUrl with UrlContants.WWJ.BASE_URL; three of them
 * (GetPayNewSettingJob, GetUserGameHistoryJob, UserWalletFlowJob) keep the parent job's base URL.
 */
package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.android.v2.http.HttpJobSet.WwjHttpDataJob;
import com.qualavan.android.v2.http.HttpJobSet.WwjHttpListJob;
import com.qualavan.android.v2.http.HttpResultFunc;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.bean.EggRoomBean;
import com.qualavan.android.v2.module.wwj.bean.OrderRefundBean;
import com.qualavan.android.v2.module.wwj.bean.PayNewSettingBean;
import com.qualavan.android.v2.module.wwj.bean.PayWeixinBean;
import com.qualavan.android.v2.module.wwj.bean.UserGameBean;
import com.qualavan.android.v2.module.wwj.bean.UserGameDetailBean;
import com.qualavan.android.v2.module.wwj.bean.UserWalletDto;
import com.qualavan.android.v2.module.wwj.bean.UserWalletFlowBean;
import com.qualavan.android.v2.module.wwj.bean.WwjLoginDto;
import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListObject;
import com.qualavan.base.bean.PageBean;

import io.reactivex.Flowable;

public interface WwjHttpJobSet {

    /**
     * Fetches the pay settings with no parameters, and keeps the parent job's base URL because it
     * does not override getBaseUrl.
     */
    abstract class GetPayNewSettingJob extends WwjHttpDataJob<PayNewSettingBean> {
        @Override
        public Flowable<DataObject<PayNewSettingBean>> create() {
            return getApi(WwjService.class).getPayNewSetting();
        }
    }


    abstract class GetOrderRefundJob extends WwjHttpDataJob<OrderRefundBean> {

        /**
         * Comma-joined or single item id string, sent unchanged as item_ids.
         */
        private String productOrderItemIds;
        private int type;

        /**
         * 构造函数
         *
         * @param productOrderItemIds
         * @param type
         */
        public GetOrderRefundJob(String productOrderItemIds, int type) {
            this.type = type;
            this.productOrderItemIds = productOrderItemIds;
        }


        @Override
        public Flowable<DataObject<OrderRefundBean>> create() {
            // Parameters are added here rather than in the constructor, so they go into the body
            // built on the next lines.
            addParam("item_ids", productOrderItemIds);
            addParam("type", type);
            return getApi(WwjService.class)
                    .getOrderRefund(buildBody())
                    .filter(new WalletUpdateFunc());
        }

        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }

    /**
     * Pages through the user's game records, sending a body whose keys depend on which arguments
     * hold their "unset" values.
     */
    abstract class GetUserGameHistoryJob extends WwjHttpListJob<UserGameBean> {

        private int limit;
        private int next_id;
        private long userId;
        private int state;

        public GetUserGameHistoryJob(long userId, int limit, int next_id, int state) {
            this.limit = limit;
            this.next_id = next_id;
            this.userId = userId;
            this.state = state;
        }

        @Override
        public Flowable<ListObject<UserGameBean>> create() {
            // A next_id of 0 means the first page, so the key is left out; for example, (userId 0,
            // limit 20, next_id 0, state -1) sends only limit=20.
            if (next_id != 0) {
                addParam("next_id", next_id);
            }
            addParam("limit", limit);
            // A state of -1 means no state filter is sent.
            if (state != -1) {
                addParam("state", state);
            }

            // A userId of 0 leaves out user_id, so the request carries no user id of its own.
            if (userId != 0) {
                addParam("user_id", userId);
            }
            addParam("limit", limit);

            return getApi(WwjService.class).getUserGame(buildBody());
        }

    }

    /**
     * Posts gameId as form field id to the general game-detail endpoint; the three jobs below
     * differ from this one only in the endpoint they call.
     */
    abstract class GetUserGameDetailJob extends WwjHttpDataJob<UserGameDetailBean> {

        private String gameId;

        public GetUserGameDetailJob(String gameId) {
            this.gameId = gameId;
        }

        @Override
        public Flowable<DataObject<UserGameDetailBean>> create() {
            return getApi(WwjService.class).getUserGameDetail(gameId);
        }

        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }


    /**
     * Same request shape as GetUserGameDetailJob, but for the answer-game endpoint.
     */
    abstract class QuestionUserGameDetail extends WwjHttpDataJob<UserGameDetailBean> {

        private String gameId;

        public QuestionUserGameDetail(String gameId) {
            this.gameId = gameId;
        }

        @Override
        public Flowable<DataObject<UserGameDetailBean>> create() {
            return getApi(WwjService.class).getQuestionUserGameDetail(gameId);
        }

        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }


    /**
     * Same request shape, for the competition-game endpoint.
     */
    abstract class CompetitionUserGameDetail extends WwjHttpDataJob<UserGameDetailBean> {

        private String gameId;

        public CompetitionUserGameDetail(String gameId) {
            this.gameId = gameId;
        }

        @Override
        public Flowable<DataObject<UserGameDetailBean>> create() {
            return getApi(WwjService.class).getCompetitionUserGameDetail(gameId);
        }

        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }


    /**
     * Same request shape, for the gacha game-detail endpoint.
     */
    abstract class CapsuleToysGameDetail extends WwjHttpDataJob<UserGameDetailBean> {

        private String gameId;

        public CapsuleToysGameDetail(String gameId) {
            this.gameId = gameId;
        }

        @Override
        public Flowable<DataObject<UserGameDetailBean>> create() {
            return getApi(WwjService.class).getCapsuleToysUserGameDetail(gameId);
        }

        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }


    /**
     * Asks for WeChat prepay data with no parameters; ActivePayUtils turns the result into a
     * PayReq.
     */
    abstract class PayWeixinPrHttpJob extends WwjHttpDataJob<PayWeixinBean> {

        @Override
        public Flowable<DataObject<PayWeixinBean>> create() {
            return getApi(WwjService.class).getPayWeixinPr();
        }

        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }


    /**
     * Pages through the wallet flow records, taking its paging values either from a PageBean or
     * from plain ints.
     */
    abstract class UserWalletFlowJob extends WwjHttpListJob<UserWalletFlowBean> {

        private int next_id;
        private int limit;


        /**
         * 构造函数
         *
         * @param pageBean 分页bean
         */
        public UserWalletFlowJob(PageBean pageBean) {
            // A null pageBean gives next_id -1 and limit 50; because create() sends next_id only
            // when it is above 0, that case sends just limit=50.
            if (null != pageBean) {
                next_id = pageBean.getNext_id();
                limit = pageBean.getLimit();
            } else {
                next_id = -1;
                limit = 50;
            }
        }


        public UserWalletFlowJob(int next_id, int limit) {
            this.limit = limit;
            this.next_id = next_id;
        }

        @Override
        public Flowable create() {

            // Zero and negative ids both mean the first page and are left out of the body.
            if (next_id > 0) {
                addParam("next_id", next_id);
            }
            addParam("limit", limit);

            return getApi(WwjService.class).getUserWalletFlow(buildBody());
        }

    }


    /**
     * Fetches the wallet and also stores it in ProfileManager as the response passes through.
     */
    abstract class UserWalletHttpJob extends WwjHttpDataJob<UserWalletDto> {

        @Override
        public Flowable create() {
            return getApi(WwjService.class).getUserWallet()
                    .filter(new HttpResultFunc<DataObject<UserWalletDto>>() {

                        @Override
                        public boolean test(DataObject<UserWalletDto> object) {
                            // The parent HttpResultFunc decides whether the response counts as a
                            // success, and this override returns that verdict unchanged.
                            boolean result = super.test(object);
                            // The wallet is updated only for passing responses and before the
                            // subscriber receives them, so ProfileManager already holds the new
                            // data when onSuccess runs.
                            if (result) {
                                //更新用户钱包信息
                                ProfileManager.getInstance().updateWallet(object.data);
                            }
                            return result;
                        }

                    });

        }

        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }

    /**
     * Sends the third-party login with the user id, token and change token given at construction.
     */
    abstract class WwjLoginJob extends WwjHttpDataJob<WwjLoginDto> {
        private String token;
        private String changeToken;
        private long userId;

        public WwjLoginJob(long userId, String token, String changeToken) {
            this.token = token;
            this.changeToken = changeToken;
            this.userId = userId;
        }

        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }

        @Override
        public Flowable<DataObject<WwjLoginDto>> create() {
            // The login type is always the fixed value 20; the other three values go in unchanged
            // as form fields.
            return getApi(WwjService.class).login(20, userId, token, changeToken);
        }
    }


    /**
     * Loads the egg room list through EggService rather than WwjService, though it uses the same
     * base URL.
     */
    abstract class EggRoomListJob extends WwjHttpListJob<EggRoomBean> {

        private PageBean page;

        public EggRoomListJob(PageBean page) {
            this.page = page;
        }

        @Override
        public Flowable<ListObject<EggRoomBean>> create() {
            // Only a positive next_id picks the two-argument roomList overload; a null page falls
            // back to a limit of 50 with no next_id, for example roomList(50).
            if (page != null && page.getNext_id() > 0) {
                return getApi(EggService.class).roomList(page.getLimit(), page.getNext_id());
            } else {
                return getApi(EggService.class).roomList(page != null ? page.getLimit() : 50);
            }
        }
        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }

    /**
     * Requests a virtual code for one product item; the data type is left as Object, so the caller
     * receives it untyped.
     */
    abstract class VirtualGetCodeJob extends WwjHttpDataJob<Object>{

        private int product_item_id;


        public VirtualGetCodeJob(int product_item_id) {
            this.product_item_id = product_item_id;
        }

        @Override
        public Flowable create() {
            return getApi(WwjService.class).getVirtualGetCode(product_item_id);
        }
        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }
}

/*
 * Groups the alchemy network jobs. Each nested job keeps its request arguments from the
 * constructor and, in create(), turns them into one AlchemyService call that returns a Flowable.
 * Most of the jobs point getBaseUrl() at UrlContants.WWJ.BASE_URL. The two list jobs use the
 * PageBean they hold to choose between a first-page overload and a next-page overload. The
 * synthesis job filters its response through WalletUpdateFunc, and the game detail job filters
 * through HttpResultFunc.
 */
package com.qualavan.android.v2.module.wwj.net;

import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.http.HttpJobSet;
import com.qualavan.android.v2.http.HttpResultFunc;
import com.qualavan.android.v2.module.wwj.bean.AlchemyChipBean;
import com.qualavan.android.v2.module.wwj.bean.ChipFlowBean;
import com.qualavan.android.v2.module.wwj.bean.UserGameDetailBean;
import com.qualavan.base.bean.BaseObject;
import com.qualavan.base.bean.DataObject;
import com.qualavan.base.bean.ListObject;
import com.qualavan.base.bean.PageBean;
import com.qualavan.base.job.BaseHttpJob;

import io.reactivex.Flowable;

public interface AlchemyJobSet {
    abstract class GetShopRoomListJob extends HttpJobSet.WwjHttpListJob<AlchemyChipBean> {
        private int navigationId;
        private PageBean page;
        public GetShopRoomListJob(int navigationId, PageBean page) {
            this.navigationId = navigationId;
            this.page = page;
        }
        @Override
        public Flowable<ListObject<AlchemyChipBean>> create() {
            // A null page, or a next_id of zero or less, asks for the first page. The limit falls
            // back to DEF_LIMIT (50) only when page is null. Example: next_id 0 with limit 20
            // sends limit 20 and no next_id, while next_id 7 sends both values.
            if (page == null || page.getNext_id() <= 0)
                return getApi(AlchemyService.class).roomList(navigationId, page != null ? page.getLimit() : AlchemyService.DEF_LIMIT);
            else
                return getApi(AlchemyService.class).roomList(navigationId, page.getLimit(), page.getNext_id());
        }
        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }
    abstract class SynthesisJob extends BaseHttpJob<BaseObject> {
        int roomId;
        int cnt;
        public SynthesisJob(int roomId, int cnt) {
            this.roomId = roomId;
            this.cnt = cnt;
        }
        @Override
        public Flowable<BaseObject> create() {
            // Flowable.filter drops the response when WalletUpdateFunc.test returns false. A code
            // of 0 also asks ProfileManager for a wallet refresh before that check runs.
            return getApi(AlchemyService.class).synthesis(roomId, cnt).filter(new WalletUpdateFunc());
        }
        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }
    abstract class GetChipFlowJob extends HttpJobSet.WwjHttpListJob<ChipFlowBean> {
        private PageBean page;
        private String state;
        public GetChipFlowJob(String state, PageBean page) {
            this.state = state;
            this.page = page;
        }
        @Override
        public Flowable<ListObject<ChipFlowBean>> create() {
            // Only a negative next_id means the first page here, so next_id 0 is sent as a field.
            // The first page always uses DEF_LIMIT and ignores page.getLimit(). An empty or null
            // state leaves the state field out of the request.
            if (page == null || page.getNext_id() < 0) {
                return StringUtils.isNotEmpty(state) ?
                        getApi(AlchemyService.class).walletflow(state, AlchemyService.DEF_LIMIT) :
                        getApi(AlchemyService.class).walletflow(AlchemyService.DEF_LIMIT);
            } else {
                return StringUtils.isNotEmpty(state) ?
                        getApi(AlchemyService.class).walletflow(state, page.getLimit(), page.getNext_id()) :
                        getApi(AlchemyService.class).walletflow(page.getLimit(), page.getNext_id());
            }
        }
    }
    abstract class GetRoomInfoJob extends HttpJobSet.WwjHttpDataJob<AlchemyChipBean.Wrapper> {
        private int roomId;
        public GetRoomInfoJob(int roomId) {
            this.roomId = roomId;
        }
        @Override
        public Flowable<DataObject<AlchemyChipBean.Wrapper>> create() {
            return getApi(AlchemyService.class).roomInfo(roomId);
        }
        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }
    abstract class GetGameDetailJob extends HttpJobSet.WwjHttpDataJob<UserGameDetailBean> {
        private int gameId;
        public GetGameDetailJob(int gameId) {
            this.gameId = gameId;
        }
        @Override
        public Flowable<DataObject<UserGameDetailBean>> create() {
            // A response that HttpResultFunc rejects never reaches subscribers, whereas
            // GetRoomInfoJob passes its response through unfiltered.
            return getApi(AlchemyService.class).getGameDetail(gameId).filter(new HttpResultFunc<>());
        }
        @Override
        protected String getBaseUrl() {
            return UrlContants.WWJ.BASE_URL;
        }
    }
}

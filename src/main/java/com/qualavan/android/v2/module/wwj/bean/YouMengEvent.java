/*
 * Collects analytics event names and the JSON parameter keys used with them, plus static helpers
 * that turn one or two call arguments into a JSON label. Each helper builds a fresh JSONObject,
 * puts its arguments under the key constants declared at the top, and hands the object's string
 * form with the event name to getTrackEvent. getTrackEvent's body is empty, so the helpers produce
 * nothing beyond the discarded JSON text, and wawaShareEvent does not build any. The class keeps
 * no state, so the order of calls does not matter.
 */
package com.qualavan.android.v2.module.wwj.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class YouMengEvent {

    /**
     * Key names written into each label; every helper below uses one or two of them, and URL is
     * written by none of the helpers here.
     */
    public static final String INDEX = "index";
    public static final String ID = "id";
    public static final String STATUS = "status";
    public static final String TYPE = "type";
    public static final String FROM = "from";
    public static final String URL = "url";

    /**
     * Two-value flag strings; no helper here reads them, so they matter only as values callers
     * pass in.
     */
    public static final String JOIN = "1";
    public static final String LEAVE = "0";

//    注册、登录。
    public static final String kWAWAEInviteCodeShare = "inviteCodeShare";//邀请码界面分享点击
    public static final String kWAWAFaceToFaceEarnMoney = "kUMEShareProfitQRCodeShow";//朋友面对面赚钱页面展示

    //    广场
    public static final String kUMEHomeTabClicked = "kUMEHomeTabClicked";//首页Tab点击
    public static final String kUMEHomeSearchClick = "kUMEHomeSearchClick";//首页搜索点击
    public static final String kUMEHotSearchClick = "kUMEotSearchClick";//热门搜索点击
    public static final String kUMESearchGotoDiscoverClick = "kUMEearchGotoDiscoverClick";//搜索页面-发现页 点击
    public static final String kUMESearchResultClick = "kUMEearchResultClick";//搜索结果页 点击
    public static final String kUMEShare_profit = "kUMEShare_profit";// 页面展示
    public static final String kUMEHomeShareProfitClick = "kUMEhomeShareProfitClick";//首页赚钱按钮点击
    public static final String kUMEPackageShareProfitClick = "kUMEpackageShareProfitClick";//背包空间赚钱按钮点击
    public static final String kUMEshareProfitMoreDetailClick = "kUMEshareProfitMoreDetailClick";//赚钱详情点击事件
    public static final String kUMENewGiftPlayClick = "kUMEnewGiftPlayClick";//新人见面礼体验一下按钮点击
    public static final String kUMENewGiftInviteCodeClick = "kUMEnewGiftInviteCodeClick";//新人见面礼填写邀请码点击
    public static final String kWAWAHomeItemBannerClicked = "kUMEHomeItemBannerClicked";

    //   娃娃机房间
    public static final String kUMERoomEntered = "kUMERoomEntered";//进入娃娃机房间
    public static final String kUMEGameCatchFailed = "kUMEGameCatchFailed";//抓取失败
    public static final String kUMERoomShareClick = "kUMERoomShareClick";//分享按钮
    public static final String kUMEInviteFriendClicked = "kUMEInviteFriendClicked";//邀请好友按钮
    public static final String kUMELiveRommForHelpClicked = "kUMELiveRommForHelpClicked";//娃娃机分享界面代充文字
    public static final String kUMEOtherHelpRechargeCardSelected = "kUMEOtherHelpRechargeCardSelected";//娃娃机分享界面代充选项卡点击
    public static final String kUMERoomShare = "kUMERoomShare";//娃娃机分享成功

    //    充值
    public static final String kUMERecharge = "kUMERecharge";
    public static final String kUMERechargeView = "kUMERechargeView";
    public static final String kUMEBannerClicked = "kUMEBannerClicked";
    public static final String kUMEMoneyLackView = "kUMEMoneyLackView";
    public static final String kUMEGoRechargeClicked = "kUMEGoRechargeClicked";
    public static final String kUMEGoRechargeCompleted = "kUMEGoRechargeCompleted";
    public static final String kUMERechargeClicked = "kUMERechargeClicked";
    public static final String kUMERechargeCardSelected = "kUMERechargeCardSelected";
    public static final String kUMEContactKefuClicked = "kUMEContactKefuClicked";

    //    商店
    public static final String kUMEShopClicked = "kUMEShopClicked";

    //    任务中心
    public static final String kUMETaskCenterPageView = "kUMETaskCenterPageView";
    public static final String kUMETaskRewardClick = "kUMEtaskRewardClick";//分享赚钱领积分奖励
    public static final String kUMETaskCellSignInClicked = "kUMETaskCellSignInClicked";
    public static final String kUMETaskCellInviteFriendClicked = "kUMETaskCellInviteFriendClicked";
    public static final String kUMETaskRuleBtnClicked = "kUMETaskRuleBtnClicked";
    public static final String kUMETaskExchangeGoodsBtnClicked = "kUMETaskExchangeGoodsBtnClicked";
    public static final String kUMETaskCellEveryDayRechargeClicked = "kUMETaskCellEveryDayRechargeClicked";
    public static final String kUMETaskCellEveryDayTakePartArena = "kUMETaskCellEveryDayTakePartArena";
    public static final String kUMETaskCellEveryDayTakePartGodAnswer = "kUMETaskCellEveryDayTakePartGodAnswer";
    public static final String kUMETaskCellEveryDayCatchWaWaClicked = "kUMETaskCellEveryDayCatchWaWaClicked";
    public static final String kUMETaskCellShareWaWaMachineClicked = "kUMETaskCellShareWaWaMachineClicked";

    //    好友页
    public static final String kUMEEnvitePageView = "kUMEEnvitePageView";//好友中心点击
    public static final String kUMEInviteCodeShare = "kUMEInviteCodeShare";//好友中心-分享赚钱点击

//    设置页

    public static final String kUMEIntegralMallClicked = "kUMEIntegralMallClicked";
    public static final String kUMEnotificationCenterClicked = "kUMEnotificationCenterClicked";

    //    活动页
    public static final String kUMElaunchAdClicked = "kUMElaunchAdClicked";
    public static final String kUMELaunchAlertClicked = "kUMELaunchAlertClicked";

//    切磋技术
    public static final String kUMEArenaTabClicked = "kUMEArenaTabClicked";
    public static final String kUMEArenaGamePageView = "kUMEArenaGamePageView";
    public static final String kUMEArenaGameListPageView = "kUMEArenaGameListPageView";
    public static final String kUMEArenaInviteCodePageView = "kUMEArenaInviteCodePageView";
    public static final String kUMEArenaInputInviteCodePageView = "kUMEArenaInputInviteCodePageView";
    public static final String kUMEArenaGameDetailPageView = "kUMEArenaGameDetailPageView";
    public static final String kUMEArenaTakePartClicked = "kUMEArenaTakePartClicked";
    public static final String kUMEArenaInviteCodeShare = "kUMEArenaInviteCodeShare"; //分享邀请码
    public static final String kUMEArenaInviteCodeTakePartClicked = "kUMEArenaInviteCodeTakePartClicked";
    public static final String kUMEArenaRechallengeClicked = "kUMEArenaRechallengeClicked";
    public static final String kUMEArenaWinAlertShow = "kUMEArenaWinAlertShow";
    public static final String kUMEArenaWinAlertShareClicked = "kUMEArenaWinAlertShareClicked";
    public static final String kUMEArenaFailAlertShow = "kUMEArenaFailAlertShow";
    public static final String KUMEArenaGameClicked = "KUMEArenaGameClicked";//切磋技术游戏点击
    public static final String SCREEN_SHOT_SHARE = "screen_shot_share";//游戏成功截屏分享

//    应助界面
    public static final String kUMEAppealGameQuestionClicked = "kUMEAppealGameQuestionClicked";
    public static final String kUMEAppealForHelpSubmitClicked = "kUMEAppealForHelpSubmitClicked";
    public static final String kUMEAppealForHelpSubmitResult = "kUMEAppealForHelpSubmitResult";
    public static final String kUMEMyGameHistorySomeHistoryClicked = "kUMEMyGameHistorySomeHistoryClicked";
    public static final String kUMEMyGameHistoryDetailAppealClicked = "kUMEMyGameHistoryDetailAppealClicked";

//    我的卡包界面
    public static final String kUMEMyPacketTaskBtnClicked = "kUMEMyPacketTaskBtnClicked";
    public static final String kUMEMyPacketTaskCenterCellClicked = "kUMEMyPacketTaskCenterCellClicked";
    public static final String kUMEMyPacketGameHistoryClicked = "kUMEMyPacketGameHistoryClicked";

//    品牌专区和扭蛋
    public static final String kUMEBrandZoneSomeBrandCheckAllClicked = "kUMEBrandZoneSomeBrandCheckAllClicked";
    public static final String kUMEBrandReadMoreClicked = "kUMEBrandReadMoreClicked";
    public static final String kWAWAGaChaClickedEnterDetailView = "kUMEgachaClickedEnterDetailView";
    public static final String kWAWAGaChaShipingBtnClicked = "kUMEgachaShipingBtnClicked";
    public static final String kWAWAGaChaGoCollectBtnClicked = "kUMEgachaGoCollectBtnClicked";
    public static final String kWAWAGaChaDetailViewExchangeCoinBtnClicked = "kUMEgachaDetailViewExchangeCoinBtnClicked";
    public static final String kWAWAGaChaDetailViewShipingBtnClicked = "kUMEgachaDetailViewShipingBtnClicked";
    public static final String kWAWAGaChaDetailViewGoCollectBtnClicked = "kUMEgachaDetailViewGoCollectBtnClicked";
//    广场页面新改版
    public static final String kUMEDiscoverCheckAllBrandClicked = "kUMEDiscoverCheckAllBrandClicked"; // %1$s发现页按品牌看全部按钮点击
    public static final String kUMEDiscoverSomeBrandClicked = "kUMEDiscoverCheckAllBrandClicked"; // %1$s发现页品牌点击
    public static final String kUMEDiscoverAllWaWaClicked = "kUMEDiscoverAllWaWaClicked"; // %1$s发现页查看全部娃娃按钮点击
    public static final String kUMEDiscoverAllCatchClicked = "kUMEDiscoverAllCatchClicked"; // %1$s发现页查看全部战绩按钮点击
    public static final String kUMEDiscoverClassifyClicked = "kUMEDiscoverClassifyClicked"; // 发现页分类点击
    public static final String kUMEDiscoverTodayRecommandClicked = "kUMEDiscoverTodayRecommandClicked"; //发现页今日推荐点击
    public static final String kUMEDiscoverRankCheckMoreClicked = "kUMEDiscoverRankCheckMoreClicked";// 发现页排行榜查看更多点击
    public static final String kUMEDiscoverBannerClicked = "kUMEDiscoverBannerClicked";// 发现页banner点击
    public static final String kUMEDiscoverSearchClick = "kUMEDiscoverSearchClick";// 发现页搜索点击
    public static final String kUMEDiscoverLimitPriceClicked = "kUMEDiscoverLimitPriceClicked";// 发现页限价点击
//  微信扫描二维码
    public static final String kUMEwawaRoomShare = "kUMEwawaRoomShare";
    public static final String kUMEpackageADClick = "kUMEpackageADClick";
    public static final String kUMEworshipRewardClick = "kUMEworshipRewardClick";
    public static final String kUMEworshipRewardDialogInviteClick = "kUMEworshipRewardDialogInviteClick";

    public static final String GAME_SUCCESS_SHARE_TRACK = "gameSuccessShare";
    //追取
    public static final String kUMEWOWTouTiaoClick = "kUMEWOWTouTiaoClick";
    public static final String kUMEWOWTouTiaoShow = "kUMEWOWTouTiaoShow";
    public static final String SHARE_WOW_TOUTIAO_IMAGE = "share_wow_toutiao_image";
    public static final String kUMEGameRoomView = "kUMEGameRoomView";//到达游戏页事件

    public static final String SCRATCH_WAWA_SHARE = "wawaRoomShareClick";
    public static final String WOW_TOUTIAO_SHARE = "wowToutiaoShareClick";
    public static final String CAPSULE_JOYS_RECOMMD_SHARE = "capsule_joys_recommd_share";

    //乐币轨迹跟踪
    public static final String PAY_REPLACE_SHARE_TRACK = "payReplaceShare";//代充分享轨迹
    public static final String RED_PACKET_SHARE_TRACK = "redPacketShare";//红包分享轨迹
    public static final String WEB_SHARE_TRACK = "webShare";//外链分享轨迹
    public static final String SHARE_MONEY_IMAGE = "share_money_image";
    public static final String QUESTION_SHATE = "questionShare";//答题分享

    /**
     * Builds a label with one string entry, e.g. index "3" gives {"index":"3"}; the value stays a
     * quoted JSON string even when it holds digits. With Android's org.json, putting a null value
     * removes the key, so a null index yields {}.
     */
    public static void wawaClickIndexEvent(String eventName, String index) {
        JSONObject object = new JSONObject();
        // put throws JSONException only for a null key or a non-finite number, neither possible
        // with a constant key and a String value, so the catch just logs and getTrackEvent still
        // receives whatever was added.
        try {
            object.put(INDEX, index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getTrackEvent(eventName, object.toString());
    }

    /**
     * Same shape as wawaClickIndexEvent but under the id key, e.g. id "42" gives {"id":"42"}.
     */
    public static void wawaClickEvent(String eventName, String id) {
        JSONObject object = new JSONObject();
        try {
            object.put(ID, id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getTrackEvent(eventName, object.toString());
    }

    /**
     * Writes two entries with different JSON types: type stays a string while status is written as
     * a number, so type "a" and status 1 give {"type":"a","status":1}. Both puts share one try, so
     * had the first thrown, the second would be skipped and the label would hold only the earlier
     * entry.
     */
    public static void wawaRechargeEvent(String eventName, String type, int status) {
        JSONObject object = new JSONObject();
        try {
            object.put(TYPE, type);
            object.put(STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getTrackEvent(eventName, object.toString());
    }

    /**
     * Status here is a String, unlike the int in wawaRechargeEvent, so status "1" becomes
     * {"status":"1"} with quotes; JOIN and LEAVE are String values and fit this parameter.
     */
    public static void wawaPageEvent(String eventName, String status) {
        JSONObject object = new JSONObject();
        try {
            object.put(STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getTrackEvent(eventName, object.toString());
    }

    /**
     * Writes only the from key, e.g. from "home" gives {"from":"home"}.
     */
    public static void wawaFromClickEvent(String eventName, String from) {
        JSONObject object = new JSONObject();
        try {
            object.put(YouMengEvent.FROM, from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getTrackEvent(eventName, object.toString());
    }

    // url 不参与上报
    public static void wawaFromClickEvent(String eventName, String from, String url) {
        JSONObject object = new JSONObject();
        try {
            object.put(YouMengEvent.FROM, from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getTrackEvent(eventName, object.toString());
    }

    /**
     * Single type entry, e.g. type "b" gives {"type":"b"}; this is the same TYPE key that
     * wawaRechargeEvent pairs with status.
     */
    public static void wawaTypeClickEvent(String eventName, String type) {
        JSONObject object = new JSONObject();
        try {
            object.put(YouMengEvent.TYPE, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getTrackEvent(eventName, object.toString());
    }

    // 空实现，不上报
    public static void wawaShareEvent(String eventName, String type, int index) {
    }

    // 空实现，不上报
    public static void getTrackEvent(String eventName,String label) {
    }
}

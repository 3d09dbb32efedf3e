/*
 * Holds the app's configuration as one DataBean under data. DataBean is a flat set of int flags,
 * message strings, lists and nested beans, each read and written through plain getters and
 * setters. Each nested type implements Serializable, so the whole tree can go through Java
 * serialization. Besides getCompetitionEnable, which returns a constant, toString is the only
 * member with logic. It tries to render the object as JSON through JSONToBeanHandler and falls
 * back on the superclass's string if that throws.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.qualavan.android.v2.module.wwj.JSONToBeanHandler;
import com.qualavan.base.bean.BaseObject;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.Serializable;
import java.util.List;

/**
 * The outer object only wraps data. Every config value is reached through getData(), which returns
 * null until setData has been called.
 */
public class AppKeysBean extends BaseObject {
    /**
     * A fixed value keeps already serialized instances readable after the class changes. Changing
     * it makes Java serialization reject those older streams with an InvalidClassException.
     */
    private static final long serialVersionUID = 3368737590845397630L;
    /**
     * Used only as the log tag when JSON conversion fails in toString.
     */
    private static final String TAG = "AppKeysBean";

    private DataBean data;
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
    @Override
    public String toString() {
        // Any exception from the JSON conversion is caught and logged at debug level, so a failing
        // conversion does not escape toString; the string then comes from the superclass instead.
        try {
            return JSONToBeanHandler.toJsonString(this);
        } catch (Exception e) {
            LogUtil.d(TAG,e.toString());
        };
        return super.toString();
    }

    /**
     * Unset fields keep Java defaults: null for objects and lists, 0 for ints. Field names mix
     * camelCase and snake_case, and some accessors do not match their field names, so search by
     * field name when changing one.
     */
    public static class DataBean implements Serializable{

        /**
         * The int fields from here to couponEnable are stored as plain numbers. Nothing here
         * limits them to 0 or 1, so the setters keep any int they receive.
         */
        private int answerEnable;
        private int arenaEnable;
        private int searchEnable;
        private int danmuEnable;
        private int couponEnable;
        /**
         * gameState and couponState are typed Object, so callers must check the runtime type
         * before casting or using the value.
         */
        private Object gameState;
        private Object couponState;
        private String catchSuccess;
        /**
         * The nested beans default to null, so check each level before chaining calls. For
         * example, getLaunchAd().getUrl() throws a NullPointerException if launchAd was never set.
         */
        private EndlessRuleBean endlessRule;
        private AnswerExchangeCofigBean answerExchangeCofig;
        private LaunchAdBean launchAd;
        private ShareProfitConfigBean shareProfitConfig;
        /**
         * user_invite_bonus and register_bonus_coin are plain ints. Nothing here checks their sign
         * or range.
         */
        private int user_invite_bonus;
        private int register_bonus_coin;
        private int close_task_system_new;
        private int answer_play_new;
        private String invite_msg;
        private String share_hosts;
        private String certification;
        private int open_task_system;
        /**
         * Lists are stored and returned by reference. Each getter hands back the same list object
         * its setter received, so changing that list changes this bean.
         */
        private List<String> danmu;
        private List<BannersBean> banners;
        private List<LaunchAlertsBean> launchAlerts;
        /**
         * arena_banner and metalBannerItems use BannersBean, the same element type as banners, but
         * the three lists are separate fields with separate accessors.
         */
        private List<BannersBean> arena_banner;
        private List<String> user_industry;
        /**
         * This field is a String spelled with balance. The two fields below are
         * ExtraActionForBallanceBean objects spelled with ballance. All three are independent
         * values.
         */
        private String arena_extra_action_for_balance;
        /**
         * The plain and _new variants share a type but are stored and set separately, so setting
         * one leaves the other unchanged.
         */
        private ExtraActionForBallanceBean extra_action_for_ballance;
        private ExtraActionForBallanceBean extra_action_for_ballance_new;
        private LoginSettingBean login_setting;
        private String firstRechargeAlert ;
        /**
         * Its getter and setter drop the new prefix: they are getHomeBannerBottomItems and
         * setHomeBannerBottomItems.
         */
        private List<HomeBannerBottomItemsBean> newHomeBannerBottomItems;
        /**
         * The elements are boxed Integers, so a list may hold null entries. Unboxing one into an
         * int, as in int t = getTabTypes().get(0), throws a NullPointerException.
         */
        private List<Integer> tabTypes;
        private List<BannersBean> metalBannerItems;
        public List<Integer> getTabTypes() {
            return tabTypes;
        }

        public void setTabTypes(List<Integer> tabTypes) {
            this.tabTypes = tabTypes;
        }

        public List<BannersBean> getMetalBannerItems() {
            return metalBannerItems;
        }

        public void setMetalBannerItems(List<BannersBean> metalBannerItems) {
            this.metalBannerItems = metalBannerItems;
        }

        public String getCertification() {
            return certification;
        }

        public void setCertification(String certification) {
            this.certification = certification;
        }

        public String getShare_hosts() {
            return share_hosts;
        }

        public void setShare_hosts(String share_hosts) {
            this.share_hosts = share_hosts;
        }



        public void setUser_industry(List<String> user_industry) {
            this.user_industry = user_industry;
        }
        public List<String> getUser_industry() {
            return user_industry;
        }

        public int getAnswer_play_new() {
            return answer_play_new;
        }

        public void setAnswer_play_new(int answer_play_new) {
            this.answer_play_new = answer_play_new;
        }

        public String getArena_extra_action_for_balance() {
            return arena_extra_action_for_balance;
        }

        public void setArena_extra_action_for_balance(String arena_extra_action_for_balance) {
            this.arena_extra_action_for_balance = arena_extra_action_for_balance;
        }

        public String getFirstRechargeAlert() {
            return firstRechargeAlert;
        }

        public void setFirstRechargeAlert(String firstRechargeAlert) {
            this.firstRechargeAlert = firstRechargeAlert;
        }

        public List<BannersBean> getArena_banner() {
            return arena_banner;
        }

        public void setArena_banner(List<BannersBean> arena_banner) {
            this.arena_banner = arena_banner;
        }

        public int getClose_task_system_new() {
            return close_task_system_new;
        }

        public void setClose_task_system_new(int close_task_system_new) {
            this.close_task_system_new = close_task_system_new;
        }

        public int getSearchEnable() {
            return searchEnable;
        }

        public void setSearchEnable(int searchEnable) {
            this.searchEnable = searchEnable;
        }

        public int getArenaEnable() {
            return arenaEnable;
        }

        public void setArenaEnable(int arenaEnable) {
            this.arenaEnable = arenaEnable;
        }


        public int getAnswerEnable() {
            return answerEnable;
        }

        public void setAnswerEnable(int answerEnable) {
            this.answerEnable = answerEnable;
        }

        public String getInvite_msg() {
            return invite_msg;
        }

        public void setInvite_msg(String invite_msg) {
            this.invite_msg = invite_msg;
        }

        public ExtraActionForBallanceBean getExtra_action_for_ballance_new() {
            return extra_action_for_ballance_new;
        }

        public void setExtra_action_for_ballance_new(ExtraActionForBallanceBean extra_action_for_ballance_new) {
            this.extra_action_for_ballance_new = extra_action_for_ballance_new;
        }

        public int getOpen_task_system() {
            return open_task_system;
        }

        public void setOpen_task_system(int open_task_system) {
            this.open_task_system = open_task_system;
        }

        public List<LaunchAlertsBean> getLaunchAlerts() {
            return launchAlerts;
        }

        public void setLaunchAlerts(List<LaunchAlertsBean> launchAlerts) {
            this.launchAlerts = launchAlerts;
        }

        public int getDanmuEnable() {
            return danmuEnable;
        }

        public void setDanmuEnable(int danmuEnable) {
            this.danmuEnable = danmuEnable;
        }

        public LoginSettingBean getLogin_setting() {
            return login_setting;
        }

        public void setLogin_setting(LoginSettingBean login_setting) {
            this.login_setting = login_setting;
        }

        public int getCouponEnable() {
            return couponEnable;
        }

        public void setCouponEnable(int couponEnable) {
            this.couponEnable = couponEnable;
        }

        public Object getGameState() {
            return gameState;
        }

        public void setGameState(Object gameState) {
            this.gameState = gameState;
        }

        public Object getCouponState() {
            return couponState;
        }

        public void setCouponState(Object couponState) {
            this.couponState = couponState;
        }

        public String getCatchSuccess() {
            return catchSuccess;
        }

        public void setCatchSuccess(String catchSuccess) {
            this.catchSuccess = catchSuccess;
        }

        public EndlessRuleBean getEndlessRule() {
            return endlessRule;
        }

        public void setEndlessRule(EndlessRuleBean endlessRule) {
            this.endlessRule = endlessRule;
        }

        public ExtraActionForBallanceBean getExtra_action_for_ballance() {
            return extra_action_for_ballance;
        }

        public void setExtra_action_for_ballance(ExtraActionForBallanceBean extra_action_for_ballance) {
            this.extra_action_for_ballance = extra_action_for_ballance;
        }

        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }


        public List<String> getDanmu() {
            return danmu;
        }

        public void setDanmu(List<String> danmu) {
            this.danmu = danmu;
        }


        
        public AnswerExchangeCofigBean getAnswerExchangeCofig() {
            return answerExchangeCofig;
        }

        public void setAnswerExchangeCofig(AnswerExchangeCofigBean answerExchangeCofig) {
            this.answerExchangeCofig = answerExchangeCofig;
        }

        public LaunchAdBean getLaunchAd() {
            return launchAd;
        }

        public void setLaunchAd(LaunchAdBean launchAd) {
            this.launchAd = launchAd;
        }

        public ShareProfitConfigBean getShareProfitConfig() {
            return shareProfitConfig;
        }

        public void setShareProfitConfig(ShareProfitConfigBean shareProfitConfig) {
            this.shareProfitConfig = shareProfitConfig;
        }

        public int getUser_invite_bonus() {
            return user_invite_bonus;
        }

        public void setUser_invite_bonus(int user_invite_bonus) {
            this.user_invite_bonus = user_invite_bonus;
        }

        public int getRegister_bonus_coin() {
            return register_bonus_coin;
        }

        public void setRegister_bonus_coin(int register_bonus_coin) {
            this.register_bonus_coin = register_bonus_coin;
        }

        public List<HomeBannerBottomItemsBean> getHomeBannerBottomItems() {
            return newHomeBannerBottomItems;
        }

        public void setHomeBannerBottomItems(List<HomeBannerBottomItemsBean> newHomeBannerBottomItems) {
            this.newHomeBannerBottomItems = newHomeBannerBottomItems;
        }
        /**
         * Returns 1 on every call. No field or setter stands behind it, so nothing stored in this
         * bean can change what its callers see.
         */
        public int getCompetitionEnable() {
            return 1;
        }


        /**
         * The three values here are all Strings, so rate must be parsed before any arithmetic, and
         * the caller must handle text that is not a number.
         */
        public static class AnswerExchangeCofigBean implements Serializable{

            private String discountMsg;
            private String rate;
            private String exchangeMsg;

            public String getExchangeMsg() {
                return exchangeMsg;
            }

            public void setExchangeMsg(String exchangeMsg) {
                this.exchangeMsg = exchangeMsg;
            }

            public String getDiscountMsg() {
                return discountMsg;
            }

            public void setDiscountMsg(String discountMsg) {
                this.discountMsg = discountMsg;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }
        }

        /**
         * startTime and endTime are longs and duration is an int. Nothing here checks that
         * startTime comes before endTime or that duration is positive.
         */
        public static class LaunchAdBean implements Serializable{

            private long startTime;
            private long endTime;
            private String image;
            private int duration;
            private String url;

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * enable is an int flag like the DataBean flags. The rest are strings (two links and three
         * messages) with no format check.
         */
        public static class ShareProfitConfigBean implements Serializable{

            private int enable;
            private String url;
            private String shareMsg;
            private String shareImgMsg;
            private String qrcodeShareMsg;
            private String gifUrl;

            public String getGifUrl() {
                return gifUrl;
            }

            public void setGifUrl(String gifUrl) {
                this.gifUrl = gifUrl;
            }

            public String getQrcodeShareMsg() {
                return qrcodeShareMsg;
            }

            public void setQrcodeShareMsg(String qrcodeShareMsg) {
                this.qrcodeShareMsg = qrcodeShareMsg;
            }

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public String getShareImgMsg() {
                return shareImgMsg;
            }

            public void setShareImgMsg(String shareImgMsg) {
                this.shareImgMsg = shareImgMsg;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getShareMsg() {
                return shareMsg;
            }

            public void setShareMsg(String shareMsg) {
                this.shareMsg = shareMsg;
            }
        }

        /**
         * A null allow_login_types, the state before the setter runs, differs from an empty list,
         * so callers must handle both.
         */
        public static class LoginSettingBean implements Serializable{
            private List<String> allow_login_types;
            public List<String> getAllow_login_types() {
                return allow_login_types;
            }

            public void setAllow_login_types(List<String> allow_login_types) {
                this.allow_login_types = allow_login_types;
            }

        }

        /**
         * minVersion is an int while id is a String. platform is free text and is not checked
         * against any set of values.
         */
        public static class HomeBannerBottomItemsBean  implements Serializable {
            private String platform;
            private int minVersion;
            private String id;
            private String img;
            private String title;
            private String url;
            public String getPlatform() {
                return platform;
            }

            public void setPlatform(String platform) {
                this.platform = platform;
            }

            public int getMinVersion() {
                return minVersion;
            }

            public void setMinVersion(int minVersion) {
                this.minVersion = minVersion;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /** A banner of the config (home, arena, metal lists); no field is read here. */
        public static class BannersBean implements Serializable {
        }

        /** An alert shown at launch; no field is read here. */
        public static class LaunchAlertsBean implements Serializable {
        }

        /** The endless mode rule; no field is read here. */
        public static class EndlessRuleBean implements Serializable {
        }

        /** The extra action offered beside the balance; no field is read here. */
        public static class ExtraActionForBallanceBean implements Serializable {
        }
    }
}

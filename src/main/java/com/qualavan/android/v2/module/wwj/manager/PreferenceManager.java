/*
 * Keeps the app's locally stored user data, settings and server-driven feature switches in one
 * private SharedPreferences file, reached through a lazily created singleton. Callers go through
 * getInstance(), which builds the instance from the application context when initialize(Context)
 * was not called first. After that, most instance methods read or write a single key of that one
 * shared file. Each setter that stores a value writes through commit(), so the value is on disk
 * when the call returns. Each getter supplies its own default for a key that was never written.
 * Login-related values use prefixed keys, while settings and switches use bare names.
 */
package com.qualavan.android.v2.module.wwj.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.v2.module.wwj.bean.AppKeysBean;

/**
 * 存放偏好设置
 */

public class PreferenceManager {

    private static final String TAG = "PreferenceManager";

    /**
     * Names both the preferences file opened in the constructor and the prefix of the user keys,
     * so renaming it opens a new, empty file and orphans the old prefixed entries.
     */
    private static final String PREFERENCE_NAME = "com.qualavan.wawaji.preference";

    /**
     * Keys built from PREFERENCE_NAME all begin with "com.qualavan.wawaji.preference."; the keys after
     * them are bare names. Changing either form loses what was stored under the old key.
     */
    private static final String PREFERENCE_KEY_NAME_ID = PREFERENCE_NAME + ".id";
    private static final String PREFERENCE_KEY_NAME_NICKNAME = PREFERENCE_NAME + ".nickname";
    private static final String PREFERENCE_KEY_NAME_BALANCE = PREFERENCE_NAME + ".balance";
    private static final String PREFERENCE_KEY_NAME_GENDER = PREFERENCE_NAME + ".gender";
    private static final String PREFERENCE_KEY_NAME_AVATAR = PREFERENCE_NAME + ".avatar";
    private static final String PREFERENCE_KEY_NAME_TOKEN = PREFERENCE_NAME + ".token";
    private static final String PREFERENCE_KEY_NAME_CHIP = PREFERENCE_NAME + ".chip";
    /**
     * The bare keys share one file with the prefixed ones, so each string must stay distinct. A
     * key must also always be read with the type it was written with: SharedPreferences throws
     * ClassCastException when, for example, getInt meets a stored long.
     */
    private static final String DEVELOPER_MODE = "developer_mode";//是否开启开发者模式
    private static final String SCHEME_PAGE = "scheme_page";
    private static final String CAMERA_BASE_LINE = "camera_base_line";//是否开启摄像头基准线模式
    private static final String INVITE_MSG = "invite_msg";
    private static final String IS_SHOW_GUIDE = "is_show_guide";
    private static final String SOCKET_TCP = "socket_tcp";
    private static final String API_MODE = "api_mode";
    private static final String SETTING_VIBRATE = "setting_vibrate"; // 游戏时是否开启震动
    private static final String SETTING_BACKGROUND_MUSIC = "setting_background_music"; // 是否开启背景音乐
    private static final String SETTING_SOUND_EFFECT = "setting_sound_effect"; // 是否开启音效
    private static final String COMPETITION_RELIVE_COUNT = "competition_relive_count";
    private static final String COMPETITION_REENTER = "competition_reenter";
    private static final String SAME_COUNT_FLAG = "same_count_flag";
    private static final String GAME_TIPS = "game_tips";
    private static final String BANNER_BEAN = "banner_bean";
    private static final String SCREEN_RECORD = "screen_record";
    private static final String ZONE_ID = "zone_id";
    private static final String PHY_ZONE_ID = "phy_zone_id";
    private static final String ACTIVE_PAY_ENABLE = "active_pay_enable";
    private static final String GAME_ROOM_SHARE_TIPS = "game_room_share_tips";
    private static final String GAME_ROOM_CHARGE_TIPS = "game_room_charge_tips";
    private static final String COMPETITION_ENABLE = "competition_enable";
    private static final String SEARCH_ENABLE = "search_enable";
    private static final String QUESTION_ENABLE = "question_enable";
    private static final String NEW_TASK_SYSTEM_PUSH_MSG = "new_task_system_push_msg";
    private static final String CLOSE_TASK_SYSTEM_NEW = "close_task_system_new";
    private static final String SETTING_LIVE_SOUND = "setting_live_sound";
    private static final String USER_INFO_INDUSTRY = "user_info_industry";
    private static final String ARENA_RULE_TIPS = "game_room_share_tips";
    private static final String SHARE_PROFIT_CONFIG = "share_profit_config";
    private static final String SHARE_HOST = "share_host";
    private static final String NOTIFICATION_LATEST_TIME = "notification_latest_time";


    /**
     * The single shared instance, read and written only inside the two synchronized static
     * methods, which all lock the class.
     */
    private static PreferenceManager mInstance;

    /**
     * Opened once in the constructor and reused by every accessor. SharedPreferences keeps the
     * loaded contents in memory, so getters do not read the disk each time.
     */
    private final SharedPreferences mPreference;

    /**
     * Only the first call creates the instance. Later calls, even with a different Context, change
     * nothing, because the file name is fixed.
     */
    public static synchronized void initialize(Context context) {
        if (mInstance == null) {
            mInstance = new PreferenceManager(context);
        }
    }

    /**
     * Falls back to the application object when initialize was never called, so getInstance can be
     * used directly. The nested call to initialize cannot deadlock, because Java monitors are
     * reentrant and both methods lock the same class.
     */
    public static synchronized PreferenceManager getInstance() {
        if (mInstance == null){
            initialize(SameApplication.getApplication());
        }
        return mInstance;
    }

    private PreferenceManager(Context context) {
        // MODE_PRIVATE limits the file to this app. getSharedPreferences returns the same object
        // for the same name within one process, so every reader sees the same values.
        mPreference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void setActivePayEnable(boolean activePayEnable) {
        // commit() writes synchronously on the calling thread, so a call on the main thread waits
        // for the disk write; every setter below follows the same pattern.
        mPreference.edit().putBoolean(ACTIVE_PAY_ENABLE, activePayEnable).commit();
    }

    public boolean getActivePayEnable() {
        // Defaults to false, so the feature counts as off until a value has been stored.
        return mPreference.getBoolean(ACTIVE_PAY_ENABLE, false);
    }


    public void setToken(String token) {
        mPreference.edit().putString(PREFERENCE_KEY_NAME_TOKEN, token).commit();

    }

    public String token() {
        // Returns null, not an empty string, when no token has been saved, so callers must test
        // for null before using it.
        return mPreference.getString(PREFERENCE_KEY_NAME_TOKEN, null);
    }

    /**
     * Stored as a long; reading this key through getInt would throw ClassCastException.
     */
    public void setBalance(long balance) {
        mPreference.edit().putLong(PREFERENCE_KEY_NAME_BALANCE, balance).commit();
    }

    public void setChip(int chip) {
        mPreference.edit().putInt(PREFERENCE_KEY_NAME_CHIP, chip).commit();
    }
    /**
     * Returns 0 when no chip count has been stored.
     */
    public int myChip() {
        return mPreference.getInt(PREFERENCE_KEY_NAME_CHIP, 0);
    }

    public long balance() {
        return mPreference.getLong(PREFERENCE_KEY_NAME_BALANCE, 0);
    }
    public void setUserId(long userId) {
        mPreference.edit().putLong(PREFERENCE_KEY_NAME_ID, userId).commit();
    }

    /**
     * Returns 0 when no user id has been stored.
     */
    public long userId() {
        return mPreference.getLong(PREFERENCE_KEY_NAME_ID, 0);
    }

    public void setNickname(String nickname) {
        mPreference.edit().putString(PREFERENCE_KEY_NAME_NICKNAME, nickname).commit();

    }

    public String nickname() {
        // Uses an empty-string default, unlike token(), which returns null.
        return mPreference.getString(PREFERENCE_KEY_NAME_NICKNAME, "");
    }

    public void setSettingBackgroundMusic(boolean state) {
        mPreference.edit().putBoolean(SETTING_BACKGROUND_MUSIC, state).commit();
    }

    public boolean getSettingBackgroundMusic() {
        // Defaults to true, as the sound-effect, vibrate and live-sound getters also do, so these
        // switches start on for a user who never changed them.
        return mPreference.getBoolean(SETTING_BACKGROUND_MUSIC, true);
    }

    public void setSettingSoundEffect(boolean state) {
        mPreference.edit().putBoolean(SETTING_SOUND_EFFECT, state).commit();
    }

    public boolean getSettingSoundEffect() {
        return mPreference.getBoolean(SETTING_SOUND_EFFECT, true);
    }

    public void setDeveloperMode(boolean developer) {
        mPreference.edit().putBoolean(DEVELOPER_MODE, developer).commit();
    }

    public boolean getDeveloperMode() {
        // Defaults to false, so developer mode stays off until it is explicitly stored.
        return mPreference.getBoolean(DEVELOPER_MODE, false);
    }

    /**
     * 保存webView中跳转的路由
     */
    public void saveSchemePage(String schemePage) {
        mPreference.edit().putString(SCHEME_PAGE, schemePage).commit();
    }

    /**
     * 获取webView中跳转的路由
     */
    public String getSchemePage() {
        // Returns null when no route has been saved.
        return mPreference.getString(SCHEME_PAGE, null);
    }

    /**
     * 推广页面分享后的标记
     */

    public void setSameCountFlag(boolean flag) {
        mPreference.edit().putBoolean(SAME_COUNT_FLAG, flag).commit();
    }

    /**
     * 推广页面分享后的标记
     */
    public boolean getSameCountFlag() {
        return mPreference.getBoolean(SAME_COUNT_FLAG, false);
    }
    /**
     * COUPON_ENABLE is declared further down. Because it is a compile-time constant string, its
     * place in the class does not matter. The flag is stored as an int and reads back as 0 when it
     * was never set.
     */
    public void setCouponEnable(int couponEnable){
        mPreference.edit().putInt(COUPON_ENABLE, couponEnable).commit();
    }

    public int getCouponEnable() {
        return mPreference.getInt(COUPON_ENABLE, 0);
    }
    private static final String COUPON_ENABLE = "coupon_enable";

    public void setAppKeys(String appKeys) {
        mPreference.edit().putString(APP_KEYS, appKeys).commit();
    }

    private static final String APP_KEYS = "app_keys";

    public String getAppKeys() {
        return mPreference.getString(APP_KEYS, null);
    }

    public void setDanmuEnable(int danmuEnable) {
        mPreference.edit().putInt(DANMU_ENABLE, danmuEnable).commit();
    }

    public int getDanmuEnable() {
        // Defaults to 1, unlike the other int enable switches here, which default to 0, so this
        // one starts on.
        return mPreference.getInt(DANMU_ENABLE, 1);
    }

    private static final String DANMU_ENABLE = "danmu_enable";

    public void setZoneId(int zoneId) {
        mPreference.edit().putInt(ZONE_ID, zoneId).commit();
    }

    public int getZoneId() {
        // Returns -1 when no zone id has been stored, and getPhyZoneId below does the same.
        return mPreference.getInt(ZONE_ID, -1);
    }

    public void setPhyZoneId(int phyZoneId) {
        mPreference.edit().putInt(PHY_ZONE_ID, phyZoneId).commit();
    }

    public int getPhyZoneId() {
        return mPreference.getInt(PHY_ZONE_ID, -1);
    }

    public void setSocketTcp(String socketTcp) {
        mPreference.edit().putString(SOCKET_TCP, socketTcp).commit();
    }

    public String getSocketTcp(){
        // Returns an empty string when nothing has been stored.
        return mPreference.getString(SOCKET_TCP, "");
    }

    /**
     * 是否开启录屏
     */
    public void setSettingScreenRecord(boolean enable){
        mPreference.edit().putBoolean(SCREEN_RECORD, enable).commit();
    }

    /**
     * Reads the key written by setSettingScreenRecord and defaults to false.
     */
    public boolean getSettingScreenRecod() {
        return mPreference.getBoolean(SCREEN_RECORD, false);
    }

    public void setGameTips(boolean enable) {
        mPreference.edit().putBoolean(GAME_TIPS, enable).commit();
    }

    public boolean getGameTips() {
        // Defaults to true, so the game tips show until they are turned off.
        return mPreference.getBoolean(GAME_TIPS, true);
    }

    public void setSettingVibrate(boolean enable) {
        mPreference.edit().putBoolean(SETTING_VIBRATE, enable).commit();
    }
    public boolean getSettingVibrate() {
        return mPreference.getBoolean(SETTING_VIBRATE, true);
    }

    public void setApiMode(String apiMode) {
        mPreference.edit().putString(API_MODE, apiMode).commit();
    }

    public String getApiMode() {
        // Returns an empty string when no API mode has been stored.
        return mPreference.getString(API_MODE, "");
    }

    /**
     * 是否打开任务系统
     */
    public void setOpenTaskSystem(int openTaskSystem) {
        mPreference.edit().putInt(OPEN_TASK_SYSTEM, openTaskSystem).commit();
    }

    /**
     * 是否打开任务系统
     */
    public int getOpenTaskSystem() {
        // OPEN_TASK_SYSTEM is declared below this method; the value reads back as 0 when it was
        // never set.
        return mPreference.getInt(OPEN_TASK_SYSTEM, 0);
    }


    /**
     * 是否开启摄像头基线
     * false 为关闭
     * true 为开启
     */
    public void setCameraBaseLine(boolean isOpen) {
        mPreference.edit().putBoolean(CAMERA_BASE_LINE, isOpen).commit();
    }

    public boolean getCameraBaseLine() {
        return mPreference.getBoolean(CAMERA_BASE_LINE, false);
    }

    private static final String OPEN_TASK_SYSTEM = "open_task_system";

    public void setInviteMsg(String inviteMsg){
        mPreference.edit().putString(INVITE_MSG, inviteMsg).commit();
    }

    public String getInviteMsg(){
        return mPreference.getString(INVITE_MSG,"");
    }

    public void setIsShowGuide(boolean isShowGuide){
        mPreference.edit().putBoolean(IS_SHOW_GUIDE, isShowGuide).commit();
    }

    public boolean getIsShowGuide(){
        // Defaults to false until setIsShowGuide stores a value.
        return mPreference.getBoolean(IS_SHOW_GUIDE, false);
    }

    public void setBannerBean(String bannerBean) {
        mPreference.edit().putString(BANNER_BEAN, bannerBean).commit();
    }

    public String getBannerBean() {
        return mPreference.getString(BANNER_BEAN, "");
    }

    public void setReEnterFlag(boolean isReenter) {
        mPreference.edit().putBoolean(COMPETITION_REENTER, isReenter).commit();
    }

    public boolean getReEnterFlag(){
        return mPreference.getBoolean(COMPETITION_REENTER, false);
    }

    public void setReliveCount(long count) {
        mPreference.edit().putLong(COMPETITION_RELIVE_COUNT, count).commit();
    }

    public long getReliveCount() {
        // Stored and read as a long; returns 0 when nothing has been saved.
        return mPreference.getLong(COMPETITION_RELIVE_COUNT, 0);
    }

    public void setSearchEnable(int searchEnable){
        mPreference.edit().putInt(SEARCH_ENABLE, searchEnable).commit();
    }

    public int getSearchEnable(){
        return mPreference.getInt(SEARCH_ENABLE,0);
    }

    public void setCompetitionEnable(int competitionEnable){
        mPreference.edit().putInt(COMPETITION_ENABLE, competitionEnable).commit();
    }

    public int getCompetitionEnable(){
        return mPreference.getInt(COMPETITION_ENABLE,0);
    }


    public void setQuestionEnable(int questionEnable) {
        mPreference.edit().putInt(QUESTION_ENABLE, questionEnable).commit();
    }

    /**
     * Reads the QUESTION_ENABLE key written by setQuestionEnable and defaults to 0.
     */
    public int getQustitionEnable() {
        return mPreference.getInt(QUESTION_ENABLE, 0);
    }

    public void saveNewTaskSystemPushMsg(String msg) {
        mPreference.edit().putString(NEW_TASK_SYSTEM_PUSH_MSG,msg).commit();
    }

    public String getNewTaskSystemPushMsg(){
        return mPreference.getString(NEW_TASK_SYSTEM_PUSH_MSG,"");
    }

    /**
     * 关闭新任务系统
     */
    public void saveCloseTaskSystemNew(int notice){
        mPreference.edit().putInt(CLOSE_TASK_SYSTEM_NEW, notice).commit();
    }

    /**
     * 关闭新任务系统
     */
    public int getCloseTaskSystemNew(){
        // Returns 0 when no value has been saved.
        return mPreference.getInt(CLOSE_TASK_SYSTEM_NEW, 0);
    }

    public void toggleShareTips(boolean show) {
        mPreference.edit().putBoolean(GAME_ROOM_SHARE_TIPS, show).commit();
    }

    public boolean shouldShowShareTips() {
        // Defaults to true, so the tip shows until toggleShareTips(false) has been stored.
        return mPreference.getBoolean(GAME_ROOM_SHARE_TIPS, true);
    }

    public void toggleChargeTips(boolean show) {
        mPreference.edit().putBoolean(GAME_ROOM_CHARGE_TIPS, show).commit();
    }

    public boolean shouldShowChargeTips() {
        return mPreference.getBoolean(GAME_ROOM_CHARGE_TIPS, true);
    }

    public void toggleArenaRuleTips(boolean show) {
        mPreference.edit().putBoolean(ARENA_RULE_TIPS, show).commit();
    }

    public boolean shouldShowArenaRuleTips() {
        return mPreference.getBoolean(ARENA_RULE_TIPS, true);
    }

    public void setSettingLiveSound(boolean state) {
        mPreference.edit().putBoolean(SETTING_LIVE_SOUND, state).commit();
    }

    public boolean getSettingLiveSound() {
        return mPreference.getBoolean(SETTING_LIVE_SOUND, true);
    }

    public void setUserInfoIndustry(String industry) {
        mPreference.edit().putString(USER_INFO_INDUSTRY, industry).commit();
    }

    public String getUserInfoIndustry() {
        return mPreference.getString(USER_INFO_INDUSTRY, "");
    }

    public AppKeysBean.DataBean.ShareProfitConfigBean getShareProfitConfigBean() {
        return null;
    }

    public void setShareProfitConfigBean(AppKeysBean.DataBean.ShareProfitConfigBean shareProfitConfig) {
    }

    public void setShareHost(String shareHost) {
        mPreference.edit().putString(SHARE_HOST, shareHost).commit();
    }

    public String getShareHost() {
        return mPreference.getString(SHARE_HOST, "");
    }

    public void setLatestNotificationTime(long time) {
        mPreference.edit().putLong(NOTIFICATION_LATEST_TIME, time).commit();
    }

    public long getLatestNotificationTime() {
        // Returns -1 when no time has been saved, so any stored non-negative value compares
        // greater.
        return mPreference.getLong(NOTIFICATION_LATEST_TIME, -1);
    }
}

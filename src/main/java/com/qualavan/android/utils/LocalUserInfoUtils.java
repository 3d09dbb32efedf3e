/*
 * Keeps the signed-in user's account data in a private preferences file named "userinfo" and
 * exposes it through a lazily created singleton. setUser flattens a profile response from the
 * server into string, int, long and boolean keys. The getters and the snapshot classes MyUserInfo
 * and LocalUser read those keys back. Login state is cached in a static flag derived from the
 * stored token and user id. The class also reads the device location, uploads it at most once an
 * hour unless the user asks for it, and posts EventBus events when the profile, the
 * location-sharing flag or the location changes.
 */
package com.qualavan.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.LocationInfoBean;
import com.qualavan.android.bean.ProfileUserInfoDto;
import com.qualavan.android.bean.WechatUserDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.socket.ProfileEvent;
import com.qualavan.android.v2.manager.ProfileManager;
import app.util.NetworkUtils;
import com.qualavan.latest.data.SimpleUser;
import com.qualavan.latest.net.NetworkModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import app.share.PreferencesUtils;

public class LocalUserInfoUtils {
    static final String TAG = "LocalUserInfoUtils";
    static final String DATE_FORMAT_DAY = "yyyy-MM-dd";
    /**
     * Created by the first getInstance call and kept for the life of the process; every static
     * helper below goes through this one object.
     */
    private static LocalUserInfoUtils instance;
    /**
     * Backing store for every key below, opened on the application context with MODE_PRIVATE.
     */
    private final PreferencesUtils localPreferences;
    private final static String SP_USERINFO_FILENAME = "userinfo";
    private static final String SP_USERINFO_TOKEN = "token";
    private static final String SP_WECHAT_KEY = "wechat_key";
    private static final String SP_WECHAT_AVATAR = "wechat_avatar";
    private static final String SP_WECHAT_NICKNAME = "wechat_nickname";
    private static final String SP_USERINFO_USER_ID = "user_id";
    private static final String SP_USERINFO_USER_NAME = "user_name";
    private static final String SP_USERINFO_AVATAR = "avatar";
    private static final String SP_USERINFO_IS_NEW_USER = "is_new_user";
    private static final String SP_USERINFO_MOBILE = "mobile";
    private static final String SP_USERINFO_EMAIL = "email";
    private static final String SP_USER_IS_PASSWORD_SET = "is_password_set";
    private static final String SP_USERINFO_IS_STAFF = "is_staff";
    private static final String SP_USERINFO_IS_VIP = "is_vip";
    private static final String SP_USERINFO_LBS = "lbs";
    private static final String SP_CHANNEL_COUNT = "channel_count";
    private static final String SP_JOIN_AT = "join_at";
    private static final String SP_PROFILE_USER_META = "profile_user_info_json";
    private static final String SP_USERINFO_PROFILE_EMPTY = "profile_empty";
    /**
     * Format for the per-user chatroom key. %d takes the user id, so user 42 is stored under
     * already_in/42.
     */
    private static final String SP_CHATROOM_ALREADY_IN = "already_in/%d";
    private static final String SP_VIP_CROWN = "vip_crown";
    private static final String SP_AUTO_PLAY_LIVEPHOTO = "auto_play_livephoto";
    private static final String SP_AUTO_PLAY_ORDER_SONG = "auto_play_order_song";
    private static final String SP_IS_TENCENT_IM = "is_tencent_im";
    private static final String SP_SENSES_COUNT = "senses_count";
    private static final String SP_CREDIT = "credit";
    private static final String SP_CHATNOTE_CHANNEL = "chatnote_channel";
    /**
     * Cached login state. It stays null until isLogin computes it, and setUserToken overwrites it.
     * Because it is static, every caller sees the same value.
     */
    private static Boolean sIsLogin;
    /**
     * Built once from the application context at field initialisation. It serves the profile
     * fetch, the live-photo config request and the geo upload.
     */
    private final HttpAPI.HttpAPIShortcuts mHttp = new HttpAPI.HttpAPIShortcuts(SameApplication.getAppContext());

    private LocalUserInfoUtils(Context context, String fileName, int mode) {
        localPreferences = new PreferencesUtils(context, fileName, mode);
    }

    /**
     * The check-then-create is not synchronized. The first caller builds the instance from
     * SameApplication.sameApp, so that must already be set when this first runs.
     */
    public static LocalUserInfoUtils getInstance() {
        if (instance == null) {
            instance = new LocalUserInfoUtils(SameApplication.sameApp.getApplicationContext(), SP_USERINFO_FILENAME, Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Only a stored VIP value of exactly 1 counts here, so a stored "2" gives a non-VIP
     * SimpleUser, while MyUserInfo.isVip would report VIP.
     */
    public static SimpleUser getMySimpleUser() {
        LocalUserInfoUtils instance = getInstance();
        final boolean isVip = instance.getIsVip() == 1;
            return new SimpleUser(instance.getUserId(), instance.getUsername(), instance.getUserAvatar(), instance.getVipCrown(), isVip);
    }

    /**
     * Returns true when no mobile is stored and the binding screen was opened, and false when a
     * mobile already exists and nothing was started.
     */
    public boolean checkAndBandingTelIfNoBanding(Activity context) {
        if (StringUtils.isEmpty(getUserMobile())) {
            JumpUtil.jumpToBandingPhone(context);
            return true;
        }
        return false;
    }

    public boolean isBandedPhone() {
        return StringUtils.isNotEmpty(getUserMobile());
    }

    public String getUserToken() {
        return localPreferences.readString(SP_USERINFO_TOKEN);
    }

    /**
     * The login cache is set from the token alone, before the write. A non-empty token marks the
     * user logged in without rechecking the stored user id.
     */
    public void setUserToken(String userToken) {
        sIsLogin = StringUtils.isNotEmpty(userToken);
        localPreferences.write(SP_USERINFO_TOKEN, userToken);
    }

    /**
     * After this the wechat key reads back empty, so getWechat returns null and isBandWX turns
     * false.
     */
    public void removeWechat() {
        localPreferences.removeByKeys(SP_WECHAT_KEY, SP_WECHAT_NICKNAME, SP_WECHAT_AVATAR);
    }

    public boolean isBandWX() {
        return getWechat() != null;
    }

    /**
     * An empty or missing key means no binding and returns null. The avatar is read from the
     * user's own avatar key, while the key and nickname come from the wechat keys.
     */
    public WechatUserDto getWechat() {
        final String wechatKey = getWechatKey();
        if (TextUtils.isEmpty(wechatKey)) {
            return null;
        }
        WechatUserDto wx = new WechatUserDto();
        wx.setKey(wechatKey);
        wx.setAvatar(getUserAvatar());
        wx.setNickname(getWechatNickname());
        return wx;
    }

    /**
     * A null argument leaves the stored binding unchanged. Null fields are written as "", which
     * getWechat treats as no binding through TextUtils.isEmpty.
     */
    public void setWechat(WechatUserDto wechatUser) {
        if (wechatUser == null) {
            return;
        }
        localPreferences.write(SP_WECHAT_KEY, wechatUser.key == null ? "" : wechatUser.key,
                               SP_WECHAT_AVATAR, wechatUser.avatar == null ? "" : wechatUser.avatar,
                               SP_WECHAT_NICKNAME, wechatUser.nickname == null ? "" : wechatUser.nickname
        );
    }

    private String getWechatKey() {
        return localPreferences.readString(SP_WECHAT_KEY);
    }

    private String getWechatAvatar() {
        return localPreferences.readString(SP_WECHAT_AVATAR);
    }

    private String getWechatNickname() {
        return localPreferences.readString(SP_WECHAT_NICKNAME);
    }

    /**
     * Immutable-style snapshot of the stored user. is_vip and lbs are not constructor arguments;
     * getMyUserInfo fills them in afterwards, and until then is_vip is 0, meaning not VIP.
     */
    public static class MyUserInfo {
        private final String userToken;
        private final long userId;
        private final String userName;
        private final String userAvatar;
        private final String userMobile;
        private final String userEmail;
        private final String wechatKey;
        private final String wechatAvatar;
        private final boolean isPasswordSet;
        private final boolean isNewUser;
        private final String wechatNickname;
        private int is_vip;
        private int lbs;
        private final String vip_crown;
        /**
         * Assigned after construction from the stored JSON and may be null.
         */
        public UserInfo.UserMetaDto meta;

        public MyUserInfo(String userToken, long userId, String userName, String userAvatar, String userMobile, String userEmail, String wechatKey, String wechatAvatar, String wechatNickname, boolean isPasswordSet, boolean isNewUser, String vip_crown) {
            this.userToken = userToken;
            this.userId = userId;
            this.userName = userName;
            this.userAvatar = userAvatar;
            this.userMobile = userMobile;
            this.userEmail = userEmail;
            this.wechatKey = wechatKey;
            this.wechatAvatar = wechatAvatar;
            this.wechatNickname = wechatNickname;
            this.isPasswordSet = isPasswordSet;
            this.isNewUser = isNewUser;
            this.vip_crown = vip_crown;
        }

        public int getLbs() {
            return lbs;
        }

        public void setLbs(int lbs) {
            this.lbs = lbs;
        }

        public String getUserToken() {
            return userToken;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        /**
         * Any positive value counts as VIP, so 1 and 2 are VIP and 0 is not.
         */
        public boolean isVip() {
            return is_vip > 0;
        }

        /**
         * Returns "" for a non-VIP user, so a stored crown is hidden until is_vip is positive.
         */
        public String getVip_crown() {
            return isVip() ? vip_crown : "";
        }

        public String getUserMobile() {
            return userMobile;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public String getWechatKey() {
            return wechatKey;
        }

        public boolean isNewUser() {
            return isNewUser;
        }

        public String getWechatAvatar() {
            return wechatAvatar;
        }

        public String getWechatNickname() {
            return wechatNickname;
        }

        public boolean isPasswordSet() {
            return isPasswordSet;
        }

        /**
         * Copies only the id, avatar, name and meta. The token, contact details and wechat fields
         * do not reach the database object.
         */
        public UserInfo toDbUserInfo() {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(userId);
            userInfo.setAvatar(userAvatar);
            userInfo.setUsername(userName);
            userInfo.meta = meta;
            return userInfo;
        }
    }

    /**
     * Reads each key once into a new MyUserInfo, then sets the fields the constructor lacks. lbs
     * defaults to 1 when the key is absent.
     */
    public static MyUserInfo getMyUserInfo() {
        final LocalUserInfoUtils instance = getInstance();
        final MyUserInfo myUserInfo = new MyUserInfo(
            instance.getUserToken(),
            instance.getUserId(),
            instance.getUsername(),
            instance.getUserAvatar(),
            instance.getUserMobile(),
            instance.getUserEmail(),
            instance.getWechatKey(),
            instance.getWechatAvatar(),
            instance.getWechatNickname(),
            instance.isPasswordSet(),
            instance.getIsNewUser(),
            instance.getVipCrown());
        // Gson returns null for a null or empty string, so meta is null when no profile JSON has
        // been saved.
        myUserInfo.meta = NetworkModule.INSTANCE.getGson().fromJson(instance.localPreferences.readString(SP_PROFILE_USER_META), UserInfo.UserMetaDto.class);
        myUserInfo.lbs = instance.localPreferences.readInt(SP_USERINFO_LBS, 1);
        myUserInfo.is_vip = instance.getIsVip();
        return myUserInfo;
    }

    @Nullable
    public static UserInfo.UserMetaDto getUserMeta() {
        final LocalUserInfoUtils instance = getInstance();
        // Parses the stored JSON again on every call. The result is null when nothing was saved.
        return  NetworkModule.INSTANCE.getGson().fromJson(instance.localPreferences.readString(SP_PROFILE_USER_META), UserInfo.UserMetaDto.class);
    }

    /**
     * A missing id reads back as 0 and gives "0".
     */
    public String getUserIdString() {
        return getUserId() + "";
    }

    public void setUserId(long userId) {
        localPreferences.write(SP_USERINFO_USER_ID, userId);
    }

    public String getUsername() {
        return localPreferences.readString(SP_USERINFO_USER_NAME);
    }

    public void setUserName(String name) {
        localPreferences.write(SP_USERINFO_USER_NAME, name);
    }

    /**
     * Flattens one server profile into the preferences, then notifies listeners. A null argument
     * returns without touching anything. Numeric fields are stored as text so that getIsVip,
     * getCreditCount and getChatnoteChannel can parse them back.
     */
    public void setUser(ProfileUserInfoDto profileUserInfoDto) {
        if (profileUserInfoDto == null) {
            return;
        }
        final UserInfo user = profileUserInfoDto.getUser();
        final WechatUserDto wechat;
        String wechatKey = null;
        String wechatAvatar = null;
        String wechatNickname = null;
        // When the user has no third-party account or no wechat entry, all three values stay null
        // and are written as "" below. This clears any binding saved earlier.
        if (user.third_party_accounts != null && (wechat = user.third_party_accounts.wechat) != null) {
            wechatKey = wechat.key;
            wechatAvatar = wechat.avatar;
            wechatNickname = wechat.nickname;
        }

        localPreferences.write(SP_PROFILE_USER_META, NetworkModule.INSTANCE.getGson().toJson(user.meta));
        // Missing meta is treated as password set, which matches isPasswordSet's default of true.
        localPreferences.write(SP_USER_IS_PASSWORD_SET, user.meta == null || user.meta.password_set);
        // All keys go in one write. The email prefers user.email; when that is empty it falls back
        // to the account data's email, or to "" without account data. Roles are comma-joined, for
        // example ["ROLE_USER","ROLE_STAFF"] becomes "ROLE_USER,ROLE_STAFF". The chatnote channel
        // is "" when there is no chat log config.
        localPreferences.write(SP_WECHAT_KEY, wechatKey == null ? "" : wechatKey,
                        SP_WECHAT_AVATAR, wechatAvatar == null ? "" : wechatAvatar,
                        SP_WECHAT_NICKNAME, wechatNickname == null ? "" : wechatNickname,
                        SP_USERINFO_EMAIL, StringUtils.isEmpty(user.email) ? profileUserInfoDto.userAccountData == null ?  "" : profileUserInfoDto.userAccountData.email : user.email,
                        SP_USERINFO_USER_NAME, user.getUsername(),
                        SP_USERINFO_MOBILE, profileUserInfoDto.userAccountData == null ? "" : profileUserInfoDto.userAccountData.mobile,
                        SP_USERINFO_AVATAR, user.getAvatar(),
                        SP_USERINFO_IS_STAFF, user.roles == null ? "" : TextUtils.join(",", user.roles),
                        SP_USERINFO_LBS, Integer.toString(user.getLbs()),
                        SP_USERINFO_IS_VIP, Integer.toString(user.getIs_vip()),
                        SP_CHANNEL_COUNT, profileUserInfoDto.userProfileData.channelCount + "",
                        SP_JOIN_AT, Long.toString(user.created_at),
                        SP_SENSES_COUNT, profileUserInfoDto.userProfileData.senseCount + "",
                        SP_VIP_CROWN, user.getVipCrown(),
                        SP_CREDIT, profileUserInfoDto.userProfileData.credits + "",
                        SP_CHATNOTE_CHANNEL, profileUserInfoDto.userInformData.chatLogConfig != null ? profileUserInfoDto.userInformData.chatLogConfig.channelId + "" : ""
                        );
        // The flag is only ever set here, never cleared, so a later profile without it keeps the
        // stored true.
        if (user.isTencentIM()) {
            setIsTencentIm();
        }
        // The notifications come after the writes, so ProfileManager and the UPDATE_ALL
        // subscribers read the new values from the preferences.
        ProfileManager.getInstance().onSameProfileUpdate();
        EventBus.getDefault().post(new ProfileEvent(ProfileEvent.ProfileEventType.UPDATE_ALL, user));
    }

    public long getUserId() {
        return localPreferences.readLong(SP_USERINFO_USER_ID);
    }

    /**
     * Uses a substring match on the comma-joined roles, so "ROLE_USER,ROLE_STAFF" is true and any
     * role text that contains ROLE_STAFF also matches.
     */
    public boolean getIsStaff() {
        return localPreferences.readString(SP_USERINFO_IS_STAFF).contains("ROLE_STAFF");
    }

    /**
     * An empty value gives 0, and "1" gives 1. Text that is not a number makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getIsVip() {
        String isVip = localPreferences.readString(SP_USERINFO_IS_VIP);
        return StringUtils.isEmpty(isVip) ? 0 : Integer.parseInt(isVip);
    }

    /**
     * True only for a stored 1. A missing key reads as the default 1, which means enabled, and 0
     * means disabled.
     */
    public boolean lbsEnable() {
        return localPreferences.readInt(SP_USERINFO_LBS, 1) == 1;
    }

    public boolean isStaff() {
        return getIsStaff();
    }

    public void setRoles(String roles) {
        localPreferences.write(SP_USERINFO_IS_STAFF, roles);
    }

    public void setIsVip(int is_vip) {
        localPreferences.write(SP_USERINFO_IS_VIP, Integer.toString(is_vip));
    }

    /**
     * Null and empty input are both stored as "".
     */
    public void setSpVipCrown(String vipCrown) {
        localPreferences.write(SP_VIP_CROWN, StringUtils.isEmpty(vipCrown) ? "" : vipCrown);
    }

    public String getVipCrown() {
        return localPreferences.readString(SP_VIP_CROWN);
    }

    public boolean getSpIsTencentIm() {
        return localPreferences.readBoolean(SP_IS_TENCENT_IM, false);
    }

    public void setIsTencentIm() {
        localPreferences.write(SP_IS_TENCENT_IM, true);
    }

    /**
     * Writes the int and then posts LbsUpdateEvent. The event carries true only for 1, so
     * setLbs(2) posts false.
     */
    public void setLbs(int lbs) {
        localPreferences.write(SP_USERINFO_LBS, lbs);
        EventBus.getDefault().post(new LbsUpdateEvent(lbs == 1));
    }

    public static class LbsUpdateEvent {
        public boolean lbsEnable;

        public LbsUpdateEvent(boolean lbsEnable) {
            this.lbsEnable = lbsEnable;
        }
    }

    public void setUserAvatar(String avatar) {
        localPreferences.write(SP_USERINFO_AVATAR, avatar);
    }

    public void setCreditCount(int creditCount) {
        localPreferences.write(SP_CREDIT, creditCount + "");
    }

    public String getUserAvatar() {
        return localPreferences.readString(SP_USERINFO_AVATAR);
    }

    public static class GeoUpdateEvent {
    }

    public String getSensesCount() {
        return localPreferences.readString(SP_SENSES_COUNT);
    }

    /**
     * An empty value gives 0; any other text is parsed and throws NumberFormatException when it is
     * not a number.
     */
    public int getCreditCount() {
        String credit = localPreferences.readString(SP_CREDIT);
        return credit.isEmpty() ? 0 : Integer.parseInt(credit);
    }

    /**
     * Falls back to 70 when the stored text is empty or not a number, for example the "" that
     * setUser writes when there is no chat log config. "123" gives 123.
     */
    public long getChatnoteChannel() {
        final String chatnoteChannel = localPreferences.readString(SP_CHATNOTE_CHANNEL);
        long channel = 70;
        try {
            channel = Long.parseLong(chatnoteChannel);
        } catch (Exception ignored) {}
        return channel;
    }

    public void setChatnoteChannel(long channelcount) {
        localPreferences.write(SP_CHATNOTE_CHANNEL, channelcount + "");
    }

    public String getChannelsCount() {
        return localPreferences.readString(SP_CHANNEL_COUNT);
    }

    public String getJoinAt() {
        return localPreferences.readString(SP_JOIN_AT);
    }

    public void setUserMobile(String mobile) {
        localPreferences.write(SP_USERINFO_MOBILE, mobile);
    }

    public String getUserMobile() {
        return localPreferences.readString(SP_USERINFO_MOBILE);
    }

    public void setUserEmail(String email) {
        localPreferences.write(SP_USERINFO_EMAIL, email);
    }

    /**
     * Defaults to true when the key was never written.
     */
    public boolean isPasswordSet() {
        return localPreferences.readBoolean(SP_USER_IS_PASSWORD_SET, true);
    }

    public String getUserEmail() {
        return localPreferences.readString(SP_USERINFO_EMAIL);
    }

    public boolean isProfileEmpty() {
        return localPreferences.readBoolean(SP_USERINFO_PROFILE_EMPTY);
    }

    public void setProfileEmpty(boolean isEmpty) {
        LogUtils.i(TAG, "setProfileEmpty: " + (isEmpty ? "true" : "false"));
        localPreferences.write(SP_USERINFO_PROFILE_EMPTY, isEmpty);
    }

    /**
     * Removes every key in the userinfo file, including the per-user chatroom dates and the
     * playback settings.
     */
    public void clear() {
        localPreferences.clear();
    }

    /**
     * True only for a logged-in user whose stored day for this user id equals today. A value
     * stored on any earlier day no longer matches.
     */
    public boolean isChatroomAlreadyIn() {
        if (!isLogin()) {
            return false;
        }
        // The day is formatted in the device's default time zone, so "today" changes at local
        // midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date(System.currentTimeMillis());
        String date = formatter.format(currentDate);
        String last_in = localPreferences.readString(String.format(SP_CHATROOM_ALREADY_IN, getUserId()));
        return (!TextUtils.isEmpty(last_in) && last_in.equals(date));
    }

    /**
     * Records today's day for the current user id. Returns false when logged out; otherwise
     * returns whatever the preference write reports.
     */
    public boolean setChatroomAlreadyIn() {
        if (!isLogin()) {
            return false;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date(System.currentTimeMillis());
        String date = formatter.format(currentDate);
        return localPreferences.write(String.format(SP_CHATROOM_ALREADY_IN, getUserId()), date);
    }

    /**
     * Takes an explicit id, so it can clear the record of a user other than the one currently
     * stored.
     */
    public void removeChatroomAlreadyIn(long userId) {
        localPreferences.removeByKey(String.format(SP_CHATROOM_ALREADY_IN, userId));
    }

    public static boolean isNotLogin() {
        return !isLogin();
    }
    /**
     * Computed once from the stored token and a user id above 0, then cached. Later changes reach
     * it only through setUserToken.
     */
    public static boolean isLogin() {
        if (sIsLogin == null) {
            sIsLogin = !TextUtils.isEmpty(getInstance().getUserToken()) && getInstance().getUserId() > 0L;
        }
        return sIsLogin;
    }

    /**
     * Starts the no-login screen from the application context and finishes the given activity.
     * Returns false in that case and true when logged in.
     */
    public static boolean isLoginAndFinshIfNotLogin(Activity activity) {
        if (!isLogin()) {
            ActivityUtils.startNoLoginActivity(SameApplication.getAppContext());
            activity.finish();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requests the current user's profile. On success it stores the response through setUser,
     * which also posts the update events.
     */
    public void fetchProfile() {
        mHttp.getDTO(String.format(":same02-api:/user/%s/profile", getMyUserInfo().getUserId()), ProfileUserInfoDto.class, new HttpAPI.Listener<ProfileUserInfoDto>() {
            @Override
            public void onSuccess(ProfileUserInfoDto dto, String rawData) {
                super.onSuccess(dto, rawData);
                // A response without a user is skipped, leaving the stored profile unchanged.
                if (dto.getUser() != null) {
                    getInstance().setUser(dto);
                }
            }
        });
    }

    public static boolean isTencentIM() {
        return getInstance().getSpIsTencentIm();
    }

    public static long getUserID() {
        return getInstance().getUserId();
    }

    /**
     * Null until updateLivephotoSetting sets it, either from the server response or from the
     * explicit argument.
     */
    private Boolean mIsAutoPlayLivephoto = null;
    /**
     * The result comes from NetworkUtils.isWifi on the application context.
     */
    public boolean isAutoPlayLivephoto() {
        return NetworkUtils.isWifi(SameApplication.getAppContext());
    }

    /**
     * A null argument fetches the setting from the server and stores it asynchronously. A non-null
     * value is written locally right away with no request.
     */
    public void updateLivephotoSetting(Boolean isAutoPlayLivephoto) {
        if (isAutoPlayLivephoto == null) {
            mHttp.getDTO(String.format("/user/%s/config/autoPlayLivePhotoDisabled", getInstance().getUserId()), UserInfo.UserConfigItemDto.class, new HttpAPI.Listener<UserInfo.UserConfigItemDto>() {
                @Override
                public void onSuccess(UserInfo.UserConfigItemDto dto, String rawData) {
                    if (dto != null) {
                        // the server flag is "disabled": auto play unless it exists with value "1"
                        mIsAutoPlayLivephoto = dto.exist == null || !dto.exist || !"1".equals(dto.value);
                        // For example, exist true with value "1" gives false. exist false, a null
                        // exist, or value "0" gives true. The result is then persisted.
                        localPreferences.write(SP_AUTO_PLAY_LIVEPHOTO, mIsAutoPlayLivephoto.booleanValue());
                    }
                }
            });
        } else {
            localPreferences.write(SP_AUTO_PLAY_LIVEPHOTO, isAutoPlayLivephoto.booleanValue());
            mIsAutoPlayLivephoto = isAutoPlayLivephoto;
        }
    }

    /**
     * Defaults to enabled when never set.
     */
    public boolean getAutoPlayOrderSong() {
        return localPreferences.readBoolean(SP_AUTO_PLAY_ORDER_SONG, true);
    }

    public void setAutoPlayOrderSong(boolean enable) {
        localPreferences.write(SP_AUTO_PLAY_ORDER_SONG, enable);
    }

    public boolean getIsNewUser() {
        return localPreferences.readBoolean(SP_USERINFO_IS_NEW_USER, false);
    }

    public void setIsNewUser(boolean newUser) {
        localPreferences.write(SP_USERINFO_IS_NEW_USER, newUser);
    }

    /**
     * One-shot listener. It uploads the first fix it receives and then unregisters itself.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LogUtils.d(TAG, "onLocationChanged");
            // Coordinates are narrowed to float, and isClickUpdate is false, so no toast or
            // GeoUpdateEvent follows.
            uploadGeoInfo((float)location.getLongitude(), (float)location.getLatitude(), false);
            LocationManager locationManager = (LocationManager) SameApplication.sameApp.getSystemService(Context.LOCATION_SERVICE);
            // Removing the listener here stops the 3-second, 5-metre updates after one fix.
            locationManager.removeUpdates(mLocationListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtils.d(TAG, "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtils.d(TAG, "onProviderEnabled" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtils.d(TAG, "onProviderDisabled" + provider);
        }
    };


    /**
     * @param activity
     * 申请、取当前地理位置
     */
    public LocationInfoBean getLocation(Activity activity) {
        // When either permission is missing, the request runs asynchronously and the method goes
        // on at once without waiting for the answer.
        if (ActivityCompat.checkSelfPermission(SameApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(SameApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.request(activity, new PermissionUtils.CallBack() {
                @Override
                public void result(boolean success) {
                    if (!success) {
                        ToastUtil.showToast(SameApplication.getInstance(), R.string.toast_error_getLocation);
                    }else{
                        ToastUtil.showToast(SameApplication.getInstance(), "成功获取定位权限");
                    }

                }
            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Only enabled providers are listed. The network provider is preferred over GPS, and with
        // neither enabled the method returns null.
        LocationManager locationManager = (LocationManager) SameApplication.sameApp.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        String provider;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            LogUtils.d(TAG, "request location manager fail");
            return null;
        }
        // Uses the cached last fix and does not wait for a new one.
        Location l = locationManager.getLastKnownLocation(provider);

        if (l != null) {
            LocationInfoBean locationInfoBean = new LocationInfoBean();
            locationInfoBean.latitude = l.getLatitude();
            locationInfoBean.longitude = l.getLongitude();
            return locationInfoBean;
        } else {
            // Updates are registered unless both permissions are missing. With only coarse or only
            // fine permission granted, the request still goes ahead.
            if (ActivityCompat.checkSelfPermission(SameApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(SameApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return null;
            }
            // Asks for fixes at least 3000 ms and 5 m apart. The fix arrives later through
            // mLocationListener, which uploads it, and this call still returns null.
            locationManager.requestLocationUpdates(provider, 3000, 5, mLocationListener);
        }
        return null;
    }

    /**
     * @param activity nullable, null for background refresh
     */
    public void updateGeoInfo(Activity activity, boolean isClickUpdate) {
        // Throttle window of 3600 × 1000 = 3,600,000 ms, one hour.
        long lastTime = 3600 * 1000;
        // A user-initiated update skips both the login check and the throttle below.
        if (!isLogin() && !isClickUpdate) {
            LogUtils.d(TAG, "updateGeoInfo return on not login");
            return;
        }
        // mLastGeoUpdateTime starts at 0, so the first background call always passes. Because it
        // is set only after a successful upload, a failed upload does not start the hour.
        if (!isClickUpdate && System.currentTimeMillis() - mLastGeoUpdateTime < lastTime) {
            return;
        }
        LogUtils.d(TAG, "updateGeoInfo start real ");
        // With an activity, the upload waits for the permission result. A denial ends silently,
        // even for a click update.
        if (activity != null) {
            PermissionUtils.request(activity, new PermissionUtils.CallBack() {
                @Override
                public void result(boolean success) {
                    if (!success) {
                        return;
                    }
                    if (!doUpdate(isClickUpdate) && isClickUpdate) {
                        ToastUtil.showToast(SameApplication.getInstance(), R.string.toast_error_getLocation);
                    }
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            // Without an activity, no permission prompt is shown. doUpdate then depends on
            // permissions that were granted earlier.
            if (!doUpdate(isClickUpdate) && isClickUpdate) {
                ToastUtil.showToast(SameApplication.getInstance(), R.string.toast_error_getLocation);
            }
        }
    }

    private long mLastGeoUpdateTime;

    /**
     * Returns false when no provider is enabled or when there is no last fix and both permissions
     * are missing. Returns true once an upload has started or updates have been registered.
     */
    private boolean doUpdate(final boolean isClickUpdate) {
        LocationManager locationManager = (LocationManager) SameApplication.sameApp.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        String provider;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            LogUtils.d(TAG, "request location manager fail");
            return false;
        }
        Location l = locationManager.getLastKnownLocation(provider);

        if (l != null) {
            final float latitude = (float) l.getLatitude();
            float longitude = (float) l.getLongitude();

            // Passes the caller's click flag on, so only user-initiated uploads produce toasts and
            // a GeoUpdateEvent.
            uploadGeoInfo(longitude, latitude, isClickUpdate);

        } else {
            if (ActivityCompat.checkSelfPermission(SameApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(SameApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return false;
            }
            // Registers the one-shot listener. Its later upload always runs as a background
            // update, whatever isClickUpdate was here.
            locationManager.requestLocationUpdates(provider, 3000, 5, mLocationListener);
        }
        return true;
    }

    /**
     * Last seen position as [latitude, longitude], zeros until the first fix. Both getters return
     * this same array, so callers observe later updates.
     */
    private static final float[] myLocation = new float[2];

    /**
     * @return [latitude, longitude]
     */
    public static float[] getMyLocation() {
        return myLocation;
    }

    private void uploadGeoInfo(float longitude, float latitude, final boolean isClickUpdate) {
        LogUtils.d(TAG, "location longi = " + longitude + ", lati = " + latitude);
        // The position is stored before the zero check, so a (0, 0) fix is recorded locally but
        // never uploaded.
        myLocation[0] = latitude;
        myLocation[1] = longitude;
        if (latitude == 0 && longitude == 0) {
            return;
        }

        // Both values are sent as decimal strings of the float values.
        Map<String, String> params = new HashMap<>();
        params.put("longitude", longitude + "");
        params.put("latitude", latitude + "");
        final HttpAPI.Listener<BaseDto> listener = new HttpAPI.Listener<BaseDto>() {
            @Override
            public void onSuccess(BaseDto result, String rawData) {
                super.onSuccess(result, rawData);
                LogUtils.d(TAG, "post geo info success");
                // The throttle timestamp moves only on success, so the next background update can
                // run an hour from now.
                mLastGeoUpdateTime = System.currentTimeMillis();
                if (isClickUpdate) {
                    EventBus.getDefault().post(new GeoUpdateEvent());
                    ToastUtil.showToast(SameApplication.getInstance(), "更新位置成功");
                }
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                if (isClickUpdate) {
                    ToastUtil.showToast(SameApplication.getInstance(), R.string.toast_error_getLocation);
                }
                LogUtils.d(TAG, "post geo info fail");
            }
        };
        // Click updates go through postEmptyDTOBlocking, and background ones through
        // postEmptyDTOTransparent, to the same path and with the same parameters.
        if (isClickUpdate) {
            mHttp.postEmptyDTOBlocking(String.format("/geo/user/%s/update", getUserID()), params, listener);
        } else {
            mHttp.postEmptyDTOTransparent(String.format("/geo/user/%s/update", getUserID()), params, listener);
        }
    }

    /**
     * Only sets the stored IM flag; nothing is sent over the network.
     */
    public static void postTencentIM() {
        getInstance().setIsTencentIm();
    }
    // ---- the names newer callers use for the members above ----

    public static long getCurrentUserId() {
        // Delegates to getUserId, which returns 0 when no id is stored.
        return getInstance().getUserId();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static boolean isLoggedIn(Context context) {
        // The context argument is ignored, and the result is the cached login state.
        return isLogin();
    }

    public static boolean isLoggedOut() {
        return isNotLogin();
    }

    public static SimpleUser getSimpleUser() {
        return getMySimpleUser();
    }

    /**
     * @return [latitude, longitude]
     */
    public static float[] getLastLocation() {
        return getMyLocation();
    }

    /** A null meta is ignored. */
    public static void saveUserMeta(UserInfo.UserMetaDto meta) {
        if (meta == null) {
            return;
        }
        // Writes only the meta JSON. Unlike setUser, it leaves the other profile keys alone and
        // posts no events.
        getInstance().localPreferences.write(SP_PROFILE_USER_META, NetworkModule.INSTANCE.getGson().toJson(meta));
    }

    public static LocalUserInfo getLocalUser() {
        // Builds a new snapshot on each call, reading every key at that moment.
        return new LocalUserInfo(getInstance());
    }

    public String getToken() {
        return getUserToken();
    }

    public void setToken(String token) {
        setUserToken(token);
    }

    public void setUsername(String name) {
        setUserName(name);
    }

    public String getAvatar() {
        return getUserAvatar();
    }

    public void setAvatar(String avatar) {
        setUserAvatar(avatar);
    }

    public void setMobile(String mobile) {
        setUserMobile(mobile);
    }

    public void setStaffRole(String roles) {
        setRoles(roles);
    }

    public boolean isStaffRole() {
        return isStaff();
    }

    public String getChannelCount() {
        return getChannelsCount();
    }

    public int getCredit() {
        return getCreditCount();
    }

    public long getChatNoteChannel() {
        return getChatnoteChannel();
    }

    public void setChatNoteChannel(long channelId) {
        setChatnoteChannel(channelId);
    }

    public boolean isAutoPlayOrderSong() {
        return getAutoPlayOrderSong();
    }

    public boolean isLbsEnabled() {
        return lbsEnable();
    }

    public void setAutoPlayLivePhoto(Boolean autoPlay) {
        // Passing null triggers the server fetch rather than clearing the setting.
        updateLivephotoSetting(autoPlay);
    }

    public void saveProfile(ProfileUserInfoDto profileUserInfoDto) {
        setUser(profileUserInfoDto);
    }

    public void clearUserInfo() {
        // Removes every key in the userinfo file.
        clear();
    }

    public void saveWechatUser(WechatUserDto wechatUser) {
        setWechat(wechatUser);
    }

    public void setNewUser(boolean newUser) {
        setIsNewUser(newUser);
    }

    /**
     * Returns true when no mobile is bound and the phone-binding screen was opened; the caller
     * should then stop its own flow.
     */
    public boolean checkBindMobile(Activity activity) {
        return checkAndBandingTelIfNoBanding(activity);
    }

    /** Whether the WeChat app is installed. */
    public boolean isWechatInstalled() {
        // With flags 0 only the basic package info is requested. NameNotFoundException, thrown
        // when the package is absent, maps to false.
        try {
            SameApplication.getAppContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Posted when location sharing is switched on or off. */
    public static class LbsChangedEvent {
        public final boolean isEnabled;

        public LbsChangedEvent(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }
    }

    /** Posted when the nearby-friends data should be reloaded. */
    public static class LbsRefreshEvent {
    }

    /** The stored user, read once. */
    public static class LocalUser extends app.share.AccountManager.LocalUser {
        /**
         * Captured at construction as getIsVip() above 0, so a later VIP change does not reach an
         * existing snapshot.
         */
        private final boolean vip;

        LocalUser(LocalUserInfoUtils u) {
            // Every value is read once here, and later preference writes do not update this
            // object.
            super(u.getUserToken(), u.getUserId(), u.getUsername(), u.getUserAvatar(), u.getUserMobile(),
                    u.getUserEmail(), u.getWechatKey(), u.getWechatAvatar(), u.getWechatNickname(),
                    u.isPasswordSet(), u.getIsNewUser(), u.getVipCrown());
            this.vip = u.getIsVip() > 0;
            // Parsed from the stored JSON and null when no profile meta was saved.
            this.meta = getUserMeta();
        }

        @Override
        public boolean isVip() {
            return vip;
        }

        public String getPhone() {
            // Same value as getMobile on the parent class.
            return getMobile();
        }

        public UserInfo getUserInfo() {
            return toUserInfo();
        }

        public UserInfo currentUser() {
            return toUserInfo();
        }
    }

    public static class LocalUserInfo extends LocalUser {
        /**
         * Adds nothing to LocalUser. getLocalUser returns this type.
         */
        LocalUserInfo(LocalUserInfoUtils u) {
            super(u);
        }
    }
}

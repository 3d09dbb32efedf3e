/*
 * Keeps the signed-in account's data in a private preferences file named "userinfo", reached
 * through one lazily created shared instance, and mirrors server profile data into it.
 * fetchProfile requests the profile over HTTP and hands it to saveProfile, which flattens it into
 * string, boolean and JSON keys, then notifies ProfileManager and posts a ProfileEvent on the
 * EventBus. updateGeoInfo either uploads a recent cached location or registers a one-shot listener
 * that does so later. uploadGeoInfo posts the coordinates, records the time of success and posts a
 * GeoUpdateEvent. Login state is derived from the stored token and user id and cached in a static
 * flag that setToken keeps in step.
 */
package app.share;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.qualavan.android.bean.ProfileUserInfoDto;
import com.qualavan.android.bean.ThirdPartyAccountsDto;
import com.qualavan.android.bean.WechatUserDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.latest.data.SimpleUser;
import com.qualavan.latest.net.NetworkModule;
import com.qualavan.latest.net.SameConfig;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.qualavan.android.service.socket.ProfileEvent;
import com.qualavan.android.utils.LocalUserInfoUtils;

public class AccountManager {

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is public, so
     * separate instances over other files can also be built.
     */
    private static AccountManager instance;
    /**
     * Cached login state; null means not yet computed. setToken overwrites it (sign-in and
     * sign-out call it).
     */
    static Boolean loggedIn = null;

    /**
     * Backing key-value store: each getter and setter below reads or writes one key in it, and
     * clearUserInfo empties it.
     */
    private final PreferencesUtils store;
    /**
     * Request helper built on the application context; fetchProfile, setAutoPlayLivePhoto and
     * uploadGeoInfo send their calls through it.
     */
    private final HttpAPI.HttpAPIShortcuts api = new HttpAPI.HttpAPIShortcuts(SameApplication.getAppContext());

    /**
     * One-shot listener that requestLocation registers only when no provider has a cached fix. The
     * first fix is uploaded, then the listener unregisters itself, so later fixes are ignored
     * until requestLocation registers it again.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LogUtils.logDebug("LocalUserInfoUtils", "onLocationChanged lat=" + location.getLatitude() + " lng=" + location.getLongitude());
            // Passes false whatever the caller asked for, so a blocking update that has to wait
            // for a fresh fix shows no success or failure toast.
            uploadGeoInfo((float) location.getLongitude(), (float) location.getLatitude(), false);
            LocationManager lm = (LocationManager) SameApplication.instance.getSystemService(Context.LOCATION_SERVICE);
            // removeUpdates is keyed by the listener, so this one call stops delivery from every
            // provider it was registered with.
            lm.removeUpdates(locationListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtils.logDebug("LocalUserInfoUtils", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtils.logDebug("LocalUserInfoUtils", "onProviderEnabled" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtils.logDebug("LocalUserInfoUtils", "onProviderDisabled" + provider);
        }
    };

    public AccountManager(Context context, String filename, int mode) {
        this.store = new PreferencesUtils(context, filename, mode);
    }

    /**
     * These static helpers delegate to the shared instance, so any of them creates it on first
     * use.
     */
    public static void markCurrentTencentIm() {
        getInstance().markTencentIm();
    }

    public static boolean isLoggedOut() {
        return !isLoggedIn();
    }

    public static long getCurrentUserId() {
        return getInstance().getUserId();
    }

    public static boolean isTencentImStatic() {
        return getInstance().isTencentIm();
    }

    public String getEmail() {
        return this.store.getString("email");
    }

    public long getUserId() {
        return this.store.getLong("user_id");
    }
    public String getUserIdString() {
        return getUserId() + "";
    }

    /**
     * Parses the JSON written by saveProfile or saveUserMeta. Gson returns null for null or empty
     * input and for the text "null", so callers must handle a null meta.
     */
    public static UserInfo.UserMetaDto getUserMeta() {
        String json = getInstance().store.getString("profile_user_info_json");
        return NetworkModule.INSTANCE.getGson().fromJson(json, UserInfo.UserMetaDto.class);
    }
    public String getMobile() {
        return this.store.getString("mobile");
    }

    public String getToken() {
        return this.store.getString("token");
    }

    public String getUsername() {
        return this.store.getString("user_name");
    }

    public String getVipCrown() {
        return this.store.getString("vip_crown");
    }

    private String getWechatAvatar() {
        return this.store.getString("wechat_avatar");
    }
    private String getWechatKey() {
        return this.store.getString("wechat_key");
    }
    private String getWechatNickname() {
        return this.store.getString("wechat_nickname");
    }

    public boolean hasMobile() {
        return StringUtils.isNotEmpty(this.getMobile());
    }

    public boolean isNewUser() {
        return this.store.getBoolean("is_new_user", false);
    }

    /**
     * Defaults to true when the key is absent, matching saveProfile, which also stores true when
     * the profile has no meta.
     */
    public boolean isPasswordSet() {
        return this.store.getBoolean("is_password_set", true);
    }

    public boolean isProfileEmpty() {
        return this.store.getBoolean("profile_empty");
    }

    public boolean isStaffRole() {
        return this.isStaff();
    }
    /**
     * Computed once per process: logged in needs a non-empty token and a user id above zero, e.g.
     * token "abc" with id 0 gives false. Later calls return the cached value. Only setToken
     * refreshes the cache; setUserId and clearUserInfo leave it unchanged.
     */
    public static boolean isLoggedIn() {
        if (loggedIn == null) {
            loggedIn = !TextUtils.isEmpty(AccountManager.getInstance().getToken()) && AccountManager.getInstance().getUserId()>0;
        }
        return loggedIn;
    }

    /**
     * Unlike checkLogin, this finishes the calling activity after opening the login flow, and it
     * navigates from the application context rather than from the activity.
     */
    public static boolean requireLogin(Activity activity) {
        if (!isLoggedIn()) {
            NavUtils.relogin(SameApplication.getAppContext());
            activity.finish();
            return false;
        }
        return true;
    }

    public static void saveUserMeta(UserInfo.UserMetaDto meta) {
        // A null meta is ignored, so the previously stored JSON stays in place.
        if (meta == null) return;
        getInstance().store.putString("profile_user_info_json", NetworkModule.INSTANCE.getGson().toJson(meta));
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            // Needs the application's static instance to be set already, because the store is
            // opened on its application context.
            instance = new AccountManager(SameApplication.instance.getApplicationContext(), "userinfo", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public static SimpleUser getSimpleUser() {
        AccountManager am = getInstance();
        // The VIP flag is true only when the stored is_vip value parses to exactly 1.
        return new SimpleUser(am.getUserId(), am.getUsername(), am.getAvatar(), am.getVipCrown(), am.getVip()== 1);
    }

    /**
     * Builds a snapshot: every key is read at call time, so later writes to the store do not
     * change the returned object.
     */
    public static LocalUser getLocalUser()  {
        AccountManager am = getInstance();
        LocalUser user = new LocalUser(
                am.getToken(),
                am.getUserId(),
                am.getUsername(),
                am.getAvatar(),
                am.getMobile(),
                am.getEmail(),
                am.getWechatKey(),
                am.getWechatAvatar(),
                am.getWechatNickname(),
                am.isPasswordSet(),
                am.isNewUser(),
                am.getVipCrown()
        );
        String json = am.store.getString("profile_user_info_json");
        user.meta = NetworkModule.INSTANCE.getGson().fromJson(json, UserInfo.UserMetaDto.class);
        // When lbs has never been stored as an int, the default 1 applies, which isLbsEnabled also
        // treats as on.
        user.lbs = am.store.getInt("lbs", 1);
        user.vip = am.getVip();
        return user;
    }

    public WechatUserDto getWechatUser() {
        // With no stored WeChat key there is no account, so hasWechatAccount reports false, for
        // example after clearWechatInfo.
        final String key = this.getWechatKey();
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        final WechatUserDto wechatUser = new WechatUserDto();
        wechatUser.setKey(key);
        // The avatar comes from the general "avatar" key, not from "wechat_avatar".
        wechatUser.setAvatar(this.getAvatar());
        wechatUser.setNickname(this.getWechatNickname());
        return wechatUser;
    }

    /**
     * Value 1 means on. The event carries true only for 1, so 0 or 2 both post isLbs false.
     */
    public void setLbs(int lbs) {
        this.store.putInt("lbs", lbs);
        EventBus.getDefault().post(new AccountManager.LbsChangedEvent(lbs == 1));
    }
    public void setProfileEmpty(boolean accountInfoEmpty) {
        LogUtils.logInfo("LocalUserInfoUtils", "setProfileEmpty: " + (accountInfoEmpty ? "true" : "false"));
        this.store.putBoolean("profile_empty", accountInfoEmpty);
    }

    /**
     * Returns true when it has opened the phone-binding screen, telling the caller to stop; false
     * means a mobile number is already stored.
     */
    public boolean checkBindMobile(Activity activity) {
        if (StringUtils.isEmpty(this.getMobile())) {
            BindingPhoneLauncher.openBindingPhone(activity);
            return true;
        }
        return false;
    }

    public boolean isWechatInstalled() {
        return LocalUserInfoUtils.getInstance().isWechatInstalled();
    }

    public boolean hasWechatAccount() {
        return this.getWechatUser() != null;
    }

    // 保存用户资料到本地
    public void saveProfile(ProfileUserInfoDto profileUserInfoDto) {
        // fetchProfile only calls this when getUser() is non-null. Other callers must keep that
        // precondition, because user fields are read directly below.
        if(profileUserInfoDto == null)
            return;

        UserInfo user = profileUserInfoDto.getUser();


        // The WeChat fields stay null when the third-party data or its wechat entry is absent.
        // They are then stored as empty strings, which removes any previously saved binding.
        ThirdPartyAccountsDto tpa = user.third_party_accounts;
        String wechatKey = null;
        String wechatAvatar = null;
        String wechatNickName = null;
        if (tpa != null) {
            WechatUserDto wechatUserDto = tpa.wechat;
            if (wechatUserDto != null) {
                wechatKey = wechatUserDto.key;
                wechatAvatar = wechatUserDto.avatar;
                wechatNickName = wechatUserDto.nickname;
            }
        }

        // A null meta is serialized by Gson as the text "null", which getUserMeta parses back to
        // null.
        this.store.putString("profile_user_info_json", NetworkModule.INSTANCE.getGson().toJson(user.meta));
        this.store.putBoolean("is_password_set", user.meta == null || user.meta.password_set);

        // Pairs are passed as alternating key and value strings, so every value, numbers included,
        // is stored as text. Roles are comma-joined, e.g. ["ROLE_USER","ROLE_STAFF"] becomes
        // "ROLE_USER,ROLE_STAFF" for isStaff. An empty user email falls back to the account data's
        // email. A missing chat log config stores "", which makes getChatNoteChannel use its
        // default.
        this.store.putStrings(
                "wechat_key", wechatKey != null ?  wechatKey : "",
                "wechat_avatar", wechatAvatar != null ?  wechatAvatar : "",
                "wechat_nickname", wechatNickName != null ?  wechatNickName : "",
                "email", StringUtils.isEmpty(user.email) ? (profileUserInfoDto.userAccountData == null ? "" : profileUserInfoDto.userAccountData.email) : user.email,
                "user_name", user.getUsername(),
                "mobile", profileUserInfoDto.userAccountData.mobile,
                "avatar", user.getAvatar(),
                "is_staff", user.roles == null ? "" : TextUtils.join(",", user.roles),
                "lbs", Integer.toString(user.getLbs()),
                "is_vip", Integer.toString(user.getIs_vip()),
                "channel_count", profileUserInfoDto.userProfileData.channelCount + "",
                "join_at", Long.toString(user.created_at),
                "senses_count", profileUserInfoDto.userProfileData.senseCount + "",
                "vip_crown", user.getVipCrown(),
                "credit", profileUserInfoDto.userProfileData.credits + "",
                "chatnote_channel", profileUserInfoDto.userInformData.chatLogConfig != null ? profileUserInfoDto.userInformData.chatLogConfig.channelId + "" : ""
        );
        // The flag is only ever set to true here, so a later profile without it does not clear an
        // earlier mark.
        if(user.isTencentIM()) {
            this.markTencentIm();
        }
        // Listeners are notified only after every key is written, so they read the new values.
        ProfileManager.getInstance().onSameProfileUpdate();
        EventBus.getDefault().post(new ProfileEvent(ProfileEvent.ProfileEventType.UPDATE_ALL, user));
    }

    public void fetchProfile() {
        // The path uses the stored user id, and a response is saved only when it carries a user.
        // Failures go to the listener's default handling.
        api.getDTO(
                String.format(":same02-api:/user/%s/profile", getLocalUser().getUserId()),
                ProfileUserInfoDto.class,
                new HttpAPI.Listener<ProfileUserInfoDto>() {
                    @Override
                    public void onSuccess(ProfileUserInfoDto userInfo, String msg) {
                        super.onSuccess(userInfo, msg);
                        if(userInfo.getUser() != null) {
                            AccountManager.getInstance().saveProfile(userInfo);
                        }
                    }
                }
        );
    }


    /**
     * 更新用户地理信息
     */
    public void updateGeoInfo(Activity activity, boolean isBlocking) {
        // Only the non-blocking path needs a login; a blocking request continues even when logged
        // out.
        if (!AccountManager.isLoggedIn() && !isBlocking) {
            LogUtils.logDebug("LocalUserInfoUtils", "updateGeoInfo return on not login");
            return;
        }

        // Throttle: 60 * 60 * 1000 = 3,600,000 ms, so non-blocking calls within an hour of the
        // last successful upload are skipped. The timestamp starts at 0, so the first call always
        // passes. It is set only on HTTP success, so failed uploads do not throttle.
        if(!isBlocking && (System.currentTimeMillis() - lastGeoUpdateTime < 60 * 60 * 1000)) { // 距离上次更新不足1小时
            return;
        }

        LogUtils.logDebug("LocalUserInfoUtils", "updateGeoInfo start real ");
        if(!isBlocking) {
            // The non-blocking path never prompts the user; either the fine or the coarse location
            // grant is enough to continue.
            if (ActivityCompat.checkSelfPermission(SameApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(SameApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.logDebug("LocalUserInfoUtils", "updateGeoInfo non-blocking, no permission, skip");
                return;
            }
            requestLocation(false);
        }
        else {
            if(activity != null) {
                // With an activity, the user is asked for permission first. A denial ends the flow
                // silently, while a granted request that cannot start shows the failure toast.
                PermissionHelper.request(
                        activity,
                        new PermissionHelper.PermissionCallback() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void result(boolean hasPermission) {
                                if(hasPermission) {
                                    if (!requestLocation(true)) {
                                        ToastUtils2.show(SameApplication.getInstance(), R.string.update_app_loc_fail);
                                    }
                                }
                            }
                        },
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                );
            }
            else {
                // Without an activity no prompt is possible, so the request goes ahead and a false
                // result shows the failure toast, e.g. when no provider is enabled or permission
                // is missing.
                if (!requestLocation(true)) {
                    ToastUtils2.show(SameApplication.getInstance(), R.string.update_app_loc_fail);
                }
            }
        }
    }

    /**
     * Substring test on the comma-joined roles, e.g. "ROLE_USER,ROLE_STAFF" gives true.
     */
    public boolean isStaff() {
        final String array = this.store.getString("is_staff");
        return array.contains("ROLE_STAFF");
    }

    /**
     * An empty or non-numeric stored value makes parseLong throw, and the method then returns
     * SameConfig.CHATNOTE_CHANNEL; "" therefore yields the default.
     */
    public long getChatNoteChannel() {

        final String chatnote_channel = this.store.getString("chatnote_channel");
        try {
            return Long.parseLong(chatnote_channel);
        }
        catch (Exception e) {
            return SameConfig.CHATNOTE_CHANNEL;
        }
    }

    public int getCredit() {
        final String credit = this.store.getString("credit");
        // An empty value counts as zero; otherwise the text is parsed, e.g. "120" gives 120.
        if(credit.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(credit);
    }

    /**
     * Posted by setLbs to tell subscribers whether location-based features are now on.
     */
    public static class LbsChangedEvent {
        public boolean isLbs;

        public LbsChangedEvent(boolean isLbs) {
            this.isLbs = isLbs;
        }
    }


    /**
     * Returns true when a cached fix was uploaded or at least one non-passive provider accepted
     * the listener. Returns false with no enabled provider, without location permission, or when
     * every registration throws.
     */
    private boolean requestLocation(boolean isBlocking) {
        // 获取所有可用的位置提供器
        LocationManager locationManager = (LocationManager)SameApplication.instance.getSystemService(Context.LOCATION_SERVICE);
        // Passing true lists only enabled providers.
        List<String> providerList = locationManager.getProviders(true);
        LogUtils.logDebug("LocalUserInfoUtils", "doUpdate isBlocking=" + isBlocking + " providers="+ providerList);

        if (providerList != null && !providerList.isEmpty()) {
            // 检查是否有权限
            if (ActivityCompat.checkSelfPermission(SameApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(SameApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

            //选择位置信息最新的
            Location location = null;
            // Keeps the fix with the largest getTime, i.e. the most recent one. An exception from
            // one provider is ignored so the others are still checked.
            for (String provider : providerList) {
                try {
                    Location l = PrivacyProxyCall.Proxy.getLastKnownLocation(locationManager, provider);
                    if(l != null) {
                        // 选择设备更新信息，越大代表越新
                        if (location == null || l.getTime() > location.getTime()) {
                            location = l;
                        }
                    }
                } catch (Exception e) { }
            }

            if (location != null) {
                LogUtils.logDebug("LocalUserInfoUtils", "doUpdate found cached lat=" + location.getLatitude() + " lng=" + location.getLongitude());
                // The cached path keeps the caller's isBlocking, unlike the listener path, which
                // always uploads non-blocking.
                uploadGeoInfo((float)location.getLongitude(), (float)location.getLatitude(), isBlocking);
                return true;
            } else {
                LogUtils.logDebug("LocalUserInfoUtils", "doUpdate no cached, requesting updates");
                boolean anyRequested = false;
                for (String provider : providerList) {
                    // The passive provider only relays fixes that other requests produce, so it is
                    // not registered. The others are asked for updates at most every 3000 ms and
                    // every 5 m.
                    if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
                    try {
                        PrivacyProxyCall.Proxy.requestLocationUpdates(locationManager, provider, 3000, 5, locationListener);
                        anyRequested = true;
                    } catch (Exception e) {
                        LogUtils.logError("LocalUserInfoUtils", "requestLocationUpdates fail for " + provider + ": " + e.getMessage());
                        continue;
                    }
                }
                return anyRequested;
            }
        }
        else {
            LogUtils.logDebug("LocalUserInfoUtils", "request location manager fail: no provider");
            return false;
        }
    }

    /**
     * Shared [latitude, longitude] pair, written on every upload attempt, including (0, 0).
     * getLastLocation returns this same array, so callers see later writes and any change they
     * make to it.
     */
    private static final float[] lastLocation = new float[2];

    public static float[] getLastLocation() {
        return lastLocation;
    }

    private void uploadGeoInfo(float lng, float lat, boolean isBlocking) {

        LogUtils.logDebug("LocalUserInfoUtils", "uploadGeoInfo longi="+lng + " lati=" + lat +" isBlocking="+ isBlocking);
        lastLocation[0] = lat;
        lastLocation[1] = lng;

        // (0, 0) is treated as no fix: it is kept locally but not posted. One non-zero coordinate
        // is enough, e.g. lat 0 with lng 10.5 is uploaded.
        if (lat != 0.0f || lng != 0.0f) {
            HashMap<String, String> postData = new HashMap<>();
            postData.put("longitude", lng + "");
            postData.put("latitude", lat + "");
            final HttpAPI.Listener<BaseDto> listener = new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                        if (isBlocking) {
                            ToastUtils2.show(SameApplication.getInstance(), R.string.update_app_loc_fail);
                        }
                        LogUtils.logDebug("LocalUserInfoUtils", "post geo info fail");
                    }

                    @Override
                    public void onSuccess(BaseDto data, String msg) {
                        super.onSuccess(data, msg);
                        LogUtils.logDebug("LocalUserInfoUtils", "uploadGeoInfo HTTP success, posting GeoUpdateEvent");
                        // Recording the time only on success is what drives the one-hour throttle
                        // in updateGeoInfo.
                        lastGeoUpdateTime = System.currentTimeMillis();
                        EventBus.getDefault().post(new GeoUpdateEvent());
                        if (isBlocking) {
                            ToastUtils2.showText(SameApplication.getInstance(), "更新位置成功");
                        }
                    }
                };
            // Both branches post to the same URL with the current user id; isBlocking only chooses
            // postEmptyDTOBlocking over postEmptyDTOTransparent.
            if (isBlocking) {
                api.postEmptyDTOBlocking(
                        String.format("/geo/user/%s/update", AccountManager.getCurrentUserId()),
                        postData,
                        listener
                );
            }
            else {
                api.postEmptyDTOTransparent(
                        String.format("/geo/user/%s/update", AccountManager.getCurrentUserId()),
                        postData,
                        listener
                );
            }
        }
    }

    /**
     * Per-instance time in epoch milliseconds of the last successful upload; 0 until one succeeds.
     */
    private long lastGeoUpdateTime = 0;
    public static class GeoUpdateEvent {}



    public boolean isLbsEnabled() {
        // A missing int value reads as 1, so location features count as enabled until set
        // otherwise.
        return store.getInt("lbs", 1) == 1;
    }

    public void markAlreadyIn(long channelId){
        // Removes the key formed from the channel id, e.g. channel 7 removes "already_in/7".
        store.remove(String.format("already_in/%d", channelId));
    }

    public void clearWechatInfo() {
        store.removeKeys("wechat_key", "wechat_nickname", "wechat_avatar");
    }

    /**
     * In-memory copy of the auto-play choice; null until setAutoPlayLivePhoto stores a value.
     */
    private Boolean autoPlayLivePhoto = null;

    public void setAutoPlayLivePhoto(Boolean auto) {
        // A null argument loads the choice from the server config; a non-null one is stored at
        // once without a request.
        if (auto == null) {
            api.getDTO(
                    String.format("/user/%s/config/autoPlayLivePhotoDisabled", AccountManager.getInstance().getUserId()),
                    UserInfo.UserConfigItemDto.class,
                    new HttpAPI.Listener<UserInfo.UserConfigItemDto>() {
                        @Override
                        public void onSuccess(UserInfo.UserConfigItemDto data, String response) {
                            if (data != null) {
                                // The server key records disabling, so auto-play is off only when
                                // the entry exists with value "1". exist true with "0", or no
                                // entry at all, gives true.
                                autoPlayLivePhoto = !(data.exist != null && data.exist && "1".equals(data.value));
                                store.putBoolean("auto_play_livephoto", autoPlayLivePhoto);
                            }
                        }
                    }
            );
        } else {
            this.store.putBoolean("auto_play_livephoto", auto);
            autoPlayLivePhoto = auto;
        }
    }

    public void setAutoPlayOrderSong(boolean autoPlay) {
        this.store.putBoolean("auto_play_order_song", autoPlay);
    }

    public void setChatNoteChannel(long channelId) {
        this.store.putString("chatnote_channel", channelId+"");
    }

    public void setNewUser(boolean newUser) {
        this.store.putBoolean("is_new_user", newUser);
    }

    public void markTencentIm() {
        this.store.putBoolean("is_tencent_im", true);
    }

    public void setStaffRole(String roles) {
        this.store.putString("is_staff", roles);
    }

    public void clearUserInfo() {
        // Removes every key, including settings such as auto-play and lbs, not only identity data;
        // the static loggedIn cache is not touched.
        this.store.clear();
    }

    public void setAvatar(String avatar) {
        this.store.putString("avatar", avatar);
    }

    public void setUserId(long userId) {
        this.store.putLong("user_id", userId);
    }

    public boolean isAutoPlayOrderSong() {
        return this.store.getBoolean("auto_play_order_song", true);
    }

    public String getChannelCount() {
        return this.store.getString("channel_count");
    }

    public void setToken(String token) {
        // The cache is set from the token alone, without the user-id check that isLoggedIn applies
        // on first computation.
        loggedIn = StringUtils.isNotEmpty(token);
        this.store.putString("token", token);
    }

    public void setMobile(String mobile) {
        this.store.putString("mobile", mobile);
    }

    public void setUsername(String username) {
        this.store.putString("user_name", username);
    }

    public int getVip() {
        String vip = this.store.getString("is_vip");
        // saveProfile stores is_vip as text; empty reads as 0, e.g. "1" gives 1.
        return StringUtils.isEmpty(vip) ? 0 : Integer.parseInt(vip);
    }

    public String getJoinAt() {
        return this.store.getString("join_at");
    }

    public String getSensesCount() {
        return this.store.getString("senses_count");
    }

    public boolean isTencentIm() {
        return this.store.getBoolean("is_tencent_im", false);
    }

    public String getAvatar() {
        return this.store.getString("avatar");
    }

    public void saveWechatUser(WechatUserDto wechatUser) {
        if (wechatUser == null) return;
        // Null fields are stored as empty strings, so a key-less user leaves getWechatUser
        // returning null.
        this.store.putStrings(
                "wechat_key", wechatUser.key != null ?  wechatUser.key : "",
                "wechat_avatar", wechatUser.avatar != null ?  wechatUser.avatar : "",
                "wechat_nickname", wechatUser.nickname != null ?  wechatUser.nickname : ""
        );
    }

    /**
     * Snapshot built by getLocalUser. Every field except vip, meta and lbs is final; those three
     * are filled in after construction.
     */
    public static class LocalUser {
        private final long userId;
        private final String token, username, avatar, mobile, email,
                wechatKey, wechatAvatar, nickname, vipCrown;
        private final boolean passwordSet;
        private final boolean newUser;
        private int vip;
        public UserInfo.UserMetaDto meta;
        private int lbs;

        public LocalUser(String token, long userId, String username, String avatar, String mobile, String email, String wechatKey, String wechatAvatar, String nickname, boolean passwordSet, boolean newUser, String vipCrown) {
            this.token = token;
            this.userId = userId;
            this.username = username;
            this.avatar = avatar;
            this.mobile = mobile;
            this.email = email;
            this.wechatKey = wechatKey;
            this.wechatAvatar = wechatAvatar;
            this.nickname = nickname;
            this.passwordSet = passwordSet;
            this.newUser = newUser;
            this.vipCrown = vipCrown;
        }

        public UserInfo toUserInfo() {
            // Carries only id, avatar, username and meta over; the other snapshot fields are
            // dropped.
            final UserInfo result = new UserInfo();
            result.setUserId(this.userId);
            result.setAvatar(this.avatar);
            result.setUsername(this.username);
            result.meta = this.meta;
            return result;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getEmail() {
            return email;
        }

        public long getUserId() {
            return userId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUsername() {
            return username;
        }

        public String getVipCrownOrEmpty() {
            // The crown text is returned only for VIP users (vip above 0); others get an empty
            // string.
            return isVip() ? vipCrown : "";
        }

        public boolean isVip() {
            return vip > 0;
        }

        public String getDisplayName() {
            return username;
        }

        /** VIP users start without the splash ad. */
        public boolean shouldSkipAd() {
            return isVip();
        }
    }

    /**
     * Alias of getLocalUser, returning a new snapshot each call.
     */
    public static LocalUser getUser() {
        return getLocalUser();
    }

    /**
     * Returns false and opens the login screen when nobody is logged in; the caller stays open
     * and should stop its own action.
     */
    public static boolean checkLogin(Activity activity) {
        if (!isLoggedIn()) {
            NavUtils.relogin(activity);
            return false;
        }
        return true;
    }

    /** Whether sense lists show reply previews (on unless "reply_preview" is stored false). */
    public static boolean isReplyPreviewEnabled() {
        return getInstance().store.getBoolean("reply_preview", true);
    }

    /**
     * Alias of getInstance.
     */
    public static AccountManager instance() {
        return getInstance();
    }
}

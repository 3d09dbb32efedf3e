package com.qualavan.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.qualavan.android.activity.Abstract;
import com.qualavan.android.activity.RegisterActivity;
import com.qualavan.android.activity.RegisterBandingUserPhoneActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.Urls;
import com.qualavan.android.service.socket.MsgType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import app.share.PreferencesUtils;

public class ServerConfigUtils {
	static final String TAG = "ServerConfigUtils";


	public static final String REG_MOBILE = "mobile";
	public static final String REG_EMAIL = "email";
	public static final String SMS_IDENTIFY_TXT = "syzm";
	public static final int SMS_BANDING_REQUEST_CODE = 1001;
	public static final String ACTION_SEND_BANDING_SMS_SUCCESS = "com.qualavan.android.Action_send_banding_sms_success";
	/**
	 * In-memory config shared by all static methods; null until getCurrentConfig loads it or
	 * setCurrentConfig assigns it, and setCurrentConfig(null) clears it again.
	 */
	static ServerConfigDto currentConfig;
	static Gson gson = GsonHelper.getGson();
	/**
	 * Returned by getRegSelectTab only when the config has no app section; it is public and not
	 * final, so other code can change it.
	 */
	public static int DEFAULT_TAB_FROM_REGISTER = 1;

	/**
	 * Any regType other than the two constants, including null, recurses once with REG_MOBILE and
	 * so opens the phone-binding screen.
	 */
	public static void gotoRegsiter(Activity activity, String regType) {
		if(REG_MOBILE.equals(regType)){
			Intent intent = new Intent(activity, RegisterBandingUserPhoneActivity.class);
			activity.startActivity(intent);
		}else if(REG_EMAIL.equals(regType)){
			Intent intent = new Intent(activity, RegisterActivity.class);
			activity.startActivity(intent);
		}else{
			gotoRegsiter(activity,REG_MOBILE);
		}
	}

	public static void gotoLogin(Activity activity){
		// getCurrentConfig never returns null, since its last resort is a freshly built default,
		// so no null check is needed here.
		ServerConfigDto config = getCurrentConfig();
		if(config.getReg_order() != null && config.getReg_order().size() > 0){
			// The first entry of reg_order decides which registration screen opens; a null or
			// empty list falls back to the default, whose only entry is "mobile".
			gotoRegsiter(activity,config.getReg_order().get(0));
		}else{
			ServerConfigDto default_config = getDefaultServerRegisterConfigDto();
			gotoRegsiter(activity,default_config.getReg_order().get(0));
		}
	}

	/**
	 * Matching ignores case, so "EMAIL" is supported when reg_order holds "email"; with no
	 * reg_order only "mobile" matches, and empty input is false.
	 */
	public static boolean supportRegisterMode(String registerMode){
		if(StringUtils.isEmpty(registerMode))
			return false;
		ServerConfigDto config = getCurrentConfig();
		if(config.getReg_order() != null && config.getReg_order().size() > 0){
			for(String mode : config.getReg_order()){
				if(registerMode.equalsIgnoreCase(mode)){
					return true;
				}
			}
		}else{
			ServerConfigDto default_config = getDefaultServerRegisterConfigDto();
			for(String mode : default_config.getReg_order()){
				if(registerMode.equalsIgnoreCase(mode)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * When no config is held yet, this also stores and persists the mobile-only default as the
	 * current config; a config the server sent before is kept.
	 */
	public static ServerConfigDto getDefaultServerRegisterConfigDto() {
		LogUtils.d(TAG,"getDefaultServerRegisterConfigDto");
		ServerConfigDto defaultConfigDto = new ServerConfigDto();
		List<String> registerOptionsList = new ArrayList<>();
		registerOptionsList.add(REG_MOBILE);
		defaultConfigDto.setReg_order(registerOptionsList);
		if (currentConfig == null) {
			setCurrentConfig(defaultConfigDto);
		}
		return defaultConfigDto;
	}

	/**
	 * The three callbacks and the timer share the flag in r, so whichever runs first delivers and
	 * the rest return. With a 3000 ms timeout and a reply at 5000 ms, the caller gets the held
	 * config at 3000 ms; the late reply is still stored by the inner overload but is not delivered
	 * again.
	 */
	public static void requestServerConfig(int cacheControlLevel, int serverTimeoutInMilliseconds, final HttpAPI.Listener<ServerConfigDto> listener) {
		final RequestServerConfigInLimitedTime r = new RequestServerConfigInLimitedTime();
		requestServerConfig(cacheControlLevel, new HttpAPI.Listener<ServerConfigDto>() {
			@Override
			public void onSuccess(ServerConfigDto dto, String fromCache) {
				super.onSuccess(dto, fromCache);
				if(r.isCalled)
					return;
				r.isCalled = true;
				if (listener != null) {
					listener.onSuccess(dto, fromCache);
				}
			}

			@Override
			public void onDone() {
				super.onDone();
				// onDone is forwarded only while nothing has been delivered, and it does not set
				// the flag.
				if(r.isCalled)
					return;
				if (listener != null) {
					listener.onDone();
				}
			}

			@Override
			public void onFail(HttpError error) {
				super.onFail(error);
				if(r.isCalled)
					return;
				r.isCalled = true;
				ServerConfigDto config = getCurrentConfig();
				if (listener != null) {
					listener.onSuccess(config, null);
				}
			}
		});
		// new Handler() binds to the calling thread's Looper, so this overload must be called on a
		// thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				if(r.isCalled)
					return;
				r.isCalled = true;
				ServerConfigDto config = getCurrentConfig();
				if (listener != null) {
					listener.onSuccess(config, null);
				}
			}

		}, serverTimeoutInMilliseconds);
	}

	/**
	 * get ServerConfigDto from server
	 */
	public static void requestServerConfig(int cacheControlLevel, final HttpAPI.Listener<ServerConfigDto> listener) {
		requestServerConfig(null, cacheControlLevel, listener);
	}

	/**
	 * A null page uses the application-wide HTTP shortcuts; otherwise the page's own shortcuts
	 * carry the cache-control level.
	 */
	public static void requestServerConfig(Abstract.Page page, int cacheControlLevel, final HttpAPI.Listener<ServerConfigDto> listener) {
		(page == null ? SameApplication.sameApp.httpShortcuts : page.getHttpAPIShortcuts()).withCacheControl(cacheControlLevel).getDTO("/config", ServerConfigDto.class, new HttpAPI.Listener<ServerConfigDto>() {

			@Override
			public void onDone() {
				super.onDone();
				if (listener != null) {
					listener.onDone();
				}
			}

			@Override
			public void onSuccess(ServerConfigDto dto, String fromCache) {
				super.onSuccess(dto, fromCache);
				// A null dto is stored too, clearing the held config, so the next getCurrentConfig
				// call goes through preferences and then the default.
				setCurrentConfig(dto);
				if (dto != null) {
					// OnRequestConfigSuccessEvent is posted on the default EventBus only for a
					// non-null result.
					EventBus.getDefault().post(new OnRequestConfigSuccessEvent());
				}
				if (listener != null) {
					if (dto != null) {
						// The caller always receives null as fromCache, whatever the HTTP layer
						// reported.
						listener.onSuccess(dto, null);
					} else {
						ServerConfigDto config = ServerConfigUtils.getCurrentConfig();
						listener.onSuccess(config, null);
					}
				}
			}

			@Override
			public void onFail(HttpError error) {
				// Failures reach the caller as onSuccess with the held config, so this overload's
				// listener never sees onFail.
				super.onFail(error);
				if(listener != null) {
					ServerConfigDto config = ServerConfigUtils.getCurrentConfig();
					listener.onSuccess(config, null);
				}
			}
		});
	}

	public static List<ServerConfigDto.FollowTabDto> getFollowTabsConfig() {
		ServerConfigDto config = ServerConfigUtils.getCurrentConfig();
		if (config != null && config.app != null) {
			return config.app.follow_tabs;
		}
		return null;
	}
	public static ServerConfigDto.AndroidConfigDto getAndroidConfig() {
		ServerConfigDto config = ServerConfigUtils.getCurrentConfig();
		if (config != null ) {
			return config.android_2;
		}
		return null;
	}
	/**
	 * Lookup order is memory, then the JSON saved under "SERVER_CONFIG", then the mobile-only
	 * default. JSON that fails to parse is logged and its key removed, so later calls skip it and
	 * use the default.
	 */
	public static ServerConfigDto getCurrentConfig() {
		if (currentConfig != null) {
			return currentConfig;
		}
		if ( SameApplication.sameApp!=null) {
			SharedPreferences prefs = PreferencesUtils.getChannelPrefs(SameApplication.sameApp);
			String jsonStr = prefs.getString("SERVER_CONFIG", null);
			if (StringUtils.isNotEmpty(jsonStr)) {
				try {
					currentConfig = gson.fromJson(jsonStr, ServerConfigDto.class);
				} catch (Exception e) {
					LogUtils.e(TAG, "error parsing SERVER_CONFIG", e);
					LogUtils.e(TAG, "error parsing SERVER_CONFIG:" + jsonStr);
					try {
						SharedPreferences.Editor editor = prefs.edit();
						editor.remove("SERVER_CONFIG");
						editor.commit();
					} catch (Exception e1) {
					}
				}
			}
			if (currentConfig != null) {
				// A config loaded from preferences has its host lists registered with Urls again,
				// without saving them through setHostInfo.
				decodeHost(currentConfig.hosts);
				return currentConfig;
			}
		}
		return getDefaultServerRegisterConfigDto();
	}

	/**
	 * The memory field is assigned before the try, so a failure in saving, host decoding or
	 * SDCacheUtils is only logged and the new config stays current; apply() writes the preferences
	 * asynchronously.
	 */
	static void setCurrentConfig(ServerConfigDto config) {
		currentConfig = config;
		try {
			SharedPreferences.Editor editor = PreferencesUtils.getChannelPrefs(SameApplication.sameApp).edit();
			editor.putString("SERVER_CONFIG", gson.toJson(currentConfig));
			editor.apply();
			decodeHost(config);
			SDCacheUtils.handleServerConfig(config);
		} catch (Exception e) {
			LogUtils.e(TAG, "error saving SERVER_CONFIG", e);
		}
	}

	/**
	 * The url is base_cloud_url, a slash and the icon name; for example base "cdn" and icon
	 * "c.png" give "cdn/c.png".
	 */
	public static String getSearchMusicCopyrightUrl() {
		if (getCurrentConfig() != null) {
			if (getCurrentConfig().music != null) {
				return getCurrentConfig().getBase_cloud_url() + "/" + getCurrentConfig().music.copyright_icon;
			}
		}
		return null;
	}


	public static String getCopyrightIconBySource(String source) {
		ServerConfigDto config = getCurrentConfig();
		if (!StringUtils.isEmpty(source) && config != null && config.music != null) {
			if (config.music.copyrights != null && config.music.copyrights.size() > 0) {
				for (ServerConfigDto.CopyrightDto dto : config.music.copyrights) {
					if (source.equalsIgnoreCase(dto.source)) {
						return getCurrentConfig().getBase_cloud_url() + "/" + dto.icon;
					}
				}
			}
		}
		return null;
	}

	public static ServerConfigDto.CenterTabDto getCenterTab() {
		ServerConfigDto config = getCurrentConfig();
		ServerConfigDto.CenterTabDto center_tab = null;
		if (config != null && config.app != null) {
			center_tab = config.app.center_tab;
		}
		// A center tab whose channel_id is 0 or negative is treated as absent and gives null.
		return center_tab != null && center_tab.channel_id > 0 ? center_tab : null;
	}

	public static int getRegSelectTab() {
		ServerConfigDto config = getCurrentConfig();
		if (config != null && config.app != null) {
			// The configured value is returned even when it is 0; the default applies only when
			// the app section is missing.
			return config.app.reg_select_tab;
		}
		return DEFAULT_TAB_FROM_REGISTER;
	}

	public static String getCenterNavtext() {
		ServerConfigDto config = getCurrentConfig();
		if (config != null && config.app != null && config.app.center_tab != null) {
			return config.app.center_tab.nav_text;
		}
		return null;
	}

	public static List<ServerConfigDto.CopyrightDto> getMusicCopyRights() {
		if (getCurrentConfig() != null) {
			if (getCurrentConfig().music != null) {
				return getCurrentConfig().music.copyrights;
			}
		}
		return null;
	}

	/**
	 * Saving the hosts JSON through setHostInfo lets decodeDefaultHost rebuild the same map later
	 * without a full config.
	 */
	public static void decodeHost(ServerConfigDto config) {
		if (config != null && config.hosts != null) {
			PreferencesUtils.setHostInfo(SameApplication.sameApp, GsonHelper.getGson().toJson(config.hosts));
			decodeHost(config.hosts);
		}
	}

	/**
	 * Rebuilds the host map from the saved JSON; a syntax error is logged and Urls is left
	 * unchanged.
	 */
	public static void decodeDefaultHost() {
		String json = PreferencesUtils.getHostInfo(SameApplication.sameApp);
		if (StringUtils.isNotEmpty(json)) {
			try {
				JsonObject obj = GsonHelper.getGson().fromJson(json, JsonObject.class);
				decodeHost(obj);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				LogUtils.e(TAG, "decodeDefaultHost with json error: " + json);
			}
		}
	}

	/**
	 * Builds a map from each host key to its non-empty alternatives followed by the key itself;
	 * for example {"h":["x",""]} becomes "h" mapped to ["x","h"]. Any value that is not an array
	 * of strings throws, the whole map is dropped and Urls is not updated.
	 */
	private static void decodeHost(JsonElement hosts) {
		try {
			if (hosts != null) {
				HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
				for (Map.Entry<String, JsonElement> entry : hosts.getAsJsonObject().entrySet()) {
					String key = entry.getKey();
					JsonElement element = entry.getValue();
					JsonArray valueArray = element.getAsJsonArray();
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < valueArray.size(); i++) {
						String value = valueArray.get(i).getAsString();
						if (StringUtils.isNotEmpty(value)) {
							list.add(value);
						}
					}
					//把key放入列表末尾，也做为备选项
					list.add(key);

					// Because the key was just appended the list is never empty here, so only an
					// empty key is left out.
					if (StringUtils.isNotEmpty(key) && list.size() > 0) {
						map.put(key, list);
						LogUtils.d(TAG, "decodeHost get " + key + " = " + list.size() + ", 0 = " + list.get(0));
					}
				}
				Urls.getInstance().putDnsLookUp(map);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * Carries no data; subscribers only learn that a non-null config was fetched and stored.
	 */
	public static class OnRequestConfigSuccessEvent {
		
	}

	/**
	 * 聊天绘制桌面上，可能显示节日气泡
	 */
	public static String getMatchFestivalBubbleUrl(ChatMessageEntity msg) {
		String keyword = null;
		if (msg != null && msg.type == MsgType.TYPE_MSG_TXT && msg.media != null) {
			keyword = msg.media.getTxt();
		}
		if (StringUtils.isNotEmpty(keyword)) {
			ServerConfigDto config = getCurrentConfig();
			if (config != null && config.app != null && config.app.festival_bubble != null && config.app.festival_bubble.size() > 0) {
				for (ServerConfigDto.FestivalBubble bubble : config.app.festival_bubble) {
					if (bubble.keywords == null || bubble.stickers == null) continue;
					if (bubble.keywords.size() <= 0 || bubble.stickers.size() <= 0) continue;
					LogUtils.d(TAG, " time " + System.currentTimeMillis());
					if (msg.time > bubble.start && msg.time < bubble.end && System.currentTimeMillis() / 1000 >= bubble.start && System.currentTimeMillis() / 1000 < bubble.end) {
						for (String s : bubble.keywords) {
							if (keyword.toLowerCase().contains(s.toLowerCase())) {
								//找到之后，使用对应stickers列表，使用消息time对列表取模，确定显示哪个表情
								long time = msg.getTime();
								// For example a time of 1000007 with 3 stickers gives index 2, so
								// the same message always shows the same sticker.
								int index = (int) (time % bubble.stickers.size());
								LogUtils.d(TAG, "time = " + time + ", url index = " + index);
								return bubble.stickers.get(index);
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * A holder object lets the anonymous listener and the Runnable share one mutable flag, since a
	 * captured local cannot be reassigned.
	 */
	static class RequestServerConfigInLimitedTime {
		public boolean isCalled;
	}

	// ---- the names other callers use for the members above ----

	public static ServerConfigDto getServerConfig() {
		return getCurrentConfig();
	}

	public static List<ServerConfigDto.FollowTabDto> getFollowTabs() {
		return getFollowTabsConfig();
	}

	public static void fetchConfig(int cacheControlLevel, final HttpAPI.Listener<ServerConfigDto> listener) {
		requestServerConfig(cacheControlLevel, listener);
	}

	public static void fetchConfigWithTimeout(int cacheControlLevel, int serverTimeoutInMilliseconds, final HttpAPI.Listener<ServerConfigDto> listener) {
		requestServerConfig(cacheControlLevel, serverTimeoutInMilliseconds, listener);
	}

	public static String getFestivalStickerUrl(ChatMessageEntity msg) {
		return getMatchFestivalBubbleUrl(msg);
	}

	/** The copyright icon shown above music search results. */
	public static String getHeaderImageUrl() {
		return getSearchMusicCopyrightUrl();
	}

	public static boolean isRegisterTypeEnabled(String registerMode) {
		return supportRegisterMode(registerMode);
	}

	public static void startRegister(Activity activity, String regType) {
		gotoRegsiter(activity, regType);
	}

	public static String getCopyrightUrl(String source) {
		return getCopyrightIconBySource(source);
	}
}

/*
 * Holds app-wide configuration in static fields: the distribution channel name, and the base hosts
 * written into HostManager. init runs initChannel once. That loads the channel name from
 * preferences or manifest meta-data, then fetchHostConfig applies the saved hosts and requests a
 * fresh host config. A successful response is decoded, stored in preferences and applied through
 * applyHosts.
 */
package app.share;

import android.app.Application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.OkHttp;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.http.HostManager;
import com.qualavan.android.activity.PrefsHelper;

/**
 * 配置工具类
 *
 */
public class ConfigUtils {

	/**
	 * Created lazily by ensureStore; every method that reads or writes hosts calls ensureStore
	 * first.
	 */
	public static PrefsHelper preferences;
	/**
	 * Set only after initChannel returns, so init skips all later calls.
	 */
	public static boolean initialized = false;
	public static String channelName = null;


	public static void ensureStore() {
		if (preferences == null) {
			preferences = new PrefsHelper(SameApplication.instance);
		}
	}

	public static void applyHosts(String same, String wwj, String shuodehao) {

		// When the incoming main host already equals the current one, ignoring case, the other two
		// hosts are not updated either. Empty values never overwrite a host.
		if (HostManager.SAME_END.equalsIgnoreCase(same)) {
			return;
		}

		if (StringUtils.isNotEmpty(same)) {
			HostManager.SAME_END = same;
		}

		if (StringUtils.isNotEmpty(wwj)) {
			HostManager.WWJ_END = wwj;
		}

		if (StringUtils.isNotEmpty(shuodehao)) {
			HostManager.SHUODEHAO_END = shuodehao;
		}

	}

	public static String getChannelName() {
		// A missing name is reloaded on each call; if it is still empty, the fixed
		// "unkonw_channel" text is returned and not cached.
		if (StringUtils.isEmpty(channelName))
			loadChannelName();

		if (StringUtils.isEmpty(channelName))
			return "unkonw_channel";
		return channelName;
	}

    /**
     * 初始化
     */
    public static void initChannel(final Context context) {
        // Both exception types are only printed, and fetchHostConfig runs whatever happened here.
        try {
            context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            loadChannelName();

            LogUtils.logDebug("ConfigUtils", "channel_name = " + channelName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取主机的地址
        fetchHostConfig();
    }


	public static void loadChannelName() {
		final Context context = SameApplication.instance;

		PrefsHelper prefsHelper = new PrefsHelper(context);

		// A name cached in preferences wins over the manifest value.
		channelName = prefsHelper.getString("channel_name");

		if (StringUtils.isNotEmpty(channelName)) {
			return;
		}
		ApplicationInfo ai;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The manifest's UMENG_CHANNEL meta-data value is saved to preferences, so later loads
			// skip the package lookup.
			channelName = ai.metaData.getString("UMENG_CHANNEL");
			prefsHelper.putString("channel_name", channelName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取主机的地址配置
	 *
	 */
	public static void fetchHostConfig() {
		// Saved hosts are applied before the request, so calls made before the response arrives
		// use the last known hosts.
		ensureStore();

		// 先加载已保存的
		String same = preferences.getString("same_host");
		String wwj = preferences.getString("wwj_host");
		String shuodehao = preferences.getString("sdh_host");

		applyHosts(same, wwj, shuodehao);

		OkHttp.getClient();
		SameApplication.getApplicationInstance().httpShortcuts.getDTO(app.di.ServerConfig.url("https://config.example/public.txt"), String.class, new HttpAPI.Listener<String>() {
			@Override
			public void onSuccess(String result, String msg) {
				LogUtils.logDebug("ConfigUtils", "host request onSuccess:" + result);
				if (StringUtils.isNotEmpty(result)) {
					// Empty responses are ignored and the current hosts stay in place.
					parseHostConfig(result);
				}
			}

			@Override
			public void onFail(HttpError error) {
				LogUtils.logDebug("ConfigUtils", "host request onFail:" + (error == null ? "" : error.code
						+ ", " + error.message));
				super.onFail(error);
			}
		});

	}

	public static void parseHostConfig(String result) {
		// The raw response is passed through SyncTaskBase.decode; an empty result or a failed Gson
		// parse stops here with no change.
		final String json = SyncTaskBase.decode(result, "");
		LogUtils.logDebug("ConfigUtils", "parse:" + json);

		if (StringUtils.isEmpty(json)) {
			return;
		}

		HostConfig config = GsonUtil.fromJsonOrNull(json,HostConfig.class);

		ensureStore();
		// Only non-empty hosts are written to preferences, so a partial config keeps the other
		// saved hosts.
		if (config != null) {
			// 配置不能为空
			if (StringUtils.isNotEmpty(config.getSameHost())) {
				preferences.putString("same_host", config.getSameHost());
				LogUtils.logDebug("ConfigUtils", "write :" + config.getSameHost());
			}
			if (StringUtils.isNotEmpty(config.getWwjHost())) {
				preferences.putString("wwj_host", config.getWwjHost());
				LogUtils.logDebug("ConfigUtils", "write :" + config.getWwjHost());
			}
			if (StringUtils.isNotEmpty(config.getShuodehaoHost())) {
				preferences.putString("sdh_host", config.getShuodehaoHost());
				LogUtils.logDebug("ConfigUtils", "write :" + config.getShuodehaoHost());
			}
			applyHosts(config.getSameHost(), config.getWwjHost(), config.getShuodehaoHost());
		}
	}

	public static class HostConfig {

		public String getSameHost() {
			return null;
		}

		public String getWwjHost() {
			return null;
		}

		public String getShuodehaoHost() {
			return null;
		}
	}

	/** Whether the TingYun HTTP monitor is built in; this build has none. */
	public static final boolean TING_YUN = false;

	/** Loads the channel name and the host config once. */
	public static void init(Application application) {
		// There is no locking, so two threads entering together could both run initChannel.
		if (initialized) {
			return;
		}
		initChannel(application);
		initialized = true;
	}

	public static String getAppChannelName() {
		return getChannelName();
	}

	/** The market (distribution channel) this build was published to. */
	public static String getMarketChannel() {
		return getChannelName();
	}
}

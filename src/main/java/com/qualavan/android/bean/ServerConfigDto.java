package com.qualavan.android.bean;

import android.net.Uri;

import com.android.grafika.CameraController;
import com.google.gson.JsonElement;
import com.qualavan.android.utils.StringUtils;

import app.di.ServerConfig;
import com.qualavan.android.utils.ServerConfigUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerConfigDto extends BaseDto {

	private static final long serialVersionUID = -5145280802868552805L;

	/**
	 * API调用base url
	 */
	private String base_api_url;

	/**
	 * base chat URL
	 */
	private String base_apichat_url;

	/**
	 * API调用备用base url
	 */
	public List<String> base_cloud_list;
	/**
	 * Cache built by getBaseCloudLists. It is transient, so it is not serialized and is rebuilt on
	 * the first call after deserialization. Once built, it is not refreshed when base_cloud_list
	 * changes.
	 */
	private transient List<Uri> baseCloudURIList;

	/**
	 * CDN发布Web URL
	 */
	private String base_cloud_url;

	/**
	 * 授权host
	 */
	private String auth_mobile;

	/**
	 * host
	 */
	public JsonElement hosts;

	public LocalActionsDto actions;

	public WebCacheDto web;

	// ------------android 字段------------
	public AndroidConfigDto android_2;

	// ------------语音 字段------------
	public ServerConfigMusicDto music;

	// ------------app 字段------------
	public AppConfigDto app;

	// ---------------和 版本挂钩--------------
	private List<String> reg_order;
	private int version;

	public String getBase_cloud_url() {
		if (StringUtils.isNotEmpty(base_cloud_url)) {
			if (!base_cloud_url.startsWith("http")) {
				return "http://" + base_cloud_url;
			}
			return base_cloud_url;
		} else {
			// Used when base_cloud_url is null or empty, as judged by StringUtils.isNotEmpty.
			return ServerConfig.defaultUrl;
		}
	}

	/**
	 * Builds the Uri list on the first call and returns the same cached list after that. When
	 * base_cloud_list is null, nothing is cached and null is returned, so later calls check again.
	 * An empty list gives an empty cached list.
	 */
	public List<Uri> getBaseCloudLists() {
		if (baseCloudURIList != null) {
			return baseCloudURIList;
		}

		if (base_cloud_list != null) {
			baseCloudURIList = new ArrayList<>(base_cloud_list.size());
			for (String u : base_cloud_list) {
				// Applies the same prefix rule as getBase_cloud_url to each entry, keeping the
				// list order.
				if (!u.startsWith("http")) {
					u = "http://" + u;
				}
				Uri uri = Uri.parse(u);
				if (uri != null) {
					baseCloudURIList.add(uri);
				}
			}
		}
		return baseCloudURIList;
	}

	public static class WebCacheDto extends BaseDto {
		private static final long     serialVersionUID = -3727542836457230897L;

		public int                    cache_version;
	}

	public static class CopyrightDto extends BaseDto {

		private static final long serialVersionUID = 6192705684990262015L;
		public String             source;
		public String             icon;
	}

	public static class ServerConfigMusicDto extends BaseDto {

		private static final long     serialVersionUID = 5584362963675763390L;
		public int                    allow_listen;
		public String                 listen_alert;
		public int                    allow_download;
		public String                 download_alert;
		public String                 copyright_icon;
		public List<CopyrightDto>     copyrights;
	}

	/**
	 * Android section: update thresholds, upgrade texts, per-channel update info, video and audio
	 * tuning values, and ad switches.
	 */
	public static class AndroidConfigDto {

		/**
		 * 支持的最老版本号
		 */
		public int                          support_version_code;

		/**
		 * 最新版本名
		 */
		public String                       latest_version_name;

		/**
		 * 最新版本号
		 */
		public int                          latest_version_code;

		/**
		 * 下载URL
		 */
		public String                       latest_url;

		/**
		 * 最新版本升级提示语
		 */
		public String                       latest_message;

		/**
		 * 没有读到视频文件的提示
		 */
		public String             no_video_pick_error;

		/**
		 * 没有读到摄像测试文件的提示
		 */
		public String             no_video_capture_error;

		/**
		 * 剪辑时每秒的帧数
		 */
		public int                        video_fps;

		/**
		 * 视频预览大小
		 */
		public int                        video_preview_size;

		/**
		 * 预览视频宽高比
		 */
		public float                  video_preview_ratio;

		/**
		 * 翻转剪辑视频抽帧帧数
		 */
		public int                        video_reverse_reduce = 3;

		/**
		 * 音频数据速率
		 */
		public int                        audio_bitrate;
		public boolean video_support_force_fps;

		/**
		 * 手机版本更新各渠道情况
		 */
		public List<ChannelUpdateInfo>      channel_update_infos;

		public int                          showHomeRecommendVersion = 0;
		/**
		 * 开屏页广告、首页动态推荐广告展示开关
		 */
		private AdBean ad;

		public AdBean getAd() {
			return ad;
		}

		public void setAd(AdBean ad) {
			this.ad = ad;
		}
	}

	/**
	 * Groups the splash-screen and home-feed ad switches held under AndroidConfigDto.ad.
	 */
	public static class AdBean implements Serializable {
		private FirstScreenBean first_screen;
		private HomeFeedBean home_feed;

		public FirstScreenBean getFirst_screen() {
			return first_screen;
		}

		public HomeFeedBean getHome_feed() {
			return home_feed;
		}

		public void setFirst_screen(FirstScreenBean first_screen) {
			this.first_screen = first_screen;
		}

		public void setHome_feed(HomeFeedBean home_feed) {
			this.home_feed = home_feed;
		}
	}

	public static class FirstScreenBean implements Serializable {
		private int show;

		public int getShow() {
			return show;
		}

		public void setShow(int show) {
			this.show = show;
		}
	}

	public static class HomeFeedBean implements Serializable {
		private int show; // 是否显示
		private int index; // 首页动态中的广告位置

		public int getShow() {
			return show;
		}

		public int getIndex() {
			return index;
		}

		public void setShow(int show) {
			this.show = show;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}

	public static class ChannelUpdateInfo {
		public String channel_name;

		public int channel_latest_version;
	}

	/**
	 * Returns a new Settings on each call. Fps, preview size, preview ratio and audio bitrate each
	 * replace the default only when the config value is positive, so an unset 0 keeps the default.
	 * For example, with video_fps 24 and audio_bitrate 0, only FPS changes, to 24.
	 */
	public CameraController.Settings getVideoSettings() {
		CameraController.Settings settings = new CameraController.Settings();

		if (android_2 != null) {
			AndroidConfigDto config = android_2;
			if (config.video_fps > 0) {

				settings.FPS = config.video_fps;
			}
			if (config.video_preview_size > 0) {
				settings.PreviewSize = config.video_preview_size;
			}
			// The threshold is 0.01 rather than 0, so a zero or near-zero ratio keeps the default.
			if (config.video_preview_ratio > 0.01f) {
				settings.PreviewRatio = config.video_preview_ratio;
			}
			if (config.audio_bitrate > 0) {
				settings.AudioBitRate = config.audio_bitrate;
			}
		}

		return settings;
	}

	/**
	 * App设置信息
	 *
	 */
	public static class AppConfigDto extends BaseDto {
		private static final long serialVersionUID = -2366878847522858073L;
		public CenterTabDto       center_tab;
		/**
		 * 注册跳转链接
		 */
		public int                reg_select_tab = ServerConfigUtils.DEFAULT_TAB_FROM_REGISTER;
		public List<String>       payment_methods;
		/**
		 * 关注页的tab
		 */
		public List<FollowTabDto> follow_tabs;

		public List<FestivalBubble> festival_bubble;

	}

	public static class FestivalBubble {
		public long        start;
		public long        end;
		public List<String> keywords;
		public List<String> stickers;
	}

	public static class FollowTabDto extends BaseDto{

		/**
		 * The only constructor takes all three values, so the class has no no-argument
		 * constructor.
		 */
		public FollowTabDto(int type, String title, String url) {
			this.type = type;
			this.title = title;
			this.url = url;
		}
		public int    type;
		public String title;
		public String url;
	}

	public static class CenterTabDto extends BaseDto {
		private static final long serialVersionUID = 3898040890018359112L;
		/**
		 * 对应的频道id
		 */
		public long               channel_id;
		public String             nav_text;
		public String             tab_image;
		public String             tab_image_selected;
		public String             tab_text;
		public int                need_select;

	}

	/**
	 * Returns null when the app section is missing. Otherwise it returns that section's list,
	 * which may itself be null.
	 */
	public List<String> getPaymentMethod() {
		return app != null ? app.payment_methods : null;
	}

	public List<String> getReg_order() {
		return reg_order;
	}

	public int getVersion() {
		return version;
	}

	public void setReg_order(List<String> reg_order) {
		this.reg_order = reg_order;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}

/*
 * Sends images, links, text, video, music and emoji to WeChat through its open SDK, and can also
 * just open the client. Each method creates and registers an IWXAPI with the same app id, checks
 * that the client is installed, then hands the payload to WXShare. Before sending, the link, video
 * and music methods shorten long titles and descriptions. Failure reporting differs. Both image
 * overloads toast and post ShareResultEvent(false, ...) on a failed send or a missing client. The
 * link, text, video and music methods only toast, inside a try, and the emoji method only toasts.
 * No state is kept between calls.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.service.socket.ShareResultEvent;
import com.qualavan.android.wxapi.WXShare;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享到微信的工具类
 * 
 */
public class WeixinShareUtil {

	/**
	 * 打开微信
	 * @param context
	 */
	public static void openWeixin(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		
		// Only a false result from openWXApp shows a toast; nothing is posted to EventBus.
		if (!api.openWXApp()) {
			ToastUtil.showToast(context, R.string.toast_open_wx_fail);
		}
	}
	/**
	 * 分享到微信(new)
	 * @param context
	 * @param bitmap
	 * @param isToWSXTimeLine	是否分享到朋友圈
	 */
	public static void shareToWeixin(Context context, Bitmap bitmap, boolean isToWSXTimeLine) {

		// true selects the timeline scene and false the session scene, then this delegates to the
		// int-scene overload.
		int scene = isToWSXTimeLine ? WXShare.WXSceneTimeline : WXShare.WXSceneSession;
		shareToWeixin(context, bitmap, scene);
	}
	
	public static void shareToWeixin(Context context, Bitmap bitmap, int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		if (api.isWXAppInstalled()) {
			// A false return and a missing client both post ShareResultEvent(false, ...) besides
			// the toast. The send-failure toast uses the application context rather than the
			// caller's.
			if (!WXShare.sendImageToWX(api, bitmap, scene)) {
				ToastUtil.showToast(SameApplication.getAppContext(), "分享到微信失败", 1);
				EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
			}
		} else {
			ToastUtil.showToast(context, R.string.weixin_not_install, 0);
			EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
		}
	
	}
	
	
	/**
	 * 分享到微信--图片(new)
	 * @param context
	 * @param path
	 */
	public static void shareToWeixin(Context context, String path, int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		if (api.isWXAppInstalled()) {
			if (!WXShare.sendImageToWX(api, path, scene)) {
				ToastUtil.showToast(SameApplication.getAppContext(), "分享到微信失败", 1);
				EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
			}
		} else {
			ToastUtil.showToast(context, R.string.weixin_not_install, 0);
			EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
		}
	}
	
	/**
	 * 分享到微信--图片--链接(new)
	 * @param context	环境上下文
	 * @param url		要分享的链接
	 * @param webpageTitle	链接标题
	 * @param description	链接描述
	 * @param thumb			链接图标
	 * @param isToWSXTimeLine	是否分享到微信朋友圈
	 */
	public static void shareToWeixinLink(Context context, String url, String webpageTitle, String description,
			Bitmap thumb, boolean isToWSXTimeLine) {

		// A title over 43 characters becomes its first 40 plus "...", 43 in total, so a
		// 50-character title ends at 43 while a 43-character one is kept. Null and empty titles
		// pass unchanged.
		if (StringUtils.isNotEmpty(webpageTitle) && webpageTitle.length() > 43) {
			webpageTitle = webpageTitle.substring(0, 40) + "...";
		}

		// The description follows the same rule with 83 and 80, so a 100-character description
		// becomes 83.
		if (StringUtils.isNotEmpty(description) && description.length() > 83) {
			description = description.substring(0, 80) + "...";
		}

		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		if (api.isWXAppInstalled()) {
			WXShare.sendLinkToWX(api, url, webpageTitle, description, thumb,isToWSXTimeLine);
		} else {
			// Unlike the image methods, a missing client only gives a toast, and any exception
			// from it is printed; no ShareResultEvent is posted.
			try {
				ToastUtil.showToast(context, R.string.weixin_not_install, 0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * 分享文字到微信(new)
	 * @param context	环境上下文
	 * @param text		文字
	 * @param isToWSXTimeLine	是否分享到微信朋友圈
	 */
	public static void shareToWeixinText(Context context, String text,boolean isToWSXTimeLine) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		if (api.isWXAppInstalled()) {
			WXShare.sendTextToWX(api, text,isToWSXTimeLine);
		} else {
			try {
				ToastUtil.showToast(context, R.string.weixin_not_install, 0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * 分享到微信--视频（new）
	 * @param context
	 * @param url		 分享到微信的连接
	 * @param webpageTitle  分享视频的标题名称(标题过长时，做截断处理)
	 * @param description	分享视频的描述
	 * @param thumb 		分享视频的图片的bitmap形式
	 * @param isToWSXTimeLine	是否分享到朋友圈，true为分享到朋友圈 false为分享给朋友
	 */
	public static void shareToWeixinVideo(Context context, String url, String webpageTitle, String description,
			Bitmap thumb, boolean isToWSXTimeLine) {
		// Same 43/40 title and 83/80 description truncation as shareToWeixinLink.
		if (StringUtils.isNotEmpty(webpageTitle) && webpageTitle.length() > 43) {
			webpageTitle =	webpageTitle.substring(0, 40)+"...";
		}

		if (StringUtils.isNotEmpty(description) && description.length() > 83) {
			description = description.substring(0, 80)+"...";
		}
		
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		
		if (api.isWXAppInstalled()) {
			WXShare.sendVideoToWX(api, url, webpageTitle, description, thumb, isToWSXTimeLine);
		} else {
			try {
				ToastUtil.showToast(context, R.string.weixin_not_install, 0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}
	/**
	 * 分享到微信--音乐（new）
	 * @param context
	 * @param musicUrl	音乐地址
	 * @param url		 分享到微信的连接
	 * @param webpageTitle  分享音乐的标题名称(标题过长时，做截断处理)
	 * @param description	分享音乐的描述
	 * @param thumb 		分享音乐的图片的bitmap形式
	 * @param isToWSXTimeLine	是否分享到朋友圈，true为分享到朋友圈 false为分享给朋友
	 */
	public static void shareToWeixinMusic(Context context, String musicUrl, String url, String webpageTitle, String description,
			Bitmap thumb, boolean isToWSXTimeLine) {
		if (StringUtils.isNotEmpty(webpageTitle) && webpageTitle.length() > 43) {
			webpageTitle =	webpageTitle.substring(0, 40)+"...";
		}
		
		if (StringUtils.isNotEmpty(description) && description.length() > 83) {
            description = description.substring(0, 80)+"...";
		}

		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		
		if (api.isWXAppInstalled()) {
			WXShare.sendMusicToWX(api, musicUrl, url, webpageTitle, description, thumb, isToWSXTimeLine);
		} else {
            try {
                ToastUtil.showToast(context, R.string.weixin_not_install, 0);
            }catch(Exception e){
                e.printStackTrace();
            }
		}
	}

	/**
	 * 分享到微信--表情
	 * @param context
	 * @param path	本地表情的路径
	 */
	public static void shareToWeixinEmotion(Context context, String path, int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		if (api.isWXAppInstalled()) {
			WXShare.sendEmojiToWX(api, path, scene);
		} else {
			// A missing client posts no event here, and the toast is not wrapped in a try.
			ToastUtil.showToast(context, R.string.weixin_not_install, 0);
		}
	}

}

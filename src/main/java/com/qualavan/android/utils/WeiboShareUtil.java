/*
 * Posts text to Sina Weibo, with an optional bitmap or a converted page link, and builds the text
 * to post from a channel sense. The two public share entry points read the stored OAuth token.
 * When the token is missing or empty they start an SSO login; otherwise they post at once through
 * StatusesAPI. Login keeps its SsoHandler in a static field, so the hosting Activity must forward
 * onActivityResult here for authorization to finish. Every post callback ends in shareDone, which
 * shows a toast and posts an EventBus event whose type differs for success and failure.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.cache.ShareData;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.service.socket.ShareResultEvent;
import com.qualavan.android.thirdlib.weibo.StatusesAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享到新浪微博的工具
 * 
 */
public class WeiboShareUtil {
	static final String TAG="WeiboShareUtil";
	/**
	 * Handler from the most recent login. Each weiboLogin call replaces it, so overlapping logins
	 * keep only the later one, and it stays null until the first login.
	 */
	private static SsoHandler ssoHandler;// SSO 授权

	/**
	 * 为分享到微博成功事件的类
	 */
	public static class WebboShareSuccessEvent{

	}
	/**
	 * 分享到新浪微博完成
	 * @param e 失败时的异常，成功时为空
	 */
	static void shareDone(WeiboException e) {

		// A null exception means success. Success posts WebboShareSuccessEvent while failure posts
		// ShareResultEvent(false, ...), so a listener waiting for the outcome must subscribe to
		// both classes. ShareData.onShareDone runs only on success.
		if (e == null) {
			ToastUtil.showToast(SameApplication.sameApp, R.string.share_success, 0);
			ShareData.onShareDone();
			EventBus.getDefault().post(new WebboShareSuccessEvent());
		} else {
			EventBus.getDefault().post(new ShareResultEvent(false, "分享失败"));
			ToastUtil.showToast(SameApplication.sameApp, R.string.share_failed, 0);
			LogUtils.e(TAG, "share to weibo failed", e);
		}
	}
	
	/**
	 * 把文字分享到新浪微博
	 * @param context
	 * @param sharemsg  分享文字
	 * @param bmp   分享的图片 （可能为空）
	 * @param linkPageUrl  页面链接 （可能为空）
	 */
	public static void doShareToSinaWeiBo(Context context, final String sharemsg, Bitmap bmp, String linkPageUrl) {
		// The token is read once and captured by the link branch's nested callbacks, so
		// uploadUrlText uses it even though it runs only after convertShareLink answers.
		final StatusesAPI statusApi = new StatusesAPI(AccessTokenKeeper.readAccessToken(context));

		// Branch order decides the kind of post, and a bitmap wins over a link. A call with both a
		// bitmap and a link uploads the image and drops the link. The link is used only when there
		// is no bitmap and the link is non-empty; otherwise plain text is posted.
		if (bmp != null) {	//带图片的分享
			//"0.0", "0.0" 为经纬度
			statusApi.upload(sharemsg, bmp, "0.0", "0.0", new RequestListener() {
				@Override public void onComplete(String response) {
					shareDone(null);
				}
				@Override public void onWeiboException(WeiboException e) {
					shareDone(e);
				}
			});
		} else if(StringUtils.isNotEmpty(linkPageUrl)){ 
			// The link is first converted for the "weibo" channel. The post happens only inside
			// gotLink, so neither posting nor shareDone happens before that callback arrives.
			ShareApi.convertShareLink("weibo", linkPageUrl, new ShareApi.ShareLinkCallback() {
				@Override
				public void gotLink(String url) {
					LogUtils.d(TAG, "link:"+url);
					
					//"0.0", "0.0" 为经纬度
					statusApi.uploadUrlText(sharemsg, url, null, "0.0", "0.0", new RequestListener() {
						@Override
						public void onWeiboException(WeiboException e) {
							shareDone(e);
						}
						@Override
						public void onComplete(String response) {
							shareDone(null);
						}
					});
				}
			});
		}else {		//纯文字的分享
			// Text-only update, reached when there is no bitmap and the link is null or empty.
			statusApi.update(sharemsg, "0.0", "0.0",new RequestListener() {
				@Override
				public void onWeiboException(WeiboException e) {
					shareDone(e);
				}
				@Override
				public void onComplete(String response) {
					shareDone(null);
				}
			});
		}
	}
	
	
	/**
	 * 微博登录
	 * @param parent
	 * @param sharemsg
	 * @param bmp
	 * @param pageLink	页面链接
	 */
	public static void weiboLogin(Activity parent, String sharemsg, Bitmap bmp, String pageLink){

		// 创建微博实例
		WeiboAuth weiboAuth = new WeiboAuth(parent, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.htm",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Stored before authorize so onActivityResult can hand the returned result to this same
		// handler.
		ssoHandler = new SsoHandler(parent, weiboAuth);
		// The activity and all share arguments travel with the authorization listener.
		ssoHandler.authorize(new SameWeiboAuthListener(parent,sharemsg, bmp, pageLink));
	}

	/**
	 * 微博登录
	 * @param parent
	 * @param sharemsg
	 * @param pageLink	页面链接
	 */
	public static void weiboLogin(Activity parent, String sharemsg, String pageLink){

		// 创建微博实例
		WeiboAuth weiboAuth = new WeiboAuth(parent, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.htm",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler(parent, weiboAuth);
		ssoHandler.authorize(new SameWeiboAuthListener(parent, sharemsg, null, pageLink));
	}
	/**
	 * 分享文字到微博--带图片，内部会判断是否已经授权
	 * 
	 * @param loginContext
	 *            登录界面的Context
	 * @param msg
	 * @param bmp
	 *            要发送的图片
	 */
	public static void shareToWeibo(final Activity loginContext, final String msg, final Bitmap bmp)
	{	
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(loginContext);

		String token = null;
		if (accessToken != null) {
			token = accessToken.getToken();
		}

		// A null token object, a null token string and an empty token all count as not logged in
		// and lead to weiboLogin instead of a post.
		if (token == null || "".equals(token)) {
			weiboLogin(loginContext, msg, bmp, null);
		} else {
			doShareToSinaWeiBo(loginContext, msg, bmp, null);
		}
	}
	/**
	 * 分享带链接的文字到微博，内部会判断是否已经授权
	 * @param loginContext
	 * @param msg
	 * @param pageLink
	 */
	public static void sharePicToWeibo(final Activity loginContext, final String msg, String pageLink){
		
		// Same token check as shareToWeibo, but the share carries a page link and never a bitmap.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(loginContext);

		String token = null;
		if (accessToken != null) {
			token = accessToken.getToken();
		}

		if (token == null || "".equals(token)) {
			weiboLogin(loginContext, msg, pageLink);
		} else {
			doShareToSinaWeiBo(loginContext, msg, null, pageLink);
		}
	}
	
	/**
	 * Must be called from the hosting Activity's onActivityResult for SSO login to finish. Before
	 * any login the handler is null and this does nothing.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	/**
	 * 用不同的文字来分享微博
	 * @param context
	 * @param sense
	 * @return
	 */
	public static String getShareMsg(Context context, ChannelSenseDto sense){
		// Returned empty when the category matches none of the branches below.
		String message = "";
		
		//定义一个变量cate标记频道类型的值

		final int cate = sense.channel.getCate();
		String title = sense.getTitle();
		String channel = sense.channel.getName();
		// Each branch picks a format string by category and uses an empty string in place of an
		// empty title. For example, a word channel named A with a null title formats
		// msg_share_txt_channel with A and "".
		if(ChannelCategory.TYPE_WORD == cate || ChannelCategory.TYPE_PIC == cate){
			if (!TextUtils.isEmpty(title)) {
				message = context.getResources().getString(R.string.msg_share_txt_channel, channel, title);
			}else{
				message = context.getResources().getString(R.string.msg_share_txt_channel, channel, "");
			}
		}else if(ChannelCategory.TYPE_MUSIC == cate){
			if (!TextUtils.isEmpty(title)) {
				// Music and movie texts start with the media item's own title, then the channel
				// name and the sense title.
				message = context.getResources().getString(R.string.msg_share_music_channel, sense.media.getMusic().getTitle(), channel, title);
			}else{
				message = context.getResources().getString(R.string.msg_share_music_channel, sense.media.getMusic().getTitle(), channel, "");
			}
		}else if(ChannelCategory.TYPE_MOVIE == cate){
			if (!TextUtils.isEmpty(title)) {
				message = context.getResources().getString(R.string.msg_share_movie_channel, sense.media.getMovie().getTitle(), channel, title);
			} else {
				message = context.getResources().getString(R.string.msg_share_movie_channel, sense.media.getMovie().getTitle(), channel, "");
			}
		}else if(ChannelCategory.TYPE_CHANNEL == cate){
			if (!TextUtils.isEmpty(title)) {
				// This category takes the channel name from sense.media, not from sense.channel.
				message = context.getResources().getString(R.string.msg_share_c_channel, sense.media.getChannel().getName(), title);
			}else{
				message = context.getResources().getString(R.string.msg_share_c_channel, sense.media.getChannel().getName(), "");
			}
		}else if(ChannelCategory.TYPE_VOTE == cate){
			if (!TextUtils.isEmpty(title)) {
				message = context.getResources().getString(R.string.msg_share_vote_channel, title, channel);
			}else{
				message = context.getResources().getString(R.string.msg_share_vote_channel, "", channel);
			}
		}else if(ChannelCategory.TYPE_PRODUCT == cate){
			// A product's own share copy is used verbatim when present. Otherwise the raw sense
			// title is passed without an emptiness check.
			if (sense.hasProductShareCopy()) {
				message = sense.media.product.features.share_copy;
			}else{
				message = context.getResources().getString(R.string.msg_share_product_channel, sense.getTitle(), channel, "");
			}
		}else if(ChannelCategory.TYPE_AUDIO == cate){
			 // Audio and video use Weibo-specific formats, with the title first and "" in place of
			 // an empty title.
			 message =  context.getResources().getString(R.string.msg_weibo_share_audio_channel, TextUtils.isEmpty(title)?"":title, channel);
		}else if(ChannelCategory.TYPE_VIDEO == cate){
			message =  context.getResources().getString(R.string.msg_weibo_share_video_channel, TextUtils.isEmpty(title)?"":title, channel);
		}
		
		return message;
	}

	// ---- the names other callers use ----

	/** Shares text with an optional bitmap, logging in first when there is no token. */
	public static void shareImageOrAuthorize(Activity loginContext, String msg, Bitmap bmp) {
		shareToWeibo(loginContext, msg, bmp);
	}

	/** Shares text with a page link, logging in first when there is no token. */
	public static void shareTextOrAuthorize(Activity loginContext, String msg, String pageLink) {
		sharePicToWeibo(loginContext, msg, pageLink);
	}

	public static String buildShareText(Context context, ChannelSenseDto sense) {
		return getShareMsg(context, sense);
	}
}

/*
 * Carries a pending Weibo share across the login step. The constructor keeps the message, image
 * and link; on a successful auth the token is stored with AccessTokenKeeper and WeiboShareUtil
 * then shares them. Failures go to WeiboShareUtil.shareDone.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博登录的结果：登录成功后保存 token，再把登录前要分享的内容分享出去
 */
public class SameWeiboAuthListener implements WeiboAuthListener {
	private final Activity parent;
	private final String sharemsg;
	private final Bitmap bmp;
	private final String pageLink;

	public SameWeiboAuthListener(Activity parent, String sharemsg, Bitmap bmp, String pageLink) {
		this.parent = parent;
		this.sharemsg = sharemsg;
		this.bmp = bmp;
		this.pageLink = pageLink;
	}

	@Override
	public void onComplete(Bundle values) {
		Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
		// A token that is null or whose session is invalid counts as a failure, and no token is
		// written.
		if (accessToken != null && accessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(parent, accessToken);
			WeiboShareUtil.doShareToSinaWeiBo(parent, sharemsg, bmp, pageLink);
		} else {
			WeiboShareUtil.shareDone(new WeiboException("weibo auth failed"));
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		WeiboShareUtil.shareDone(e);
	}

	@Override
	public void onCancel() {
	}
}

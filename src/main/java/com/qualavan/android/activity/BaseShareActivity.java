/*
 * Base activity that shares an image to social channels. A click on the shareTo view opens a
 * dialog of channel buttons, and any other click maps the view id straight to a channel. Both
 * paths ask the subclass for the image through requestShareImage. Once the bitmap arrives,
 * shareToPlatform bundles the subclass's text and link with it, hands them to ShareHelper2 and
 * then calls onShareFinished. messageHandler turns message codes into toasts, and onActivityResult
 * passes every result on to WeiboShareUtil.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ShareDto;
import com.qualavan.android.utils.StringUtils;

import app.share.DialogUtils;
import app.share.QrcodeBitmapTask;
import app.share.ShareHelper;
import app.share.ShareHelper2;
import app.share.ToastUtils2;
import com.qualavan.android.utils.WeiboShareUtil;

public abstract class BaseShareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Picks a toast by message code: 11 shows the failure text with the String in obj formatted
	 * into it, 1 shows success, and any other code shows a generic failure.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (11 == msg.what) {
				String info = (String) msg.obj;
				Toast
					.makeText(SameApplication.getAppContext(), getString(R.string.share_fail_content, info),
						  Toast.LENGTH_SHORT)
					.show();
			} else if (1 == msg.what) {
				ToastUtils2.showToast(SameApplication.getAppContext(), R.string.share_success, Toast.LENGTH_SHORT);
			} else {
				ToastUtils2.showToast(SameApplication.getAppContext(), R.string.share_fail, Toast.LENGTH_SHORT);
			}
		}

	};


	/**
	 * 展示分享对话框
	 */
	public void showShareDialog() {

		// Button labels in dialog order. The last entry is the cancel label, which getTextColor
		// colours blue and onClick leaves out of sharing.
		final String[] titles = new String[]{"微信朋友圈", "QQ", "QQ空间", getString(R.string.cancel)};

		DialogUtils.DialogButton[] buttons = new DialogUtils.DialogButton[titles.length];
		for (int i = 0; i < buttons.length; i++) {

			// Copied into a final local so that each anonymous button keeps its own position
			// rather than the loop counter.
			final int index = i;

			buttons[i] = new DialogUtils.DialogButton() {

				@Override
				public String getTitle() {
					return titles[index];
				}

				@Override
				public int getTextColor() {
					return index == titles.length - 1 ? R.color.blue : R.color.black;
				}

				@Override
				public void onClick(Dialog dialog) {

					final String title = getTitle();

					// Cancel only dismisses the dialog. Any other title requests the image first
					// and shares once the bitmap callback delivers it.
					if (!title.equals(getString(R.string.cancel))) {

						requestShareImage(new QrcodeBitmapTask.ResultCallback() {

							@Override
							public void onBitmapReady(Bitmap bitmap) {

								if (bitmap == null) {
									return;
								}

								// The channel type is mapped from the button title, and an empty
								// mapping shares nothing.
								String type = ShareHelper.mapShareChannel(title);
								if (StringUtils.isNotEmpty(type)) {

									shareToPlatform(type, bitmap);
								}
							}
						});
					}

					// Runs for every button, cancel included, without waiting for the bitmap
					// callback.
					dialog.dismiss();
				}

				@Override
				public int getGravity() {
					return Gravity.CENTER;
				}
			};
		}

		DialogUtils.showDialogWithImage(this, false, false, null, null, null, buttons);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards every result to WeiboShareUtil after the base class has handled it.
		WeiboShareUtil.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求分享图片
	 */
	public abstract void requestShareImage(QrcodeBitmapTask.ResultCallback resultCallback);

	/**
	 * 分享到不同平台
	 */
	public void shareToPlatform(String shareType, Bitmap shareBitmap) {

		// Text and link are fetched from the subclass on each share, so they reflect its state at
		// the moment of sharing.
		final ShareDto dto = new ShareDto();
		dto.setTxt(getShareText());
		dto.setLink(getShareLink());

		ShareHelper2.shareToPlatform(this, shareType, dto, shareBitmap);

		// Called as soon as ShareHelper2 returns, with the same share type.
		onShareFinished(shareType);
	}

	public abstract void onShareFinished(String shareType);

	@Override
	public void onClick(View view) {

		// Final so that the bitmap callback can still read the clicked id later.
		final int id = view.getId();
		if (id == R.id.shareTo) {
			showShareDialog();
		} else {
			// 其余按钮按id分享图片
			requestShareImage(new QrcodeBitmapTask.ResultCallback() {

				@Override
				public void onBitmapReady(Bitmap bitmap) {

					if (bitmap == null) {
						return;
					}

					// Only the album, weibo and wx ids share anything. Any other id, like a null
					// bitmap, ends without a share.
					if (id == R.id.album) {

						shareToPlatform("album", bitmap);
					} else if (id == R.id.weibo) {
						shareToPlatform("weibo", bitmap);
					} else if (id == R.id.wx) {
						shareToPlatform("wxsession", bitmap);
					}
				}
			});
		}
	}

	/**
	 * 获取分享文本
	 */
	public abstract String getShareText();

	/**
	 * 获取分享链接
	 */
	public abstract String getShareLink();

}

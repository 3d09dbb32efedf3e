/*
 * Shows a server-described action dialog. onCreate parses the "data" argument into a
 * RemoteActionDto, which onCreateDialog then uses. onCreateDialog builds one button per option
 * plus a cancel button, and picks a text, image or HTML body. For HTML it hosts a WebView wired
 * through a JS bridge, acting as the bridge's page. Option clicks go to the application's
 * remoteActionInterpreter, which is also told when the dialog is cancelled or dismissed. The HTTP
 * helper is created lazily and its requests are cancelled in onDestroy.
 */
package com.qualavan.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.RemoteActionDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.channel.SameMusicActionBarButton;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.webview.BaseWebView;

import java.util.List;

import app.webbridge.WebJsBridge;
import app.share.AnalyticsHelper;
import app.share.DialogUtils;
import app.share.GsonUtil;

public class RemoteActionFragment extends DialogFragment implements WebViewCommonHandlers.WebViewPage{
	protected RemoteActionDto mData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initData();
	}
	
	public void initData() {
		// Precondition: the arguments hold the JSON under "data". onCreateDialog reads mData
		// without a null check, so this parse must finish first.
		String dataJson = getArguments().getString("data");
		mData = GsonUtil.getGson().fromJson(dataJson, RemoteActionDto.class);
	}
	
	private WebJsBridge mBridge = null;
	private View mCustomView = null;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = SameApplication.instance.getTopActivity();
		final RemoteActionDialogListener listener = SameApplication.instance.remoteActionInterpreter;
		// One slot per option plus one trailing cancel slot; with 2 options the array has 3
		// buttons, 0 and 1 for the options and 2 for cancel.
		DialogUtils.DialogButton [] btns = new DialogUtils.DialogButton[mData.options.size() + 1];
		
		for(int i = 0; i < btns.length; i++){
			// The index is copied into a final local so each anonymous button keeps its own
			// option.
			final int index = i;
			btns[i] = new DialogUtils.DialogButton() {
				
				@Override
				public void onClick(Dialog dialog) {
					AnalyticsHelper.trackEvent(false, "弹框-" + mData.id, mData.options.get(index).title);
					listener.onClickOption(mData.options.get(index));
				}
				
				@Override
				public String getTitle() {
					return mData.options.get(index).title;
				}
				
				@Override
				public String getDrawableLeftUrl() {
					return mData.options.get(index).icon;
				}
			};
		}
		
		btns[mData.options.size()] = new DialogUtils.DialogButton() {
			
			@Override
			public void onClick(Dialog dialog) {
				AnalyticsHelper.trackEvent(false, "弹框-" + mData.id, "取消");
				DialogUtils.dismissSafely(dialog);
			}
			
			@Override
			public String getTitle() {
				// If cancel_text is null, the title falls back to the remote_action_title string
				// resource.
				String text = mData.cancel_text;
				if(text != null){
					return text;
				}
				else{
					return context.getString(R.string.remote_action_title);
				}
			}
		};
		// The body's content type chooses what goes into the dialog. A null body gives no custom
		// view. Plain text becomes a title view. An image type passes its URL as imgUrl. HTML
		// becomes a WebView. Any other type leaves imgUrl null and mCustomView unchanged.
		String imgUrl = null;
		if(mData.body == null){
			mCustomView = null;
		}
		else if(mData.body.content_type.equals("text/plain")){
			mCustomView = DialogUtils.createTitleView(context, mData.body.text);
		}
		else if(mData.body.content_type.startsWith("image")){
			imgUrl = mData.body.url;
		}
		else if(mData.body.content_type.equals("text/html")){
			
			WebView webView = new BaseWebView(context);
			webView.getSettings().setJavaScriptEnabled(true); 
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			// The bridge and the common handlers registered next receive this fragment as their
			// page. getWebView and getHttpAPIShortcuts below are its answers to them.
			mBridge = new WebJsBridge(this, webView, new WebViewCommonHandlers.SameWebViewChromeClient());
			WebViewCommonHandlers.registerCommonHandles(this, mBridge);
			mBridge.loadUrl(mData.body.url);
			
			
			mCustomView = webView;
		}
		
		AnalyticsHelper.trackEvent(false, "弹框-" + mData.id, "展示");
		Dialog dialog = DialogUtils.createCustomDialog(SameApplication.instance.getTopActivity(), true, true, null, imgUrl, mCustomView, btns);
		// A not_cancelable value of 1 turns off back-key and outside-touch dismissal, so only the
		// buttons can close the dialog.
		if(mData.not_cancelable == 1){
			dialog.setCancelable(false);
			
			dialog.setCanceledOnTouchOutside(false);
		}
		return dialog;
	}
	
	private HttpAPI.HttpAPIShortcuts mHttp = null;
	
	@Override
	public HttpAPI.HttpAPIShortcuts getHttpAPIShortcuts() {
		// Created on first use and bound to the host activity; onDestroy cancels whatever it
		// started.
		if(mHttp == null){
			mHttp = new HttpAPI.HttpAPIShortcuts();
			mHttp.setContext(getActivity());
		}
		return mHttp;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(mHttp != null){
			mHttp.cancelAll();
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Both the cancel path and the dismiss path notify the interpreter.
		SameApplication.instance.remoteActionInterpreter.onDismiss();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		SameApplication.instance.remoteActionInterpreter.onDismiss();
	}
	
	/**
	 * Both blocking hooks are empty, so the dialog shows no blocking progress UI.
	 */
	@Override
	public void hideBlocking(String cancelMsg, String doneMsg) {
		
	}
	
	@Override
	public void showBlocking() {
		
	}
	
	@Override
	public WebView getWebView() {
		// This is non-null only when the body was text/html; every other content type yields null.
		if (mCustomView != null && mCustomView instanceof WebView) {
			return (WebView) mCustomView;
		}
		
		return null;
	}
	
	@Override
	public String getWebViewRefrencePath() {
		return null;
	}
	
	@Override
	public void reloadWebView() {
		WebViewCommonHandlers.reloadWebView(this);
	}
	
	Intent mResultIntent;
	
	@Override
	public Intent getWebViewResultIntent() {
		// Created on first call, and the same Intent is returned on every later call.
		if(mResultIntent == null)
			mResultIntent = new Intent();
		
		return mResultIntent;
	}

	/**
	 * The dialog has no title bar, action bar or music widgets, so these page getters return null.
	 */
	@Override
	public TextView getTitleTextView() {
		return null;
	}

	@Override
	public LinearLayout getWebViewActionBarContainer() {
		return null;
	}

	@Override
	public SameMusicActionBarButton getNaviMusicPlayItemView() {
		return null;
	}

	@Override
	public MusicWidgetView getMediaWidgetView() {
		return null;
	}

	@Override
	public List<View> getNativeViews(int presetType) {
		return null;
	}
	
	public interface RemoteActionDialogListener{
		public void onClickOption(RemoteActionDto.ActionOptionDto option);
		
		public void onDismiss();
	}

}

/*
 * Static helpers that show Android Toast messages. They cover plain text from a string or string
 * resource with an optional duration and position, a message picked from an HttpError with a
 * fallback, and toasts with custom views, built either in code with an image or from an inflated
 * layout. Overloads without a Context parameter use the application's context from
 * SameApplication.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.base.http.HttpError;

public class ToastUtil {
	
	/**
	 * 显示Toast,无ICON
	 * @param context
	 * @param message 内容
	 */
	public static void showToast(Context context,String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示Toast,无ICON
	 * @param context
	 * @param resource_id 内容在 String中的资源Id
	 */
	public static void showToast(Context context,int resource_id){
		Toast.makeText(context, resource_id, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示Toast,无ICON
	 * @param context
	 * @param message 内容
	 * @param duration 显示时长
	 */
	public static void showToast(Context context,String message,int duration){
		Toast.makeText(context, message, duration).show();
	}
	
	/**
	 * 显示Toast,无ICON
	 * @param context
	 * @param resource_id 内容在 String中的资源Id
	 * @param duration 显示时长
	 */
	public static void showToast(Context context,int resource_id,int duration){
		Toast.makeText(context, resource_id, duration).show();
	}
	
	/**
	 * 显示Toast,无ICON
	 * @param context
	 * @param resource_id 内容在 String中的资源Id
	 * @param duration 显示时长
	 * @param gravity Toast位置
	 */
	public static void showToast(final Context context, final int resource_id, final int duration, final int gravity) {
		// Offsets of zero place the toast exactly where the gravity puts it.
		Toast toast = Toast.makeText(context, resource_id, duration);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * 显示Toast,优先显示服务器返回的错误信息，为空时显示默认消息
	 * @param context
	 * @param error
	 * @param defaultErrorMsg
	 */
	public static void showToast(Context context, HttpError error, String defaultErrorMsg) {
		// The server's message wins only when it is non-empty. A null error falls back to the
		// default, and if both are empty nothing is shown.
		String msg = defaultErrorMsg;
		if (error != null) {
			if (StringUtils.isNotEmpty(error.getServerErrorMsg())) {
				msg = error.getServerErrorMsg();
			}
		}
		
		if (StringUtils.isNotEmpty(msg)) {
			ToastUtil.showToast(context, msg);
		}
	}

	/**
	 * 显示Toast
	 * @param msg 内容提示
	 */
	public static void showToast(String msg) {
		Toast.makeText(SameApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showImageToast(String msg, Bitmap bitmap) {

		// Views are built in code with the text above the image, on an orange background from
		// resources.
		TextView text = new TextView(SameApplication.sameApp);
		text.setText(msg);
		
		ImageView image = new ImageView(SameApplication.sameApp);
		image.setImageBitmap(bitmap);

		LinearLayout linearLayout = new LinearLayout(SameApplication.sameApp);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// The explicit indexes 0 and 1 fix the text-then-image order.
		linearLayout.addView(text, 0);
		linearLayout.addView(image, 1);
		linearLayout.setBackgroundColor(SameApplication.sameApp.getResources().getColor(R.color.text_orange));

		Toast toast = new Toast(SameApplication.sameApp);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(linearLayout);
		toast.setDuration(Toast.LENGTH_SHORT);

		toast.show();
	}
	/**
	 * 显示Wwj Toast
	 * @param msg 内容提示
	 */
	public static final void showWwjToast(String msg){
		// A null or empty message shows nothing.
		if (!TextUtils.isEmpty(msg)) {
			Context context = SameApplication.getAppContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated without a parent, since the Toast rather than a view group hosts the view.
			View layout = inflater.inflate(
					R.layout.comm_tip_message_layout, null);
			TextView text = (TextView) layout.findViewById(R.id.comm_tip_msg_tv);
			text.setText(msg);
			Toast toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.setView(layout);
			toast.show();
		}
	}

	/** A long toast through the application context. */
	public static void longToast(String msg) {
		Toast.makeText(SameApplication.getContext(), msg, Toast.LENGTH_LONG).show();
	}
}

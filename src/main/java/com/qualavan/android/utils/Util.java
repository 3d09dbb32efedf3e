/*
 * Static helpers of several kinds: bitmap scaling, cropping and rotation, display rotation in
 * degrees, string maps from pairs, one-time A/B event reporting through preferences,
 * order-preserving de-duplication, dotted-path lookup in Gson trees, URL query building, process
 * name lookup, and SMS sending. SMS goes either through the messaging app or directly with
 * SmsManager, using a one-shot result receiver. The varargs attachUrlQuery builds a query string
 * and hands it to the string overload, the travelJSON overloads funnel into the recursive index
 * version, and ab reports through map.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.Surface;

import com.google.gson.JsonElement;
import com.qualavan.android.app.SameApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import app.share.PreferencesUtils;

public class Util {
	private static final String TAG = "Util";
	
	private Util() {        
	}
	
	/**
	 * 根据矩阵对图片进行处理，此方法可以做缩放
	 * 如果bitmap太大，可以先做裁剪
	 * @param scaler A matrix to transform the input bitmap.
	 * @param bitmap The source bitmap; it is not recycled.
	 * @param targetWidth The width of the transformed bitmap.
	 * @param targetHeight The height of the transformed bitmap.
	 * @param scaleUp If false and the bitmap is smaller than the target, it is centered without scaling.
	 */
	public static Bitmap transform(Matrix scaler, Bitmap bitmap,
	        int targetWidth, int targetHeight, boolean scaleUp) {
	    // Positive deltas mean the source exceeds the target on that axis.
	    int deltaX = bitmap.getWidth() - targetWidth;
	    int deltaY = bitmap.getHeight() - targetHeight;
	    // No-upscale branch: the source is center-cropped where it is larger and centered unscaled
	    // where it is smaller. E.g. source 100x80 into 200x200 gives src (0,0,100,80) drawn at dst
	    // (50,60,150,140); source 300x100 gives src (50,0,250,100) at dst (0,50,200,150).
	    if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
	        Bitmap b2 = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b2);

	        int deltaXHalf = Math.max(0, deltaX / 2);
	        int deltaYHalf = Math.max(0, deltaY / 2);
	        Rect src = new Rect(
	                deltaXHalf,
	                deltaYHalf,
	                deltaXHalf + Math.min(targetWidth, bitmap.getWidth()),
	                deltaYHalf + Math.min(targetHeight, bitmap.getHeight()));
	        int dstX = (targetWidth  - src.width())  / 2;
	        int dstY = (targetHeight - src.height()) / 2;
	        Rect dst = new Rect(
	                dstX,
	                dstY,
	                targetWidth  - dstX,
	                targetHeight - dstY);
	        c.drawBitmap(bitmap, src, dst, null);

	        return b2;
	    }
	    float bitmapWidthF = bitmap.getWidth(); 
	    float bitmapHeightF = bitmap.getHeight(); 
	    float bitmapAspect = bitmapWidthF / bitmapHeightF; 
	    float viewAspect = (float) targetWidth / targetHeight; 

	    boolean bChangeScaler = false;
	    // Fill scaling: a relatively wider source is matched on height so its width overflows,
	    // otherwise it is matched on width. E.g. 1000x500 into 200x200 scales by 0.4 to 400x200.
	    if (bitmapAspect > viewAspect) { 
	        float scale = targetHeight / bitmapHeightF;
	        // Factors between 0.9 and 1.0 leave the source unscaled; the excess is cropped away
	        // below instead.
	        if (scale < .9F || scale > 1.F) {
	        	scaler.setScale(scale, scale);
	        	bChangeScaler = true;
	        } 
	    } else { 
	        float scale = targetWidth / bitmapWidthF;
	        if (scale < .9F || scale > 1.F) {
	        	scaler.setScale(scale, scale);
	        	bChangeScaler = true;
	        } 
	    }

	    Bitmap b1;
	    if (bChangeScaler) {
	        b1 = Bitmap.createBitmap(bitmap, 0, 0,
	                bitmap.getWidth(), bitmap.getHeight(), scaler, true);
	    } else {
	        b1 = bitmap;
	    }

	    // Excess is split evenly, so the crop is centered, e.g. 400x200 into 200x200 crops from x
	    // = 100.
	    int dx1 = Math.max(0, b1.getWidth() - targetWidth);
	    int dy1 = Math.max(0, b1.getHeight() - targetHeight);

	    // createBitmap may return the source itself when the region covers all of it.
	    Bitmap b2 = Bitmap.createBitmap(
	            b1,
	            dx1 / 2,
	            dy1 / 2,
	            targetWidth,
	            targetHeight);

	    // Only the intermediate scaled bitmap is freed; the caller's bitmap is never recycled
	    // here.
	    if (b1 != bitmap) {
	        b1.recycle();
	    }

	    return b2;
	}
	

    /**
     * A null argument is ignored, and any error from close, checked or not, is swallowed.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable t) {
        }
    }
    
    public static BitmapFactory.Options createNativeAllocOptions() {
        return new BitmapFactory.Options();
    }
    
	/**
     * 旋转图片
     *
     * @param source The source image that will be original
     * @param degree The degree of image rotated
     *
     * @return A rotated image
     * If you want to rotate the image in 90 or 270 degree,
     * the return bitmap width and height must consider rotated.
     */
    public static Bitmap rotateImage(Bitmap source, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        // Filtering smooths the result; for angles that are not multiples of 90 the output is the
        // rotated bounding box, larger than the source.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),source.getHeight(), matrix, true);
    }
    
    /**
     * Gets current device orientation.
     *
     * 获取当前设备方向
     *
     * @param activity {@link Activity}
     * @return Current orientation of the device, like 0, 90.
     */
    public static int getOrientationInDegree(Activity activity) {
        int orientation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();

        int degree = 0;
        // Rotation values outside the four constants leave the result at 0.
        switch (orientation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }

        return degree;
    }
    
    /**
     * Arguments alternate key and value, e.g. map("a", "1", "b", "2"). An odd count throws an
     * Error, and a repeated key keeps its last value.
     */
    public static Map<String, String> map(String ... pairs) {
    	HashMap<String, String> map = new HashMap<String, String>();
    	if (pairs != null && pairs.length % 2 == 1) {
    		throw new Error("参数不对");
    	}
    	for (int i = 0; i < pairs.length - 1; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
    	return map;
    }
    
    /**
     * 活动性SDK, ab testing
     * @param key
     * @param value
     */
    public static void ab(String key, int value) {
    	SharedPreferences prefs = PreferencesUtils.getChannelPrefs(SameApplication.sameApp);
    	final String prefsKey = "ab_" + key;
    	// MIN_VALUE stands for "not stored". Only the first value for a key is reported and saved,
    	// and later calls with other values are ignored.
    	if (prefs.getInt(prefsKey, Integer.MIN_VALUE) == Integer.MIN_VALUE) {
    		MobclickAgent.onEvent(SameApplication.sameApp, "ab", map(key, Integer.toString(value)));
    		SharedPreferences.Editor editor = PreferencesUtils.getChannelPrefs(SameApplication.sameApp).edit();
    		editor.putInt(prefsKey, value);
    		// commit writes synchronously and returns false on failure; apply then retries
    		// asynchronously.
    		if (!editor.commit()) {
    			editor.apply();
    		}
    	}
    }
    
    /**
     * 保持原序的去重
     * @param items
     * @return 去重后的新<items>
     */
    public static<T> List<T> copyUnique(List<T> items) {
    	// The first occurrence of each element is kept, with equality decided by equals and
    	// hashCode. The input list is not changed.
    	List<T> newitems = new ArrayList<T>();
    	HashSet<T> set = new HashSet<T>();
    	for (T item : items) {
			if (set.contains(item)) {
				continue;
			}
			newitems.add(item);
			set.add(item);
		}
    	return newitems;
    }
    
    /**
     * 保持原序的去重
     * @param items
     * @return items
     */
    public static<T> List<T> removeDuplicates(List<T> items) {
    	// Rewrites the given list in place, so it must be modifiable.
    	List<T> newitems = copyUnique(items);
    	items.clear();
    	items.addAll(newitems);
    	return items;
    }
    
    /**
     * 在json结构里查找子元素，如果json为空退不继续找，返回空
     * @param json
     * @param keyPath
     */
    public static JsonElement travelJSON(JsonElement json, String[] keyPath) {
    	return travelJSON(json, keyPath, 0);
    }
    public static JsonElement travelJSON(JsonElement json, String keyPath) {
    	// Dots separate steps, e.g. "data.items.0.name". A leading or doubled dot creates an empty
    	// step, which yields null.
    	return travelJSON(json, keyPath.split("\\."));
    }
    static JsonElement travelJSON(JsonElement json, String[] keyPath, int index) {
    	// The path-exhausted check comes first, so the element reached, null included, is returned
    	// once all keys are used.
    	if (keyPath == null || keyPath.length <= index) {
    		return json;
    	}
    	if (json == null) {
    		return null;
    	}
    	String key = keyPath[index];
    	if (StringUtils.isEmpty(key)) {
    		return null;
    	} else if (json.isJsonArray()) {
    		// Array steps must be numeric: a non-number throws NumberFormatException, and an index
    		// out of range throws from JsonArray.get.
    		int i = Integer.parseInt(key);
    		return travelJSON(json.getAsJsonArray().get(i), keyPath, index + 1);
    	} else if (json.isJsonObject()) {
    		// A missing key yields null, which ends the walk as null.
    		return travelJSON(json.getAsJsonObject().get(key), keyPath, index + 1);
    	}
		// A primitive or JSON null with path steps left gives null.
		return null;
    }
    
    /**
     * 在URL后面追加参数，以?或&拼接到末尾
     * @param url 网址，可以为null，为null时也做参数拼接，作为相对路径被使用，考虑到后续逻辑如果要在本地url上做内部处理时，这个函数传入本地路径引用，最后返回仍是本地路径。
     * @param nameValuePairs 参数列表
     * @return 新网址
     */
    public static String attachUrlQuery(String url, String... nameValuePairs) {
    	// With nothing to append, the URL comes back unchanged, even when null.
    	if (nameValuePairs == null || nameValuePairs.length == 0) {
    		return url;
    	}
		if (nameValuePairs.length % 2 != 0) {
			throw new Error("attachUrlQuery参数个数错误");
		}
		StringBuilder sb = new StringBuilder();
		// Keys and values are UTF-8 URL-encoded and joined with &, e.g. ("q", "a b", "n", "1")
		// gives "q=a+b&n=1".
		for (int i = 0; i < nameValuePairs.length; i += 2) {
			String key = nameValuePairs[i];
			String value = nameValuePairs[i + 1];
			if (sb.length() > 0) {
				sb.append("&");
			}
			try {
				sb.append(URLEncoder.encode(key, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(key);
			}
			sb.append("=");
			try {
				sb.append(URLEncoder.encode(value, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(value);
			}
		}
		// Two String arguments select the non-varargs overload, which adds the separator.
		return attachUrlQuery(url, sb.toString());		    		
    }
    public static String attachUrlQuery(String url, String query) {
		// A null URL yields a bare relative query such as "?q=1".
		if (url == null) {
			return "?" + query;
		}
		int qIndex = url.indexOf('?');
		if (qIndex < 0) {
			return url + "?" + query;
		} else {
			// A URL that already ends with & gets no second separator.
			if (url.length() > 0 && url.charAt(url.length() - 1) == '&') {
				return url + query;
			} else {
				return url + "&" + query;
			}
		}
	}
    
    /**
     * UTF-8 URL encoding, falling back to the raw string if the charset is unavailable.
     */
    public static String urlEncode(String s) {
    	try {
			return URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
    }
    
    /**
     * 获取当前运行的进程名
     * @param context
     * @return
     */
    public static String getCurProcessName(Context context) {
		// Matches this process's pid against the running processes; null if it is not listed.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
    
    /**
	 * 打开短信编辑页进行发短信
	 * 
	 * @param packageContext
	 * @param phoneNum
	 *            手机号
	 * @param smsText
	 *            短信内容
	 */
	public static void openSendSmsActivity(Context packageContext, String phoneNum, String smsText) {
		// The smsto: URI sets the recipient, and the sms_body extra prefills the text.
		Uri uri = Uri.parse("smsto:" + phoneNum);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SENDTO");
		intent.putExtra("sms_body", smsText);            
		intent.setType("vnd.android-dir/mms-sms");
		intent.setData(uri);
		packageContext.startActivity(intent);
	}
	
	/**
	 * 发短信 提示短信已发送广播
	 */
	private static BroadcastReceiver mSendSmsReceiver;
	
	/**
	 * 调用短信接口发短信
	 * @param phone
	 * @param msg
	 * @param listener 短信发送成功结果的监听事件 ，null时可不传
	 */
	public static void sendSms(String phone, String msg, final SendSmsResultListener listener) {
		LogUtils.d(TAG, "phone:" + phone + " , msg:" + msg);
		SmsManager smsManager = SmsManager.getDefault();
		Intent sentIntent = new Intent("SENT_SMS_ACTION");
		// Request code 0 with the same action resolves to the same PendingIntent on every call.
		PendingIntent sentPI = PendingIntent.getBroadcast(SameApplication.getAppContext(), 0, sentIntent, 0);
		// At most one receiver is registered at a time. While one is pending, later calls reuse
		// it, so only the listener of the call that created it is notified.
		if (mSendSmsReceiver == null) {
			mSendSmsReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, android.content.Intent intent) {
					if (listener != null) {
						// RESULT_OK in the sent broadcast means the message left the device.
						listener.onResult(getResultCode() == Activity.RESULT_OK);
					}
					// One-shot: the receiver unregisters itself and clears the field, so the next
					// send registers a fresh one.
					SameApplication.getAppContext().unregisterReceiver(mSendSmsReceiver);
					mSendSmsReceiver = null;
				};
			};
			SameApplication.getAppContext().registerReceiver(mSendSmsReceiver,
					new IntentFilter("SENT_SMS_ACTION"));
		}
		try {
			// No delivery intent is passed, so only the sent status is reported.
			smsManager.sendTextMessage(phone, null, msg, sentPI, null);
		} catch (IllegalArgumentException iae) {
			// When SmsManager rejects its arguments no broadcast will come, so failure is reported
			// at once and the receiver is removed.
			if (listener != null) {
				listener.onResult(false);
			}
			if (mSendSmsReceiver != null) {
				SameApplication.getAppContext().unregisterReceiver(mSendSmsReceiver);
				mSendSmsReceiver = null;
			}
		}
	}
	
	/**
	 * Receives true only when the sent broadcast carried RESULT_OK.
	 */
	public interface SendSmsResultListener {
		public void onResult(boolean success);
	} 
}

/*
 * Builds WeChat share requests for emoji, images, web pages, music and video, sends them through
 * the given IWXAPI and returns what sendReq reports. Each method wraps a media object in a
 * WXMediaMessage and may add a thumbnail that toBytes encodes as PNG bytes. It then stamps the
 * request with the current time as its transaction id and picks a scene. The methods differ in who
 * owns the bitmaps afterwards: some recycle the caller's bitmap, and others leave it untouched.
 */
package app.wechat;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

import app.share.ImageUtils;

public class WeChatShare {

    public static int defaultScene = SendMessageToWX.Req.WXSceneTimeline;
    public static int pendingScene = 0;

	/**
	 * Encodes the bitmap as PNG, for which the quality argument of 100 has no effect. When
	 * needRecycle is true, the bitmap is recycled only after compress has read it, and the caller
	 * must not use it afterwards.
	 */
	public static byte[] toBytes(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		
		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect; the try only satisfies the checked
			// signature.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	public static boolean shareEmoji(IWXAPI api, String emojiPath, int scene) {
	    WXEmojiObject emoji = new WXEmojiObject();
	    emoji.emojiPath = emojiPath;
	    
	    WXMediaMessage msg = new WXMediaMessage(emoji);
	    msg.title = "Emoji Title";
	    msg.description = "Emoji Description";
	    // The decoded bitmap is recycled right after encoding, since nothing else holds it.
	    msg.thumbData =  toBytes(ImageUtils.decodeSampledBitmap(emojiPath, null, true, 100, 100), true); //取得表情的缩略图片
	    
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // The millisecond timestamp serves as the transaction id, so two shares within the same
	    // millisecond get the same id.
	    req.transaction = String.valueOf(System.currentTimeMillis());
	    req.message = msg;
	    req.scene = scene;
	    return api.sendReq(req);
	}	

	public static boolean shareImage(IWXAPI api, Bitmap image, int scene) {
		WXImageObject obj = new WXImageObject(image);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = obj;
		// A thumbnail is attached only for the chat scene; timeline and any other scene send the
		// image alone.
		if (scene == SendMessageToWX.Req.WXSceneSession) {
			// createScaledBitmap can return the source itself when it is already 100 x 100, so the
			// identity check keeps the caller's image from being recycled. Filtering is off here,
			// unlike in the other methods.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(image, 100, 100, false);
			msg.thumbData = toBytes(thumbBmp, thumbBmp != image);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		return api.sendReq(req);
	}
	
	public static boolean shareImageFile(IWXAPI api, String filePath, int scene) {
		WXImageObject obj = new WXImageObject();
		obj.setImagePath(filePath);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = obj;
		if (scene == SendMessageToWX.Req.WXSceneSession) {
			// As in shareImage, the thumbnail is built only for the chat scene, and the sampled
			// bitmap is recycled once it is encoded.
			msg.thumbData = toBytes(ImageUtils.decodeSampledBitmap(filePath, null, true, 100, 100), true);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		return api.sendReq(req);
	}	
	
	public static boolean shareWebpage(IWXAPI api, String url, String title, String description, Bitmap thumb, boolean timeline) {
		WXWebpageObject webpage = new WXWebpageObject(url);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// A null title keeps whatever WXMediaMessage starts with, while description is assigned
		// even when it is null.
		if (title != null) {
			msg.title = title;	
		}		
		msg.description = description;
		// The caller's thumb is never recycled here; only a separate scaled copy is.
		if (thumb != null) {
		    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
		    msg.thumbData = toBytes(thumbBmp, thumbBmp != thumb);  //通过图片生成缩略图
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// timeline chooses the timeline scene, and false chooses the chat scene.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}

	public static boolean shareMusic(IWXAPI api, String musicUrl, String musicLowBandUrl, 
			String title, String description, Bitmap thumb, boolean timeline) {
		
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;
		music.musicDataUrl = musicLowBandUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = title;
		msg.description = description;		
		
		// Unlike in shareWebpage, the caller's thumb is always recycled. It is recycled directly
		// when a scaled copy was made, or through toBytes when the scaled result is the same
		// object, so the caller must not reuse it.
		if (thumb != null) {
		    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
		    if (thumbBmp != thumb) {
		        thumb.recycle();
		    }
		    msg.thumbData = toBytes(thumbBmp, true);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
	
	public static boolean shareVideo(IWXAPI api, String videoUrl,
			String title, String description, Bitmap thumb, boolean timeline) {
		
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = videoUrl;		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = video;
		msg.title = title;
		msg.description = description;		
		
		// Same ownership as in shareMusic: a non-null thumb is consumed and recycled by the time
		// the method returns.
		if (thumb != null) {
		    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
		    if (thumbBmp != thumb) {
		        thumb.recycle();
		    }
		    msg.thumbData = toBytes(thumbBmp, true);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
}

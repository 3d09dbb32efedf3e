/*
 * Packs text, images, links, music, video and emoji into WeChat SDK share requests and sends them
 * through an IWXAPI handle created and registered by register. Each send method fills a media
 * object, wraps it in a WXMediaMessage, may attach a 100x100 PNG thumbnail produced by
 * bmpToByteArray, and submits a SendMessageToWX.Req carrying a time-based transaction id and a
 * scene, returning sendReq's boolean. Some methods recycle the bitmaps they are given and others
 * leave them alone, so who owns a bitmap depends on the method. readFromFile is a separate helper
 * that reads a byte range of a file.
 */
package com.qualavan.android.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import app.share.ImageUtils;
import com.qualavan.android.utils.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;

public class WXShare {
    private static final String TAG = "WXShare";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";


    /**
     * Scene codes written into req.scene. The boolean-taking methods map true to WXSceneTimeline
     * and false to WXSceneSession, so only the int-taking overloads can pass WXSceneFavorite.
     */
    public static int WXSceneSession = 0;
    public static int WXSceneTimeline = 1;
    public static int WXSceneFavorite = 2;

    /**
     * Edge length, in pixels, of the square thumbnails. The source aspect ratio is not kept, so a
     * 400x200 image becomes 100x100.
     */
    private static final int THUMB_SIZE = 100;
    /**
     * Lowest getWXAppSupportAPI() value at which checkWXSupportTimeline reports true. The
     * comparison is >=, so an equal value counts as supported.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private WXShare() {
    }

    /**
     * Creates the API handle and registers the app id on it, but discards registerApp's boolean
     * result. Callers that need to know whether registration worked must call registerApp
     * themselves.
     */
    public static IWXAPI register(Context context, String appid) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid);
        registerApp(wxapi, appid);
        return wxapi;
    }

    public static boolean registerApp(IWXAPI wxapi, String appid) {
        return wxapi.registerApp(appid);
    }

    public static void unregisterApp(IWXAPI wxapi) {
        wxapi.unregisterApp();
    }

    public static boolean openWXApp(IWXAPI wxapi) {
        return wxapi.openWXApp();
    }

    public static boolean checkWXInstalled(IWXAPI wxapi) {
        return wxapi.isWXAppInstalled();
    }

    public static boolean checkWXSupportTimeline(IWXAPI wxapi) {
        return wxapi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * The same text goes into both the text object and the message description.
     */
    public static boolean sendTextToWX(IWXAPI wxapi, String text, boolean isTimeline) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds as a string, so two requests
        // built in the same millisecond carry the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isTimeline ? WXSceneTimeline : WXSceneSession;
        return wxapi.sendReq(req);
    }

    public static boolean sendImageToWX(IWXAPI wxapi, Bitmap bmp, boolean isTimeline) {
        return sendImageToWX(wxapi, bmp, isTimeline ? WXSceneTimeline : WXSceneSession);
    }

    public static boolean sendImageToWX(IWXAPI wxapi, Bitmap bmp, int wxScene) {
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // Only chat-session shares get a thumbnail; timeline and favorite shares send the image
        // alone.
        if (wxScene == WXSceneSession) {
            // Scaled without filtering. Android returns the source object itself when it already
            // has the target size, so passing thumbBmp != bmp recycles only a separate copy and
            // leaves the caller's bitmap usable.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, false);
            msg.thumbData = bmpToByteArray(thumbBmp, thumbBmp != bmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = wxScene;

        return wxapi.sendReq(req);
    }

    // WXSceneSession or WXSceneTimeline
    public static boolean sendImageToWX(IWXAPI wxapi, String path, int wxScene) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(path);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        if (wxScene == WXSceneSession) {
            // The thumbnail is decoded again from the same file at THUMB_SIZE and is always
            // recycled after PNG encoding, while the full image is sent by path rather than as
            // bytes.
            msg.thumbData = bmpToByteArray(ImageUtils.decodeBitmapFromFile(path, null, true, THUMB_SIZE, THUMB_SIZE), true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = wxScene;

        return wxapi.sendReq(req);
    }

    public static boolean sendLinkToWX(IWXAPI wxapi, String url, String title, String desc, Bitmap bmp, boolean isTimeline) {
        WXWebpageObject webObj = new WXWebpageObject(url);
        WXMediaMessage msg = new WXMediaMessage(webObj);
        // A null title is skipped, leaving whatever title WXMediaMessage(webObj) set.
        if (title != null) {
            msg.title = title;
        }
        msg.description = desc;
        // The thumbnail is optional and scaled with filtering. The caller's bitmap stays intact
        // because only a distinct scaled copy is recycled.
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = bmpToByteArray(thumbBmp, thumbBmp != bmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isTimeline ? WXSceneTimeline : WXSceneSession;

        return wxapi.sendReq(req);
    }

    public static boolean sendMusicToWX(IWXAPI wxapi, String url, String dataUrl, String title, String desc, Bitmap bmp, boolean isTimeline) {
        WXMusicObject musicObj = new WXMusicObject();
        musicObj.musicUrl = url;
        musicObj.musicDataUrl = dataUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = musicObj;
        msg.title = title;
        msg.description = desc;
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // Unlike sendLinkToWX, this method consumes the caller's bitmap. If scaling made a
            // copy, the original is recycled here and the copy inside bmpToByteArray; if it did
            // not, bmpToByteArray recycles the original. Either way bmp must not be used after
            // this call.
            if (thumbBmp != bmp) {
                bmp.recycle();
            }
            msg.thumbData = bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isTimeline ? WXSceneTimeline : WXSceneSession;

        return wxapi.sendReq(req);
    }

    public static boolean sendVideoToWX(IWXAPI wxapi, String url, String title, String desc, Bitmap bmp, boolean isTimeline) {
        WXVideoObject videoObj = new WXVideoObject();
        videoObj.videoUrl = url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = videoObj;
        msg.title = title;
        msg.description = desc;
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // The ownership rule is the same as in sendMusicToWX: the caller's bitmap ends up
            // recycled whether or not scaling made a copy.
            if (thumbBmp != bmp) {
                bmp.recycle();
            }
            msg.thumbData = bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isTimeline ? WXSceneTimeline : WXSceneSession;

        return wxapi.sendReq(req);
    }

    public static boolean sendEmojiToWX(IWXAPI wxapi, String emojiPath, int wxScene) {
        WXEmojiObject emoj = new WXEmojiObject();
        emoj.emojiPath = emojiPath;
        WXMediaMessage msg = new WXMediaMessage(emoj);
        // Title and description are fixed strings, not taken from the caller.
        msg.title = "Emoji Title";
        msg.description = "Emoji Description";

        // Unlike the image methods, this attaches the thumbnail for every scene, decoding it from
        // the emoji file itself.
        msg.thumbData = bmpToByteArray(ImageUtils.decodeBitmapFromFile(emojiPath, null, true, THUMB_SIZE, THUMB_SIZE), true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = wxScene;

        return wxapi.sendReq(req);
    }

    /**
     * Reads len bytes starting at offset, where len == -1 means the whole file length. Returns
     * null for a null name, a missing file, a negative offset, a non-positive length, or a range
     * that runs past the end. Example: a 1000-byte file with offset 200 and len -1 gives len 1000,
     * and since 200 + 1000 > 1000 the method returns null, so -1 only works with offset 0.
     */
    public static byte[] readFromFile(String fileName, int offset, int len) {
        if (fileName == null) {
            return null;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            LogUtils.i(TAG, "readFromFile: file not found");
            return null;
        }
        // For an empty file, -1 becomes 0, which the len <= 0 check then rejects.
        if (len == -1) {
            len = (int) file.length();
        }

        LogUtils.d(TAG, "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));

        if (offset < 0) {
            LogUtils.d(TAG, "readFromFile invalid offset:" + offset);
            return null;
        }
        if (len <= 0) {
            LogUtils.d(TAG, "readFromFile invalid len:" + len);
            return null;
        }
        if (offset + len > (int) file.length()) {
            LogUtils.d(TAG, "readFromFile invalid file len:" + file.length());
            return null;
        }

        byte[] b = null;
        try {
            RandomAccessFile in = new RandomAccessFile(fileName, "r");
            b = new byte[len]; // If len is big, it will throw an OutofMemoryError
            in.seek(offset);
            // readFully throws EOFException if fewer than len bytes remain after the seek. For an
            // unchanged file, the range check above rules that out.
            in.readFully(b);
            in.close();

        } catch (Exception e) {
            LogUtils.d(TAG, "readFromFile : errMsg = " + e.getMessage());
            e.printStackTrace();
        }
        return b;
    }

    //get byte array from bitmap
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100, and the output size
        // depends only on the pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling must come after compress, which still reads the pixels. When needRecycle is
        // true, the bitmap cannot be used after this call.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out by
            // toByteArray.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}

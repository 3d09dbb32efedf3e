/*
 * Turns text into QR code bitmaps with ZXing and builds the strings the codes carry.
 * encodeQrBitmap sizes the bitmap from the encoded matrix, leaves light modules transparent and
 * throws on encode errors. createQrBitmap returns null for empty input or a failed encode and
 * paints light modules white. The link helpers format a user or channel id into the scanned text.
 */
package app.share;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.qualavan.android.http.Urls;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * 生成二维码预览图
     * @param url 二维码内容
     * @param width 二维码预览图宽度
     * @param height 二维码预览图高度
     * @throws WriterException
     */
    public static Bitmap encodeQrBitmap(String url, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // A margin of 0 removes the quiet zone, so the code reaches the bitmap edges.
        hints.put(EncodeHintType.MARGIN, 0);

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix m = writer.encode(
                url,
                BarcodeFormat.QR_CODE,
                width,
                height,
                hints);
        // ZXing may return a matrix larger than requested when the size is too small for the
        // content, so the bitmap follows the matrix.
        int w = m.getWidth();
        int h = m.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (m.get(x, y)) {
                    // Unset entries stay 0, which in ARGB is fully transparent.
                    pixels[y * w + x] = 0xFF000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 生成二维码预览图
     * @param str_content 二维码内容
     * @param width 预览图宽度
     * @param height 预览图高度
     */
    public static Bitmap createQrBitmap(String str_content, int width, int height) {
        // Null or empty content returns null before any encoding.
        if (str_content == null || "".equals(str_content) || str_content.length() < 1) {
            return null;
        }

        // 利用hashmap存储生成二维码的相关配置信息
        Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
        // 设置字符编码
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 设置容错级别
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        // 设置空白边距的宽度
        hst.put(EncodeHintType.MARGIN, 0);

        BitMatrix matrix = null;
        try {
            // 生成二维码的相关配置，生成对应的bitMatrix
            matrix = new QRCodeWriter().encode(
                    str_content,
                    BarcodeFormat.QR_CODE,
                    width,
                    height,
                    hst);
        } catch (WriterException e) {
            e.printStackTrace();
            Logger.logError("QRCodeUtils", e.getMessage());
        }
        // A failed encode returns null instead of throwing, unlike encodeQrBitmap.
        if (matrix == null) {
            return null;
        }

        // 循环让bitMatrix生成对应的像素点数组
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 判断是否需要填充颜色，填充那一部分
                if (matrix.get(x, y)) {
                    // 设置对应填充的颜色
                    pixels[y * width + x] = 0xff000000;
                } else {
                    // Light modules are opaque white, so this bitmap needs no background behind
                    // it.
                    pixels[y * width + x] = 0xffffffff;
                }

            }
        }
        // 生成二维码图片的格式，使用ARGB_8888
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 生成默认二维码图片
     * @param url 二维码内容
     * @throws WriterException
     */
    public static Bitmap createQrBitmapDefault(String url) throws WriterException {
        // Fixed at 300 × 300 and still throws WriterException.
        return encodeQrBitmap(url, 300, 300);
    }

    /**
     * 生成用户主页二维码扫描结果
     */
    public static String buildContactUrl(long userId) {
        // The id is turned into a string and substituted into the Urls.HTML_CONTACT_INFO format.
        return String.format(Urls.HTML_CONTACT_INFO, String.valueOf(userId));
    }

    /**
     * 生成频道二维码扫描结果
     */
    public static String buildSensesUrl(long channelId, String strCate) {
        // The channel id and category are appended as text into a fixed address.
        String url = "https://app.example/channel/" + channelId + "/senses?cate=" + strCate;
        return url;
    }

    // ---- the names other callers use ----

    public static String getUserLink(long userId) {
        return buildContactUrl(userId);
    }

    public static String getChannelLink(long channelId, String strCate) {
        return buildSensesUrl(channelId, strCate);
    }

    /** A 300 by 300 preview; null for empty content. */
    public static Bitmap createQrBitmap(String content) {
        // Also returns null when encoding fails, since the overload it calls catches the
        // exception.
        return createQrBitmap(content, 300, 300);
    }
}

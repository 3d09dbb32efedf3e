/*
 * Builds QR target strings for a contact or a channel and renders text into QR bitmaps with ZXing.
 * createQRCode renders at 300 by 300 through createQRCodeWithSize, which draws black modules on a
 * transparent background and throws WriterException on failure. createQRImage produces an opaque
 * black-on-white image with UTF-8 and low error correction, and returns null instead of throwing.
 */
package com.qualavan.android.utils;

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

/**
 * 二维码相关工具类
 */

public class QRCodeUtils {

    private static final String TAG = "QRCodeUtils";

    /**
     * 创建个人名片二维码链接，用于生成二维码图
     *
     * @param userId 用户id
     * @return String 二维码链接
     */
    public static String createContactQRCodeUrl(long userId) {
        // Formats the id into the Urls.HTML_CONTACT_INFO template, which is expected to hold one
        // %s.
        return String.format(Urls.HTML_CONTACT_INFO, String.valueOf(userId));
    }

    /**
     * 创建频道二维码链接，用于生成二维码图
     *
     * @param channelId 频道id
     * @return String 二维码链接
     */
    public static String createChannelQRCodeUrl(long channelId, String type) {
        // The type is appended without encoding as the cate query value.
        return "https://app.example/channel/" + channelId + "/senses?cate=" + type;
    }

    /**
     * 创建二维码方法
     *
     * @param message 二维码中的内容
     * @return 二维码的位图
     * @throws WriterException QR Code Writer Exception
     */
    public static Bitmap createQRCode(String message) throws WriterException {
        return createQRCodeWithSize(message, 300, 300);
    }

    /**
     * @param message 二维码中的内容
     * @param width   二维码的宽
     * @param height  二维码的高
     * @return 二维码的位图
     * @throws WriterException 编码失败
     */
    public static Bitmap createQRCodeWithSize(final String message, final int width, final int height) throws WriterException {
        EnumMap<com.google.zxing.EncodeHintType, Object> hintMap = new EnumMap<com.google.zxing.EncodeHintType, Object>(com.google.zxing.EncodeHintType.class);
        // A zero margin drops the quiet zone, so the code fills the whole bitmap.
        hintMap.put(com.google.zxing.EncodeHintType.MARGIN, 0);
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // The bitmap is sized from the returned matrix, not from the requested width and height.
        BitMatrix bitMatrix = multiFormatWriter.encode(message, BarcodeFormat.QR_CODE, width, height, hintMap);
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        // A new int array is all zeros, which is fully transparent in ARGB, so only dark modules
        // need writing.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {
                // 未编码的点保持透明
                if (bitMatrix.get(x, y)) {
                    // Opaque black in ARGB_8888.
                    pixels[offset + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * 生成二维码
     *
     * @param url    需要生成二维码的地址
     * @param width  二维码的宽度
     * @param height 二维码的高度
     * @return 二维码的位图，url 为空时返回 null
     */
    public static Bitmap createQRImage(String url, final int width, final int height) {
        // Null or empty input returns null without encoding.
        if (url == null || "".equals(url) || url.length() < 1) {
            return null;
        }
        // 生成二维矩阵,编码时指定大小
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII text encode, and level L is the lowest error correction, so more
        // data fits per module.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
            return null;
        }
        int[] pixels = new int[width * height];
        // Every pixel is written, dark modules as opaque black and the rest as opaque white, so
        // the result has no transparency.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }

            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

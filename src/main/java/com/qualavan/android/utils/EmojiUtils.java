/*
 * Splits a comma-joined pair into a punched part (before the first comma) and an unpunched part
 * (after it); both methods return null for an empty value or one without a comma.
 */
package com.qualavan.android.utils;

import android.text.TextUtils;

public class EmojiUtils {

    /**
     * @return 获取打卡图片
     */
    public static String getPunchedEmoji(String emojiPair) {
        if (!TextUtils.isEmpty(emojiPair) && emojiPair.contains(",")) {
            // For "a,b,c" this gives "a".
            return emojiPair.substring(0, emojiPair.indexOf(','));
        }
        return null;
    }

    /**
     * @return 获取没有打卡图片
     */
    public static String getUnpunchedEmoji(String emojiPair) {
        if (!TextUtils.isEmpty(emojiPair) && emojiPair.contains(",")) {
            // Takes everything after the first comma, so "a,b,c" gives "b,c" and "a," gives an
            // empty string.
            return emojiPair.substring(emojiPair.indexOf(',') + 1);
        }
        return null;
    }

}

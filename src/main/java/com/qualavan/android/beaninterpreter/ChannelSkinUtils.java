/*
 * Turns a channel's skin config into a ChannelSkin, which is a status-bar content mode plus a
 * color table indexed by ChannelSkinEnum ordinals. changeChannelTheme parses eight configured
 * colors and derives four more from the sense background in HSV space. It then stores the result
 * as the shared current skin and posts it as a sticky EventBus event, and getCurrentSkin reads
 * that skin back. dataToChannelSkin parses the same eight colors but derives, stores and posts
 * nothing. The two shouldActivityShowSkin checks limit skinning to ChannelInfoActivity.
 */
package com.qualavan.android.beaninterpreter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class ChannelSkinUtils {
    private static final String TAG = ChannelSkinUtils.class.getSimpleName();

    public static class ChannelSkin {
        public static final String LIGHT = "light";// 亮色
        public static final String DARK = "dark";// dark

        /**
         * Compared case-insensitively with DARK; any other value, including null, makes the
         * derived colors lighter rather than darker.
         */
        public String status_bar_content;
        /**
         * One slot per ChannelSkinEnum constant before none, looked up by ordinal: bar_bg_color is
         * slot 0 and tab_divide_line is slot 12. Slots that are never set stay 0.
         */
        public int[] colors = new int[13];
    }

    public static class ChannelThemeChangeEvent {
        public ChannelSkin skin;

        public ChannelThemeChangeEvent(ChannelSkin skin) {
            this.skin = skin;
        }
    }

    /**
     * Declaration order fixes each ordinal, and the ordinal is the index into ChannelSkin.colors,
     * so reordering these constants remaps every stored color.
     */
    public enum ChannelSkinEnum { // 先写死
        bar_bg_color,
        bar_major_color,

        bar_deactive_color,
        bar_beginning_color,

        sense_bg_color,
        sense_major_color,
        sense_sub_color,
        sense_deactive_color,

        background_color,

        edit_bg_color,
        edit_bar_bg_color,
        edit_divide_line,
        tab_divide_line,

        none
    }

    /**
     * Shared by all callers and replaced or cleared only by changeChannelTheme.
     */
    private static ChannelSkin sCurrentSkin = null;

    public static ChannelSkin getCurrentSkin() {
        return sCurrentSkin;
    }

    /**
     * 根据频道配置生成当前皮肤并发送主题变更事件
     */
    public static ChannelSkin changeChannelTheme(ChannelDetailDto dto) {
        LogUtils.d(TAG, "changeChannelTheme :" + dto);

        // A blank bar_bg_color counts as no skin: the current skin is cleared and null returned,
        // and on this path no event is posted.
        if (dto == null || dto.config == null || dto.config.skin == null || TextUtils.isEmpty(dto.config.skin.bar_bg_color)) {
            sCurrentSkin = null;
            return null;
        }

        ChannelDetailConfigDto.SkinDto xSkin = dto.config.skin;

        ChannelSkin skin = new ChannelSkin();
        skin.status_bar_content = xSkin.status_bar_content;
        skin.colors[ChannelSkinEnum.bar_bg_color.ordinal()] = ViewUtils.INSTANCE.parseColor(xSkin.bar_bg_color);
        skin.colors[ChannelSkinEnum.bar_major_color.ordinal()] = ViewUtils.INSTANCE.parseColor(xSkin.bar_major_color);
        skin.colors[ChannelSkinEnum.bar_beginning_color.ordinal()] = ViewUtils.INSTANCE.parseColor(xSkin.bar_beginning_color);
        skin.colors[ChannelSkinEnum.bar_deactive_color.ordinal()] = ViewUtils.INSTANCE.parseColor(xSkin.bar_deactive_color);

        skin.colors[ChannelSkinEnum.sense_bg_color.ordinal()] = ViewUtils.INSTANCE.parseColor(xSkin.sense_bg_color);
        skin.colors[ChannelSkinEnum.sense_deactive_color.ordinal()] = ViewUtils.INSTANCE.parseColor(xSkin.sense_deactive_color);
        skin.colors[ChannelSkinEnum.sense_major_color.ordinal()] = ViewUtils.INSTANCE.parseColor(xSkin.sense_major_color);
        skin.colors[ChannelSkinEnum.sense_sub_color.ordinal()] = ViewUtils.INSTANCE.parseColor(xSkin.sense_sub_color);

        // The same hsv array is reused, so each derived color first reloads it from
        // sense_bg_color; without that reload the adjustments would build on each other.
        float[] hsv = new float[3];
        Color.colorToHSV(skin.colors[ChannelSkinEnum.sense_bg_color.ordinal()], hsv);
        // The value (brightness) channel moves darker for dark content and lighter otherwise. For
        // example, a sense background with value 0.50 gives a tab divider of 0.46 when DARK and
        // 0.54 otherwise.
        if (ChannelSkin.DARK.equalsIgnoreCase(skin.status_bar_content)) {// dark
            hsv[2] -= 0.04f;
        } else {
            hsv[2] += 0.04f;
        }
        skin.colors[ChannelSkinEnum.tab_divide_line.ordinal()] = Color.HSVToColor(hsv);
        LogUtils.d("color", "tab_divide_line = " + String.format("#%x", skin.colors[ChannelSkinEnum.tab_divide_line.ordinal()]));

        Color.colorToHSV(skin.colors[ChannelSkinEnum.sense_bg_color.ordinal()], hsv);
        // The edit divider moves further than the tab divider, by 0.1 instead of 0.04, so a value
        // of 0.50 becomes 0.40 or 0.60.
        if (ChannelSkin.DARK.equalsIgnoreCase(skin.status_bar_content)) {// dark
            hsv[2] -= 0.1f;
        } else {
            hsv[2] += 0.1f;
        }
        skin.colors[ChannelSkinEnum.edit_divide_line.ordinal()] = Color.HSVToColor(hsv);
        LogUtils.d("color", "edit_divide_line = " + String.format("#%x", skin.colors[ChannelSkinEnum.edit_divide_line.ordinal()]));


        Color.colorToHSV(skin.colors[ChannelSkinEnum.sense_bg_color.ordinal()], hsv);
        // Only saturation changes here, raised by 0.01 for the edit background; the edit bar below
        // raises it by 0.02, whatever the status-bar mode.
        hsv[1] += 0.01f;
        skin.colors[ChannelSkinEnum.edit_bg_color.ordinal()] = Color.HSVToColor(hsv);
        LogUtils.d("color", "edit_bg_color = " + String.format("#%x", skin.colors[ChannelSkinEnum.edit_bg_color.ordinal()]));


        Color.colorToHSV(skin.colors[ChannelSkinEnum.sense_bg_color.ordinal()], hsv);
        hsv[1] += 0.02f;
        skin.colors[ChannelSkinEnum.edit_bar_bg_color.ordinal()] = Color.HSVToColor(hsv);
        LogUtils.d("color", "edit_bar_bg_color = " + String.format("#%x", skin.colors[ChannelSkinEnum.edit_bar_bg_color.ordinal()]));


        sCurrentSkin = skin;
        // Posting sticky keeps the latest event available to subscribers that register after this
        // call.
        EventBus.getDefault().postSticky(new ChannelThemeChangeEvent(sCurrentSkin));

        return sCurrentSkin;
    }

    /**
     * True only while the application's top activity is a ChannelInfoActivity; a null top activity
     * gives false.
     */
    public static boolean shouldActivityShowSkin() {
        return SameApplication.getInstance().getTopActivity() instanceof ChannelInfoActivity;
    }
    public static boolean shouldActivityShowSkin(Context aContext) {
        return aContext instanceof ChannelInfoActivity;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each of
     * the eight fields must hold a valid color string. The four derived slots stay 0, and the
     * result is neither stored as current nor posted.
     */
    public static ChannelSkin dataToChannelSkin(ChannelDetailConfigDto.SkinDto xSkin) {
        ChannelSkin skin = new ChannelSkin();
        skin.status_bar_content = xSkin.status_bar_content;
        skin.colors[ChannelSkinEnum.bar_bg_color.ordinal()] = Color.parseColor(xSkin.bar_bg_color);
        skin.colors[ChannelSkinEnum.bar_major_color.ordinal()] = Color.parseColor(xSkin.bar_major_color);

        skin.colors[ChannelSkinEnum.bar_deactive_color.ordinal()] = Color.parseColor(xSkin.bar_deactive_color);
        skin.colors[ChannelSkinEnum.bar_beginning_color.ordinal()] = Color.parseColor(xSkin.bar_beginning_color);

        skin.colors[ChannelSkinEnum.sense_bg_color.ordinal()] = Color.parseColor(xSkin.sense_bg_color);
        skin.colors[ChannelSkinEnum.sense_deactive_color.ordinal()] = Color.parseColor(xSkin.sense_deactive_color);

        skin.colors[ChannelSkinEnum.sense_major_color.ordinal()] = Color.parseColor(xSkin.sense_major_color);
        skin.colors[ChannelSkinEnum.sense_sub_color.ordinal()] = Color.parseColor(xSkin.sense_sub_color);
        return skin;
    }
}

/*
 * Builds a channel's colour theme from its skin settings and keeps it in the static currentTheme,
 * which getCurrentTheme and isSkinEnabled read. applyChannelTheme parses eight configured colours
 * and derives four more by shifting the HSV value or saturation of sense_bg_color. It then stores
 * the theme and posts it as a sticky ThemeEvent on the default EventBus, so subscribers registered
 * later still receive it. Missing skin data clears the theme instead. parseTheme builds only the
 * eight parsed colours with Color.parseColor and neither stores nor posts them.
 */
package app.channel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelDetailDto;

import app.share.FrescoHelper;
import app.share.Logger;

import org.greenrobot.eventbus.EventBus;

public class ChannelTracker {


    public static final String TAG = "a";
    /**
     * Shared by every caller; null means no skin is active.
     */
    public static ThemeColors currentTheme;

    public static enum ThemeColorRole {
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
        none;

        /**
         * Builds a new array on each call holding all fourteen roles in declaration order, none
         * included.
         */
        public static ThemeColorRole[] allRoles(){
            ThemeColorRole[] returnRoles = new ThemeColorRole[]{bar_bg_color,bar_major_color,bar_deactive_color,bar_beginning_color,sense_bg_color,
                    sense_major_color,sense_sub_color,sense_deactive_color,background_color,edit_bg_color,edit_bar_bg_color,edit_divide_line,tab_divide_line,none};
            return returnRoles;
        }
    }

    public static class ThemeColors {
        public String statusBarStyle;
        /**
         * Indexed by ThemeColorRole ordinal; the 13 slots cover every role before none, and any
         * slot not set stays 0.
         */
        public int colors[] = new int[13];
    }

    /**
     * Carries the theme object itself, so subscribers get the same instance that is stored in
     * currentTheme.
     */
    public static class ThemeEvent {
        public ThemeColors theme;
        public ThemeEvent(ThemeColors theme) {
            this.theme = theme;
        }
    }

    /**
     * skin must be non-null, and Color.parseColor throws IllegalArgumentException for a colour
     * string it cannot parse. The edit colours, both divider lines and background_color are left
     * at 0.
     */
    public static ThemeColors parseTheme(ChannelDetailConfigDto.SkinDto skin) {
        ThemeColors theme = new ThemeColors();
        theme.statusBarStyle = skin.status_bar_content;
        theme.colors[ThemeColorRole.bar_bg_color.ordinal()] = Color.parseColor(skin.bar_bg_color);
        theme.colors[ThemeColorRole.bar_major_color.ordinal()] = Color.parseColor(skin.bar_major_color);
        theme.colors[ThemeColorRole.bar_deactive_color.ordinal()] = Color.parseColor(skin.bar_deactive_color);
        theme.colors[ThemeColorRole.bar_beginning_color.ordinal()] = Color.parseColor(skin.bar_beginning_color);
        theme.colors[ThemeColorRole.sense_bg_color.ordinal()] = Color.parseColor(skin.sense_bg_color);
        theme.colors[ThemeColorRole.sense_deactive_color.ordinal()] = Color.parseColor(skin.sense_deactive_color);
        theme.colors[ThemeColorRole.sense_major_color.ordinal()] = Color.parseColor(skin.sense_major_color);
        theme.colors[ThemeColorRole.sense_sub_color.ordinal()] = Color.parseColor(skin.sense_sub_color);
        return theme;
    }

    public static ThemeColors applyChannelTheme(ChannelDetailDto channelDto) {
        Logger.logDebug(TAG, "changeChannelTheme :" + channelDto);
        // An empty bar_bg_color alone is enough to treat the skin as absent. No event is posted on
        // this path, so a sticky ThemeEvent from an earlier theme remains on the bus.
        if(channelDto==null || channelDto.config==null || channelDto.config.skin==null || TextUtils.isEmpty(channelDto.config.skin.bar_bg_color)){
            currentTheme = null;
            return currentTheme;
        }
        ChannelDetailConfigDto.SkinDto skin = channelDto.config.skin;

        ThemeColors theme = new ThemeColors();
        theme.statusBarStyle = skin.status_bar_content;
        FrescoHelper fh = FrescoHelper.instance;
        theme.colors[ThemeColorRole.bar_bg_color.ordinal()] = fh.parseColor(skin.bar_bg_color);
        theme.colors[ThemeColorRole.bar_major_color.ordinal()] = fh.parseColor(skin.bar_major_color);
        theme.colors[ThemeColorRole.bar_beginning_color.ordinal()] = fh.parseColor(skin.bar_beginning_color);
        theme.colors[ThemeColorRole.bar_deactive_color.ordinal()] = fh.parseColor(skin.bar_deactive_color);
        theme.colors[ThemeColorRole.sense_bg_color.ordinal()] = fh.parseColor(skin.sense_bg_color);
        theme.colors[ThemeColorRole.sense_deactive_color.ordinal()] = fh.parseColor(skin.sense_deactive_color);
        theme.colors[ThemeColorRole.sense_major_color.ordinal()] = fh.parseColor(skin.sense_major_color);
        theme.colors[ThemeColorRole.sense_sub_color.ordinal()] = fh.parseColor(skin.sense_sub_color);

        // 其它控件颜色由 sense_bg_color 的亮度/饱和度微调得到
        float hsv[] = new float[3];
        // Each derived colour re-reads sense_bg_color into hsv, so the shifts do not add up: with
        // value 0.5 and a dark style, the tab divider gets 0.46 and the edit divider 0.4.
        Color.colorToHSV(theme.colors[ThemeColorRole.sense_bg_color.ordinal()], hsv);
        // A dark status bar style makes the dividers darker than the background; any other style,
        // null included, makes them lighter.
        if ("dark".equalsIgnoreCase(theme.statusBarStyle)) {
            hsv[2] -= 0.04f;
        } else {
            hsv[2] += 0.04f;
        }
        theme.colors[ThemeColorRole.tab_divide_line.ordinal()] = Color.HSVToColor(hsv);
        Logger.logDebug("color", "tab_divide_line = " + String.format("#%x", theme.colors[ThemeColorRole.tab_divide_line.ordinal()]));

        Color.colorToHSV(theme.colors[ThemeColorRole.sense_bg_color.ordinal()], hsv);
        if ("dark".equalsIgnoreCase(theme.statusBarStyle)) {
            hsv[2] -= 0.1f;
        } else {
            hsv[2] += 0.1f;
        }
        theme.colors[ThemeColorRole.edit_divide_line.ordinal()] = Color.HSVToColor(hsv);
        Logger.logDebug("color", "edit_divide_line = " + String.format("#%x", theme.colors[ThemeColorRole.edit_divide_line.ordinal()]));

        Color.colorToHSV(theme.colors[ThemeColorRole.sense_bg_color.ordinal()], hsv);
        // Only saturation changes here, the same way for both styles: 0.01 for the edit background
        // and 0.02 for its bar.
        hsv[1] += 0.01f;
        theme.colors[ThemeColorRole.edit_bg_color.ordinal()] = Color.HSVToColor(hsv);
        Logger.logDebug("color", "edit_bg_color = " + String.format("#%x", theme.colors[ThemeColorRole.edit_bg_color.ordinal()]));

        Color.colorToHSV(theme.colors[ThemeColorRole.sense_bg_color.ordinal()], hsv);
        hsv[1] += 0.02f;
        theme.colors[ThemeColorRole.edit_bar_bg_color.ordinal()] = Color.HSVToColor(hsv);
        Logger.logDebug("color", "edit_bar_bg_color = " + String.format("#%x", theme.colors[ThemeColorRole.edit_bar_bg_color.ordinal()]));

        currentTheme = theme;
        // Stored before posting, so getCurrentTheme already returns this theme when the event is
        // delivered.
        EventBus.getDefault().postSticky(new ThemeEvent(currentTheme));
        return currentTheme;
    }

    public static ThemeColors getCurrentTheme() {
        return currentTheme;
    }

    public static boolean isChannelInfoActivity( Context context) {
        return context instanceof ChannelInfoActivity;
    }

    public static boolean isTopActivityChannelInfo() {
        return SameApplication.getApplicationInstance().getTopActivity() instanceof ChannelInfoActivity;
    }

    /**
     * True only after applyChannelTheme has stored a theme; false before any call or after it
     * cleared one.
     */
    public static boolean isSkinEnabled() {
        return currentTheme != null;
    }
}

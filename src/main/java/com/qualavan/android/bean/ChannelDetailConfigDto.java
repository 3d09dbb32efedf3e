/*
 * Holds a channel's configuration as parsed from a response: posting window, display mode, units,
 * limits, skin, tabs, announcement and action lists, mostly as public fields with nested static
 * DTOs for the sub-objects. A few helpers derive display values from these fields: shortening the
 * window string, taking the first unit, reading owners through the user section, and forwarding
 * tab questions to the private tabs object with fallbacks when it is missing. Two factories build
 * defaults, one for a card channel's config and one for the skin.
 */
package com.qualavan.android.bean;

import android.text.TextUtils;

import com.qualavan.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelDetailConfigDto extends BaseDto {
    private static final long serialVersionUID = -4975919652381188363L;
    // 可配置的运动时间范围
    public String window;
    //0默认,1气象，2微信，3订阅号，4服务号
    public int mode;
    // 支付时使用的货币单位，用 , 分隔，比如：元, 天
    public String unit;
    // 单位天内的限制数量（Duration）
    public int limit_times;

    // 1: 风格1 , 10: 吐
    public int stream_style;
    // 背景图片的地址
    public String emoji;
    // null: false ;[位数]:true. 在频道里发消息需要覆盖的的位数
    public String attr;
    //used in mode==2,towards to showing a collection link button in wechat mode
    public String link;
    //使用新人问题检查，0关闭，1开启
    public int friendly_remind;

    /**
     * 发布数据的候选列表
     */
    public List<Integer> cates;

    /**
     * Owners come from the user sub-object; the result is null when no user section was parsed.
     */
    public List<Long> getOwners() {
        if (user != null) {
            return user.owners;
        } else {
            return null;
        }
    }

    public String getWindowAsShortTimeString(){
        if (StringUtils.isEmpty(window)) {
            return window;
        }
        // Drops ":00" at the end and before each "-", e.g. "06:00:00-23:30:00" becomes
        // "06:00-23:30"; seconds other than 00 stay, and empty input is returned unchanged.
        return window.replaceAll("\\:00$", "").replaceAll("\\:00\\-", "-");
    }

    //user相关
    public UserConfigDto user;

    public LocalActionDto actions;


    public long latest_sense_id;

    public long latest_sense_updated_at;

    public String getUnit1() {
        if (StringUtils.isEmpty(unit)) {
            return "";
        }
        // Takes the text before the first comma, trimmed, e.g. "km, day" gives "km". The length
        // check matters because a unit of just "," splits into an empty array, which yields "".
        String[] units = unit.split(",");
        if (units == null || units.length == 0) {
            return "";
        }
        return units[0].trim();
    }

    public String latest; //最新的消息发布的时间

    /**
     * Private, so callers reach tabs through getTabs or the two tab helpers below, which return -1
     * or false when tabs is null.
     */
    private ChannelDetailTabsDto tabs;


    public SenseActionDto sense;


    public AnnouncementDto announcement;

    public ChannelDetailConfigTipDto tip;

    public ChannelPostingConfigDto posting;

    public ChannelRadioColorDto radio_color;

    public SkinDto skin;

    public int alarm_enable;

    public static class SenseActionDto extends BaseDto {

        private static final long serialVersionUID = 5434701558922041140L;

        public FootDto footer_num;
        public ArrayList<OneActionDto> actions;

        public class OneActionDto extends BaseDto {
            private static final long serialVersionUID = -5444574351613267944L;
            public String action;
            public String icon;
            public String selected_icon;
            public String title;
        }

        public class FootDto extends BaseDto {
            private static final long serialVersionUID = 4297169713865833518L;
            public String icon;
            public String property;
            public String txt;
            public String url;
        }

        /**
         * OneActionDto and FootDto are inner classes, so these factories supply instances bound to
         * this SenseActionDto.
         */
        public FootDto newFootDto() {
            return new FootDto();
        }

        public OneActionDto newOneActionDto() {
            return new OneActionDto();
        }
    }


    public static class UserConfigDto extends BaseDto {

        private static final long serialVersionUID = 278894508687758073L;

        public List<Long> owners;

        public List<IdentityDto> identities;
    }

    public static class ChannelDetailConfigTipDto extends BaseDto {

        private static final long serialVersionUID = -8172526789811648544L;

        public boolean enabled; //tip区域是否显示
        public int amount;
    }

    public static class AnnouncementDto extends BaseDto {
        private static final long serialVersionUID = 4179907977480806636L;
        public long id;
        public String description;
        public String title;
        public long created_at;
        public long out_date;
    }

    /**
     * 使用个性化频道的时候，进入频道的时候需要使用的皮肤
     */
    public static class SkinDto extends BaseDto implements skin.ChannelSkin {
        private static final long serialVersionUID = -9194272718333353297L;
        /**
         * DEFAULT, -1, marks the built-in skin that createDefaultSkin returns.
         */
        public static final int DEFAULT = -1;
        public int id;//频道皮肤ID，默认-1
        public String head_url;
        public String head_image_src;//http URL
        public String status_bar_content; //头像在顶部操作栏的深色or浅色 dark|light
        public String bar_bg_color;//顶部操作栏的布局背景色
        public String bar_deactive_color;//顶部操作栏的未选中的子项图标与文字的颜色
        public String bar_beginning_color;//顶部操作栏起始到当前为止要颜色要显示出来
        public String bar_major_color;// 顶部操作栏的描述与Tab文字的选中时的颜色
        public String sense_bg_color;//sense的气泡背景色
        public String sense_deactive_color;//sense的气泡中的子项图标的颜色
        public String sense_sub_color;//sense的气泡中的描述文字的颜色
        public String sense_major_color;//sense的气泡中的标题文字的颜色
    }

    /**
     * Default card config: limit_times 1, a window covering the whole day, mode 0, an empty emoji
     * and attr "value1".
     */
    public static ChannelDetailConfigDto createDefaultCardChannelConfig() {
        ChannelDetailConfigDto dto = new ChannelDetailConfigDto();
        dto.emoji = "";
        dto.limit_times = 1;
        dto.window = "00:00:00-23:59:59";
        dto.mode = 0;
        dto.attr = "value1";
        return dto;
    }

    /**
     * Default skin: dark status bar content, white bars and sense bubbles, grey inactive items and
     * text; head_url, head_image_src and the other unset fields stay null, so hasHeadImg is false
     * with this skin.
     */
    public static SkinDto createDefaultSkin() {
        SkinDto skinDto = new SkinDto();

        skinDto.id = SkinDto.DEFAULT;

        skinDto.status_bar_content = "dark";
        skinDto.bar_bg_color = "#FFFFFF";
        skinDto.bar_beginning_color = "#FFFFFF";
        skinDto.bar_deactive_color = "#c8c8c8";
        skinDto.bar_major_color = "#676767";

        skinDto.sense_bg_color = "#FFFFFF";
        skinDto.sense_deactive_color = "#c8c8c8";
        skinDto.sense_major_color = "#676767";
        skinDto.sense_sub_color = "#c7c7c7";

        return skinDto;
    }

    /**
     * 判断当前对象是否设置了背景的图片，如果没有，那么需要使用默认的背景
     */
    public boolean hasHeadImg() {
        return skin != null && !TextUtils.isEmpty(skin.head_image_src);
    }

    /**
     * 排行榜 Tab 的下标，没有 Tab 配置时为 -1
     */
    public int getRankListTabIndex() {
        if (tabs == null) {
            return -1;
        } else {
            return tabs.getRankListTabIndex();
        }
    }

    /**
     * 判断当前频道是否需要展示动态消息的 Tab 显示
     */
    public boolean hasMiscinfoTab() {
        return tabs != null && tabs.hasMiscinfoTab();
    }

    /**
     * 获取频道的 Tab 配置
     */
    public ChannelDetailTabsDto getTabs() {
        return tabs;
    }

}

/*
 * Turns server recommendations into feed items and decides each item's layout. createItemList
 * copies every non-null RecommendDto into a RecommendItemDto, renaming fields and keeping order;
 * getUIType then maps the item to a layout, letting the type string override the server's ui_type.
 * getTopSenseId reads one card id from the copied list with bounds checks. The nested classes are
 * the server shapes and their parts, and AdmodDto wraps a native ad object from the ad SDK.
 */
package com.qualavan.android.bean;

import java.util.ArrayList;
import java.util.List;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

/**
 * Item of the recommendation feed: a channel with some of its cards, a key visual ("kv") or an
 * ad ("ad"). The UI type picks the layout: 2 text only, 3 thumbnails, 4 and 5 one card (5 with
 * its title), 6 key visual, 7 ad.
 */
public class RecommendItemDto extends BaseDto {
    private static final long serialVersionUID = 3874162940851376027L;

    /**
     * These two values come from type in getUIType, whatever ui_type says.
     */
    public static final int UI_TYPE_KV = 6;
    public static final int UI_TYPE_AD = 7;

    public String type;
    public long channelId;
    public String channelName;
    public String channelIcon;
    public String subTitle;
    public ReasonDto reason;
    public List<SenseItemDto> senseItems;
    public AdDto adDto;
    public DiscoveryKvDto kvDto;

    /**
     * Private and set only by createItemList, so an item built any other way reports 0 unless its
     * type is ad or kv.
     */
    private int uiType;

    public int getUIType() {
        // Case-insensitive and null-safe, since equalsIgnoreCase is called on the literal; e.g.
        // type "AD" with ui_type 3 still yields 7.
        if ("ad".equalsIgnoreCase(type)) {
            return UI_TYPE_AD;
        }
        if ("kv".equalsIgnoreCase(type)) {
            return UI_TYPE_KV;
        }
        return uiType;
    }

    /**
     * Id of the index-th card shown for the channel, or null when there is none.
     */
    public String getTopSenseId(int index) {
        // Guards a null list, a negative or too large index and a null entry, so index 2 on a
        // two-card list returns null instead of throwing.
        if (senseItems == null || index < 0 || index >= senseItems.size() || senseItems.get(index) == null) {
            return null;
        }
        // Can still be null when the card entry has no senseId.
        return senseItems.get(index).senseId;
    }

    /**
     * Feed items for the recommendations the server sent, in the same order.
     */
    public static List<RecommendItemDto> createItemList(List<RecommendDto> recommends) {
        List<RecommendItemDto> items = new ArrayList<>();
        // A null input yields an empty, modifiable list, never null.
        if (recommends == null) {
            return items;
        }
        for (RecommendDto recommend : recommends) {
            // Null entries are skipped, so the result can be shorter than the input and indexes
            // may not line up.
            if (recommend == null) {
                continue;
            }
            RecommendItemDto item = new RecommendItemDto();
            item.type = recommend.type;
            item.uiType = recommend.ui_type;
            item.channelId = recommend.channel_id;
            item.channelName = recommend.channel_name;
            item.channelIcon = recommend.channel_icon;
            item.subTitle = recommend.sub_title;
            item.reason = recommend.reason;
            // The list is shared, not copied, so later changes through either object show in both.
            item.senseItems = recommend.senses;
            item.adDto = recommend.ad;
            item.kvDto = recommend.kv;
            items.add(item);
        }
        return items;
    }

    /**
     * One recommendation as the server sends it.
     */
    public static class RecommendDto extends BaseDto {
        private static final long serialVersionUID = -8203176473315502215L;

        public String type;
        /**
         * Read only when type is neither ad nor kv.
         */
        public int ui_type;
        public long channel_id;
        public String channel_name;
        public String channel_icon;
        public String sub_title;
        public ReasonDto reason;
        public List<SenseItemDto> senses;
        public AdDto ad;
        public DiscoveryKvDto kv;
    }

    /**
     * Why the item is recommended; type 7 is a verified identity.
     */
    public static class ReasonDto extends BaseDto {
        private static final long serialVersionUID = 6640713214339105722L;

        public int type;
        public String description;
    }

    /**
     * Card shown in a recommended channel.
     */
    public static class SenseItemDto extends BaseDto {
        private static final long serialVersionUID = -3372826159400870254L;

        public String senseId;
        public String title;
        public String content;
        public String imgUrl;
        public String videoSrc;
    }

    /**
     * Ad in the feed: a video (src) with its cover, opening url.
     */
    public static class AdDto extends BaseDto {
        private static final long serialVersionUID = 1826490537201149083L;

        public String icon;
        public String title;
        public String url;
        public String src;
        public String cover;
    }

    /**
     * Native ad of the ad SDK shown in the feed.
     */
    public static class AdmodDto {
        public IADMobGenInformation admobInfo;
    }
}

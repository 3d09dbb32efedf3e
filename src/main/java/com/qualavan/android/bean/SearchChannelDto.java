/*
 * A row in channel search results that can also be built from a followed channel. Most fields are
 * private with only getters, so fromChannelSectionDto is how code fills them; item_type is public,
 * and getType returns it to tell rows apart.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * Channel found by a channel search; item_type 108 marks a header row.
 */
public class SearchChannelDto extends BaseDto {
    private static final long serialVersionUID = 6158046325393911822L;

    private long id;
    private String name;
    private String icon;
    /**
     * cate and times are strings here, copied as is from ChannelSectionDto.
     */
    private String cate;
    private String times;
    private String description;

    /**
     * Public, so it can be changed after construction; rows are read through getType.
     */
    public int item_type;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCate() {
        return cate;
    }

    public String getTimes() {
        return times;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns item_type, not cate.
     */
    public int getType() {
        return item_type;
    }

    /**
     * A search row for a followed channel, of the given item type.
     */
    public static SearchChannelDto fromChannelSectionDto(ChannelSectionDto channel, int itemType) {
        // channel must not be null; a null channel throws NullPointerException at the first getter
        // call.
        SearchChannelDto dto = new SearchChannelDto();
        dto.id = channel.getId();
        dto.name = channel.getName();
        dto.icon = channel.getIcon();
        dto.cate = channel.getCate();
        // Read from the public field, not a getter; description is not copied and stays null on
        // rows built here.
        dto.times = channel.times;
        dto.item_type = itemType;
        return dto;
    }

    /**
     * Channel recommended on the search page.
     */
    public static class SearchRecommendChannelDto extends BaseDto {
        private static final long serialVersionUID = -1539707393357430125L;

        public long id;
        public String name;
    }

    /**
     * Reply of /config/recommended_search.
     */
    public static class SearchRecommendValueDto extends BaseDto {
        private static final long serialVersionUID = 4418609786640271337L;

        /**
         * The channels sit at value.channels, so a reply without value leaves value null and
         * callers check it before reading channels.
         */
        public Value value;

        public static class Value extends BaseDto {
            private static final long serialVersionUID = -2930520738791561468L;

            public List<SearchRecommendChannelDto> channels;
        }
    }
}

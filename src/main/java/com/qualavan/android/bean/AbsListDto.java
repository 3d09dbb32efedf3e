/*
 * Groups several list-shaped response holders as static nested classes of one outer class, each a
 * BaseDto whose public fields are filled by name from a response body. Most wrap a single results
 * list, while FollowDto carries three lists side by side: contacts, subscribed channels and kv
 * entries.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.UserInfo;

import java.util.List;

public class AbsListDto {
    public static class StickerListDto extends BaseDto {
        private static final long serialVersionUID = -2484687741614261528L;

        public List<StickerDto> results;
    }//贴纸列表


    public static class StickerFavListDto extends BaseDto {
        private static final long serialVersionUID = -6504730443159414824L;

        public List<StickerFavDto> results;
    }//收藏的贴纸列表

    public static class ChannelFastPostListDto  extends BaseDto {
        private static final long serialVersionUID = -7327908564109753262L;

        public List<ChannelSectionDto.ChannelFastPostDto> results;
    }//channel fast post list

    public static class SearchChannelListDto  extends BaseDto {
        private static final long serialVersionUID = 914493212227208289L;

        public List<SearchChannelDto> results;

        /**
         * Package-private, unlike the other fields here, so code outside this package cannot read
         * it directly.
         */
        String next;

    }//search channel list


    public static class FollowDto extends BaseDto {
        private static final long serialVersionUID = 8318900223548470955L;
        public List<UserInfo> contacts;
        public List<ChannelBookDto> subscribe_channels;
        public List<DiscoveryKvDto> kv;
    }

}

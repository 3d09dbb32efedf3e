/*
 * Response wrapper whose data holds one user's summary statistics. These are sense counts by
 * visibility, like counts, block and follow counts, and several time-related strings and numbers.
 */
package com.qualavan.android.bean;

import com.qualavan.android.net.response.BaseResponse;

public class SummaryBean extends BaseResponse {

    public Data data;

    /**
     * Data is an inner, non-static class, so each instance belongs to an enclosing SummaryBean,
     * and creating one needs that outer instance.
     */
    public class Data{
        public String birthday;
        public String channelSenseState;
        public String senseCreatedTimeSlice;
        // 用户在同言App上总计创建的动态数量
        public int senseCount;
        // 可见动态数量（包含您自己和其他人可见的动态数量）
        public int publicChannelSenseCount;
        // 私密动态数量
        public int ownerChannelSenseCount;
        // 已删除的动态数量
        public int deleteSenseCount;
        // 点赞数
        public int likeCount;
        public String sendLikeCount;
        // 黑名单数量
        public int blockCount;
        // 关注人数
        public int follows;
        public int keywordIndex;
        public String youLikeMost;
        public String whoLikeYouMost;
        // 相伴的天数
        public int days ;

        public String timeString;
        public int timeSlice;
    }

}

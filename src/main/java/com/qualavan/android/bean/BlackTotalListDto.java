/*
 * Holds both sides of a block list: records of users the current user blocked and records of users
 * who blocked them. Each side is a nested DTO with a created_at time plus either hate_id or
 * user_id.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * 黑名单列表对象类
 *
 */
public class BlackTotalListDto extends BaseDto {

    private static final long serialVersionUID = 691231841723859427L;

    /**
     * 我拉黑的数据
     */
    public List<HateRecordDto> blacklist_by_me;

    /**
     * 拉黑我的数据
     */
    public List<HateUserRecordDto> blacklist_by_others;

    /**
     * 拉黑人数据类
     */
    public class HateUserRecordDto extends BaseDto {

        /**
         * Both nested record classes are inner, not static, so creating one directly needs an
         * enclosing BlackTotalListDto instance.
         */
        private static final long serialVersionUID = 19244283694585801L;

        /**
         * 时间
         */
        public long created_at;

        /**
         * 用户ID
         */
        public long user_id;
    }

    /**
     * 拉黑人数据类
     */
    public class HateRecordDto extends BaseDto {

        private static final long serialVersionUID = 8388267057959449173L;

        /**
         * 时间
         */
        public long created_at;

        /**
         * ID
         */
        public long hate_id;
    }
}

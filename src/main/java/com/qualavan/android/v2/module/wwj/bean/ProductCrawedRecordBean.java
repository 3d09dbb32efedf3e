/*
 * Models the reply listing recent catches of a product. BaseObject wraps a DataBean whose count
 * and lists arrive separately. Each entry in lists holds only the catching user.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.qualavan.base.bean.BaseObject;
import java.io.Serializable;
import java.util.List;

/**
 * Reply listing who caught a product lately.
 */
public class ProductCrawedRecordBean extends BaseObject {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The catches.
     */
    public static class DataBean implements Serializable {
        /**
         * Taken as sent; nothing here ties it to lists.size().
         */
        private int count;
        private List<ListsBean> lists;

        public int getCount() {
            return count;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        /**
         * One catch.
         */
        public static class ListsBean implements Serializable {
            private UserBean user;

            public UserBean getUser() {
                return user;
            }

            /**
             * The user.
             */
            public static class UserBean implements Serializable {
                /**
                 * A long, so user ids beyond the int range still fit.
                 */
                private long id;
                private String nickname;
                /**
                 * Avatar image URL as given; null when absent.
                 */
                private String avatar;

                public long getId() {
                    return id;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}

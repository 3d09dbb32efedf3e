/*
 * Models the reply for the capsule-toy room list as nested types. The reply wraps a DataBean,
 * which holds a page of rooms plus paging. Each room holds the user's progress there, and that
 * progress holds one entry per toy. Reading a toy's count means walking getData, getLists,
 * getUser_gacha and getCollection in turn. Any of these returns null when its key is absent.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.qualavan.base.bean.BaseObject;
import com.qualavan.base.bean.PageBean;
import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the capsule-toy rooms with the user's collection in each.
 */
public class MyEggsAllRoomObject extends BaseObject {
    /**
     * The payload of the reply; null when the reply carries no data key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The rooms and the paging.
     */
    public static class DataBean implements Serializable {
        private List<ListsBean> lists;
        /**
         * Paging for lists, read from the same reply.
         */
        private PageBean page;

        public List<ListsBean> getLists() {
            return lists;
        }

        public PageBean getPage() {
            return page;
        }

        /**
         * One room.
         */
        public static class ListsBean implements Serializable {
            private int id;
            private String name;
            private UserGachaBean user_gacha;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public UserGachaBean getUser_gacha() {
                return user_gacha;
            }

            /**
             * The user's collection in the room.
             */
            public static class UserGachaBean implements Serializable {
                /**
                 * collected and total are taken as sent. Nothing here checks that collected stays
                 * at or below total, or that either matches the size of the collection list.
                 */
                private int collected;
                private int total;
                private List<CollectionBean> collection;

                public int getCollected() {
                    return collected;
                }

                public int getTotal() {
                    return total;
                }

                public List<CollectionBean> getCollection() {
                    return collection;
                }

                /**
                 * One toy of the room and how many of it the user has.
                 */
                public static class CollectionBean implements Serializable {
                    private int id;
                    private String name;
                    /**
                     * Image URLs of the toy. The list may be null or empty, so check it before
                     * taking index 0.
                     */
                    private List<String> images;
                    /**
                     * An absent key reads as 0, the same as holding none.
                     */
                    private int cnt;

                    public int getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }

                    public List<String> getImages() {
                        return images;
                    }

                    public int getCnt() {
                        return cnt;
                    }
                }
            }
        }
    }
}

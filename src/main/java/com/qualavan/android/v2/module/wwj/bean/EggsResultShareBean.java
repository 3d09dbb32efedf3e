/*
 * Share data for a capsule-toy result: room holds the room's id, its name and the user's
 * collection, and result holds the toys just got. Every class has getters only, and every nested
 * class is Serializable as well, which serializing the whole tree needs.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A capsule-toy result to share: the room and the toys got.
 */
public class EggsResultShareBean implements Serializable {
    private RoomBean room;
    private ResultBean result;

    public RoomBean getRoom() {
        return room;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * The room played.
     */
    public static class RoomBean implements Serializable {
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
             * collected and total are stored counts, not derived from collection, so for example
             * collected 3 of total 10 may sit beside a list of any length.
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
                 * images is a list, so one toy may carry several pictures.
                 */
                private List<String> images;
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

    /**
     * The toys got.
     */
    public static class ResultBean implements Serializable {
        /**
         * total is stored apart from lists and is never checked against the list's size.
         */
        private int total;
        private List<ListsBean> lists;

        public int getTotal() {
            return total;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        /**
         * One toy got.
         */
        public static class ListsBean implements Serializable {
            /**
             * Same fields as CollectionBean minus cnt; the two are separate types and can't be
             * used in place of each other.
             */
            private int id;
            private String name;
            private List<String> images;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<String> getImages() {
                return images;
            }
        }
    }
}

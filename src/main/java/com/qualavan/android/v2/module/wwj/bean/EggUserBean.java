/*
 * Bean of the users in a room: a count plus a list of ListsBean entries, each holding an id,
 * nickname and avatar.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Users playing a capsule-toy room now: their count and list.
 */
public class EggUserBean implements Serializable {
    /**
     * count is its own field, not derived from lists, so the two may differ; for example, the
     * count may be larger than the number of entries sent.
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
     * One user.
     */
    public static class ListsBean implements Serializable {
        private long id;
        private String nickname;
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

/*
 * Holds the tags the user follows, each an int id with a name, read from the single key tags.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Tags the user follows.
 */
public class UserFollowTagListBean implements Serializable {
    /**
     * Null when the key is absent, rather than an empty list.
     */
    private List<TagsBean> tags;

    public List<TagsBean> getTags() {
        return tags;
    }

    /**
     * One tag.
     */
    public static class TagsBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

/*
 * Carries the list of reasons a game can be appealed for, each one an int id paired with its
 * description text.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Appeal reasons of a game.
 */
public class GameDetail implements Serializable {
    /**
     * Null when the reply has no reasons key, so check it before iterating.
     */
    private List<ReasonsBean> reasons;

    public List<ReasonsBean> getReasons() {
        return reasons;
    }

    /**
     * One appeal reason.
     */
    public static class ReasonsBean implements Serializable {
        private int id;
        private String description;

        public int getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }
    }
}

/*
 * Holds the reply data for one played game's detail: a creation time string, the product, the
 * appeal worksheet and a list of action entries. The fields have getters but no setters or
 * constructors, so values are filled when the reply is deserialized, and any of them is null when
 * the reply leaves it out. The nested types implement Serializable like the outer class, so the
 * detail can travel in an Intent or Bundle as long as the action list does too.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one played game: the product, when it was played, any appeal worksheet and the actions the user can take on it.
 */
public class UserGameDetailBean implements Serializable {
    /**
     * Kept as the raw string from the reply and never parsed here; GameDetailNewActivity shows it
     * as it is.
     */
    private String created_at;
    private ProductBean product;
    private WorksheetBean worksheet;
    /**
     * May be null; GameDetailNewActivity hands it to the action adapter unchanged.
     */
    private List<ActionBean> action;

    public String getCreated_at() {
        return created_at;
    }

    public ProductBean getProduct() {
        return product;
    }

    public WorksheetBean getWorksheet() {
        return worksheet;
    }

    public List<ActionBean> getAction() {
        return action;
    }

    /**
     * The product played for.
     */
    public static class ProductBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Appeal worksheet; state 0 none, 1 processing, 2 and 3 done.
     */
    public static class WorksheetBean implements Serializable {
        /**
         * Stays 0 when the reply omits it, which matches how GameDetailNewActivity treats a
         * missing worksheet.
         */
        private int state;

        public int getState() {
            return state;
        }
    }

    /**
     * One action button of the game detail.
     */
    public static class ActionBean implements Serializable {
        private String text;
        private String description;
        private String url;

        public String getText() {
            return text;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
    }
}

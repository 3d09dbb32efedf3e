/*
 * Describes one played game: its id, two int codes named state and status, the time text, the
 * session type and the product. It also holds an appeal worksheet whose own state is coded
 * separately.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One played game of the user's history: its state, the product played for and any appeal worksheet.
 */
public class UserGameBean implements Serializable {
    private int id;
    /**
     * state and status are separate int fields that both read 0 when absent; nothing here relates
     * the two.
     */
    private int state;
    private int status;
    private String created_at;
    private int session_type;
    private ProductBean product;
    /**
     * Null when the key is absent, so check it before reading its state.
     */
    private WorksheetBean worksheet;

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getSession_type() {
        return session_type;
    }

    public ProductBean getProduct() {
        return product;
    }

    public WorksheetBean getWorksheet() {
        return worksheet;
    }

    /**
     * The product the game was played for.
     */
    public static class ProductBean implements Serializable {
        private String name;
        /**
         * May be null or empty, so check it before taking the first image.
         */
        private List<String> images;
        private int brand_type;
        private String type;
        private int shipping_type;

        public String getName() {
            return name;
        }

        public List<String> getImages() {
            return images;
        }

        public int getBrand_type() {
            return brand_type;
        }

        public String getType() {
            return type;
        }

        public int getShipping_type() {
            return shipping_type;
        }
    }

    /**
     * Appeal worksheet; state 0 none, 1 processing, 2 and 3 done.
     */
    public static class WorksheetBean implements Serializable {
        /**
         * An int, so an absent key reads as 0, the "none" value.
         */
        private int state;

        public int getState() {
            return state;
        }
    }
}

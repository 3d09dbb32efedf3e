/*
 * Describes one won doll by its game session, creation time, video link, order state and product.
 * It reuses LogisticsBean for the shipment track.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One doll the user won, with its order state, game session, video and shipment.
 */
public class UserDollListBean implements Serializable {
    /**
     * session_id is text, while session_type is an int code.
     */
    private String session_id;
    private int session_type;
    private String created_at;
    private String video_url;
    /**
     * Order state is a string here, unlike the int state fields of UserGameBean.
     */
    private String order_state;
    private ProductBean product;
    /**
     * Null when the reply has no logistics key, so check it before calling getTraces.
     */
    private LogisticsBean logistics;

    public String getSession_id() {
        return session_id;
    }

    public int getSession_type() {
        return session_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getOrder_state() {
        return order_state;
    }

    public ProductBean getProduct() {
        return product;
    }

    public LogisticsBean getLogistics() {
        return logistics;
    }

    /**
     * The product won.
     */
    public static class ProductBean implements Serializable {
        private String name;
        /**
         * Image URL list that may be null or empty.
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
}

/*
 * Pairs the id of one held capsule toy with its product details, both filled from a reply.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A capsule toy the user holds and has not had sent out.
 */
public class MyEggsUnboundBean implements Serializable {
    /**
     * Identifies this held entry; ProductBean itself carries no id.
     */
    private int id;
    private ProductBean product;

    public int getId() {
        return id;
    }

    public ProductBean getProduct() {
        return product;
    }

    /**
     * The toy.
     */
    public static class ProductBean implements Serializable {
        private String name;
        /**
         * Image URL list; null when the reply omits it, and possibly empty.
         */
        private List<String> images;
        /**
         * brand_type and shipping_type are ints, so absent keys read as 0.
         */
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

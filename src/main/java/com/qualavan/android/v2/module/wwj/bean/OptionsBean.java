/*
 * Holds one option a web page can send. It is built either by the four-argument constructor or by
 * deserialization. Fields the constructor does not take, such as to, desc, eventId and the image
 * and QR fields, stay null unless deserialization fills them, since there are no setters. Lists
 * wraps a page's whole options array.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One option of a share or choice sheet sent by a web page: its title, icon, button type and the
 * link opened when it is picked. Field names follow the JSON keys.
 */
public class OptionsBean implements Serializable {

    private String title;
    private String image;
    private String type;
    private String url;
    private String to;
    private String desc;
    private String eventId;
    private String thumImage;
    private String baseImage;
    private String QRCodeUrl;

    /**
     * Sets only these four fields, so getTo, getDesc, getEventId, getThumImage, getBaseImage and
     * getQRCodeUrl all return null for an option made here.
     */
    public OptionsBean(String title, String image, String type, String url) {
        this.title = title;
        this.image = image;
        this.type = type;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTo() {
        return to;
    }

    public String getDesc() {
        return desc;
    }

    public String getEventId() {
        return eventId;
    }

    public String getThumImage() {
        return thumImage;
    }

    public String getBaseImage() {
        return baseImage;
    }

    public String getQRCodeUrl() {
        return QRCodeUrl;
    }

    /**
     * The options list a page sends on its own.
     */
    public static class Lists implements Serializable {
        /**
         * Null when the page sends no options key.
         */
        private List<OptionsBean> options;

        public List<OptionsBean> getOptions() {
            return options;
        }
    }
}

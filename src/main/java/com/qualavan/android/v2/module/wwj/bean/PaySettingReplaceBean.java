/*
 * Holds the settings reply for recharging for someone else: a title, a list of options, and a
 * ShareBean read from the weixin_share key.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Settings of recharging for someone else: the title, the options and the share sheet.
 */
public class PaySettingReplaceBean implements Serializable {
    private String title;
    private List<ListBean> list;
    /**
     * Null when the reply has no weixin_share key.
     */
    private ShareBean weixin_share;

    public String getTitle() {
        return title;
    }

    public List<ListBean> getList() {
        return list;
    }

    public ShareBean getWeixin_share() {
        return weixin_share;
    }

    /**
     * One option.
     */
    public static class ListBean implements Serializable {
        private int id;
        private String title;
        /**
         * id, value and url are taken straight from the reply with no checks; the ints read 0 when
         * absent.
         */
        private int value;
        private String url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getValue() {
            return value;
        }

        public String getUrl() {
            return url;
        }
    }
}

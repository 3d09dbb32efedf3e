/*
 * Describes a sheet to show: a type string, a BodyBean of texts and a list of OptionsBean buttons.
 * Both ShareBean and BodyBean can be built in code through their all-args constructors, or filled
 * by deserialization when nested in replies such as PaySettingReplaceBean.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A sheet request: type names the dialog to show, body its texts and options its buttons.
 */
public class ShareBean implements Serializable {

    private String type;
    private BodyBean body;
    private List<OptionsBean> options;

    /**
     * Keeps the given list itself, so later changes to the caller's list show through getOptions.
     */
    public ShareBean(String type, BodyBean body, List<OptionsBean> options) {
        this.type = type;
        this.body = body;
        this.options = options;
    }

    public String getType() {
        return type;
    }

    public BodyBean getBody() {
        return body;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    /**
     * Texts of the sheet; content_type tells how text is to be shown (e.g. "text/plain").
     */
    public static class BodyBean implements Serializable {
        private String content_type;
        private String title;
        private String text;

        /**
         * Stores the three texts as given with no check, so any of them may be null.
         */
        public BodyBean(String content_type, String title, String text) {
            this.content_type = content_type;
            this.title = title;
            this.text = text;
        }

        public String getContent_type() {
            return content_type;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}

/*
 * Public-field shape of a server action; the class holds no logic, so the reader chooses what to
 * show from type, options and body.
 */
package com.qualavan.android.bean;

import java.util.List;

/**
 * Action the server attaches to a reply ("actions"): a dialog or menu with options, or a body
 * to show (text, image or page).
 */
public class RemoteActionDto extends BaseDto {
    private static final long serialVersionUID = 8115473446921658507L;

    public String id;
    public String type;
    public String url;
    /**
     * null, not empty, when no options were set.
     */
    public List<ActionOptionDto> options;
    public ActionBodyDto body;
    public String cancel_text;
    /**
     * An int flag rather than a boolean, so callers compare it with a number.
     */
    public int not_cancelable;

    /**
     * One button of the action; method GET or POST requests url, otherwise url is opened.
     */
    public static class ActionOptionDto extends BaseDto {
        private static final long serialVersionUID = 5129583671093424461L;

        public String title;
        public String url;
        public String icon;
        public String method;
    }

    /**
     * Content of the action: text, or an image or page at url; content_md5 checks a download.
     */
    public static class ActionBodyDto extends BaseDto {
        private static final long serialVersionUID = -2279447317380622019L;

        public String title;
        public String text;
        public String url;
        public String url_local;
        public String content_type;
        /**
         * A plain string; nothing here computes or compares the digest.
         */
        public String content_md5;
        /** How long a splash stays, in milliseconds; 0 means the default, -1 until skipped. */
        public long duration;
    }
}

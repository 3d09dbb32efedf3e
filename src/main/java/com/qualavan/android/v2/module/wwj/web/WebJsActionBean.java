/*
 * Holds the title and event name of a title-bar button a page asks for. There are no setters or
 * constructor, so both fields come only from whatever fills the object from outside.
 */
package com.qualavan.android.v2.module.wwj.web;

import java.io.Serializable;

/**
 * A title-bar button a web page sets: its title and the JS event name sent when it is tapped.
 */
public class WebJsActionBean implements Serializable {
    private String title;
    private String action;

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}

/*
 * Plain mutable holder of a list reply's cursor. It is serialisable so it can travel with its
 * list, and both values are 0 until set.
 */
package com.qualavan.base.bean;

import java.io.Serializable;

/**
 * Paging cursor of a list reply: next_id to send for the following page (0 or less when there is
 * none) and the page size.
 */
public class PageBean implements Serializable {

    /**
     * Changing this id makes earlier serialised instances unreadable.
     */
    private static final long serialVersionUID = -6051279425216398123L;

    private int next_id;

    private int limit;

    public int getNext_id() {
        return next_id;
    }

    public void setNext_id(int next_id) {
        this.next_id = next_id;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}

/*
 * Holds a room's id and name as read from a reply, with no logic of its own.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * Info of a room.
 */
public class RoomInfoBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

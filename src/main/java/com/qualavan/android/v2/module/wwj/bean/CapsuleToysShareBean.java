/*
 * Share data of a capsule-toy room, with its id, name and cover read through getters only.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * A capsule-toy room to share.
 */
public class CapsuleToysShareBean implements Serializable {
    private int id;
    private String name;
    private String cover;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}

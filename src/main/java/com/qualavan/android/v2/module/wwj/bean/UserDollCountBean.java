/*
 * Pairs a doll state code with the number of the user's dolls in that state; both are ints that
 * read 0 when absent.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

/**
 * Count of the user's dolls in one state.
 */
public class UserDollCountBean implements Serializable {
    private int status;
    private int count;

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }
}

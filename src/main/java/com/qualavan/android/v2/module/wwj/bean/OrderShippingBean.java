/*
 * Exposes one int id from a shipping reply; with no setter, getId returns the value the object was
 * built with.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.qualavan.base.bean.BaseObject;
import java.io.Serializable;

/**
 * Reply of a shipping request.
 */
public class OrderShippingBean extends BaseObject {
    private int id;

    public int getId() {
        return id;
    }
}

/*
 * An empty Serializable base whose only content is a fixed serialVersionUID.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private static final long serialVersionUID = 4536751550625413305L;
}

package com.qualavan.android.v2.module.follow.bean;

import java.io.Serializable;

/**
 * Reply of the attention list job.
 */
public class ContactSensesBean implements Serializable {
}

/*
 * Final class holding only two private string constants and no methods.
 */
package com.qualavan.android.v2.module.senses.ui;

public final class ContactSensesFragmentKt {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
}

/*
 * Holds one shared, mutable static list of arbitrary objects for app-wide use.
 */
package com.qualavan.android.utils.xpop;

import java.util.ArrayList;

public class Constants {

    public static ArrayList<Object> list = new ArrayList<>();

}

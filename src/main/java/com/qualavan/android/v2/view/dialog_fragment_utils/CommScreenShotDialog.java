/*
 * Declares an empty public class with no fields or methods.
 */
package com.qualavan.android.v2.view.dialog_fragment_utils;

public class CommScreenShotDialog {
}

/*
 * Declares an empty utility class with no fields or methods.
 */
package com.qualavan.android.utils;

public class ShowcaseDialogUtils {
}

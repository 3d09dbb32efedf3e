/*
 * Declares an empty final class with no fields or methods.
 */
package com.qualavan.android.v2.view.dialog_fragment_utils;

public final class DialogUtilsPlaceholderA {
}

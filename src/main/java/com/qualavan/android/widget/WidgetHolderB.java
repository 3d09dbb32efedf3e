/*
 * Declares an empty final class with no fields or methods.
 */
package com.qualavan.android.widget;

public final class WidgetHolderB {
}

/*
 * Declares a final class with no fields, constructors or methods, so it holds nothing.
 */
package com.qualavan.android.widget.listview;

public final class ListViewConstants {
}

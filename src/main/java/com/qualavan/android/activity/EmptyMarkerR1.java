/*
 * An empty final class that holds no fields, methods or state.
 */
package com.qualavan.android.activity;

public final class EmptyMarkerR1 {
}

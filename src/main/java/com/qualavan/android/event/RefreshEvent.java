/*
 * An empty class with no fields or methods, usable as a signal carrying no data.
 */
package com.qualavan.android.event;

public class RefreshEvent
{
}

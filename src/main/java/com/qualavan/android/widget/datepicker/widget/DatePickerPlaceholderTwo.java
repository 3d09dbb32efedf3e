/*
 * Declares a second empty final class with no members at all.
 */
package com.qualavan.android.widget.datepicker.widget;

public final class DatePickerPlaceholderTwo
{
}

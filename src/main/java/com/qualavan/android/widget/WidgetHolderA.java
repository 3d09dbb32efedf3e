package com.qualavan.android.widget;

/**
 * 占位类*/
public final class WidgetHolderA{
}

/*
 * Declares an empty public class that holds no fields, methods or state.
 */
package com.qualavan.android;

public class DataBindingTriggerClass {}

/*
 * Declares an empty final class with no fields or methods.
 */
package com.qualavan.android.bean;

public final class PlaceholderBeanA {
}

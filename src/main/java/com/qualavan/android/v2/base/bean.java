/*
 * Empty class with no fields or methods, carrying no data.
 */
package com.qualavan.android.v2.base;

public class bean {
}

/*
 * Declares an empty final class with no fields, methods or behaviour of its own.
 */
package com.qualavan.android.geetest;

public final class GeetestStub {
}

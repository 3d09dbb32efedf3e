/*
 * Declares the setter the intercept layouts use to force touch interception.
 */
package com.qualavan.android.widget.interceptview;

public interface Interceptable {
    public void setInterceptable(boolean isIntercept);
}

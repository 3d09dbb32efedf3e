/*
 * Holds a single public float constant, 0.78, for other code to read.
 */
package com.qualavan.android.widget;

public final class DecoratedAvatarKt {
    public static final float AVATAR_DECORATION_RATIO = 0.78F;
}

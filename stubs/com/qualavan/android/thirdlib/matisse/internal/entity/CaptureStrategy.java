// Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse.internal.entity.CaptureStrategy):
// where photos taken from the picker are stored.
package com.qualavan.android.thirdlib.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;

    public CaptureStrategy(boolean isPublic) {
        this.isPublic = isPublic;
    }
}

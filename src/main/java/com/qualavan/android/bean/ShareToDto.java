/*
 * Read-only pair of a share-target name and its icon, where drawable is an int resource id that
 * stays 0 when absent.
 */
package com.qualavan.android.bean;

/**
 * Share target shown in the horizontal share row: its name and icon resource.
 */
public class ShareToDto extends BaseDto {
    private static final long serialVersionUID = 357076298385078090L;

    private String target;
    private int drawable;

    public String getTarget() {
        return target;
    }

    public int getDrawable() {
        return drawable;
    }
}

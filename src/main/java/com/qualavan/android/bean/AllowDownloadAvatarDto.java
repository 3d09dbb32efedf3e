/*
 * Bean holding one int flag with a getter only; nothing here sets it, so a new instance reports 0.
 */
package com.qualavan.android.bean;

/**
 * Whether others may download the user's avatar (is_download 1).
 */
public class AllowDownloadAvatarDto extends BaseDto {
    private static final long serialVersionUID = 3420980680569307924L;

    private int is_download;

    public int getIs_download() {
        return is_download;
    }
}

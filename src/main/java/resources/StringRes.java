/*
 * Copies three R.string ids into constants, so picker code can refer to them through this class.
 */
package resources;

import com.qualavan.android.R;

/**
 * String resource ids used by the media picker.
 */
public final class StringRes {

    public static final int all_media = R.string.all_media;

    public static final int all_video = R.string.all_video;

    public static final int image_num = R.string.image_num;
}

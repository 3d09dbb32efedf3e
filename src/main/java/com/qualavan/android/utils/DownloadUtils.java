/*
 * Holds shared string constants: a base download directory name, subdirectory names used under it,
 * the default extension for offline music files, and an action string for successful song
 * downloads.
 */
package com.qualavan.android.utils;

public class DownloadUtils {
	public static final String DOWNLOAD_DIR = "/OhSame/";
	public static final String QR_CODE_DIR = "image/";
	public static final String SCREENSHOT_DIR = "screenshot/";
	public static final String VIDEO_RECORD_DIR ="video_record";
    public static final String IMAGE_DIR = "same/";
	public static final String TEMP_DIR = "temp/";
	public static final String MUSIC_DIR = "music/";
	public static final String LOG_DIR = "iamlog/";

	public static final String OFFLINE_DEFAULT_MUSIC_EXTENSION = ".mp3";

	public static final String ACTION_DOWNLOAD_SONG_SUCCESS = "action_download_song_success";

}

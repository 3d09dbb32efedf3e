/*
 * Plain holders with public fields and almost no logic. SenseDraft keeps the fields of every kind
 * of post side by side, with nested items for the local files of its picture, audio or video,
 * while PunchDraft keeps the values of a check-in. PicDraftItem alone does work: it chooses a
 * preview path from one picture or from a list. The *Params classes each wrap values handed to
 * their constructors, without copying them.
 */
package com.qualavan.android.http;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user has put together for a post before it is sent: a sense (text, pictures, audio,
 * video, vote, movie or song) or a punch (check-in). DraftConvertor turns them into upload tasks;
 * the *Params classes are the JSON parts of the create request.
 */
public class DraftDatas {

    /**
     * Width and height, in pixels, of the preview picture decoded from a draft's picture.
     */
    public static final int PREVIEW_PIC_SIZE = 200;

    /**
     * All kinds of post share this class, so fields a draft does not set keep Java's defaults of
     * null or 0.
     */
    public static class SenseDraft {
        public int cate;
        public long channelId;
        public long recommendChannelId;
        public String txt;

        public String preview_title;
        public Bitmap preview_pic_bitmap;
        public String preview_pic_url;

        public Bitmap photo_bitmap;
        public String photo_url;
        public String photo_cropinfo;
        public PicDraftItem picture;

        public List<String> choices;
        public String movieId;
        public int score;
        public String songId;

        public AudioDraftItem audio;
        public VideoDraftItem video;
    }

    public static class PunchDraft {
        public long channel_id;
        public String preview_title;
        public Bitmap preview_pic_bitmap;
        public String preview_pic_url;
        public String value1;
        public String value1_photo_path;
        public String value1_photo_cropinfo;
        public String value2;
        public boolean delete_on_fail;
    }

    /**
     * One picture (its path kept as the original image) or several.
     */
    public static class PicDraftItem {
        public String original_image_path;
        public String previewPic;
        /**
         * Filled only by the list constructor, which copies the given paths into it; getImgPaths
         * returns this list itself, so changes made through it alter the draft.
         */
        private List<String> imgPaths = new ArrayList<>();

        /**
         * Single-picture form: imgPaths stays empty, so isImgListNotEmpty reports false and only
         * original_image_path and previewPic hold the path.
         */
        public PicDraftItem(String path) {
            this.original_image_path = path;
            this.previewPic = path;
        }

        /**
         * The first path becomes the preview: ["a.jpg", "b.jpg"] gives previewPic "a.jpg". A null
         * or empty list leaves previewPic null, and this form never sets original_image_path.
         */
        public PicDraftItem(List<String> paths) {
            if (paths != null) {
                imgPaths.addAll(paths);
            }
            if (!imgPaths.isEmpty()) {
                this.previewPic = imgPaths.get(0);
            }
        }

        public List<String> getImgPaths() {
            return imgPaths;
        }

        public boolean isImgListNotEmpty() {
            return !imgPaths.isEmpty();
        }
    }

    public static class AudioDraftItem {
        public String audio_path;
        public String waveform;
        public String meta;
    }

    public static class VideoDraftItem {
        public String video_path;
        public String preview_path;
        /** Seconds. */
        public long record_at;
        /** Seconds. */
        public int duration;
        /** Aspect ratio such as "16:9". */
        public String ratio;
    }

    /**
     * Keeps the caller's array as given, not a copy.
     */
    public static class MultiPicParams {
        public String[] imgs;

        public MultiPicParams(String[] imgs) {
            this.imgs = imgs;
        }
    }

    public static class VoteParams {
        public List<String> choices;

        /**
         * Keeps the caller's list as given, not a copy.
         */
        public VoteParams(List<String> choices) {
            this.choices = choices;
        }
    }

    public static class AudioParams {
        public String src;
        public String waveform;
        public String meta;

        public AudioParams(String src, String waveform, String meta) {
            this.src = src;
            this.waveform = waveform;
            this.meta = meta;
        }
    }

    public static class VideoParams {
        public String src;
        public String preview;
        public String extra;

        public VideoParams(String src, String preview, String extra) {
            this.src = src;
            this.preview = preview;
            this.extra = extra;
        }
    }
}

/*
 * Mutable sticker record whose server fields are private with accessors, while qWidth and qHeight
 * are public fields with no accessors that are written directly after measuring. getImageUri is
 * the one place that decides which of the two URLs is displayed.
 */
package com.qualavan.android.bean;

/**
 * Sticker: image (photo) and thumb, the group it belongs to, an optional text drawn on it, and
 * its bubble size as "width_height". qWidth and qHeight are the image size read after upload.
 */
public class StickerDto extends BaseDto {
    private static final long serialVersionUID = 4261720242138886165L;

    private long id;
    private int group;
    private String photo;
    private String thumb;
    /**
     * Raw "width_height" text, e.g. "120_80" for 120 wide and 80 high; nothing in this class
     * parses it.
     */
    private String bubble_size;
    private String text;
    /**
     * Public with no accessors; stays 0 until set after upload.
     */
    public int qWidth;
    public int qHeight;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getBubble_size() {
        return bubble_size;
    }

    public void setBubble_size(String bubble_size) {
        this.bubble_size = bubble_size;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The image shown for the sticker.
     */
    public String getImageUri() {
        // Returns photo, not thumb, so the full image is what gets shown; null if photo was never
        // set.
        return photo;
    }
}

/*
 * Sticker data for a chat message that keeps two bubble size fields, bubbleSize and bubble_size,
 * and reconciles them. getBubble_size picks the first non-empty of the two or else derives a size
 * from the thumb URL. cover2StickerDto copies the sticker into a StickerDto using that resolved
 * size.
 */
package com.qualavan.android.bean;

import android.graphics.Rect;
import android.net.Uri;

import com.qualavan.android.utils.StringUtils;

import app.share.ImageUtils;

public class ChatMsgSticker extends BaseDto {
	private static final long serialVersionUID = -6333782321298855134L;
	private int group;
	private long id;
	private String bubbleSize;
	public String text;
	private String photo;
	private String thumb;

	private String bubble_size;

	public StickerDto cover2StickerDto() {
		StickerDto sticker = new StickerDto();
		sticker.setId(id);
		sticker.setGroup(group);
		sticker.setPhoto(photo);
		sticker.setThumb(thumb);
		sticker.setBubble_size(getBubble_size());
		return sticker;
	}

    /**
     * Copies bubble_size into bubbleSize only when bubbleSize is empty, so an existing bubbleSize
     * is kept.
     */
    public void ensureBubSize() {
		if (StringUtils.isEmpty(bubbleSize)) {
			bubbleSize = bubble_size;
		}
    }
	public int getGroup() {
		return group;
	}

	public long getId() {
		return id;
	}

	public String getPhoto() {
		return photo;
	}

	public String getThumb() {
		return thumb;
	}

	public String getBubble_size() {
        if (StringUtils.isNotEmpty(bubble_size)) {
			return bubble_size;
		}

		if(StringUtils.isNotEmpty(bubbleSize)){
			return bubbleSize;
		}

		if(StringUtils.isNotEmpty(thumb)){
			// Parses a rect from the last path segment of the thumb URL and returns width_height;
			// a rect from 0,0 to 120,80 gives 120_80.
			Rect rect = ImageUtils.parseSizeFromUrl(
					Uri.parse(thumb).getLastPathSegment());
			return (rect.right - rect.left) + "_" + (rect.bottom - rect.top);
		}
        return bubble_size;
	}

	public void setBubble_size(String bubble_size) {
		this.bubble_size = bubble_size;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}

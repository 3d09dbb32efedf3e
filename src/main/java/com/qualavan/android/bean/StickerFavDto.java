/*
 * Models a favorited sticker as a selectable grid image. The image URI comes from the wrapped
 * sticker, selection is a local flag, and every instance shares one margin rectangle.
 */
package com.qualavan.android.bean;

import android.graphics.Rect;

import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.app.SameApplication;

import app.share.DensityUtils;

/**
 * 收藏表情模型
 */
public class StickerFavDto extends BaseDto implements SectionViewHolder.SelectableImage {

	private static final long serialVersionUID = -2400260559610070817L;

	public long id;

	public long user_id;

	public StickerDto sticker;

	public long created_at;

	private boolean isSelected = false;

	@Override
	public String getImageUri() {
		// Returns an empty string rather than null when no sticker is attached.
		return sticker != null ? sticker.getImageUri() : "";
	}

	@Override
	public boolean isSelcted() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	/**
	 * Worked out once, at class load, from the application context, so that context must exist
	 * before this class is first used. The value is 4dp converted to pixels.
	 */
	public static final int MARGIN = DensityUtils.dpToPx(SameApplication.getAppContext(), 4.0F);
	public static final Rect MARGIN_RECT = new Rect(MARGIN, MARGIN, MARGIN, MARGIN);

	@Override
	public Rect getMargin() {
		return MARGIN_RECT;
	}
}

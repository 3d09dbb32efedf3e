/*
 * Renders each grid block of the image punch kind (type 2). A block shows the punch's image when
 * its content has a non-empty value1; otherwise it hides the image and draws an index placeholder.
 * Tapping an image opens the punch history.
 */
package com.qualavan.android.widget.sense;

import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.bean.PunchContentDto;
import com.qualavan.android.bean.PunchDto;
import com.qualavan.android.bean.SensePunchesDto;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.SquareRelativeLayout;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;
import com.qualavan.android.R;

import app.cache.ImageLoaderHolder;

import app.share.DensityUtils;
import app.share.ImageUtils;

/**
 * 打卡图片块输出
 *
 */
public class PunchPictureSenseViewCreator extends PunchAbstractGridSenseViewCreator {

	@Override
	public int getPunchType() {
		return 2;
	}

	@Override
	public SquareRelativeLayout createConvertView(final SenseViewHolder holder) {
		return (SquareRelativeLayout) mInflater.inflate(R.layout.layout_punchblock_picture,
				null);
	}

	@Override
	public void renderPunchBlock(final SenseViewHolder holder,
			SquareRelativeLayout ll, int index, int position,
			SensePunchesDto punches, PunchDto punch) {
		NetworkImageView pb_niv = (NetworkImageView) ll
				.findViewById(R.id.image);
		PunchContentDto content = punch == null ? null : punch.content;
		if (content == null
				|| !StringUtils.isNotEmpty(content.value1)) {
			// Listeners are cleared as well, since a recycled block may still hold ones from an
			// earlier image.
			pb_niv.setVisibility(View.INVISIBLE); // 图片占位设置隐藏
			pb_niv.setOnLongClickListener(null);
			pb_niv.setOnClickListener(null);
			renderIndex(holder, ll, position); // 渲染指定占位Index
			return;
		}
		String value1 = punch.content.value1;
		pb_niv.setVisibility(View.VISIBLE); // 图片占位设置可见
		// Blocks at index 3 or below request a 360 dp square and later blocks a 120 dp square,
		// converted to pixels for the sized cloud image URL.
		pb_niv.setImageUrl(
				ImageUtils.buildCloudImageUrlSized(
						value1,
						DensityUtils.dpToPx(mContext, index <= 3 ? 360 : 120),
						DensityUtils.dpToPx(mContext, index > 3 ? 120 : 360)),
				ImageLoaderHolder.getInstance(mContext).getImageLoader());
		pb_niv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPunchHistory(holder);
			}
		});
	}
}

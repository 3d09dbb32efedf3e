/*
 * Binds a movie entry of a sense list item: it fills the poster, title, director and actor views
 * on top of the common binding done by CommonSenseViewCreator. configNewViewHolder looks the movie
 * views up once per new holder, and updateView, which needs those fields set first, fills them for
 * each position. getClassCate and getClassViewResId give the category constant and the layout this
 * creator serves.
 */
package com.qualavan.android.widget.sense;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelMediaInfoDto;
import com.qualavan.android.bean.ChannelMovieInfoDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import app.cache.ImageLoaderHolder;

import app.share.ImageUtils;
import app.share.DensityUtils;

/**
 * 电影信息显示
 */
public class MovieSenseViewCreator extends CommonSenseViewCreator {

	public MovieSenseViewCreator() {
	}

	@Override
	public void configNewViewHolder(SenseViewHolder holder, FrameLayout layout) {
		super.configNewViewHolder(holder, layout);
		// The poster is looked up through holder.convertView, while the text views come from
		// layout.
		holder.moviePhotoNiv = (NetworkImageView) holder.convertView.findViewById(R.id.movie_photo_niv);
		holder.movieNameTv = (TextView) layout.findViewById(R.id.movie_name_tv);
		holder.directorTv = (TextView) layout.findViewById(R.id.director_tv);
		holder.actorTv = (TextView) layout.findViewById(R.id.actor_tv);
	}

	@Override
	public void updateView(int position, SenseViewHolder holder) {
		super.updateView(position, holder);
		ChannelMediaInfoDto media = holder.data.media;
		// Without movie data the common part stays bound, but the movie views keep whatever a
		// recycled holder showed before.
		if (media == null || media.getMovie() == null) {
			return;
		}
		final ChannelMovieInfoDto movie = holder.data.media.getMovie();

		// 电影海报图片
		int size = DensityUtils.dpToPx(mContext, MOVIE_COVER_WIDTH);
		// With an empty cover the poster view is left untouched. Otherwise a URL sized to a square
		// of the cover width in pixels is loaded through the shared image loader.
		if (!TextUtils.isEmpty(movie.getCover())) {
			String coverUrl = ImageUtils.buildCloudImageUrlSized(
					movie.getCover(), size, size);
			holder.moviePhotoNiv.setImageUrl(coverUrl, ImageLoaderHolder.getInstance(mContext).getImageLoader());
		}
		String trailer = movie.getTrailer();
		ImageView playImg = (ImageView) holder.convertView.findViewById(R.id.movie_center_play_iv);
		// The listener is only set when a trailer exists; on the GONE branch any earlier listener
		// on the poster is removed.
		if (trailer != null && !"".equals(trailer)) {
			playImg.setVisibility(View.VISIBLE);
			holder.moviePhotoNiv.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 预告片按钮点击事件
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The trailer string is read again at click time from the movie captured when
					// the row was bound. It is then opened by any app that handles video MIME
					// types; if none exists, the exception is only printed and the tap does
					// nothing.
					intent.setDataAndType(Uri.parse(movie.getTrailer()), "video/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			playImg.setVisibility(View.GONE);
			holder.moviePhotoNiv.setOnClickListener(null);
		}
		holder.movieNameTv.setText(movie.getTitle());
		holder.directorTv.setText(movie.getDirector());
		holder.actorTv.setText(movie.getActor());

		if (holder.divideLineIv != null) {
			holder.divideLineIv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getClassCate() {
		return ChannelCategory.TYPE_MOVIE;
	}

	@Override
	public int getClassViewResId() {
		return R.layout.sense_movie_info;
	}

}

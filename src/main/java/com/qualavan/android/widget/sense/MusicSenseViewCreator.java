/*
 * Binds a music entry of a sense list item: author and song title, a cover that starts playback
 * when tapped, a play button tied to the item and song ids, and a long-press dialog that puts the
 * song text on the clipboard. configNewViewHolder runs once per new holder and seeds the play
 * button from whatever data the holder already has. updateView rebinds the fields per position and
 * hides the music block when no music is present. updateBottomBarViews wraps the caller's like
 * listener so a successful like also runs a first-like dialog check and a separate media like
 * report.
 */
package com.qualavan.android.widget.sense;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.bean.ChannelMusicInfoDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.service.music.MusicPlayManager;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.music.MusicCoverPlayImgView;
import com.qualavan.android.widget.sense.SenseActionView.LoveActionListener;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import app.cache.ImageLoaderHolder;

import java.util.List;

import com.qualavan.android.utils.ServerConfigUtils;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.ActivityGuard;
import app.share.DialogUtils;
import app.share.DialogUtils.DialogButton;
import app.share.DensityUtils;

import app.media.MyMediaUtils;

public class MusicSenseViewCreator extends CommonSenseViewCreator {

	final static String TAG = "MusicSenseViewCreator";
	public MusicSenseViewCreator() {
	}

	@Override
	public void configNewViewHolder(SenseViewHolder holder, FrameLayout layout) {
		super.configNewViewHolder(holder, layout);
		holder.authorTv = (TextView) layout.findViewById(R.id.author_tv);
		holder.songTv = (TextView) layout.findViewById(R.id.song_tv);
		holder.playBtn = (MusicCoverPlayImgView) layout.findViewById(R.id.play_btn);
		// Ids arrive as strings and are parsed with Long.valueOf, so they must be decimal numbers.
		// A null or empty id gives 0; for example, "42" gives 42 while "" gives 0. The same rule
		// is applied again in updateView.
		long senseItemId = (holder.data != null && !StringUtils.isEmpty(holder.data.id)) ? Long
				.valueOf(holder.data.id) : 0;
		long sourceId = 0;
		if (holder.data != null && holder.data.media != null
				&& holder.data.media.getMusic() != null
				&& !StringUtils.isEmpty(holder.data.media.getMusic().getId())) {
			sourceId = Long.valueOf(holder.data.media.getMusic().getId());
		}
		holder.playBtn.setPlayItemInfo(senseItemId, sourceId);
		holder.songPhotoNiv = (NetworkImageView) layout.findViewById(R.id.song_photo_niv);
		holder.musicInfoLl = (LinearLayout) layout.findViewById(R.id.music_info_ll);
	}

	@Override
	public void updateView(int position, SenseViewHolder holder) {
		super.updateView(position, holder);
		if (holder.data == null || holder.data.media == null || holder.data.media.getMusic() == null) {
			// INVISIBLE rather than GONE keeps the row's space, and the cover is given a null URL
			// in place of the previous one.
			holder.musicInfoLl.setVisibility(View.INVISIBLE);
			holder.songPhotoNiv.setImageUrl(null, null);
			return;
		}
		final ChannelMusicInfoDto music = holder.data.media.getMusic();
		holder.musicInfoLl.setVisibility(View.VISIBLE);

		int size = DensityUtils.dpToPx(mContext, SONG_COVER_WIDTH);
		if (music != null && !TextUtils.isEmpty(music.getCover())) {
			String coverUrl = ImageUtils.buildCloudImageUrlSized(
					music.getCover(), size, size);
			holder.songPhotoNiv.setImageUrl(coverUrl, ImageLoaderHolder.getInstance(mContext).getImageLoader());
		}

		long senseId = 0, songId = 0;
		if (!StringUtils.isEmpty(holder.data.id)) {
			senseId = Long.valueOf(holder.data.id);
		}
		// This check uses StringUtils.isNotEmpty while the sense id uses a negated StringUtils.isEmpty;
		// songId stays 0 when isNotEmpty is false.
		if (StringUtils.isNotEmpty(music.getId())) {
			songId = Long.valueOf(music.getId());
		}
		// The third argument is the result of StringUtils.isEmpty on the source URL.
		holder.playBtn.setPlayItemInfo(senseId, songId, StringUtils.isEmpty(music.getSrc()));

		holder.authorTv.setText(music.getAuthor());
		holder.songTv.setText(music.getTitle());

		LogUtils.logDebug(TAG, "url:" + ServerConfigUtils.getCopyrightUrl(music.source));
		// The cover is clickable only when the song has a source URL. Otherwise the listener is
		// set to null, removing one left from a recycled row.
		holder.songPhotoNiv.setOnClickListener(!StringUtils.isEmpty(music.getSrc()) ? new OnClickListener() {
			@Override
			public void onClick(View v) {

				Activity activity = mContext;
				// The activity check runs only when the context is a ChannelInfoActivity, and a
				// failing check ends the click before playback. Other activities skip the check.
				if (activity instanceof ChannelInfoActivity) {
					if (!ActivityGuard.checkActivity(activity)) {
						return;
					}

				}
				// The play item is built from holder.data at click time, so it reflects whatever
				// the holder holds when tapped.
				PlayItemBean itemBean = PlayItemBean.playItemWithSenseItem(holder.data);

				MusicPlayManager.getInstance().play(itemBean);
			}
		}:null);

		// 长按复制歌曲信息
		holder.musicInfoLl.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				DialogUtils.showDialog(mContext, "\u590d\u5236\u6b4c\u66f2\u4fe1\u606f", "",
									   new DialogButton[] {
									   	   new DialogUtils.DialogButton() {
											   @Override
											   public String getTitle() {
												   return mContext.getString(R.string.b_copy);
											   }
											   @Override
											   public void onClick(Dialog dialog) {
												   ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
												   // The clipboard text joins author and title with a
												   // spaced hyphen; for example, author A and title B
												   // become "A - B".
												   PrivacyProxyCall.Proxy.setText(cm, music.getAuthor() + " - " + music.getTitle());
												   Toast.makeText(mContext, R.string.prompt_music_copy_succ, Toast.LENGTH_SHORT).show();
											   }
									   	   },
									   });

				// Returning false reports the long press to the framework as not consumed.
				return false;
			}
		});

		if (holder.divideLineIv != null) {
            holder.divideLineIv.setVisibility(View.VISIBLE);
        }
	}


	@Override
	public List<DialogUtils.DialogButton> getMoreButtons(SenseViewHolder holder) {
		// Adds no buttons of its own and returns the common list unchanged.
		return super.getMoreButtons(holder);
	}

	@Override
	public int getClassCate() {
		return ChannelCategory.TYPE_MUSIC;
	}

	@Override
	public int getClassViewResId() {
		return R.layout.sense_music_info;
	}

	@Override
	public void updateBottomBarViews(SenseViewHolder holder,
			final LoveActionListener listener,OnClickListener commentListener) {

		// In onSuccess, the caller's listener runs first if given, then the first-like dialog
		// check, then a separate like report for the song built from holder.data. onFail only
		// forwards to the caller.
		LoveActionListener loveActionListener = new SenseActionView.LoveActionListener() {
			@Override
			public void onSuccess() {
				if (listener != null) {
					listener.onSuccess();
				}
				ensureIfNeedShowFirstMusicLikeDialog();
				//歌曲添加喜欢，单独上报一下
				MyMediaUtils.likeMedia(mHttp, PlayItemBean.playItemWithSenseItem(holder.data), null);
			}

			@Override
			public void onFail() {
				if (listener != null) {
					listener.onFail();
				}
			}
		};
		
		// The common bottom bar receives the wrapped listener rather than the caller's, so a like
		// made here goes through the extra steps above.
		super.updateBottomBarViews(holder, loveActionListener, commentListener);
	}

}

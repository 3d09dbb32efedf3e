/*
 * Builds and binds the list row for audio senses. configNewViewHolder runs the base setup and then
 * looks up the waveform view, the duration text and the play button in the stub container.
 * updateView binds the audio data first and then hands over to the base class.
 * updateBottomBarViews wraps the caller's like listener: a successful like also runs the
 * first-like dialog check and sends a like request for the same item.
 */
package com.qualavan.android.widget.sense;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.bean.SenseAudioDataDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.AudioVisualizerView;
import com.qualavan.android.widget.music.MusicCoverPlayImgView;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import app.media.MyMediaUtils;

/**
 * 音频sense(cate=11)
 */
public class AudioSenseViewCreator extends CommonSenseViewCreator {

    /**
     * Returns the audio category; newCreator in the group maps this same category to this class.
     */
    @Override
    public int getClassCate() {
        return ChannelCategory.TYPE_AUDIO;
    }

    @Override
    public int getClassViewResId() {
        return R.layout.sense_list_normal_audio;
    }

    @Override
    public void configNewViewHolder(final SenseViewHolder holder, FrameLayout vStubContainer) {
        // The base setup runs first, so the holder's shared views exist before the audio-only
        // views are added.
        super.configNewViewHolder(holder, vStubContainer);
        holder.audioAvv = (AudioVisualizerView) vStubContainer.findViewById(R.id.avv_view);
        holder.audioDurationTv = (TextView) vStubContainer.findViewById(R.id.tv_audio_duration);
        holder.audioPlayIv = (MusicCoverPlayImgView) vStubContainer.findViewById(R.id.iv_audio_play);

    }

    @Override
    public void updateView(int position, SenseViewHolder holder) {


        // Audio fields are bound before the base updateView runs, so the base class sees a holder
        // that already shows the audio data.
        doUpdateView(position, holder);

        super.updateView(position, holder);
    }

    private void doUpdateView(int position, final SenseViewHolder holder) {
        // holder.data and its media are dereferenced here without a check. When sound is null the
        // method returns and the audio views keep whatever they showed before, because nothing
        // resets them.
        SenseAudioDataDto audioDataDto = holder.data.media.sound;
        if(audioDataDto == null) {
            return;
        }


        // The comma-separated sample string is parsed by formatWaveform, and the duration and
        // sample rate from meta are passed alongside it.
        holder.audioAvv.setWaveformData(formatWaveform(holder.data.media.sound.waveform.samples),
                holder.data.media.sound.meta.duration,
                holder.data.media.sound.meta.sample_rate);
        // A new theme is built from colour resources on every bind; only the first horizontal line
        // colour is fixed to white.
        AudioVisualizerView.PaintTheme paintTheme = new AudioVisualizerView.PaintTheme();
        paintTheme.mBgColor = mContext.getResources().getColor(R.color.window_background);
        paintTheme.mPlayedTopColor = mContext.getResources().getColor(R.color.normal_deeppurple);
        paintTheme.mUnplayTopColor = mContext.getResources().getColor(R.color.nominal_blue);
        paintTheme.mPlayedBottomColor = mContext.getResources().getColor(R.color.branding_red);
        paintTheme.mUnplayBottomColor = mContext.getResources().getColor(R.color.nominal_orange);
        paintTheme.mVerticalLineColor = mContext.getResources().getColor(R.color.not_quite_so_black);
        paintTheme.mHorzontalLine = Color.WHITE;
        paintTheme.mHorizontalLine2 = mContext.getResources().getColor(R.color.light_gray);

        holder.audioAvv.setWaveformTheme(paintTheme);

        // The listener captures the holder rather than its current data, so a click plays whatever
        // the holder holds at click time. That is why the null chain is checked again here.
        holder.audioPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.data != null && holder.data.media != null && holder.data.media.sound != null) {
                    PlayItemBean item = PlayItemBean.playItemWithSenseItem(holder.data);
                    PlaybackManager.getInstance().playOrToggle(item);
                }
            }
        });


        // The duration is cast to int before formatting, so any fractional part is dropped.
        holder.audioDurationTv.setText(StringUtils.formatDuration((int)holder.data.media.sound.meta.duration));
        // senseId stays 0 when the id is empty. Long.valueOf throws NumberFormatException if the
        // id is not numeric.
        long senseId = 0;
        if (!StringUtils.isEmpty(holder.data.id)) {
            senseId = Long.valueOf(holder.data.id);
        }
        long musicId = 0;
        if (holder.data.media != null && holder.data.media.sound != null) {
            musicId = Long.valueOf(holder.data.media.sound.id);
        }
        holder.audioAvv.setPlayItemInfo(senseId, musicId);
        // The play button gets the sense id with a music id of 0, while the waveform gets both
        // ids.
        holder.audioPlayIv.setPlayItemInfo(senseId,0L);

    }

    /**
     * Each comma-separated piece becomes one double, and empty pieces become 0: "0.1,,0.3" gives
     * [0.1, 0, 0.3]. String.split drops trailing empty pieces, so "0.1,0.2," gives only two
     * values. A non-numeric piece throws.
     */
    private double[] formatWaveform(String str) {
        String[] thunks = str.split(",");
        double[] result = new double[thunks.length];
        for (int i=0; i< thunks.length; i++) {
            result[i] = StringUtils.isEmpty(thunks[i]) ? 0 : Double.valueOf(thunks[i]);
        }

        return result;
    }


    /**
     * onSuccess forwards to the caller's listener first, then checks for the first-like dialog,
     * then sends likeMedia with an item built from holder.data at that moment. onFail only
     * forwards.
     */
    @Override
    public void updateBottomBarViews(final SenseViewHolder holder, final SenseActionView.LoveActionListener listener, final View.OnClickListener shareListener) {
        super.updateBottomBarViews(holder, new SenseActionView.LoveActionListener() {
            @Override
            public void onSuccess() {
                if (listener != null) listener.onSuccess();
                ensureIfNeedShowFirstMusicLikeDialog();
                PlayItemBean curBean = PlayItemBean.playItemWithSenseItem(holder.data);
                MyMediaUtils.likeMedia(mHttp,  curBean , null);
            }

            @Override
            public void onFail() {
                if (listener != null) listener.onFail();
            }
        }, shareListener);
    }
}

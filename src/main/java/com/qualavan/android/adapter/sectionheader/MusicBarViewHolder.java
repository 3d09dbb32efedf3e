/*
 * Shows the music widget as a list row, filled with the item that MediaPlaybackCenter reports as
 * now playing. The widget is set up once in the constructor. Each bind only refreshes it while
 * playback is running.
 */
package com.qualavan.android.adapter.sectionheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.service.music.MediaPlaybackCenter;
import com.qualavan.android.widget.music.MusicWidgetView;

/**
 * 音乐条
 */
public class MusicBarViewHolder extends BaseViewHolder {

    private MusicWidgetView mMusicView;

    public MusicBarViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_music_bar);
        mMusicView = itemView.findViewById(R.id.music_widget);
        mMusicView.setRefrencePath("global");
        mMusicView.updateContext(mContext);
    }

    @Override
    public void onBindData(int pos, int position, SectionEntity section) {
        super.onBindData(pos, position, section);
        // When nothing is playing, the bind changes nothing, so the widget keeps the item and
        // visibility left by its layout or an earlier bind.
        if (MediaPlaybackCenter.getInstance().isPlaying()) {
            mMusicView.setPlayItem(MediaPlaybackCenter.getInstance().nowPlayingItem());
            mMusicView.setVisibility(View.VISIBLE);
        }
    }
}

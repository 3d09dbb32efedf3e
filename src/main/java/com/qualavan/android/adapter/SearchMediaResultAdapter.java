/*
 * Shows search results for either songs or movies in one list view, with the mode fixed by isMusic
 * at construction; lists passed in are cast unchecked to the matching element type. Music rows
 * start or stop playback through MediaPlaybackCenter when their cover is tapped. The adapter
 * remembers the playing item and row so other rows are redrawn with a play icon and
 * stopCurrentPlay can stop the remembered item later.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.bean.SearchMovieResultDto;
import com.qualavan.android.cache.VolleyTool;
import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.service.music.MediaPlaybackCenter;
import app.share.ImageUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.music.MusicCoverPlayImgView;

import java.util.List;

public class SearchMediaResultAdapter extends BaseAdapter {

    private Context mContext;
    private List<MusicInfoBean.Song> mMusicList;
    private List<SearchMovieResultDto> mMovieList;
    private boolean isMusic;
    private PlayItemBean mCurMusicPlayItem;
    /**
     * Row whose playback was last started from this adapter; -1 means none yet.
     */
    private int position = -1;

    public SearchMediaResultAdapter(Context context, List<? extends BaseDto> list, boolean isMusic) {
        mContext = context;
        this.isMusic = isMusic;
        // The cast is not checked when it is made; a list of the wrong type only fails when an
        // element is read as the expected class.
        if (isMusic)
            mMusicList = (List<MusicInfoBean.Song>) list;
        else
            mMovieList = (List<SearchMovieResultDto>) list;
    }

    public void setData(List<? extends BaseDto> list) {
        if (isMusic)
            mMusicList = (List<MusicInfoBean.Song>) list;
        else
            mMovieList = (List<SearchMovieResultDto>) list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return isMusic ? (mMusicList == null ? 0 : mMusicList.size()) : (mMovieList == null ? 0 : mMovieList.size());
    }

    @Override
    public Object getItem(int position) {
        return isMusic ? (mMusicList == null ? null : mMusicList.get(position)) : (mMovieList == null ? null : mMovieList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // The layout and the holder fields filled both depend on isMusic, which is only set in
            // the constructor, so a recycled view always matches the current mode.
            convertView = LayoutInflater.from(mContext).inflate(isMusic ? R.layout.layout_search_music_listview_item : R.layout.layout_search_movie_listview_item, null, false);
            if (isMusic) {
                holder.mArtistTv = (TextView) convertView.findViewById(R.id.search_music_artist_iv);
                holder.mMusicNameTv = convertView.findViewById(R.id.search_music_name_tv);
                holder.mMusicCoverNi = convertView.findViewById(R.id.search_music_cover);
                holder.mPlayIv = convertView.findViewById(R.id.search_music_play_iv);
            } else {
                holder.mMovieIconNiv = convertView.findViewById(R.id.search_movie_icon_niv);
                holder.mMovieNameTv = convertView.findViewById(R.id.search_movie_name_tv);
                holder.mMovieSummaryTv = convertView.findViewById(R.id.search_movie_summary_tv);
                holder.mMovieYearTv = convertView.findViewById(R.id.search_movie_year_tv);
            }
            convertView.setTag(holder);
        }

        if (isMusic) {
            final MusicInfoBean.Song item = mMusicList.get(position);
            if (item != null) {
                // Shown as singer and album joined by a dash; null names print as "null".
                holder.mArtistTv.setText(item.singerName + "-" + item.albumName);
                String title = StringUtils.isEmpty(item.title) ? "" : item.title;
                holder.mMusicNameTv.setText(title);
                // The cover is requested at 150 on each side. The value is passed as-is, without
                // dp conversion.
                String url = ImageUtils.formateImageUrl(item.cover, MUSIC_COVER_WIDTH, MUSIC_COVER_WIDTH);
                holder.mMusicCoverNi.setImageURI(url);
                // Non-playing rows are reset to the play icon; the playing row keeps the icon set
                // when its cover was tapped.
                if (SearchMediaResultAdapter.this.position != position) {
                    holder.mPlayIv.setImageResource(R.drawable.channel_play);
                }
                //播放音乐
                holder.mMusicCoverNi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayItemBean itemBean = PlayItemBean.playItemWithSearchItemDto(item);
                        // A true result means playback started. The row and item are remembered
                        // and the whole list is redrawn so any previously playing row reverts to
                        // the play icon. The pause icon is then set on this row. A false result
                        // shows the play icon.
                        if (MediaPlaybackCenter.getInstance().playOrStopIfPlayingOneItem(itemBean)) {
                            mCurMusicPlayItem = itemBean;
                            SearchMediaResultAdapter.this.position = position;
                            SearchMediaResultAdapter.this.notifyDataSetChanged();
                            holder.mPlayIv.setImageResource(R.drawable.channel_pause);
                        } else {
                            holder.mPlayIv.setImageResource(R.drawable.channel_play);
                        }
                    }
                });
            }
        } else {
            SearchMovieResultDto item = mMovieList.get(position);
            if (item != null) {
                // Movie posters load through Volley's shared image loader, not the drawee views
                // used for music covers.
                holder.mMovieIconNiv.setImageUrl(item.getImg(), VolleyTool.getInstance(mContext).getmImageLoader());
                holder.mMovieNameTv.setText(item.getTitle());
                holder.mMovieSummaryTv.setText(item.getSub_title());
                holder.mMovieYearTv.setText(item.getYear());
            }
        }
        return convertView;
    }

    /**
     * Cover request size for music rows, in the same units that formateImageUrl receives.
     */
    private static final int MUSIC_COVER_WIDTH = 150;

    private static class ViewHolder {
        //音乐
        private TextView mArtistTv;
        private SimpleDraweeView mMusicCoverNi;
        private TextView mMusicNameTv;
        private MusicCoverPlayImgView mPlayIv;

        //影视
        private NetworkImageView mMovieIconNiv;
        private TextView mMovieNameTv;
        private TextView mMovieSummaryTv;
        private TextView mMovieYearTv;
    }

    /**
     * Stops playback only when the last item started here is still the one playing, so audio
     * started elsewhere is left alone.
     */
    public void stopCurrentPlay() {
        if (mCurMusicPlayItem != null && MediaPlaybackCenter.getInstance().isPlayingItem(mCurMusicPlayItem)) {
            MediaPlaybackCenter.getInstance().stopPlaying();
        }
    }
}

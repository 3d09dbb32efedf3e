/*
 * Thin subclass of SearchMediaResultAdapter that offers list replacement and playback stop under
 * screen-specific names; all binding and playback logic stays in the superclass.
 */
package app.adapter;

import android.content.Context;

import com.qualavan.android.adapter.SearchMediaResultAdapter;
import com.qualavan.android.bean.BaseDto;

import java.util.List;

/**
 * Search result list for movies, or for songs when isMusic is true.
 */
public class MovieAdapter extends SearchMediaResultAdapter {

    /**
     * isMusic goes to the superclass unchanged.
     */
    public MovieAdapter(Context context, List<? extends BaseDto> list, boolean isMusic) {
        super(context, list, isMusic);
    }

    public void setMovies(List<? extends BaseDto> movies) {
        setData(movies);
    }

    /**
     * Stops the song this list started, if it is still playing.
     */
    public void reset() {
        stopCurrentPlay();
    }
}

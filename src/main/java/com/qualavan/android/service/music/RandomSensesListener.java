/*
 * Handles the reply listing a random playlist's sense ids. It stores the ids on the SenseIdsSource
 * and asks that source for the first batch through a CallbackForwarder. When no ids are held, it
 * reports an error and completion to the caller instead.
 */
package com.qualavan.android.service.music;

import android.widget.Toast;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.RandomMusicSensesResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;

import app.share.Logger;
import app.share.ToastUtils2;

public class RandomSensesListener extends HttpAPI.Listener<RandomMusicSensesResultDto> {
    public final MusicPlayList.SenseIdsSource senseIdsSource;
    public final MusicPlayList.PlayListCallback callback;

    @Override
    public void onSuccess(RandomMusicSensesResultDto dto, String responseString) {
        super.onSuccess(dto, responseString);
        // A reply without ids keeps any earlier ids, so the check below reads the source's list.
        if (dto != null && dto.sense_ids.size() > 0) {
            Logger.logInfo("MusicPlayList", "拿到随机播放列表的senses：" + dto.sense_ids.size());
            senseIdsSource.ids = dto.sense_ids;
        }

        // 一首都没有，就不必再发请求返回错误了
        if (senseIdsSource.ids == null || senseIdsSource.ids.size() <= 0) {
            if (callback != null) {
                callback.onError();
                callback.onDone();
            }
        } else {
            // The forwarder replaces the source's callback, and its onDone clears the flag set by
            // start.
            senseIdsSource.loadMore(new CallbackForwarder(this));
        }
    }

    @Override
    public void onFail(HttpError e) {
        // Unlike success, this path does not clear the source's loading flag.
        ToastUtils2.showToast(SameApplication.getAppContext(), "获取随机播放列表失败", Toast.LENGTH_SHORT);
        if (callback != null) {
            callback.onError();
            callback.onDone();
        }
    }

    public RandomSensesListener(MusicPlayList.SenseIdsSource senseIdsSource, MusicPlayList.PlayListCallback callback) {
        this.senseIdsSource = senseIdsSource;
        this.callback = callback;
    }
}

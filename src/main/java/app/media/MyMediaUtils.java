/*
 * Static helpers for liked and downloaded music: they check and fill local file paths, queue
 * downloads for liked items, send like and dislike requests, update the local MyMusic and
 * OfflineMusic records from the replies, and page through the server's liked list. Two static
 * fields carry state between calls. offlineUrlToPathMap caches source URL to local path and is
 * loaded lazily by hasLocalFile. pendingMusic holds a dislike batch while its requests are in
 * flight, so the caller's listener hears success once, after the last request. Download work goes
 * to SameDownloadManager, and the end of liked-list paging is announced as a LikeEvent on
 * EventBus.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.bean.UserSongsDto;
import com.qualavan.android.db.DownloadInfo;
import com.qualavan.android.db.MyMusic;
import com.qualavan.android.db.OfflineMusic;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.SameDownloadManager;
import com.qualavan.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.share.FileUtils;
import app.share.LogUtils;
import app.share.ToastUtils2;
import app.util.StorageUtils2;

import org.greenrobot.eventbus.EventBus;

public class MyMediaUtils {

    /**
     * Items of the current dislike batch still awaiting a reply; null when no batch is tracked.
     * Successful replies remove their items, and the caller's listener is told only when the list
     * is empty.
     */
    public static ArrayList<MyMusic> pendingMusic;
    /**
     * Source URL to local path; null means not yet loaded, and clearOfflineMap resets it so the
     * next hasLocalFile reloads it.
     */
    public static HashMap<String, String> offlineUrlToPathMap;

    public static MyMusic getMyMusic(long songId, long soundId) {
        return MyMusic.get(songId, soundId);
    }

    /**
     * Writes the cached path into item.local_path when that is empty, so the bean is changed as a
     * side effect; the result is true only when a file exists at the final path, and false for a
     * null item.
     */
    public static boolean hasLocalFile(PlayItemBean item) {
        if (item != null) {
            if (TextUtils.isEmpty(item.local_path)) {
                if (offlineUrlToPathMap == null) {
                    loadOfflineMap();
                }
                if (offlineUrlToPathMap.containsKey(item.source_url)) {
                    item.local_path = offlineUrlToPathMap.get(item.source_url);
                }
            }
            if (FileUtils.isFileExists(item.local_path)) {
                return true;
            }

        }
        return false;
    }

    public static boolean isOffline(PlayItemBean bean) {
        boolean fileExist = hasLocalFile(bean);
        if (!fileExist && bean != null) {
            // Falls back to the database record by id and soundId when the bean's own path, filled
            // or not, has no file.
            OfflineMusic off = OfflineMusic.get(bean.id, bean.soundId);
            if (off != null) {
                fileExist = FileUtils.isFileExists(off.localPath);
            }
        }
        return fileExist;
    }

    /**
     * Uses only item.local_path, without the cache, so hasLocalFile or fillLocalPath must run
     * first for a downloaded file to be preferred over source_url.
     */
    public static Uri getPlayUri(PlayItemBean item) {
        if (item != null) {
            return FileUtils.isFileExists(item
                    .local_path) ? FileUtils.getUriForFile(new File(item
                    .local_path)) : Uri.parse(item.source_url);
        }
        return null;
    }

    /**
     * Status 3 counts as both active and playing, 11 only as active.
     */
    public static boolean isStateActive(int status) {
        return status == 3 || status == 11;
    }

    public static boolean isStatePlaying(int status) {
        return status == 3;
    }

    public static void cancelDownloads(ArrayList<OfflineMusic> downloadList) {
        if (downloadList != null && !downloadList.isEmpty()) {
            for (OfflineMusic music : downloadList) {
                SameDownloadManager.getInstance().cancel(music.sourceUrl, music.localPath);
            }
        }
    }

    public static boolean isLiked(PlayItemBean bean) {
        return MyMusic.isLiked(bean);
    }

    public static boolean addLikeNow(long id, PlayItemBean item) {
        return addLike(id, item, 0);
    }

    /**
     * A dateTime of zero or below is replaced by the current time, which is how addLikeNow stamps
     * its likes.
     */
    public static boolean addLike(long id, PlayItemBean item, long dateTime) {
        if (item != null) {
            if (dateTime > 0) {
                return MyMusic.addLike(id, item, dateTime);
            }
            return MyMusic.addLike(id, item, System.currentTimeMillis());
        }
        return false;
    }

    public static void downloadBean(Context context, PlayItemBean bean) {
        if (bean != null) {
            // Only items already stored as MyMusic can be downloaded; anything else is silently
            // skipped.
            MyMusic item = MyMusic.get(bean.id, bean.soundId);
            if (item != null) {
                downloadMusic(context, item);
            }
        }
    }

    public static void downloadMusic(Context context, MyMusic item) {
        if (item != null) {
            ArrayList<MyMusic> list = new ArrayList<>();
            list.add(item);
            MyMediaUtils.downloadList(context, list);
        }
    }

    public static void downloadList(Context context, ArrayList<MyMusic> downloadList) {
        if (downloadList != null && downloadList.size() != 0) {
            boolean needExternal = true;
            String baseDir = StorageUtils2.getDownloadDir(context, needExternal);
            if (TextUtils.isEmpty(baseDir)) {
                return;
            }
            for (MyMusic myMusic : downloadList) {
                PlayItemBean playItem = myMusic.data;
                if (playItem.hasCopyrighRestrict()) {
                    continue;
                }
                if (isOffline(playItem)) {
                    LogUtils.logDebug("MyMediaUtils", "item is offline");
                    if (downloadList.size() == 1) {
                        Toast.makeText(context, context.getString(R.string.toast_song_offline, playItem.title),
                                Toast.LENGTH_SHORT).show();
                    }
                    continue;
                }
                if (!isMusicLiked(myMusic)) {
                    LogUtils.logDebug("MyMediaUtils", "item is unlike, skip");
                    if (downloadList.size() == 1) {
                        ToastUtils2.showToast(context,
                                R.string.toast_offline_when_unild);
                    }
                    continue;
                }
                SameDownloadManager instance = SameDownloadManager.getInstance();
                if (instance.isUrlDownloading(playItem.source_url)) {
                    if (downloadList.size() == 1) {
                        Toast.makeText(context, context.getString(R.string.toast_song_downloading, playItem.title),
                                Toast.LENGTH_SHORT).show();
                    }
                    continue;
                }
                String extFlag = FileUtils.getExtension(playItem.source_url);
                if (TextUtils.isEmpty(extFlag)) {
                    extFlag = ".mp3";
                }

                // Null when the item has neither a positive id nor a positive soundId.
                String localPath = buildLocalPath(playItem, baseDir);

                try {
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setPath(localPath);
                    downloadInfo.setTitle(playItem.title);
                    downloadInfo.setUrl(playItem.source_url);
                    // The task record uses the same path and URL that updateOfflineStatus and
                    // deleteDownload later look it up by.
                    final OfflineMusic offlineMusic = new OfflineMusic(playItem, localPath);
                    OfflineMusic.addNewTask(offlineMusic);
                    instance.add(downloadInfo);
                    if (downloadList.size() == 1) {
                        Toast.makeText(context, context.getString(R.string.toast_song_adddowns, playItem.title), Toast.LENGTH_SHORT).show();
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                    LogUtils.reportError("MyMediaUtils", "error offine music", e);
                    ToastUtils2.showToastText(SameApplication.instance, "下载歌曲失败(SecurityException)", Toast.LENGTH_LONG);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    LogUtils.reportError("MyMediaUtils", "error offine music", e);
                    ToastUtils2.showToastText(SameApplication.instance, "没有找到SD卡", Toast.LENGTH_LONG);
                }

            }

        }

    }

    /**
     * The file name comes from the song id as "m" + id, else from the sound id as "a" + soundId,
     * joined to the extension with a dot; for example id 0 and soundId 7 give a name starting
     * "a7.", and both ids at 0 give null.
     */
    public static String buildLocalPath(PlayItemBean playItem, String baseDir) {
        String localPath = null;
        if (playItem != null && !TextUtils.isEmpty(baseDir)) {
            String extFlag = FileUtils.getExtension(playItem.source_url);
            if (TextUtils.isEmpty(extFlag)) {
                extFlag = ".mp3";
            }

            String mainname = null;
            if (playItem.id > 0) {
                mainname = "m" + playItem.id;
            } else if (playItem.soundId > 0) {
                mainname = "a" + playItem.soundId;
            }
            if (mainname != null) {
                localPath = new File(baseDir, mainname + "." + extFlag).getAbsolutePath();
            }
        }
        return localPath;
    }

    public static void disLikeBean(HttpAPI.HttpAPIShortcuts api, PlayItemBean bean, HttpAPI.Listener<BaseDto> listener) {
        if (bean != null) {
            // If the bean has no MyMusic record, nothing is sent and the listener is never called.
            disLikeMusic(api, MyMusic.get(bean.id, bean.soundId), listener);
        }
    }

    public static void disLikeMusic(HttpAPI.HttpAPIShortcuts api, MyMusic music, HttpAPI.Listener<BaseDto> listener) {
        if (music != null) {
            ArrayList<MyMusic> pendingMedia = new ArrayList<>();
            pendingMedia.add(music);
            disLikeInBatches(api, pendingMedia, listener);
        }
    }

    //最大10个一批
    public static void disLikeInBatches(HttpAPI.HttpAPIShortcuts api, ArrayList<MyMusic> medias, HttpAPI.Listener<BaseDto> listener) {
        // Lists longer than 10 become pendingMusic and are sent in chunks of 10, all sharing the
        // listener: 23 items give chunks of 10, 10 and 3. Shorter lists go straight to
        // disLikeMedia without touching pendingMusic.
        if (medias != null && medias.size() > 10) {
            pendingMusic = medias;
            ArrayList<MyMusic> values = new ArrayList<>();
            for (int i = 0; i < medias.size(); i++) {
                values.add(pendingMusic.get(i));
                if (values.size() == 10) {
                    disLikeMedia(api, values, listener);
                    values = new ArrayList<>();
                }
            }
            if (values.size() > 0) {
                disLikeMedia(api, values, listener);
            }
        } else {
            disLikeMedia(api, medias, listener);
        }
    }

    public static void disLikeMedia(HttpAPI.HttpAPIShortcuts api, ArrayList<MyMusic> dislikes, final HttpAPI.Listener<BaseDto> listener) {
        // Items are split by id kind because songs and sounds use different endpoints; an item
        // with neither a positive songId nor a positive soundId is dropped.
        if (dislikes != null && dislikes.size() > 0) {
            ArrayList<MyMusic> songItems = new ArrayList<>();
            ArrayList<MyMusic> soundItems = new ArrayList<>();
            for (MyMusic music : dislikes) {
                if (music.songId > 0) {
                    songItems.add(music);
                } else if (music.soundId > 0) {
                    soundItems.add(music);
                }
            }
            // A mixed list is sent as two recursive calls; pendingMusic is set to the combined
            // items only when no batch is already tracked, so the listener waits for both halves.
            if (songItems.size() > 0 && soundItems.size() > 0) {
                if (getPendingMusic() == null) {
                    ArrayList<MyMusic> both = new ArrayList<>(songItems);
                    both.addAll(soundItems);
                    setPendingMusic(both);
                }
                disLikeMedia(api, songItems, listener);
                disLikeMedia(api, soundItems, listener);
                return;
            }
            // Captures the batch list this request belongs to; with no batch it is null, and the
            // listener is told on the first success.
            final ArrayList owner = getPendingMusic();
            HttpAPI.WrapperListener<BaseDto> restListener = new HttpAPI.WrapperListener<BaseDto>(listener) {
                @Override
                public void onFail(HttpError error) {
                    // A failure drops the batch only if it is still this request's batch, then
                    // reports the failure; later successes from the same batch then see a
                    // different pendingMusic and stay silent.
                    if (owner != null && getPendingMusic() == owner) {
                        MyMediaUtils.setPendingMusic(null);
                    }
                    super.onFail(error);
                }
                @Override
                public void onSuccess(BaseDto unWantedDto, String msg) {
                    LogUtils.logDebug("MyMediaUtils", "MEDIA_UNLIKE success");
                    //取消喜欢的音频
                    MyMusic.disLike(dislikes);
                    // Each disliked item is removed from the batch while the list is locked, and
                    // its downloaded copy is deleted.
                    for (MyMusic music : dislikes) {
                        if (getPendingMusic() != null && !getPendingMusic().isEmpty()) {
                            synchronized (getPendingMusic()) {
                                getPendingMusic().remove(music);
                            }
                        }
                        MyMediaUtils.deleteOfflineByBean(music.data);
                    }
                    // Success is forwarded once, when the batch is still the captured one and is
                    // now empty: with chunks of 10, 10 and 3, the first two replies leave 13 and
                    // then 3 items, and whichever reply empties it forwards.
                    if (getPendingMusic() == owner && (owner == null || owner.isEmpty())) {
                        MyMediaUtils.setPendingMusic(null);
                        super.onSuccess(unWantedDto, msg);
                    }

                }
            };

            // Requests carry serverSongId and senseId, not the songId and soundId used to sort
            // items; ids are comma-joined, so 5 and 9 become "5,9".
            ArrayList<Long> songIds = new ArrayList<>();
            ArrayList<Long> senseIds = new ArrayList<>();
            for (MyMusic music : dislikes) {
                if (music.songId > 0) {
                    songIds.add(music.serverSongId);
                } else if (music.soundId > 0) {
                    senseIds.add(music.senseId);
                }
            }
            if (songIds.size() > 0) {
                String id = StringUtils.join(songIds.toArray(), ',', 0, songIds.size());
                LogUtils.logDebug("MyMediaUtils", "disLikeMedia songs start" + id);
                HashMap<String, String> params = new HashMap<>();
                params.put("ids", id);
                api.postEmptyDTOBlocking("/user/songs/destroy", params, restListener);

            }
            if (senseIds.size() > 0) {
                String id = StringUtils.join(senseIds.toArray(), ',', 0, senseIds.size());
                LogUtils.logDebug("MyMediaUtils", "disLikeMedia sounds start " + id);
                HashMap<String, String> params = new HashMap<>();
                params.put("sense_ids", id);
                api.postEmptyDTOTransparent("/user/favorite/destroy", params, restListener);
            }
        }
    }

    public static ArrayList getPendingMusic() {
        return pendingMusic;
    }

    public static void setPendingMusic(ArrayList music) {
        pendingMusic = music;
    }

    public static void deleteOfflineByBean(PlayItemBean bean) {
        // bean must be non-null; a missing OfflineMusic record makes this a no-op.
        deleteOffline(OfflineMusic.get(bean.id, bean.soundId));
    }

    public static void deleteOffline(OfflineMusic offlineMusic) {
        if (offlineMusic != null) {
            ArrayList<OfflineMusic> list = new ArrayList<>();
            list.add(offlineMusic);
            deleteOfflineList(list);
        }
    }

    public static void likeMedia(HttpAPI.HttpAPIShortcuts api, final PlayItemBean playItem, HttpAPI.Listener<BaseDto> listenerWithFavId) {
        // A positive soundId takes priority and sends senseId; otherwise a positive id sends the
        // song id; with neither, no request is made and the listener is never called.
        if (playItem != null) {
            HttpAPI.WrapperListener<BaseDto> restListener = new HttpAPI.WrapperListener<BaseDto>(listenerWithFavId) {

                @Override
                public void onSuccessRaw(JsonElement jsonElement, String msg) {
                    // Reads the new record id from the raw JSON; a positive id is stored as a like
                    // dated now and then forwarded, and anything else is reported as a failure.
                    long result = jsonElement.getAsJsonObject().get("id").getAsLong();
                    LogUtils.logDebug("MyMediaUtils", "likeMedia result id = " + result + ", senseid = " + playItem.senseId);
                    if (result > 0) {
                        MyMediaUtils.addLikeNow(result, playItem);
                        super.onSuccessRaw(jsonElement, msg);
                    } else {
                        super.onFail(new HttpError(-993, SameApplication.getAppContext().getString(R.string.net_error_weird)));
                    }
                }
            };
            if (playItem.soundId > 0) {
                LogUtils.logDebug("MyMediaUtils", "likeMediaBySoundId start, senseid = " + playItem.senseId);
                //音频id 接口
                api.postEmptyDTOTransparent(String.format("/user/favorite/add/sense/%s", playItem.senseId), null, restListener);
            } else if (playItem.id > 0) {
                LogUtils.logDebug("MyMediaUtils", "likeMediaBySongId start " + playItem.id);
                api.postEmptyDTOTransparent(String.format("/user/song/add/%s", playItem.id), null, restListener);
            }

        }
    }

    public static void deleteDownload(DownloadInfo downloadInfo) {
        // Removes only the database record found by path and URL; the file itself is untouched.
        OfflineMusic off = OfflineMusic.get(downloadInfo.getPath(), downloadInfo.getUrl());
        if (off != null) {
            off.delete();
        }
    }

    public static void deleteOfflineList(ArrayList<OfflineMusic> downloadList) {
        if (downloadList != null && !downloadList.isEmpty()) {
            for (OfflineMusic music : downloadList) {
                boolean success = true;
                // A missing file counts as deleted; when deleting an existing file fails, the
                // record is kept, so the entry stays listed.
                if (FileUtils.isFileExists(music.localPath)) {
                    success = FileUtils.deleteFile(music.localPath);
                }
                if (success) {
                    OfflineMusic.delete(music.data);
                }

            }
        }
    }

    public static void loadOfflineMap() {
        offlineUrlToPathMap = OfflineMusic.getOfflineUrl2PathMap();
    }

    public static void clearOfflineMap() {
        offlineUrlToPathMap = null;
    }

    public static int countLikedMedia() {
        return MyMusic.getLikeMediaCount();
    }

    public static int countLikedAudio() {
        return MyMusic.getLikeAudioCount();
    }

    public static List<OfflineMusic> getOfflineList(boolean downloaded) {
        if (downloaded) {
            return OfflineMusic.getDownloadedList();
        } else {
            return OfflineMusic.getDownloadingList();
        }
    }

    public static boolean isMusicLiked(MyMusic music) {
        return music != null ? MyMusic.isLiked(music.data) : false;
    }

    /**
     * When neither the bean's path nor the cache has a file, looks up the path by source URL in
     * the database and keeps it only if that file exists; returns the same bean.
     */
    public static PlayItemBean fillLocalPath(PlayItemBean bean) {
        if (bean != null) {
            if (!hasLocalFile(bean)) {
                String local = OfflineMusic.getLocalPathBySourceUrl(bean.source_url);
                if (FileUtils.isFileExists(local)) {
                    bean.local_path = local;
                }
            }
        }
        return bean;
    }

    public static class PlaceholderEvent {

    }

    /**
     * Posted by requestMyLikeMusic: code 0 after the last page, -1 when a page fails.
     */
    public static class LikeEvent {
        public int code;

        public LikeEvent(int code) {
            this.code = code;
        }
    }


    public static void updateOfflineStatus(DownloadInfo downloadInfo, int status) {
        // Does nothing if no record matches the download's path and URL.
        OfflineMusic exitOfflineInfo = OfflineMusic.get(downloadInfo.getPath(), downloadInfo.getUrl());
        if (exitOfflineInfo != null) {
            exitOfflineInfo.offlineStatus = status;
            OfflineMusic.updateTaskStatus(exitOfflineInfo);
        }
    }

    /**
     * Fetches one page, stores its results as likes and follows the next URL recursively; an empty
     * url means the first page, "/user/songs". A failure on any page ends the walk with
     * LikeEvent(-1).
     */
    public static void requestMyLikeMusic(final String url, final HttpAPI.HttpAPIShortcuts shortcuts) {
        LogUtils.logDebug("MyMediaUtils", "requestMyLikeMusic start");
        //默认值
        String param = TextUtils.isEmpty(url) ? "/user/songs" : url;
        final HttpAPI.Listener<UserSongsDto> listener = new HttpAPI.Listener<UserSongsDto>() {
            @Override
            public void onSuccess(UserSongsDto userSongsDto, String msg) {
                super.onSuccess(userSongsDto, msg);
                ArrayList<UserSongsDto.FavDto> list = userSongsDto.results;
                if (list != null && list.size() > 0) {
                    MyMusic.addLikes(userSongsDto.results);
                }
                if (!TextUtils.isEmpty(userSongsDto.next)) {
                    requestMyLikeMusic(userSongsDto.next, shortcuts);
                } else {
                    //post message
                    EventBus.getDefault().post(new LikeEvent(0));
                }
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                EventBus.getDefault().post(new LikeEvent(-1));
            }
        };

        shortcuts.getDTO(param, UserSongsDto.class, listener);
    }

}

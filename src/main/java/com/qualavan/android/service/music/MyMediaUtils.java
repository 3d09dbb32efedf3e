package com.qualavan.android.service.music;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ChannelSenseListDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.bean.RandomMusicSensesResultDto;
import com.qualavan.android.bean.UserSongsDto;
import com.qualavan.android.db.DownloadInfo;
import com.qualavan.android.db.MyMusic;
import com.qualavan.android.db.OfflineMusic;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.SameDownloadManager;
import com.qualavan.android.utils.FileUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.base.utils.SdStorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyMediaUtils {


    /**
     * Channel category codes checked by isChannelCateShufflePlay and
     * isChannelCateSupportMediaPlay; the publish-count request always asks for CATE_MUSIC.
     */
    public static final int CATE_AUDIO = 11;
    public static final int CATE_MUSIC = 3;

    private static final String TAG = "MyMediaUtils";

    /**
     * Lazily built map from source URL to local file path. invalidCacheOfflineMap sets it to null,
     * which forces a rebuild on the next offline check.
     */
    private static HashMap<String, String> sCacheOfflineUrlMap;
    /**
     * Sense ids still waiting to be fetched by requestCacheMyLikeAudios; the fetch removes each
     * finished chunk and resets the field to null once it is empty.
     */
    private static List<String> sCacheIds;
    /**
     * Holds the whole list during a batched unlike; each batch removes its items when it succeeds,
     * and the caller's listener fires only once the list is empty.
     */
    private static ArrayList<MyMusic> sCacheDisLikeItems;


    /**
     * Downloaded is 1 and downloading is 2, so these values are not in lifecycle order.
     */
    public static final int STATUS_WAIT_DOWNLOAD = 0;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_DOWNLOAD_FAIL = 3;

    private MyMediaUtils() {
    }


    public static boolean isMyLike(PlayItemBean bean){
        return MyMusic.isLiked(bean);
    }

    public static boolean isMyLike(MyMusic myMusic){
        if (myMusic != null){
            return MyMusic.isLiked(myMusic.data);
        }
        return false;
    }


    public static void resetLocalUrlCacheMap(){
        sCacheOfflineUrlMap = OfflineMusic.getOfflineUrl2PathMap();
    }

    /**
     * Fills in a missing local_path from the cached URL map as a side effect, but the result
     * depends only on whether a file exists at local_path. A path that is cached but whose file
     * has since been deleted gives false.
     */
    public static boolean checkIsAlreadyOffline(PlayItemBean bean){
        if (bean != null){
            if (TextUtils.isEmpty(bean.local_path)){
                if (sCacheOfflineUrlMap == null){
                    resetLocalUrlCacheMap();
                }
                if (sCacheOfflineUrlMap.containsKey(bean.source_url)){
                    bean.local_path = sCacheOfflineUrlMap.get(bean.source_url);
                }
            }
            return FileUtils.isFileExist(bean.local_path);
        }
        return false;
    }

    public static boolean checkOfflineItemStrict(PlayItemBean bean){
        boolean isOffline =  checkIsAlreadyOffline(bean);
        // Falls back to the database record keyed by song and sound id, for a file saved under a
        // different URL. This path does not write local_path back to the bean.
        if (!isOffline && (bean != null)){
            OfflineMusic tempData = OfflineMusic.get(bean.id, bean.soundId);
            if (tempData != null){
                isOffline = FileUtils.isFileExist(tempData.localPath);
            }
        }
        return isOffline;
    }
    /**
     * A local file wins over streaming; a null item gives null.
     */
    public static Uri getPlayItemUrl(PlayItemBean item){
        if (item != null) {
            if (FileUtils.isFileExist(item.local_path)) {
                return FileUtils.fromFile(new File(item.local_path));
            } else {
                return Uri.parse(item.source_url);
            }
        }
        return null;
    }

    public static boolean addLikeItem(long createdTime, PlayItemBean item){
        return addLikeItem(createdTime, item, 0);
    }
    /**
     * A subId of zero or less is replaced with the current time in milliseconds.
     */
    public static boolean addLikeItem(long createdTime, PlayItemBean item, long subId) {
        if (item != null) {
            if (subId >0){
                return MyMusic.addLike(createdTime,item, subId);
            }
            return MyMusic.addLike(createdTime,item, System.currentTimeMillis());
        }
        return false;
    }

    public static int getMyLikeAudioCount(){
        return MyMusic.getLikeAudioCount();
    }

    public static int getMyLikeMediaCount(){
        return MyMusic.getLikeMediaCount();
    }

    public static MyMusic getMyMusic(long songId, long sensesId){
        return MyMusic.get(songId, sensesId);
    }

    /**
     * 获取用户喜欢的所有音乐
     */
    public static List<MyMusic> getMyLikeMusicList(){
        return MyMusic.getMyLikeMusic();
    }

    /**
     * 获取用户喜欢的所有己出声音
     */
    public static List<MyMusic> getMyLikeAudioList(){
        return MyMusic.getMyLikeSound();
    }

    /**
     * 添加到喜欢，包括音乐，己出
     */
    public static void likeMedia(final HttpAPI.HttpAPIShortcuts http, final PlayItemBean item, final HttpAPI.Listener<BaseDto> listener){
        // A sound id above zero takes the sense endpoint even if a song id is also set. With
        // neither id positive, no request is made and the listener is never called.
        if (item != null) {
            HttpAPI.WrapperListener<BaseDto> likeListener = new HttpAPI.WrapperListener<BaseDto>(listener) {
                @Override
                public void onSuccessRaw(JsonElement raw, String rawResultString) {
                    // The response must be a JSON object with an "id" member; the server id is
                    // stored as the first argument of addLikeItem.
                    JsonElement jsonObj = raw.getAsJsonObject().get("id");
                    long id = jsonObj.getAsLong();
                    LogUtils.d(TAG, "likeMedia result id = " + id + ", senseid = " + item.senseId);
                    if (id > 0) {
                        addLikeItem(id, item);
                        super.onSuccessRaw(raw, rawResultString);
                    } else {
                        // A non-positive id counts as a failure, with error code -993, so the
                        // local like is not recorded.
                        HttpError error = new HttpError(-993, SameApplication.getAppContext().getString(R.string.msg_http_error_code_parameter));
                        super.onFail(error);
                    }
                }
            };
            if (item.soundId > 0) {
                LogUtils.d(TAG, "likeMediaBySoundId start, senseid = " + item.senseId);
                String url = String.format("/user/favorite/add/sense/%s", item.senseId);
                http.postEmptyDTOTransparent(url, null, likeListener);
            } else if (item.id > 0) {
                LogUtils.d(TAG, "likeMediaBySongId start " + item.id);
                String url = String.format("/user/song/add/%s", item.id);
                http.postEmptyDTOTransparent(url, null, likeListener);
            }
        }
    }

    public static void disLikeMedia(HttpAPI.HttpAPIShortcuts http, PlayItemBean item,  HttpAPI.Listener<BaseDto> listener){
        if (item != null){
            // The MyMusic row is looked up by song and sound id; if no row exists, the lookup
            // gives null and the MyMusic overload does nothing.
            disLikeMedia(http, MyMediaUtils.getMyMusic(item.id, item.soundId), listener);
        }
    }

    public static void disLikeMedia(HttpAPI.HttpAPIShortcuts http, MyMusic myMusic,  HttpAPI.Listener<BaseDto> listener){
        if (myMusic != null) {
            ArrayList<MyMusic> urlList = new ArrayList<>();
            urlList.add(myMusic);
            disLikeMedia(http, urlList, listener);
        }

    }

    private static final int MAX_REQUEST_COUNT_DISLIKE = 10;

    /**
     * 批量去除，每次请求最多10个
     */
    public static void disLikeMedia(HttpAPI.HttpAPIShortcuts http, ArrayList<MyMusic> urlList, HttpAPI.Listener<BaseDto> listener ){
        // Lists longer than 10 are split into batches of 10 plus a remainder. For example, 23
        // items give three requests of 10, 10 and 3. The caller's list object itself is kept in
        // sCacheDisLikeItems, so the batches remove their entries from it as they succeed.
        if (urlList != null && urlList.size() > MAX_REQUEST_COUNT_DISLIKE){
            sCacheDisLikeItems = urlList;
            ArrayList<MyMusic> itemToRemove = new ArrayList<MyMusic>();
            for (int i = 0; i < sCacheDisLikeItems.size(); i ++){
                itemToRemove.add(sCacheDisLikeItems.get(i));
                if (itemToRemove.size() ==  MAX_REQUEST_COUNT_DISLIKE){
                    disLikeCacheMedia(http, itemToRemove, listener);
                    itemToRemove = new ArrayList<MyMusic>();
                }
            }
            if (itemToRemove.size() > 0){
                disLikeCacheMedia(http, itemToRemove, listener);
            }
        } else{
            // A single batch clears the shared list, so its listener reports success as soon as
            // that batch finishes.
            sCacheDisLikeItems = null;
            disLikeCacheMedia(http, urlList, listener);
        }
    }

    /**
     * One batch: liked songs and liked sounds go to separate endpoints, and both requests share
     * disLikeListener, which acts only once every request of the batch has succeeded.
     */
    private static void disLikeCacheMedia(HttpAPI.HttpAPIShortcuts http, final ArrayList<MyMusic> itemToRemove, HttpAPI.Listener<BaseDto> listener ){
        if (itemToRemove != null && itemToRemove.size() > 0) {
            // Counts the outstanding endpoint replies for this batch: 0, 1 or 2. It is an array so
            // the anonymous listener can decrement it.
            final int[] pendingReplies = new int[1];
            HttpAPI.WrapperListener<BaseDto> disLikeListener = new HttpAPI.WrapperListener<BaseDto>(listener) {
                @Override
                public void onSuccess(BaseDto data, String resultStr) {
                    LogUtils.d(TAG, "MEDIA_UNLIKE success");
                    // With both songs and sounds in a batch, the first reply only drops the count
                    // from 2 to 1 and returns; the local rows are changed only by the second
                    // reply.
                    if (--pendingReplies[0] > 0) {
                        return;
                    }
                    MyMusic.disLike(itemToRemove);
                    for (MyMusic myMusic : itemToRemove){
                        if (sCacheDisLikeItems != null && !sCacheDisLikeItems.isEmpty()){
                            synchronized (sCacheDisLikeItems){
                                sCacheDisLikeItems.remove(myMusic);
                            }
                        }

                        // Unliking also removes any downloaded file and offline record for the
                        // item.
                        deleteOfflineMusic(myMusic.data);
                    }
                    // Only the batch that empties the shared list forwards success, so the caller
                    // sees one onSuccess for the whole unlike.
                    if (sCacheDisLikeItems == null || sCacheDisLikeItems.isEmpty()){
                        sCacheDisLikeItems = null;
                        super.onSuccess(data, resultStr);
                    }
                }
            };

            ArrayList<Long> songIds = new ArrayList<>();
            ArrayList<Long> soundIds = new ArrayList<>();
            for (MyMusic item : itemToRemove) {
                // Songs are sent by serverSongId and sounds by senseId, not by the local ids
                // tested here. An item with neither id positive is left out of both requests.
                if (item.songId > 0) {
                    songIds.add(item.serverSongId);
                } else if (item.soundId > 0) {
                    soundIds.add(item.senseId);
                }
            }
            // For example, 3 songs and no sounds give 1, so the single songs reply runs the local
            // cleanup.
            pendingReplies[0] = (songIds.size() > 0 ? 1 : 0) + (soundIds.size() > 0 ? 1 : 0);
            if (songIds.size() > 0) {
                String ids = StringUtils.join(songIds.toArray(), ',', 0, songIds.size());
                LogUtils.d(TAG, "disLikeMedia songs start" + ids);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ids", ids);
                http.postEmptyDTOBlocking("/user/songs/destroy", params, disLikeListener);
            }
            if (soundIds.size() > 0) {
                String sensesIds = StringUtils.join(soundIds.toArray(), ',', 0, soundIds.size());
                LogUtils.d(TAG, "disLikeMedia sounds start " + sensesIds);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sense_ids", sensesIds);
                http.postEmptyDTOTransparent("/user/favorite/destroy", params, disLikeListener);
            }
        }
    }
    /**
     * Posted once the liked-song sync ends: errorCode 0 after the last page, -1 on a failed page.
     */
    public static class MyLikeMusicChangeBackendEvent{
        public int errorCode;
        public MyLikeMusicChangeBackendEvent(int code){
            this.errorCode = code;
        }
    }

    public static void requestMyLikeMusic(String path,final HttpAPI.HttpAPIShortcuts http){
        LogUtils.d(TAG, "requestMyLikeMusic start");
        if (TextUtils.isEmpty(path)){
            // An empty path starts from the first page; later calls pass the server's next-page
            // path.
            path = "/user/songs";
        }
        http.getDTO(path, UserSongsDto.class, new HttpAPI.Listener<UserSongsDto>() {
            @Override
            public void onSuccess(UserSongsDto data, String resultStr) {
                super.onSuccess(data, resultStr);

                // Each page is saved as soon as it arrives, so a failure part way leaves the
                // earlier pages stored.
                if (data.results != null && data.results.size() > 0){
                    MyMusic.addLikes(data.results);
                }
                // Recurses until the server returns no next path, then posts one success event.
                if (!TextUtils.isEmpty(data.next)){
                    requestMyLikeMusic(data.next, http);
                }else{
                    MyMediaUtils.MyLikeMusicChangeBackendEvent evnt = new MyLikeMusicChangeBackendEvent(0);
                    EventBus.getDefault().post(evnt);
                }

            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                MyMediaUtils.MyLikeMusicChangeBackendEvent evnt = new MyLikeMusicChangeBackendEvent(-1);
                EventBus.getDefault().post(evnt);
            }
        });
    }

    /**
     * Posted when the liked-sound sync ends: 0 on success or when nothing needs fetching, -1 on
     * failure.
     */
    public static class MyLikeAudioChangeBackendEvent{
        public int errorCode;
        public MyLikeAudioChangeBackendEvent(int code){
            this.errorCode = code;
        }
    }


    private static void requestCacheMyLikeAudios(final HttpAPI.HttpAPIShortcuts http){
        if (sCacheIds == null || sCacheIds.isEmpty()){
            return;
        }
        ArrayList<String> urlList = new ArrayList<>();
        // At most 30 ids per request. For example, 75 ids are fetched as 30, 30 and 15, each chunk
        // removed after its success before the next request.
        for (int i = 0; i < sCacheIds.size() && i < 30; i ++){
            urlList.add(sCacheIds.get(i));
        }
        String path = String.format("/senses?ids=%s", StringUtils.join(urlList.toArray(), ',', 0, urlList.size()));
        http.getDTO(path, ChannelSenseListDto.class, new HttpAPI.Listener<ChannelSenseListDto>() {
            @Override
            public void onSuccess(ChannelSenseListDto data, String resultStr) {
                super.onSuccess(data, resultStr);
                // A response with no senses stores nothing, but its chunk is still removed so the
                // remaining ids are requested and the event is posted.
                if (data.senses != null && data.senses.size() > 0){
                    for (ChannelSenseDto senseDto : data.senses){
                        PlayItemBean item = PlayItemBean.playItemWithSenseItem(senseDto);
                        // Stored with a created time and sub id of 0, so addLikeItem's
                        // current-time default is not applied here.
                        MyMusic.addLike(0, item, 0);
                    }
                }
                sCacheIds.removeAll(urlList);
                if (sCacheIds.isEmpty()){
                    sCacheIds = null;
                    MyLikeAudioChangeBackendEvent event = new MyLikeAudioChangeBackendEvent(0);
                    EventBus.getDefault().post(event);
                }else{
                    requestCacheMyLikeAudios(http);
                }
            }

            @Override
            public void onFail(HttpError error) {
                // A failed chunk leaves its ids in sCacheIds and stops the chain; only the failure
                // event is posted.
                super.onFail(error);
                MyLikeAudioChangeBackendEvent event = new MyLikeAudioChangeBackendEvent(-1);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onDone() {
                super.onDone();
            }
        });
    }


    public static void requestMyLikeAudio(String path, final HttpAPI.HttpAPIShortcuts http){
        LogUtils.d(TAG, "requestMyLikeAudio start");
        if (TextUtils.isEmpty(path)){
            path = "/user/favorite/audios";
        }
        http.getDTO(path, RandomMusicSensesResultDto.class, new HttpAPI.Listener<RandomMusicSensesResultDto>() {
            @Override
            public void onSuccess(RandomMusicSensesResultDto data, String resultStr) {
                super.onSuccess(data, resultStr);

                // Details are fetched only when the server's id count differs from the local
                // liked-sound count. For example, 12 ids on the server and 12 liked locally post
                // success at once without a fetch, even if the ids themselves differ.
                if (data.sense_ids != null && data.sense_ids.size() > 0 && data.sense_ids.size() != MyMusic.getLikeAudioCount()){
                    sCacheIds = data.sense_ids;
                    requestCacheMyLikeAudios(http);
                }else{
                    MyLikeAudioChangeBackendEvent event = new MyLikeAudioChangeBackendEvent(0);
                    EventBus.getDefault().post(event);
                }

            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                MyLikeAudioChangeBackendEvent event = new MyLikeAudioChangeBackendEvent(-1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * true gives the finished downloads; false gives those still pending or in progress.
     */
    public static List<OfflineMusic> getOfflineMusicData(boolean isDownloaded){
        if (isDownloaded){
            return OfflineMusic.getDownloadedList();
        }
        return OfflineMusic.getDownloadingList();
    }

    public static void invalidCacheOfflineMap(){
        sCacheOfflineUrlMap = null;
    }

    public static int getOfflineMediaCount(){
        return OfflineMusic.getOfflineMediaCount();
    }

    /**
     * Tries the cached map first, then a direct lookup by source URL, and sets local_path only
     * when that file exists. The same item object is returned.
     */
    public static PlayItemBean replaceByLocalUrls(PlayItemBean item){
        if (item != null){
            if (!checkIsAlreadyOffline(item)){
                String localPath = OfflineMusic.getLocalPathBySourceUrl(item.source_url);
                if (FileUtils.isFileExist(localPath)){
                    item.local_path = localPath;
                }
            }
        }
        return item;
    }


    /**
     * Returns null when dir is empty or the item has neither a positive song id nor a positive
     * sound id. The name is "m" plus the song id, else "a" plus the sound id; the song id wins
     * when both are set. A source URL with no suffix falls back to ".mp3".
     */
    private static String generateLocalPath(PlayItemBean item, final String dir){
        String localPathFile = null;
        if (item != null && !TextUtils.isEmpty(dir)){
            String suffix = FileUtils.getFileSuffix(item.source_url);
            if (TextUtils.isEmpty(suffix)){
                suffix = ".mp3";
            }
            String name = null;
            if (item.id > 0){
                name = "m" + item.id;
            }else if (item.soundId > 0){
                name = "a" + item.soundId;
            }
            if (name != null){
                localPathFile = new File(dir, name + "." + suffix).getAbsolutePath();
            }
        }
        return localPathFile;
    }

    public static void downloadItem(Context context, PlayItemBean item){
        if (item != null){
            // Only items with a MyMusic row can be downloaded, matching the like check in
            // downloadItems.
            MyMusic myMusic = MyMusic.get(item.id, item.soundId);
            if (myMusic != null){
                downloadItem(context, myMusic);
            }
        }
    }


    public static void downloadItem(Context context, MyMusic item){
        if (item != null){
            ArrayList<MyMusic> items = new ArrayList<MyMusic>();
            items.add(item);
            downloadItems(context, items);
        }
    }

    /**
     * Toasts for skipped or started items are shown only for a single-item call, so batch
     * downloads stay quiet except for exceptions.
     */
    public static void downloadItems(Context context, ArrayList<MyMusic> items){
        if (items == null || items.size() == 0){
            return;
        }
        // An empty download directory stops the whole batch before any item is checked.
        String downloadDir = SdStorageUtils.getDownloadMusicDir(context, true);
        if (TextUtils.isEmpty(downloadDir)){
            return;
        }
        for (int i = 0 ; i < items.size(); i ++){
            MyMusic musicItem = items.get(i);
            PlayItemBean item = musicItem.data;
            if(item.hasCopyrighRestrict()){
                continue;
            }
            if (MyMediaUtils.checkOfflineItemStrict(item)){
                LogUtils.d(TAG, "item is offline");
                if (items.size() == 1){
                    Toast.makeText(context, context.getString(R.string.toast_song_already_download, item.title), Toast.LENGTH_SHORT).show();
                }
                continue;
            }
            if (!isMyLike(musicItem)){
                //未喜欢
                LogUtils.d(TAG, "item is unlike, skip");
                if (items.size() == 1){
                    ToastUtil.showToast(context, R.string.msg_download_must_like);
                }
                continue;
            }
            SameDownloadManager manager = SameDownloadManager.getInstance();
            // Skips URLs the manager is already fetching, so each URL has one active download.
            if (manager.isUrlDownloading(item.source_url)){
                if (items.size() == 1){
                    Toast.makeText(context, context.getString(R.string.toast_song_downloading, item.title), Toast.LENGTH_SHORT).show();
                }
                continue;
            }
            String suffix = FileUtils.getFileSuffix(item.source_url);
            if (TextUtils.isEmpty(suffix)){
                suffix = ".mp3";
            }
            String localPath = generateLocalPath(item, downloadDir);


            try{
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setPath(localPath);
                downloadInfo.setTitle(item.title);
                downloadInfo.setUrl(item.source_url);

                // The offline record is written before the manager starts, so the download's path
                // and URL can later be matched back to it by deleteOfflineByDownloadInfo and
                // updateOfflineMusicStatus.
                OfflineMusic.addNewTask(new OfflineMusic(item, localPath));

                manager.add(downloadInfo);
                if (items.size() == 1){
                    Toast.makeText(context, context.getString(R.string.toast_start_download_song, item.title), Toast.LENGTH_SHORT).show();
                }
            } catch (SecurityException e){
                e.printStackTrace();
                LogUtils.e(TAG, "error offine music", e);
                ToastUtil.showToast(SameApplication.sameApp, "下载歌曲失败(SecurityException)",Toast.LENGTH_LONG);
            } catch( IllegalArgumentException e1){
                e1.printStackTrace();
                LogUtils.e(TAG, "error offine music", e1);
                ToastUtil.showToast(SameApplication.sameApp, "没有找到SD卡",Toast.LENGTH_LONG);
            }
        }
    }


    public static void deleteOfflineByDownloadInfo(DownloadInfo downloadInfo){
        // Records are matched on both local path and URL; no match means nothing is deleted.
        OfflineMusic tempData = OfflineMusic.get(downloadInfo.getPath(), downloadInfo.getUrl());
        if (tempData != null){
            tempData.delete();
        }
    }

    /**
     * Stores the given code, such as one of the STATUS_ constants, on the matching record and
     * saves it.
     */
    public static void updateOfflineMusicStatus(DownloadInfo downloadInfo, int statuCode){
        OfflineMusic tempData = OfflineMusic.get(downloadInfo.getPath(), downloadInfo.getUrl());
        if (tempData != null){
            tempData.offlineStatus = statuCode;
            OfflineMusic.updateTaskStatus(tempData);
        }
    }


    public static void deleteOfflineMusic(final PlayItemBean item){
        OfflineMusic musicData = OfflineMusic.get(item.id, item.soundId);
        deleteOfflineMusic(musicData);
    }

    public static void deleteOfflineMusic(final OfflineMusic musicData){
        if (musicData != null){
            ArrayList<OfflineMusic> musicToDeletes = new ArrayList<>();
            musicToDeletes.add(musicData);
            deleteOfflineMusic(musicToDeletes);
        }
    }

    /**
     * The database record is removed only when the file is already gone or was deleted, so a file
     * that fails to delete keeps its record.
     */
    public static void deleteOfflineMusic(final ArrayList<OfflineMusic> musicToDeletes){
        if (musicToDeletes == null || musicToDeletes.isEmpty()){
            return;
        }
        for (OfflineMusic tempData : musicToDeletes){
            boolean shouldDelete = true;
            if (FileUtils.isFileExist(tempData.localPath)){
                if (!FileUtils.deleteOneFile(tempData.localPath)){
                    shouldDelete = false;
                }
            }
            if (shouldDelete){
                OfflineMusic.delete(tempData.data);
            }
        }
    }

    /**
     * Cancels by URL and local path only; the OfflineMusic records are left in place.
     */
    public static void cancelDownloading(final ArrayList<OfflineMusic> musicToDownloads){
        if (musicToDownloads == null || musicToDownloads.isEmpty()){
            return;
        }
        for (OfflineMusic tempData : musicToDownloads){
            SameDownloadManager.getInstance().cancel(tempData.sourceUrl, tempData.localPath );
        }
    }



    /**
     * Only the music category shuffles; the audio category plays media but does not shuffle.
     */
    public static boolean isChannelCateShufflePlay(int cate){
        return cate == CATE_MUSIC;
    }
    public static boolean isChannelCateSupportMediaPlay(int cate){
        return cate == CATE_MUSIC
                || cate == CATE_AUDIO;
    }


    public static void requestMyPublishMusicCount(final HttpAPI.HttpAPIShortcuts http, final GetPublishCountListener listener){
        requestUserPublishMusicCount(LocalUserInfoUtils.getUserID(), http, listener);
    }
    public static void requestUserPublishMusicCount(long uid, final HttpAPI.HttpAPIShortcuts http, final GetPublishCountListener listener){
        // An invalid uid or a null http client reports -1 at once without a request.
        if (uid <= 0 || http == null){
            if (listener != null) {
                listener.onGetPublishCount(-1, CATE_MUSIC);
            }
            return;
        }
        String path = String.format("/user/%s/senses/count/cate/%s", uid, CATE_MUSIC);
        http.getEmptyDto(path, new HttpAPI.Listener<BaseDto>() {
            @Override
            public void onSuccess(BaseDto data, String resultStr) {
                super.onSuccess(data, resultStr);
                // A missing or null "total" member gives 0, unlike failures, which give -1.
                int count = 0;
                if (data.jsonReponse != null && data.jsonReponse.getAsJsonObject().get("total") != null) {
                    count = data.jsonReponse.getAsJsonObject().get("total").getAsInt();
                }
                if (listener != null) {
                    listener.onGetPublishCount(count, CATE_MUSIC);
                }
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                if (listener != null) {
                    listener.onGetPublishCount(-1, CATE_MUSIC);
                }
            }
        });
    }


    public static interface GetPublishCountListener{
        public void onGetPublishCount(int count, int cate);
    }


}

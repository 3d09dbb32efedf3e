/*
 * Holds one playback queue: its items, a caller-set index, a key taken from the app URL, and an
 * optional source that fetches items over HTTP. Callers check needsInitialLoad or hasMore, then
 * call load or initLoad, or loadMore. The source sends the request, appends results to items and
 * reports through the supplied PlayListCallback. SenseIdsSource first fetches a list of sense ids
 * and then pulls them in batches of up to 30. ChannelSource follows the next link of each channel
 * page. toCallback adapts LoadMoreFinishListener callers to PlayListCallback.
 */
package com.qualavan.android.service.music;

import android.net.Uri;
import android.text.TextUtils;

import com.qualavan.android.app.SameUrlHandler;

import com.google.gson.JsonElement;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ChannelSenseListDto;
import com.qualavan.android.bean.NewChannelInfoDto;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.bean.RandomMusicSensesResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;

import app.share.BlockListManager;
import app.share.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：播放列表的数据结构
 */

public class MusicPlayList {

    /**
     * Set from the channel id in the URL when a URL is given. Constructors that receive a positive
     * uriHash override it, while 0 or a negative value keeps the URL-derived one.
     */
    public long uriHash;               // 主键
    public String url;              // 地址
    public int type;                // 类型：频道，单曲，心情等
    /**
     * Stays -1 until a caller sets it; nothing in this class moves it.
     */
    public int index = -1;            // 当前索引
    public String title;            // 标题
    /**
     * Sources append to whatever list this field holds when a reply arrives, so a list passed to
     * setItems or the constructor keeps receiving fetched items.
     */
    public ArrayList<PlayItemBean> items = new ArrayList<PlayItemBean>();
    /**
     * Only the single-item constructor sets it. On its own it makes hasNext true, and with type 4
     * it marks a radio list.
     */
    public boolean repeat = false;


    /**
     * The constructors set it false, and nothing in this class sets it true.
     */
    public boolean ended; // 列表是否已经播完

    /**
     * Stays null for lists built from one item, from a ready list or with the plain constructor;
     * then load and loadMore never call their callback and hasMore is false.
     */
    public PlayListSource source = null;


    // 普通构造函数
    public MusicPlayList( String title, String url, int type) {
        this.title = title;
        this.url = url;
        this.type = type;
        this.ended = false;
        // A null or empty URL leaves uriHash at 0.
        if(!TextUtils.isEmpty(url))
            uriHash = SameUrlHandler.INSTANCE.getChannelIdFromUrl(Uri.parse(url));
    }

    // 通过随机播放列表的请求地址构造的列表
    public MusicPlayList(String title, String url, boolean collection, String ids) {
        // collection selects type 3, otherwise 1; ids is the playlist id whose sense ids are
        // fetched on start.
        this(title,url,collection?3:1);
        source = new SenseIdsSource(ids);
    }

    // 音乐频道的
    public MusicPlayList (String title, String url, boolean collection, String urlPattern, Object[] args) {
        this(title, url, collection ? 3 : 1);

        // The request is only built here and is first sent by start.
        source = new ChannelSource(urlPattern, args);
    }

    // 单曲播放
    public MusicPlayList(PlayItemBean playItem, String url, long uriHash, boolean hasNext) {
        // Type 4 marks a single-item list; with hasNext true, both isRadio and hasNext report
        // true.
        this(playItem.title, url, 4);
        items.add(playItem);
        if (uriHash > 0)
            this.uriHash = uriHash;
        repeat = hasNext;
    }

    // 直接初始化列表
    public MusicPlayList( ArrayList<PlayItemBean> items, String title, String url, long uriHash, boolean collection) {
        this(title, url, collection ? 3 : 1);
        // The caller's list is kept by reference, so later changes to it show up here.
        this.items = items;
        if (uriHash > 0)
            this.uriHash = uriHash;
    }

    /**
     * 获取最开始的ID,这个ID由App的URL确定
     */
    public long getKey() {
        return uriHash;
    }

    /**
     * 获取当前加载项的链接信息
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取当前 PlayItem列表的Type
     */
    public int getType() {
        return type;
    }

    /**
     * 当前播放的序号，从0开始
     */
    public int getIndex() {
        return index;
    }

    /**
     * 获取当前播放列表的标题
     */
    public String getTitle() {
        return this.title;
    }


    public boolean hasMultipleItems() {
        return size() > 1;
    }

    /**
     * 列表为空且数据源存在、未在加载时返回true
     */
    public boolean needsInitialLoad() {
        // Example: an empty list whose source has a request running returns false, so no second
        // initial load is started.
        if (this.items == null || this.items.isEmpty()) {
            if (null == source || source.isLoading()) return false;
            return true;
        }
        return false;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int size() {
        return items == null ? 0 : items.size();
    }

    public int indexOf(PlayItemBean lastPlay) {
        if (null == items || null == lastPlay ) return -1;
        // Compares with equals and returns the first match, so with duplicate items the earliest
        // position wins.
        for (int i = 0; i< items.size(); i++) {
            if(items.get(i).equals(lastPlay)) {
                Logger.logDebug("MusicPlayList", "getIndexByItem " + lastPlay.id + " = " + i);
                return i;
            }
        }
        return -1;
    }

    public PlayItemBean getItem(int index) {
        // Example: with 3 items, index 3 or -1 returns null instead of throwing.
        if(index < 0 || index >= size()) return null;
        return (items == null) ? null : items.get(index);
    }


    public void load(PlayListCallback callback) {
        if (null != source)
            source.start(callback);
    }

    public void loadMore(PlayListCallback callback) {
        if (null != source)
            source.loadMore(callback);
    }

    public boolean hasMore() {
        return source != null && source.hasMore();
    }

    public void setItems(ArrayList<PlayItemBean> items) {
        this.items = items;
    }

    /**
     * 电台的列表只有当前一首并循环（构造时 hasNext 为 true），key 是频道 id
     */
    public boolean isRadio() {
        return type == 4 && repeat;
    }

    public long getChannelId() {
        return uriHash;
    }

    /**
     * 列表来源的链接，用来判断正在播放的是否是同一个列表
     */
    public String getReferencePath() {
        return url;
    }

    /**
     * 列表有多首、还能加载更多，或是电台时有下一首
     */
    public boolean hasNext() {
        // Example: a one-item list built with hasNext false returns false; built with hasNext true
        // it returns true.
        return repeat || hasMultipleItems() || hasMore();
    }

    public void initLoad(LoadMoreFinishListener listener) {
        load(toCallback(listener));
    }

    public void loadMore(LoadMoreFinishListener listener) {
        loadMore(toCallback(listener));
    }

    /**
     * The same adapter serves initial and later loads, so a successful first load also arrives as
     * onLoadMoreSuccess.
     */
    private PlayListCallback toCallback(final LoadMoreFinishListener listener) {
        return new PlayListCallback() {
            @Override
            public void onError() {
                listener.onLoadMoreFail();
            }

            @Override
            public void onLoaded() {
                listener.onLoadMoreSuccess();
            }

            @Override
            public void onDone() {
                listener.onDone();
            }
        };
    }

    /**
     * Loads a random sense playlist in two stages: start fetches the ids for playlistId,
     * RandomSensesListener stores them in ids, and each loadMore turns the next batch of ids into
     * items.
     */
    public class SenseIdsSource extends PlayListSource {
        public List<String> ids = new ArrayList<String>();
        public String playlistId;

        public SenseIdsSource(String id) {
            playlistId = id;
        }

        @Override
        public void start(PlayListCallback callback) {
            // A start while one is running is ignored without storing its callback;
            // CallbackForwarder clears the flag when the first batch is done.
            if (loading) {
                return;
            }
            loading = true;
            super.start(callback);
            // With an empty playlist id no request is sent and no callback is called.
            if (!TextUtils.isEmpty(playlistId)) {
                SameApplication.getApplicationInstance().httpShortcuts.getDTO(playlistId,
                        RandomMusicSensesResultDto.class, new RandomSensesListener(SenseIdsSource.this, callback));
            }
        }

        @Override
        public boolean hasMore() {
            // More remain while fetched ids are still pending; each batch's ids are dropped once
            // the server has answered it.
            return null != ids && ids.size() > 0;
        }

        @Override
        public void loadMore(PlayListCallback callback) {
            // Stores the callback that the batch reply reports to, replacing any earlier one.
            super.loadMore(callback);

            // 每次最多请求30个
            final List<String> list = new ArrayList<>();
            // Copies the first 30 ids without removing them. Example: with 70 ids, successive
            // calls ask for 30, 30, then 10, after which hasMore is false.
            for(int i = 0; i < ids.size() && i < 30; i++) {
                list.add(ids.get(i));
            }
            SameApplication.instance.httpShortcuts
                    .getDTO(String.format("/senses?ids=%s", StringUtils.join(list.toArray(), ',', 0, list.size())),
                            ChannelSenseListDto.class, new HttpAPI.Listener<ChannelSenseListDto>(){
                        @Override
                        public void onSuccess(ChannelSenseListDto o, String responseString) {
                            super.onSuccess(o, responseString);
                            Logger.logDebug("MusicPlayList","get Senseses = "+responseString);
                            ArrayList<PlayItemBean> subList = new ArrayList<PlayItemBean>();
                            // The batch is dropped even when the answer is empty, so the next
                            // loadMore asks for the following ids. Removed by value, so duplicate
                            // ids inside the batch are all dropped at once.
                            ids.removeAll(list);
                            // An empty answer adds nothing and does not call onLoaded.
                            if (null != o.senses && o.senses.size() > 0) {
                                for (ChannelSenseDto channelSenseDto : o.senses) {
                                    subList.add(PlayItemBean.playItemWithSenseItem(channelSenseDto));
                                }

                                items.addAll(subList);

                                if (SenseIdsSource.this.callback != null)
                                    SenseIdsSource.this.callback.onLoaded();
                            }
                        }

                        @Override
                        public void onSuccessRaw(JsonElement rawData, String responseString) {
                            super.onSuccessRaw(rawData, responseString);
                        }

                        @Override
                        public void onDone() {
                            super.onDone();
                            if (SenseIdsSource.this.callback != null)
                                SenseIdsSource.this.callback.onDone();
                        }

                        @Override
                        public void onFail(HttpError e) {
                            // A failed batch keeps its ids, so the next loadMore asks for the same
                            // ones again.
                            super.onFail(e);
                            if (SenseIdsSource.this.callback != null)
                                SenseIdsSource.this.callback.onError();
                        }
                    });
        }
    }

    /**
     * Loads channel pages: start sends the request built from the pattern and args, and loadMore
     * requests the next link of the page held by the protocol.
     */
    public class ChannelSource extends PlayListSource {
        public HttpAPI.Protocol<NewChannelInfoDto> protocol = null;

        public ChannelSource(String pattern, Object[] args) {

            protocol = SameApplication.instance.httpShortcuts
                    .createGetDTOProtocol(pattern, NewChannelInfoDto.class, new HttpAPI.Listener<NewChannelInfoDto>() {
                        @Override
                        public void onSuccess(NewChannelInfoDto obj, String responseString) {
                            super.onSuccess(obj, responseString);
                            Logger.logDebug("MusicPlayList", "onSuccess");
                            ArrayList<PlayItemBean> newList = new ArrayList<PlayItemBean>();

                            // 筛选出要播放的音乐
                            if (null != obj) {
                                List<ChannelSenseDto> itemList = obj.getResults();
                                if (itemList != null && !itemList.isEmpty()) {
                                    // Blocked senses are dropped and items that fail to convert
                                    // are skipped, so a page can add fewer items than it held.
                                    List<ChannelSenseDto> resultList = BlockListManager.filterBlockedChannelSense(
                                            SameApplication.getAppContext(), itemList, false, true);
                                    for (ChannelSenseDto item : resultList) {
                                        PlayItemBean playBean = PlayItemBean.playItemWithSenseItem(item);
                                        if (null != playBean){
                                            newList.add(playBean);
                                        }
                                    }

                                    items.addAll(newList);

                                    if (callback != null) {
                                        // Checks the whole list, not this page: a page filtered
                                        // down to nothing still reports onLoaded when earlier
                                        // pages left items.
                                        if (items.isEmpty()) {
                                            callback.onError();
                                        } else {
                                            callback.onLoaded();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onDone() {
                            super.onDone();
                            // Clearing the flag lets a later start send a new request.
                            loading = false;
                            if (callback != null)
                                callback.onDone();
                        }

                        @Override
                        public void onFail(HttpError e) {
                            super.onFail(e);
                            if (callback != null)
                                callback.onError();
                        }
                    });
            protocol.urlArgs = args;
        }

        @Override
        public void start(PlayListCallback callback) {
            super.start(callback);
            // The callback is stored even when a request is running, so a repeated start replaces
            // the earlier caller's callback.
            if (!loading) {
                loading = true;
                protocol.request();
            }
        }

        @Override
        public void loadMore(PlayListCallback callback) {
            super.loadMore(callback);
            // Without page data or a next link nothing is sent and the callback is never called.
            if (protocol != null && protocol.getData() != null) {
                String nextUrl = protocol.getData().getNext();
                if (!TextUtils.isEmpty(nextUrl)) {
                    // The next link becomes the template for this request and later ones.
                    protocol.urlTemplate = nextUrl;
                    protocol.request();
                }
            }
        }


        @Override
        public boolean hasMore() {
            // True only when the protocol holds data whose next link is non-empty.
            return !(protocol.getData() == null || TextUtils.isEmpty(protocol.getData().getNext()));
        }
    }

    /**
     * State shared by both sources: loading guards against overlapping starts, and callback is the
     * one that replies report to.
     */
    public abstract class PlayListSource {
        public boolean loading = false;
        public PlayListCallback callback;


        public void start(PlayListCallback callback) {
            this.callback = callback;
        }

        public boolean isLoading() {
            return loading;
        }

        public abstract boolean hasMore();

        public void loadMore(PlayListCallback callback) {
            this.callback = callback;
        }

    }

    /**
     * A load reports onLoaded after appending items or onError on failure, followed by onDone.
     */
    public interface PlayListCallback {
        void onError();

        void onLoaded();

        void onDone();
    }

    /**
     * Result of loading the first or a further page of the list; onDone follows either outcome.
     */
    public interface LoadMoreFinishListener {
        void onLoadMoreSuccess();

        void onLoadMoreFail();

        void onDone();
    }
}

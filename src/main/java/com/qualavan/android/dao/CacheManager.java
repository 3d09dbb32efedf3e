/*
 * Keeps one JSON snapshot per channel id in the ChannelDao table and tells registered observers
 * when a snapshot is written. Both cacheChannelDetailDto overloads overwrite a stored row that has
 * data or insert a new one, then pass the written object to notifyDataChangedToObservers.
 * Observers are grouped in a static map keyed by the exact class they watch, and each is asked
 * through isDataMatch whether a given object concerns it. getCacheChannelDetailDto reads the first
 * row for an id back as a ChannelDetailDto.
 */
package com.qualavan.android.dao;

import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.dao.entity.ChannelDao;
import com.qualavan.android.dao.entity.ChannelDaoDao;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.latest.data.ChannelDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.share.GsonUtil;
import app.share.Logger;

import org.greenrobot.greendao.query.QueryBuilder;

public class CacheManager {

    private static final String TAG = "CacheManager";
    /**
     * Maps a watched class to its observers; a key is removed when its last observer unregisters.
     */
    private static final HashMap<Class, ArrayList<DataObserver>> sObservers = new HashMap<>();

    public static void cacheChannelDetailDto(ChannelDetailDto channelDetailDto) {
        if (channelDetailDto == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        long channelId = channelDetailDto.getId();
        // Only the jsonReponse field is stored, not the whole DTO, and getCacheChannelDetailDto
        // parses that JSON as a ChannelDetailDto.
        String jsonObject = GsonUtil.getPlainGson().toJson(channelDetailDto.jsonReponse);
        Logger.logDebug(TAG, "channel cache " + channelId + ", " + jsonObject);
        QueryBuilder<ChannelDao> builder = GreenDaoManager.getsDaoSession().getChannelDaoDao().queryBuilder();
        builder.where(ChannelDaoDao.Properties.ChannelId.eq(channelId));
        boolean find = false;
        List<ChannelDao> list = builder.list();
        if (list != null && list.size() > 0) {
            ChannelDao daoEntity = list.get(0);
            String originalData = daoEntity.getData();
            // A row whose data is empty is not overwritten; a new row is inserted instead, and
            // reads keep using the first row.
            if (StringUtils.isNotEmpty(originalData)) {
                Logger.logDebug(TAG, "overwrite channel cache " + channelId + ", ori data = " + originalData);
                find = true;
                daoEntity.setData(jsonObject);
                daoEntity.update();
                Logger.logDebug(TAG, "overwrite channel cache " + channelId + " to " + jsonObject);
            }
        }

        if (!find) {
            ChannelDao dao = new ChannelDao();
            dao.setData(jsonObject);
            dao.setChannelId(channelId);
            Logger.logDebug(TAG, "channel cache new insert " + channelId + " to " + jsonObject);
            GreenDaoManager.getsDaoSession().insert(dao);
        }
        Logger.logDebug(TAG, "channel cache " + channelId + " cost " + (System.currentTimeMillis() - startTime));
        notifyDataChangedToObservers(channelDetailDto);
    }

    /**
     * Returns null for an id of zero or less, for no row, or for a first row with empty data.
     */
    public static ChannelDetailDto getCacheChannelDetailDto(long channelId) {
        if (channelId <= 0) {
            return null;
        }
        QueryBuilder<ChannelDao> builder = GreenDaoManager.getsDaoSession().getChannelDaoDao().queryBuilder();
        builder.where(ChannelDaoDao.Properties.ChannelId.eq(channelId));
        List<ChannelDao> list = builder.list();
        if (list != null && list.size() > 0) {
            ChannelDao dao = list.get(0);
            if (StringUtils.isNotEmpty(dao.getData())) {
                ChannelDetailDto c = GsonUtil.getPlainGson().fromJson(dao.getData(), ChannelDetailDto.class);
                Logger.logDebug(TAG, "getCacheChannelDetailDto " + channelId + " success " + c.getName());
                return c;
            }
        }
        return null;
    }



    /**
     * Lookup uses the runtime class only, so observers registered for a superclass or interface
     * are not called.
     */
    private static void notifyDataChangedToObservers(Object data) {
        Class clazz = data.getClass();
        if (sObservers.containsKey(clazz)) {
            ArrayList<DataObserver> list = sObservers.get(clazz);
            for (int i = 0; i < list.size(); i++) {
                DataObserver observer = list.get(i);
                if (observer.isDataMatch(data)) {
                    Logger.logDebug(TAG, "notifyDataChangedToObservers " + data.getClass() + " to " + observer);
                    observer.onDataChanged(data);
                }
            }
        }
    }


    /**
     * Returns false for null or for an observer already in its class's list, judged by equals;
     * true when it was added.
     */
    public static boolean registerDataObserver(DataObserver dataObserver) {
        if (dataObserver != null) {
            if (!sObservers.containsKey(dataObserver.getObservEntityClass())) {
                ArrayList<DataObserver> list = new ArrayList<>();
                list.add(dataObserver);
                sObservers.put(dataObserver.getObservEntityClass(), list);
                return true;
            } else {
                ArrayList<DataObserver> list = sObservers.get(dataObserver.getObservEntityClass());
                if (!list.contains(dataObserver)) {
                    list.add(dataObserver);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the observer was in the list.
     */
    public static boolean unRegisterDataObserver(DataObserver dataObserver) {
        if (dataObserver != null) {
            if (sObservers.containsKey(dataObserver.getObservEntityClass())) {
                ArrayList<DataObserver> list = sObservers.get(dataObserver.getObservEntityClass());
                boolean result = list.remove(dataObserver);
                // list是空的就去除这个key
                if (list.isEmpty()) {
                    sObservers.remove(dataObserver.getObservEntityClass());
                }
                return result;
            }
        }
        return false;
    }

    /**
     * Stores the whole ChannelDetail as JSON, and observers watching ChannelDetail receive it.
     */
    public static void cacheChannelDetailDto(ChannelDetail channelDetail) {
        if (channelDetail == null) {
            return;
        }
        long channelId = channelDetail.getId();
        String jsonObject = GsonUtil.getPlainGson().toJson(channelDetail);
        Logger.logDebug(TAG, "channel cache " + channelId + ", " + jsonObject);
        QueryBuilder<ChannelDao> builder = GreenDaoManager.getsDaoSession().getChannelDaoDao().queryBuilder();
        builder.where(ChannelDaoDao.Properties.ChannelId.eq(channelId));
        boolean find = false;
        List<ChannelDao> list = builder.list();
        if (list != null && list.size() > 0) {
            ChannelDao daoEntity = list.get(0);
            String originalData = daoEntity.getData();
            if (StringUtils.isNotEmpty(originalData)) {
                Logger.logDebug(TAG, "overwrite channel cache " + channelId + ", original = " + originalData);
                find = true;
                daoEntity.setData(jsonObject);
                daoEntity.update();
                Logger.logDebug(TAG, "overwrite channel cache " + channelId + " to " + jsonObject);
            }
        }

        if (!find) {
            ChannelDao dao = new ChannelDao();
            dao.setData(jsonObject);
            dao.setChannelId(channelId);
            Logger.logDebug(TAG, "channel cache new insert " + channelId + " to " + jsonObject);
            GreenDaoManager.getsDaoSession().insert(dao);
        }
        notifyDataChangedToObservers(channelDetail);

    }


    /**
     * getObservEntityClass picks the map key, isDataMatch filters each notified object, and
     * onDataChanged runs synchronously on the thread that wrote the cache.
     */
    public interface DataObserver {

        void onDataChanged(Object data);

        boolean isDataMatch(Object data);

        Class getObservEntityClass();

    }

}

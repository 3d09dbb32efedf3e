/*
 * Stores and reads icon entities through the DAO session fetched anew on each call. Writes are
 * upserts, one entity at a time, and every read returns rows sorted ascending by pinyin.
 */
package com.qualavan.android.dao

import com.qualavan.android.dao.entity.IconEntity
import com.qualavan.android.dao.entity.IconEntityDao

object ChannelIconManager {

    fun add(entitys: List<IconEntity>) {
        for (entity in entitys) {
            // insertOrReplace overwrites a stored row with the same key, so for duplicates within
            // one list the last one wins.
            GreenDaoManager.getsDaoSession().insertOrReplace(entity);
        }
    }

    fun allIcons(): List<IconEntity> {

        // If any step of the chain yields null, callers get an empty list instead.
        return GreenDaoManager.getsDaoSession().iconEntityDao?.queryBuilder()?.orderAsc(IconEntityDao.Properties.Pinyin)?.build()?.list()
                ?: emptyList()
    }

    fun getSize(): Long {
        return GreenDaoManager.getsDaoSession().iconEntityDao?.queryBuilder()?.count()
                ?: 0
    }

    fun search(key: String): List<IconEntity> {
        // SQL LIKE with the key wrapped in % matches it as a substring of pinyin, content or
        // title. An empty key therefore matches every row whose fields are not null.
        return GreenDaoManager.getsDaoSession().iconEntityDao.queryBuilder().whereOr(
                IconEntityDao.Properties.Pinyin.like("%$key%"), IconEntityDao.Properties.Content.like("%$key%"), IconEntityDao.Properties.Title.like("%$key%")
        ).orderAsc(IconEntityDao.Properties.Pinyin).build().list()
    }


}

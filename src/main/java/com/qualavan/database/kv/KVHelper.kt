/*
 * Stores string values under string names in a Preferences DataStore named app_kv. The store is
 * created when this object is first touched, so BaseApp.application must already be set. put
 * writes a value, or removes the entry when the value is null. get exposes the entry as a Flow.
 * Both look up the key through a cache keyed by name.
 */
package com.qualavan.database.kv

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.preferencesKey
import androidx.datastore.preferences.createDataStore

import com.qualavan.base.BaseApp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object KVHelper {

    val dataStore: DataStore<Preferences> = BaseApp.application.createDataStore(name = "app_kv")

    private val keyMap = mutableMapOf<String, Preferences.Key<String>>()

    /**
     * 添加或更新value
     */
    suspend fun put(name: String, value: String?) {
        val key = getPreferenceKey(name)
        // edit applies the change as one transaction and suspends until it has been written.
        dataStore.edit {
            if (value != null) {
                it[key] = value
            } else {
                it.remove(key)
            }
        }
    }

    private fun getPreferenceKey(
        name: String
    ): Preferences.Key<String> {
        var key = keyMap[name]
        if (key == null) {
            key = preferencesKey<String>(name)
            keyMap[name] = key
        }
        return key
    }

    /**
     * The returned flow emits defaultValue while the key is absent and re-emits on every store
     * change.
     */
    fun get(key: String, defaultValue: String): Flow<String> {
        return dataStore.data
            .map {
                it[getPreferenceKey(key)]?: defaultValue
            }
    }

}

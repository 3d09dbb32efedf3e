// Stand-in for DataStore preferences (androidx.datastore.preferences): the older
// Context.createDataStore(name) builder, over the served PreferenceDataStoreFactory; the file is
// <filesDir>/datastore/<name>.preferences_pb. One store is made per name.
@file:JvmName("CreateDataStoreStandIn")

package androidx.datastore.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

private val stores = mutableMapOf<String, DataStore<Preferences>>()

fun Context.createDataStore(name: String): DataStore<Preferences> {
    val appContext = applicationContext ?: this
    synchronized(stores) {
        // Repeat calls with one name return the same cached store in this stub, unlike the
        // library's createDataStore, which built a new store on each call.
        return stores.getOrPut(name) {
            PreferenceDataStoreFactory.create {
                File(appContext.filesDir, "datastore/$name.preferences_pb")
            }
        }
    }
}

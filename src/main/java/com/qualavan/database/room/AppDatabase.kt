package com.qualavan.database.room

import android.content.Context
import c1.t_2
import c1.w_2
import app.catalog.OldCatalogDao
import app.util.AppExecutors
import g1.i_2
import java.io.File
import log.AppLog

abstract class AppDatabase : w_2() {

    abstract fun getImDao(): OldCatalogDao

    private val databaseCreated = androidx.lifecycle.w_2<Boolean>()

    private fun setDatabaseCreated() {
        databaseCreated.l(true)
        AppLog.d("AppDatabase", "setDatabaseCreated")
    }

    private fun checkDatabaseExists(context: Context) {
        val dbFile: File = context.getDatabasePath(DB_NAME)
        if (dbFile.exists()) {
            setDatabaseCreated()
        }
    }

    companion object {
        private var instance: AppDatabase? = null

        fun getDatabase(context: Context, executors: AppExecutors): AppDatabase {
            // Double-checked lock: only the first caller builds the instance, and later callers
            // skip the lock.
            if (instance == null) {
                synchronized(AppDatabase::class.java) {
                    if (instance == null) {

                        instance = t_2
                            .a(context, AppDatabase::class.java, DB_NAME)
                            .c()
                            .a(object : w_2.b_2() {
                                // Runs only when the database file is first created; the flag is
                                // set on the disk executor, not on this thread.
                                override fun a(db: i_2) {
                                    super.a(db)
                                    executors.getDiskExecutor().execute {
                                        // Mark that the database now exists
                                        getDatabase(context, executors).setDatabaseCreated()
                                    }
                                }
                            })
                            .b()
                        // A file left from an earlier run never triggers the create callback, so
                        // the flag is set here instead.
                        instance!!.checkDatabaseExists(context)
                    }
                }
            }
            return instance!!
        }

        private val DB_NAME = "same-room.db"
    }
}

/*
 * Provides one Room database per process, built under a class lock on first request, with a
 * LiveData flag that records whether the database exists. The builder falls back to destructive
 * migration. If the database file is already on disk, the flag is set right after building.
 * Otherwise the onCreate callback sets it later from the disk executor.
 */
package com.qualavan.database.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.catalog.OldCatalogDao
import app.util.AppExecutors
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.File
import logging.AppLog

abstract class AppDatabase : RoomDatabase() {

    abstract fun getImDao(): OldCatalogDao

    /**
     * Receives true once the database exists; postValue lets any thread set it.
     */
    private val databaseCreated = androidx.lifecycle.MutableLiveData<Boolean>()

    private fun setDatabaseCreated() {
        databaseCreated.postValue(true)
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

        /**
         * Checks the instance both outside and inside the lock, so only the first caller builds
         * it.
         */
        fun getDatabase(context: Context, executors: AppExecutors): AppDatabase {
            if (instance == null) {
                synchronized(AppDatabase::class.java) {
                    if (instance == null) {

                        instance = Room
                            .databaseBuilder(context, AppDatabase::class.java, DB_NAME)
                            .fallbackToDestructiveMigration()
                            .addCallback(object : RoomDatabase.Callback() {
                                override fun onCreate(db: SupportSQLiteDatabase) {
                                    super.onCreate(db)
                                    // Runs on the disk executor, where getDatabase returns the
                                    // instance already assigned, and sets the flag there.
                                    executors.getDiskExecutor().execute {
                                        // Mark that the database now exists
                                        getDatabase(context, executors).setDatabaseCreated()
                                    }
                                }
                            })
                            .build()
                        instance!!.checkDatabaseExists(context)
                    }
                }
            }
            return instance!!
        }

        private val DB_NAME = "same-room.db"
    }
}

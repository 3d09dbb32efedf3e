/*
 * Declares the reads and writes on the catalog table. Rows are OldCatalogEntity keyed by
 * catalog_id. Inserts replace any row with the same key, and deleteByUid combines two of the
 * declared calls.
 */
package com.qualavan.database.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.qualavan.database.entity.OldCatalogEntity

/**
 * Access to the "catalog" table (one row per conversation); Room writes its body in CatalogDao_Impl.
 */
@Dao
interface CatalogDao {

    /**
     * Returns the new rowids in argument order. A row whose catalog_id already exists is replaced,
     * not kept.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg catalogs: OldCatalogEntity): LongArray

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(catalog: OldCatalogEntity): Long

    @Delete
    fun delete(catalog: OldCatalogEntity)

    @Delete
    fun deleteAll(vararg catalog: OldCatalogEntity)

    @Update
    fun update(catalog: OldCatalogEntity)

    /**
     * Removes every row in one statement, whereas deleteAll needs the entities themselves.
     */
    @Query("DELETE FROM catalog")
    fun delAll()

    @Query("SELECT * FROM catalog")
    fun getAll(): List<OldCatalogEntity>

    /**
     * An empty array matches no rows and gives an empty list.
     */
    @Query("SELECT * FROM catalog WHERE uid IN (:uids)")
    fun loadAllByIds(uids: LongArray): List<OldCatalogEntity>

    /**
     * uid has no unique constraint, so when several rows match only one is returned.
     */
    @Query("SELECT * FROM catalog WHERE uid = (:uid)")
    fun loadByUid(uid: Long): OldCatalogEntity?

    /** Looks the row up by uid and deletes it through its catalog_id; nothing happens if no row has that uid. */
    fun deleteByUid(uid: Long) {
        loadByUid(uid)?.let { delete(it) }
    }
}

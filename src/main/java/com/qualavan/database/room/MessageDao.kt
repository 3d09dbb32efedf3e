/*
 * Declares access to the table of handled message ids. Inserts ignore an id that is already
 * present, so adding the same id twice leaves one row and raises no error.
 */
package com.qualavan.database.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.qualavan.database.entity.MessageEntity

/**
 * Access to the "message" table (ids of messages already handled); Room writes its body in
 * MessageDao_Impl.
 */
@Dao
interface MessageDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(vararg entities: MessageEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(entities: List<MessageEntity>)

    @Delete
    fun delete(entity: MessageEntity)

    @Delete
    fun delete(vararg entity: MessageEntity)

    @Update
    fun update(entity: MessageEntity)

    /**
     * The LiveData emits again after every write to the table.
     */
    @Query("SELECT COUNT(*) FROM message")
    fun count(): LiveData<Int>

    /**
     * The list holds at most one row because uniqueId is the key.
     */
    @Query("SELECT * FROM message WHERE uniqueId == :unqid ")
    fun query(unqid: Long): LiveData<List<MessageEntity>>
}

/*
 * Room access to the messages table: inserts one row and reads every row, either observed or
 * fetched at once.
 */
package app.belrirel.new_app.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.belrirel.new_app.data.db.entity.MessageEntity

@Dao
interface MessageDAO {
    @Insert
    fun insert(message: MessageEntity)

    @Query("Select * From messages")
    fun getMessages(): LiveData<List<MessageEntity>>

    /**
     * Runs the query on the calling thread and returns the rows directly.
     */
    @Query("Select * From messages")
    fun getMessagesAsync(): List<MessageEntity>

}

/*
 * Declares the Room database, at schema version 1, whose only table holds MessageEntity rows and
 * which hands out the message DAO.
 */
package app.belrirel.new_app.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.belrirel.new_app.data.db.dao.MessageDAO
import app.belrirel.new_app.data.db.entity.MessageEntity

@Database(entities = [MessageEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun messageDAO(): MessageDAO
}

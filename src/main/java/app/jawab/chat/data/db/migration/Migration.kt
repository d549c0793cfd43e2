/*
 * Holds the Room migration from schema version 1 to 2, letting an existing version-1 database open
 * at version 2 unchanged.
 */
package app.jawab.chat.data.db.migration

import androidx.room.migration.Migration as RoomMigration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration {

    val MIGRATION_1_2: RoomMigration = object : RoomMigration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // No schema changes are applied between versions 1 and 2
        }
    }
}

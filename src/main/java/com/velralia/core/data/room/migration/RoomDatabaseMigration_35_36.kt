package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 35 to 36. Neither the migrations around it nor the entities tell what this step changed,
 * so it changes nothing; Room's schema check on open reports a file it leaves behind.
 */
class RoomDatabaseMigration_35_36() : Migration(35, 36) {

    override fun migrate(database: SupportSQLiteDatabase) {
    }
}

package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 51 to 52. Neither the migrations around it nor the entities tell what this step changed,
 * so it changes nothing; Room's schema check on open reports a file it leaves behind.
 */
class RoomDatabaseMigration_51_52() : Migration(51, 52) {

    override fun migrate(database: SupportSQLiteDatabase) {
    }
}

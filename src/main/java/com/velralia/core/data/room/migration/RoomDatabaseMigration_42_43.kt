package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 42 to 43. Neither the migrations around it nor the entities tell what this step changed,
 * so it changes nothing; Room's schema check on open reports a file it leaves behind.
 */
class RoomDatabaseMigration_42_43() : Migration(42, 43) {

    override fun migrate(database: SupportSQLiteDatabase) {
    }
}

package com.velralia.core.data.room.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 48 to 49. Neither the migrations around it nor the entities tell what this step changed,
 * so it changes nothing; Room's schema check on open reports a file it leaves behind.
 */
class RoomDatabaseMigration_48_49(context: Context) : Migration(48, 49) {

    /**
     * An emoji as the stored sticker pack JSON holds it.
     */
    data class WhatsAppEmoji(
        val id: String,
        val emotion: String,
        val dyn: String?,
        val isFriendmoji: Boolean,
        val isAnimated: Boolean,
        val emojis: List<String>
    )

    /**
     * A face as the stored sticker pack JSON holds it.
     */
    data class WhatsAppFace(
        val id: String,
        val version: String
    )

    override fun migrate(database: SupportSQLiteDatabase) {
    }
}

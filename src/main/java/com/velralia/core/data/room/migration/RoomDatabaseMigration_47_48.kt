package com.velralia.core.data.room.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 47 to 48. Neither the migrations around it nor the entities tell what this step changed,
 * so it changes nothing; Room's schema check on open reports a file it leaves behind.
 */
class RoomDatabaseMigration_47_48(context: Context) : Migration(47, 48) {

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

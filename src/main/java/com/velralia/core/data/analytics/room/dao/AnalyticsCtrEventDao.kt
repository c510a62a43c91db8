/*
 * Records click-through events per fingerprint. The overload builds a row from a Sticker and the
 * current local time, and the queries let a caller read up to 1000 of a fingerprint's lowest-id
 * events, count all events and delete them one id at a time.
 */
package com.velralia.core.data.analytics.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.velralia.core.data.Sticker
import com.velralia.core.data.analytics.room.entity.AnalyticsCtrEventRoom
import com.velralia.core.utils.Constants
import com.velralia.core.utils.toSimpleLanguageTag
import java.time.ZonedDateTime

@Dao
abstract class AnalyticsCtrEventDao {

    /**
     * Ordering by id ascending returns the earliest-inserted rows first, and the cap keeps each
     * read bounded.
     */
    @Query("SELECT * FROM analytics_ctr_event WHERE fingerprint_id = :fingerprintId ORDER BY id ASC LIMIT 1000")
    abstract fun selectCtrEventsWithLimit(fingerprintId: String): List<AnalyticsCtrEventRoom>

    /**
     * Counts rows for every fingerprint, unlike the select above.
     */
    @Query("SELECT COUNT(*) FROM analytics_ctr_event")
    abstract fun selectCtrEventsCount(): Long

    @Insert
    abstract fun insertCtrEvent(event: AnalyticsCtrEventRoom)

    @Query("DELETE FROM analytics_ctr_event WHERE id = :id")
    abstract fun deleteCtrEvent(id: Long)

    /**
     * This overload shares its name with the Room insert and is told apart by its parameters. It
     * performs a single insert, so it needs no transaction.
     */
    open fun insertCtrEvent(
        fingerprintId: String,
        position: Int,
        isBig: Boolean,
        context: String,
        sticker: Sticker,
        source: String?,
        type: String
    ) {
        // The emoji's own language takes precedence, and the sticker locale is used only when that
        // is null.
        val language = sticker.emoji.language ?: sticker.locale.toSimpleLanguageTag()
        // Uses the device's default time zone at the moment of the call.
        val localtime = ZonedDateTime.now().format(Constants.GET_EMOJIS_DATE_FORMATTER)

        // Booleans are written as 1 or 0, and friendFaceId stays null when the sticker has no
        // friend face.
        val event = AnalyticsCtrEventRoom(
            id = 0,
            fingerprint_id = fingerprintId,
            localtime = localtime,
            language = language,
            name = sticker.emoji.emotion,
            isFriendmoji = if (sticker.emoji.isFriendmoji) 1 else 0,
            faceId = sticker.faceMyself.id,
            friendFaceId = sticker.faceFriend?.id,
            position = position,
            isBig = if (isBig) 1 else 0,
            context = context,
            source = source,
            type = type
        )

        insertCtrEvent(event)
    }
}

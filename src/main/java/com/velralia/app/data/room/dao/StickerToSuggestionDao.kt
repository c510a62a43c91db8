/*
 * Links stickers to suggestions through the sticker_to_suggestion table and queries across that
 * link in both directions. Inserts skip any link that conflicts with a stored row. The sticker
 * queries join from a suggestion id to its stickers and filter by visibility or by is_friendmoji.
 * The extension at the end picks between the hidden and non-hidden variants from a Boolean.
 */
package com.velralia.app.data.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.velralia.app.data.room.entity.StickerRoom
import com.velralia.app.data.room.entity.StickerToSuggestionRoom
import com.velralia.app.data.room.entity.SuggestionRoom
import io.reactivex.Flowable

@Dao
interface StickerToSuggestionDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAndIgnoreConflict(stickerToSuggestion: StickerToSuggestionRoom)

    /**
     * SELECT * returns the columns of both tables, and Room fills StickerRoom from the columns
     * whose names match its fields.
     */
    @Query(
        "SELECT * FROM sticker " +
        "INNER JOIN sticker_to_suggestion ON sticker.id=sticker_to_suggestion.sticker_id " +
        "WHERE sticker_to_suggestion.suggestion_id=:suggestionId AND sticker.is_visible = 1"
    )
    /**
     * Hidden means is_visible = 0, and such stickers are left out here.
     */
    fun selectStickersForSuggestionIdWithoutHidden(suggestionId: String): List<StickerRoom>

    @Query(
        "SELECT * FROM sticker " +
        "INNER JOIN sticker_to_suggestion ON sticker.id=sticker_to_suggestion.sticker_id " +
        "WHERE sticker_to_suggestion.suggestion_id=:suggestionId"
    )
    fun selectStickersForSuggestionIdWithHidden(suggestionId: String): List<StickerRoom>

    @Query(
        "SELECT * FROM sticker " +
        "INNER JOIN sticker_to_suggestion ON sticker.id=sticker_to_suggestion.sticker_id " +
        "WHERE sticker_to_suggestion.suggestion_id=:suggestionId AND sticker.is_friendmoji = :isFriendmoji"
    )
    /**
     * Filters by is_friendmoji only, so hidden stickers are included.
     */
    fun selectStickersForSuggestionIdFlowable(suggestionId: String, isFriendmoji: Boolean): Flowable<List<StickerRoom>>

    @Query(
        "SELECT * FROM suggestion " +
        "INNER JOIN sticker_to_suggestion ON suggestion.id=sticker_to_suggestion.suggestion_id " +
        "WHERE sticker_to_suggestion.sticker_id=:stickerId"
    )
    /**
     * Walks the link the other way, from one sticker to all of its suggestions.
     */
    fun selectSuggestionsForSticker(stickerId: String): List<SuggestionRoom>

}

/**
 * true returns both hidden and visible stickers, and false returns only visible ones. For example,
 * a suggestion with one visible and one hidden sticker gives two rows or one.
 */
fun StickerToSuggestionDao.selectStickersForSuggestionId(
    suggestionId: String,
    shouldIncludeHidden: Boolean
): List<StickerRoom> =
    if (shouldIncludeHidden) {
        selectStickersForSuggestionIdWithHidden(suggestionId = suggestionId)
    } else {
        selectStickersForSuggestionIdWithoutHidden(suggestionId = suggestionId)
    }

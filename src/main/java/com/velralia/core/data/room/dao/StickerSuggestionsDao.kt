/*
 * Room access to per-locale suggestion rows keyed by sticker id and locale, offering blocking
 * lookups and Flowable streams that Room re-queries on each change to sticker_suggestions.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.velralia.core.data.room.entity.StickerSuggestionsRoom

import io.reactivex.Flowable

@Dao
abstract class StickerSuggestionsDao {
    /**
     * Uses the default abort conflict strategy, so inserting a sticker_id and locale pair that
     * already exists throws; use update for stored rows.
     */
    @Insert
    abstract fun insert(stickerSuggestions: StickerSuggestionsRoom)

    /**
     * Finds the stored row by the composite primary key and changes nothing if no such row exists.
     */
    @Update
    abstract fun update(stickerSuggestions: StickerSuggestionsRoom)

    @Query("SELECT * FROM sticker_suggestions WHERE sticker_id = :stickerId")
    abstract fun selectSuggestionsWithStickerId(stickerId: String): List<StickerSuggestionsRoom>

    /**
     * At most one row can match because this pair is the primary key, and null is returned when it
     * is absent.
     */
    @Query("SELECT * FROM sticker_suggestions WHERE sticker_id = :stickerId AND locale = :locale")
    abstract fun selectSuggestionsWithStickerIdAndLocale(stickerId: String, locale: String): StickerSuggestionsRoom?

    @Query("SELECT * FROM sticker_suggestions WHERE locale = :locale")
    abstract fun selectSuggestionsWithLocale(locale: String): List<StickerSuggestionsRoom>

    @Query("SELECT * FROM sticker_suggestions WHERE locale = :locale")
    abstract fun selectSuggestionsWithLocaleFlowable(locale: String): Flowable<List<StickerSuggestionsRoom>>

    @Query("SELECT * FROM sticker_suggestions")
    abstract fun selectSuggestionsFlowable(): Flowable<List<StickerSuggestionsRoom>>

    @Query("SELECT * FROM sticker_suggestions WHERE locale = :locale")
    abstract fun selectWithLocale(locale: String): Flowable<List<StickerSuggestionsRoom>>

    @Query("SELECT sticker_id FROM sticker_suggestions WHERE locale = :locale")
    abstract fun selectStickerIdsWithLocale(locale: String): List<String>
}

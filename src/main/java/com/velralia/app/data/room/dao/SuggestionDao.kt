/*
 * Room data access for the suggestion table, which covers deletes, inserts that ignore conflicts,
 * color updates and lookups by id, by name, or by substring within a locale. The single-row read
 * returns a Maybe. The id and search reads return Flowables that keep emitting as the table
 * changes.
 */
package com.velralia.app.data.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.velralia.app.data.room.entity.SuggestionRoom

import io.reactivex.Flowable
import io.reactivex.Maybe

@Dao
interface SuggestionDao {

    /**
     * Clears every suggestion in every locale.
     */
    @Query("DELETE FROM suggestion")
    fun delete()

    /**
     * The comparison is symmetric, so this removes only rows whose locale equals the argument.
     */
    @Query("DELETE FROM suggestion WHERE :locale = locale")
    fun delete(locale: String)

    /**
     * If the primary key already exists, the old row stays unchanged and nothing is thrown.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertSuggestionAndIgnoreConflict(suggestion: SuggestionRoom)

    @Query("UPDATE suggestion SET color = :color WHERE id = :suggestionId")
    fun updateSuggestionColor(
        suggestionId: String,
        color: Int
    )

    /**
     * Returns null when no name matches.
     */
    @Query("SELECT id FROM suggestion WHERE name = :name")
    fun selectSuggestionIdWithName(name: String): String?

    @Query("SELECT * FROM suggestion WHERE id = :suggestionId")
    fun selectSuggestionWithIdMaybe(suggestionId: String): Maybe<SuggestionRoom>

    /**
     * Emits an empty list rather than nothing when the id is absent.
     */
    @Query("SELECT * FROM suggestion WHERE id = :suggestionId")
    fun selectSuggestionWithIdFlowable(suggestionId: String): Flowable<List<SuggestionRoom>>

    /**
     * The query is wrapped in wildcards, so "ca" matches "Vacation". Any % or _ inside it also
     * acts as a wildcard.
     */
    @Query("SELECT * FROM suggestion WHERE name LIKE '%' || :query || '%' AND locale = :locale")
    fun selectSuggestionsFuzzyFlowable(query: String, locale: String): Flowable<List<SuggestionRoom>>
}

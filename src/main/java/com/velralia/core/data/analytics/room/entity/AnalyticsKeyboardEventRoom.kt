/*
 * Maps one row of the analytics_keyboard_event table to a Room data class. The row holds integer
 * counters for typing, predictions, autocorrections and sessions, keyed to a fingerprint_id.
 */
package com.velralia.core.data.analytics.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Apart from the indexed fingerprint_id string, every column is a non-null Int. The property
 * cancelledAutocorrectionsCount is stored in column canceled_autocorrections_count, so raw queries
 * must use the single-l spelling.
 */
@Entity(tableName = "analytics_keyboard_event")
data class AnalyticsKeyboardEventRoom(
    @PrimaryKey(autoGenerate = true)
    val id: Long,

    @ColumnInfo(name = "fingerprint_id", index = true)
    val fingerprint_id: String,

    @ColumnInfo(name = "symbols_count")
    val symbolsCount: Int,

    @ColumnInfo(name = "words_count")
    val wordsCount: Int,

    @ColumnInfo(name = "deleted_symbols_count")
    val deletedSymbolsCount: Int,

    @ColumnInfo(name = "selected_predictions_count")
    val selectedPredictionsCount: Int,

    @ColumnInfo(name = "length_of_prediction_diff")
    val lengthOfPredictionDiff: Int,

    @ColumnInfo(name = "length_of_prediction_source")
    val lengthOfPredictionSource: Int,

    @ColumnInfo(name = "autocorrections_count")
    val autocorrectionsCount: Int,

    @ColumnInfo(name = "failed_autocorrections_count")
    val failedAutocorrectionsCount: Int,

    @ColumnInfo(name = "canceled_autocorrections_count")
    val cancelledAutocorrectionsCount: Int,

    @ColumnInfo(name = "number_of_sessions")
    val numberOfSessions: Int,
)

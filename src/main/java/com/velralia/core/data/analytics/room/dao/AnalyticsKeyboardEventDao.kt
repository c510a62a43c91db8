/*
 * Keeps running totals of keyboard statistics for each fingerprint. insertKeyboardStatisticsDump
 * reads the fingerprint's row and then either creates it from the first dump or adds each later
 * dump's counts to it. A delete query clears a fingerprint's rows, and two selects read back
 * either one row or all of them.
 */
package com.velralia.core.data.analytics.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.velralia.core.analytics.KeyboardStatisticsDump
import com.velralia.core.data.analytics.room.entity.AnalyticsKeyboardEventRoom

@Dao
abstract class AnalyticsKeyboardEventDao {

    /**
     * If several rows share the fingerprint id, Room returns the first one. It returns null when
     * there are none, which the dump method treats as the first dump.
     */
    @Query("SELECT * FROM analytics_keyboard_event WHERE fingerprint_id = :fingerprintId")
    abstract fun selectKeyboardEvent(fingerprintId: String): AnalyticsKeyboardEventRoom?

    @Query("SELECT * FROM analytics_keyboard_event WHERE fingerprint_id = :fingerprintId")
    abstract fun selectKeyboardEvents(fingerprintId: String): List<AnalyticsKeyboardEventRoom>

    @Query("DELETE FROM analytics_keyboard_event WHERE fingerprint_id = :fingerprintId")
    abstract fun deleteKeyboardEvents(fingerprintId: String)

    @Update
    abstract fun updateKeyboardEvent(event: AnalyticsKeyboardEventRoom)

    @Insert
    abstract fun insertKeyboardEvent(event: AnalyticsKeyboardEventRoom)

    /**
     * The transaction keeps the read and the following write together, so two dumps for the same
     * fingerprint cannot both read the old totals and lose one dump's counts.
     */
    @Transaction
    open fun insertKeyboardStatisticsDump(fingerprintId: String, dump: KeyboardStatisticsDump) {
        val event = selectKeyboardEvent(fingerprintId)
        // The first dump creates the row and counts as one session.
        // failedAutocorrectionsCount starts at 0, and the update below leaves it at its
        // stored value.
        if (event == null) {
            // For example, a first dump with symbolsCount 40 stores 40 and sets numberOfSessions
            // to 1.
            insertKeyboardEvent(
                AnalyticsKeyboardEventRoom(
                    id = 0,
                    fingerprint_id = fingerprintId,
                    symbolsCount = dump.symbolsCount,
                    wordsCount = dump.wordsCount,
                    deletedSymbolsCount = dump.deletedSymbolsCount,
                    selectedPredictionsCount = dump.selectedPredictionsCount,
                    lengthOfPredictionDiff = dump.lengthOfPredictionDiff,
                    lengthOfPredictionSource = dump.lengthOfPredictionSource,
                    autocorrectionsCount = dump.autocorrectionsCount,
                    failedAutocorrectionsCount = 0,
                    cancelledAutocorrectionsCount = dump.canceledAutocorrectionsCount,
                    numberOfSessions = 1
                )
            )
        } else {
            // Continuing the example, a second dump with symbolsCount 25 gives 65 and
            // numberOfSessions 2. Each total is a plain addition with no overflow check, and copy
            // leaves any field not named here at its stored value.
            updateKeyboardEvent(
                event.copy(
                    symbolsCount = event.symbolsCount + dump.symbolsCount,
                    wordsCount = event.wordsCount + dump.wordsCount,
                    deletedSymbolsCount = event.deletedSymbolsCount + dump.deletedSymbolsCount,
                    selectedPredictionsCount = event.selectedPredictionsCount + dump.selectedPredictionsCount,
                    lengthOfPredictionDiff = event.lengthOfPredictionDiff + dump.lengthOfPredictionDiff,
                    lengthOfPredictionSource = event.lengthOfPredictionSource + dump.lengthOfPredictionSource,
                    autocorrectionsCount = event.autocorrectionsCount + dump.autocorrectionsCount,
                    cancelledAutocorrectionsCount = event.cancelledAutocorrectionsCount + dump.canceledAutocorrectionsCount,
                    numberOfSessions = event.numberOfSessions + 1
                )
            )
        }
    }
}

/*
 * Stores keyboard statistics dumps per client fingerprint and drains them one fingerprint at a
 * time. For each fingerprint, a single transaction reads its events, passes them to the callback
 * and then deletes them, so the events are removed only after the callback returns normally.
 */
package com.velralia.app.data.repositories

import com.velralia.core.analytics.KeyboardStatisticsDump
import com.velralia.core.data.analytics.room.AnalyticsDatabase
import com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom
import com.velralia.core.data.analytics.room.entity.AnalyticsKeyboardEventRoom

class AnalyticsKeyboardEventRepository(
        private val db: AnalyticsDatabase
) {

    private val daoAnalyticsKeyboardEvent = db.analyticsKeyboardEventDao
    private val daoAnalyticsClientFingerprints =
            db.analyticsClientFingerprintDao

    fun insertKeyboardStatisticsDump(
            fingerprintId: String,
            dump: KeyboardStatisticsDump
    ) {
        daoAnalyticsKeyboardEvent.insertKeyboardStatisticsDump(fingerprintId, dump)
    }

    fun getProcessAndDeleteKeyboardEvents(
            eventsCallback: (
                    clientFingerprint: AnalyticsClientFingerprintRoom,
                    events: List<AnalyticsKeyboardEventRoom>
            ) -> Unit
    ) {
        daoAnalyticsClientFingerprints.selectFingerprints().forEach { clientFingerprint ->
            try {
                db.runInTransaction {
                    val events =
                            daoAnalyticsKeyboardEvent.selectKeyboardEvents(clientFingerprint.id)

                    if (events.size > 0) {
                        eventsCallback(clientFingerprint, events)

                        // The delete is keyed by the fingerprint id, not by the ids of the rows
                        // just passed to the callback.
                        daoAnalyticsKeyboardEvent.deleteKeyboardEvents(clientFingerprint.id)
                    }
                }
            } catch (e: Throwable) {
                // An exception rolls back this fingerprint's transaction, and the loop continues
                // with the next fingerprint.
                return@forEach
            }
        }

    }
}

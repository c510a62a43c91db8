/*
 * Stores CTR events for client fingerprints and later hands them to a caller in batches before
 * removing them. Writes go straight to the CTR event DAO. Reading walks every stored fingerprint
 * and runs several batched passes for each one. In each pass, one transaction gives the batch to
 * the callback and then deletes exactly those rows, so a callback that throws leaves the batch in
 * place.
 */
package com.velralia.app.data.repositories

import com.velralia.core.data.Sticker
import com.velralia.core.data.analytics.room.AnalyticsDatabase
import com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom
import com.velralia.core.data.analytics.room.entity.AnalyticsCtrEventRoom

class AnalyticsCtrEventRepository(
        private val db: AnalyticsDatabase
) {

    private val daoAnalyticsCtrEvent = db.analyticsCtrEventDao
    private val daoAnalyticsClientFingerprints =
            db.analyticsClientFingerprintDao

    fun addCtrEvent(
            fingerprintId: String,
            position: Int,
            isBig: Boolean,
            context: String,
            sticker: Sticker,
            source: String?,
            type: String
    ) {

        daoAnalyticsCtrEvent.insertCtrEvent(fingerprintId, position, isBig, context, sticker, source, type)
    }

    fun getProcessAndDeleteCtrEvents(
            eventsCallback: (
                    clientFingerprint: AnalyticsClientFingerprintRoom,
                    events: List<AnalyticsCtrEventRoom>
            ) -> Unit
    ) {

        daoAnalyticsClientFingerprints.selectFingerprints().forEach { clientFingerprint ->
            try {
                // The count query takes no fingerprint id, so the number of passes comes from the
                // total row count; for example, 2500 rows give 2500 / 1000 + 1 = 3 passes.
                val totalEventCount = daoAnalyticsCtrEvent.selectCtrEventsCount()

                // Events are read in limited batches, so run enough passes to cover all of them
                val queryCount = totalEventCount / 1000 + 1

                for (i in 0 until queryCount) {
                    // The callback and the deletes share one transaction: if the callback throws,
                    // the deletes are rolled back and the exception leaves the pass loop.
                    db.runInTransaction {
                        val events =
                                daoAnalyticsCtrEvent.selectCtrEventsWithLimit(clientFingerprint.id)

                        if (events.size > 0) {
                            eventsCallback(clientFingerprint, events)

                            events.forEach { event ->
                                daoAnalyticsCtrEvent.deleteCtrEvent(event.id)
                            }
                        }
                    }
                }

            } catch (e: Throwable) {
                // A failure abandons the remaining passes for this fingerprint and moves on to the
                // next fingerprint.
                return@forEach
            }
        }
    }
}

/*
 * Takes the AnalyticsDatabase from the app's dependency container and checks its schema version
 * and Room identity hash. It then feeds two keyboard statistics dumps for one client fingerprint
 * through AnalyticsKeyboardEventRepository and reads them out twice. The two dumps must come back
 * as one event with summed counts, and the second read must find nothing left. runBlocking on
 * Dispatchers.IO keeps the database work off the main thread.
 */
package com.velralia.core.data.analytics.room

import com.velralia.app.data.repositories.AnalyticsKeyboardEventRepository
import com.velralia.core.analytics.KeyboardStatisticsDump
import com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom
import com.velralia.core.data.analytics.room.entity.AnalyticsKeyboardEventRoom
import com.velralia.testing.AppStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.kodein.di.instance

/** The app's AnalyticsDatabase, as its container opens it, off the main thread as its users run. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsDatabaseTest {

    /**
     * Supplies the started app and its container through di, from which the database and
     * repository are taken.
     */
    @get:Rule
    val start = AppStart()

    @Test
    fun keyboardDumpsAddUpPerFingerprintAndAreHandedOnOnce() = runBlocking(Dispatchers.IO) {
        val db = start.di.instance<AnalyticsDatabase>()
        val sqlite = db.openHelper.readableDatabase
        // Room's identity hash follows the entity schema. Any schema change therefore breaks this
        // version check and the hash check below until both are updated.
        assertEquals(4, sqlite.version)
        sqlite.query("SELECT identity_hash FROM room_master_table").use {
            assertTrue(it.moveToFirst())
            assertEquals("fc7b7bfc71903211c22317bd90f4b5fa", it.getString(0))
        }
        // The fingerprint row goes in first, because the dumps below are stored against "f1".
        db.analyticsClientFingerprintDao.insertFingerprint(
            AnalyticsClientFingerprintRoom("f1", true, "android", "phone", "1080x1920", "15", "1.0", null, null, "en", "en", "en", null)
        )
        val repository = start.di.instance<AnalyticsKeyboardEventRepository>()
        repository.insertKeyboardStatisticsDump("f1", KeyboardStatisticsDump(symbolsCount = 120, wordsCount = 20))
        repository.insertKeyboardStatisticsDump("f1", KeyboardStatisticsDump(symbolsCount = 30, canceledAutocorrectionsCount = 1))

        val handed = mutableListOf<AnalyticsKeyboardEventRoom>()
        repository.getProcessAndDeleteKeyboardEvents { _, events -> handed += events }
        // This second call runs after the first deleted what it handed on, so it adds nothing to
        // handed.
        repository.getProcessAndDeleteKeyboardEvents { _, events -> handed += events }

        assertEquals(1, handed.size)
        // These are sums of the two dumps: 120 + 30 = 150 symbols, 20 + 0 words and 0 + 1
        // cancelled autocorrections. Each dump counts as one session, giving 2.
        assertEquals(150, handed[0].symbolsCount)
        assertEquals(20, handed[0].wordsCount)
        assertEquals(1, handed[0].cancelledAutocorrectionsCount)
        assertEquals(2, handed[0].numberOfSessions)
    }
}

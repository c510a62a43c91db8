package com.velralia.app.workers

import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.velralia.core.analytics.KeyboardStatisticsDump
import com.velralia.core.data.analytics.room.AnalyticsDatabase
import com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom
import com.velralia.core.data.analytics.room.entity.AnalyticsCtrEventRoom
import com.velralia.app.fragments.main.waitFor
import com.velralia.testing.AppStart
import com.velralia.testing.OwnStubServer
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * MainActivity's start schedules UploadAnalyticsDataWorker, which sends the stored keyboard and CTR
 * events to the server and empties their tables. The server stand-in on the endpoint's port is this
 * test's own, whose uploads it reads.
 */
@RunWith(RobolectricTestRunner::class)
class UploadAnalyticsDataWorkerTest {

    @get:Rule(order = 0)
    val own = OwnStubServer(8765)

    @get:Rule(order = 1)
    val start = AppStart()

    @Test
    fun sendsTheStoredEventsAndEmptiesTheTables() {
        start.launch()
        val works = { WorkManager.getInstance(start.app).getWorkInfosForUniqueWork("UploadAnalyticsDataWorker").get() }
        waitFor { works().isNotEmpty() }

        val db = start.di.instance<AnalyticsDatabase>()
        io {
            db.analyticsClientFingerprintDao.insertAndActivateFingerprint(
                AnalyticsClientFingerprintRoom(
                    "fp-1", true, "android", "robolectric", "1080x1920", "15", "1.0",
                    null, "device-1", "en", "en", "en", null
                )
            )
            db.analyticsKeyboardEventDao.insertKeyboardStatisticsDump("fp-1", KeyboardStatisticsDump(symbolsCount = 12, wordsCount = 3))
            listOf("shares", "taps").forEachIndexed { position, type ->
                db.analyticsCtrEventDao.insertCtrEvent(
                    AnalyticsCtrEventRoom(0, "fp-1", "2026-12-15T10:00+00:00", "en", "smile", 0, "face-1", null, position, 0, "grid", null, type)
                )
            }
        }

        // The test driver runs the worker on the calling thread; the worker waits there for calls
        // that deliver on the main thread, so it runs on another while the main looper turns.
        val run = thread { WorkManagerTestInitHelper.getTestDriver(start.app)!!.setPeriodDelayMet(works().single().id) }
        waitFor { !run.isAlive }

        val (keyboard, ctr) = own.server.events.partition { it["event_type"]!!.jsonPrimitive.content == "keyboard" }
        assertEquals(12, keyboard.single()["events"]!!.jsonArray.single().jsonObject["symbols_count"]!!.jsonPrimitive.int)
        val sent = ctr.single()["events"]!!.jsonObject
        assertEquals(listOf(1, 1, 0), listOf("shares", "taps", "impressions").map { sent[it]!!.jsonArray.size })

        assertEquals(emptyList<Any>(), io { db.analyticsKeyboardEventDao.selectKeyboardEvents("fp-1") })
        assertEquals(0L, io { db.analyticsCtrEventDao.selectCtrEventsCount() })
    }

    /** Room refuses the main thread, which runs the test. */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }
}

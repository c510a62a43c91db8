package com.velralia.app.workers

import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.velralia.core.data.analytics.room.AnalyticsDatabase
import com.velralia.core.data.analytics.room.entity.AnalyticsCtrEventRoom
import com.velralia.app.fragments.main.waitFor
import com.velralia.feature.keyboard.MirrorIME
import com.velralia.feature.keyboard.finishSession
import com.velralia.feature.keyboard.io
import com.velralia.feature.keyboard.launchForFingerprint
import com.velralia.feature.keyboard.type
import com.velralia.testing.AppStart
import com.velralia.testing.OwnStubServer
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * MainActivity's start makes the device's client fingerprint active and schedules
 * UploadAnalyticsDataWorker, which sends the keyboard and CTR events stored under it to the server
 * and empties their tables. The server stand-in on the endpoint's port is this test's own, whose
 * uploads it reads.
 */
@RunWith(RobolectricTestRunner::class)
class UploadAnalyticsDataWorkerTest {

    @get:Rule(order = 0)
    val own = OwnStubServer(8765)

    @get:Rule(order = 1)
    val start = AppStart()

    @Test
    fun sendsTheStoredEventsAndEmptiesTheTables() {
        val fingerprintId = start.launchForFingerprint()
        val works = { WorkManager.getInstance(start.app).getWorkInfosForUniqueWork("UploadAnalyticsDataWorker").get() }
        waitFor { works().isNotEmpty() }

        // Text typed on the keyboard, its input finished.
        val ime = Robolectric.buildService(MirrorIME::class.java).create().get()
        ime.type("hello there ")
        ime.finishSession(start, fingerprintId, 1)

        val db = start.di.instance<AnalyticsDatabase>()
        io {
            listOf("shares", "taps").forEachIndexed { position, type ->
                db.analyticsCtrEventDao.insertCtrEvent(
                    AnalyticsCtrEventRoom(0, fingerprintId, "2026-12-15T10:00+00:00", "en", "smile", 0, "face-1", null, position, 0, "grid", null, type)
                )
            }
        }

        // The test driver runs the worker on the calling thread; the worker waits there for calls
        // that deliver on the main thread, so it runs on another while the main looper turns.
        val run = thread { WorkManagerTestInitHelper.getTestDriver(start.app)!!.setPeriodDelayMet(works().single().id) }
        waitFor { !run.isAlive }

        val (keyboard, ctr) = own.server.events.partition { it["event_type"]!!.jsonPrimitive.content == "keyboard" }
        val typed = keyboard.single()["events"]!!.jsonArray.single().jsonObject
        assertEquals(listOf(12, 2), listOf("symbols_count", "words_count").map { typed[it]!!.jsonPrimitive.int })
        val sent = ctr.single()["events"]!!.jsonObject
        assertEquals(listOf(1, 1, 0), listOf("shares", "taps", "impressions").map { sent[it]!!.jsonArray.size })

        assertEquals(emptyList<Any>(), io { db.analyticsKeyboardEventDao.selectKeyboardEvents(fingerprintId) })
        assertEquals(0L, io { db.analyticsCtrEventDao.selectCtrEventsCount() })
    }
}

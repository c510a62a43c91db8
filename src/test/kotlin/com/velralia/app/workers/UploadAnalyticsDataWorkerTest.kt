package com.velralia.app.workers

import android.app.Application
import android.os.Looper
import androidx.room.Room
import androidx.work.ListenableWorker
import androidx.work.testing.TestWorkerBuilder
import com.velralia.app.data.repositories.AnalyticsCtrEventRepository
import com.velralia.app.data.repositories.AnalyticsKeyboardEventRepository
import com.velralia.app.data.repositories.UserAgentApplicationRepository
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.analytics.KeyboardStatisticsDump
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.analytics.room.AnalyticsDatabase
import com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom
import com.velralia.core.data.analytics.room.entity.AnalyticsCtrEventRoom
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.network.MirrorNetworkServiceFactory
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.stubserver.MirrorStubServer
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bindSingleton
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * UploadAnalyticsDataWorker sends the stored keyboard and CTR events to the server and empties
 * their tables.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = UploadAnalyticsDataWorkerTest.App::class)
class UploadAnalyticsDataWorkerTest {

    class App : Application(), DIAware {

        val server: MirrorStubServer = MirrorStubServer().start()

        var apiEndpoint = server.url

        override val di by DI.lazy {
            val context = ApplicationContext(this@App)
            val deviceIdProvider = object : AmplitudeDeviceIdProvider {
                override suspend fun deviceId() = "device-1"
            }
            val endpoint = object : ApiEndpointRepository {
                override val apiEndpoint get() = this@App.apiEndpoint
            }
            bindSingleton { ProfileStorage(context, false) }
            bindSingleton {
                Room.inMemoryDatabaseBuilder(this@App, AnalyticsDatabase::class.java).allowMainThreadQueries().build()
            }
            bindSingleton { AnalyticsKeyboardEventRepository(instance()) }
            bindSingleton { AnalyticsCtrEventRepository(instance()) }
            bindSingleton<MirrorNetworkService> {
                val userAgent = UserAgentApplicationRepository()
                MirrorNetworkServiceFactory(
                    isDevelopment = false,
                    context = context,
                    apiEndpointRepository = endpoint,
                    sessionTokenRepository = SessionTokenRepository(endpoint, userAgent, deviceIdProvider, instance()),
                    userAgentRepository = userAgent,
                ).mirrorNetworkService()
            }
        }
    }

    private val app = org.robolectric.RuntimeEnvironment.getApplication() as App
    private val db = app.di.direct.instance<AnalyticsDatabase>()

    @After
    fun stopServer() {
        db.close()
        app.server.stop()
    }

    private fun storeEvents() {
        db.analyticsClientFingerprintDao.insertAndActivateFingerprint(
            AnalyticsClientFingerprintRoom(
                "fp-1", true, "android", "robolectric", "1080x1920", "15", "1.0",
                null, "device-1", "en", "en", "en", null
            )
        )
        db.analyticsKeyboardEventDao.insertKeyboardStatisticsDump("fp-1", KeyboardStatisticsDump(symbolsCount = 12, wordsCount = 3))
        listOf("shares", "taps", "taps").forEachIndexed { position, type ->
            db.analyticsCtrEventDao.insertCtrEvent(
                AnalyticsCtrEventRoom(0, "fp-1", "2026-12-15T10:00+00:00", "en", "smile", 0, "face-1", null, position, 0, "grid", null, type)
            )
        }
    }

    /** The worker's calls deliver on the main thread, so it runs on another while the main looper turns. */
    private fun runWorker(): ListenableWorker.Result {
        val executor = Executors.newSingleThreadExecutor()
        val worker = TestWorkerBuilder<UploadAnalyticsDataWorker>(app, executor).build()
        val result = executor.submit(Callable { worker.doWork() })
        while (!result.isDone) shadowOf(Looper.getMainLooper()).idle()
        return result.get()
    }

    @Test
    fun sendsTheStoredEventsAndEmptiesTheTables() {
        storeEvents()

        assertEquals(ListenableWorker.Result.success(), runWorker())

        val (keyboard, ctr) = app.server.events
        assertEquals("keyboard", keyboard["event_type"]!!.jsonPrimitive.content)
        assertEquals(12, keyboard["events"]!!.jsonArray[0].jsonObject["symbols_count"]!!.jsonPrimitive.int)
        assertEquals("ctr", ctr["event_type"]!!.jsonPrimitive.content)
        val ctrEvents = ctr["events"]!!.jsonObject
        assertEquals(listOf(1, 0, 2), listOf("shares", "impressions", "taps").map { ctrEvents[it]!!.jsonArray.size })
        assertEquals(emptyList<Any>(), db.analyticsKeyboardEventDao.selectKeyboardEvents("fp-1"))
        assertEquals(0L, db.analyticsCtrEventDao.selectCtrEventsCount())
    }

    @Test
    fun keepsTheEventsWhenTheServerCannotBeReached() {
        storeEvents()
        app.apiEndpoint = "http://127.0.0.1:1/"

        runWorker()

        assertEquals(1, db.analyticsKeyboardEventDao.selectKeyboardEvents("fp-1").size)
        assertEquals(3L, db.analyticsCtrEventDao.selectCtrEventsCount())
    }
}

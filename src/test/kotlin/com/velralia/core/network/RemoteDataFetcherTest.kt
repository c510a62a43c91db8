package com.velralia.core.network

import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.testing.AppStart
import com.velralia.testing.OwnStubServer
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The main data that RemoteDataFetcher stores from the server: fetched when the first face is
 * selected, not asked for again by a second fetch inside the refresh interval, and a failure to
 * reach the server caught. The server stand-in on the endpoint's port is this test's own, whose
 * requests it counts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE")
class RemoteDataFetcherTest {

    @get:Rule(order = 0)
    val own = OwnStubServer(8765)

    @get:Rule(order = 1)
    val start = AppStart()

    private val server get() = own.server

    private val db get() = start.di.instance<MirrorDatabase>()

    private val mainData = listOf("/api/static_data", "/api/get_emojis", "/api/emojis_sort")

    @Test
    fun theFirstFaceFetchesTheMainDataOfTheLocaleSent() = runBlocking<Unit> {
        start.launchWithFace()

        assertTrue(server.requests.any { it.startsWith("GET /api/static_data?locale=de-DE") })
        assertEquals("Liebe", db.categoryDao.selectCategories(Locale.GERMANY).first { it.id == "love" }.name)
        assertTrue(db.emojiDao.selectEmojiIds().contains("103"))
        assertTrue(db.emojiSuggestionsDao.selectEmojiIdsWithLocale(Locale.GERMANY).contains("103"))
        assertTrue(db.faceDao.selectFaceMyself() != null)
    }

    @Test
    fun aSecondFetchInsideTheRefreshIntervalAsksForNoMainData() = runBlocking {
        start.launchWithFace()
        val mainDataAsked = server.requests.count { request -> mainData.any { request.contains(it) } }
        val dynamicDataAsked = server.requests.count { it.contains("/api/dynamic_data") }

        // The fetch that MainActivity's start makes with a face and a session token stored.
        start.di.instance<RemoteDataFetcher>()
            .fetchWithDefaultLocaleCoroutine(false, start.di.instance<ProfileStorage>().faceStyle, null)

        assertTrue("${server.requests}", server.requests.count { it.contains("/api/dynamic_data") } > dynamicDataAsked)
        assertEquals(mainDataAsked, server.requests.count { request -> mainData.any { request.contains(it) } })
    }

    @Test
    fun anUnreachableServerIsCaughtAndLeavesTheDatabaseAsItWas() = runBlocking<Unit> {
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        own.pointApiAt("http://127.0.0.1:$closedPort/")
        val activity = start.launch()

        start.di.instance<RemoteDataFetcher>().fetchWithDefaultLocaleCoroutine(true, FaceStyle.KENGA)

        assertFalse(activity.isFinishing)
        assertTrue(db.categoryDao.selectCategories(Locale.GERMANY).isEmpty())
        assertTrue(db.emojiDao.selectEmojiIds().isEmpty())
    }
}

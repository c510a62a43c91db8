package com.velralia.core.network

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.fragments.emojimaker.navigation.SelectFaceAndProbablyAddFriendUseCase
import com.velralia.app.utils.EmojiGeneratorService
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.stubserver.MirrorStubServer
import com.velralia.testing.AppStart
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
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
 * selected, not asked for again by the next start inside the refresh interval, and a failure to
 * reach the server caught. The app's remote config endpoint points at a server stand-in of this
 * test's own, whose requests it counts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE")
class RemoteDataFetcherTest {

    @get:Rule
    val start = AppStart()

    private val server = MirrorStubServer().start()

    private val db get() = start.di.instance<MirrorDatabase>()

    private val mainData = listOf("/api/static_data", "/api/get_emojis", "/api/emojis_sort")

    @After
    fun stopServer() = server.stop()

    /** The value a remote config fetch of api_endpoint brings, read when the service is built. */
    private fun pointApiAt(url: String) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("api_endpoint" to url))
    }

    /** What the first-face screen does with a photo: a face generated and selected as myself. */
    private fun makeFirstFace(): String = runBlocking {
        val photo = File(start.app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3)) }
        val faceId = start.di.instance<EmojiGeneratorService>().generate(photo, GenerateSource.FRONT)
            .facesInternal.getValue(FaceStyle.KENGA.value).id
        start.di.instance<SelectFaceAndProbablyAddFriendUseCase>().selectFaceAndProbablyAddFriend(faceId)
        faceId
    }

    @Test
    fun theFirstFaceFetchesTheMainDataOfTheLocaleSent() = runBlocking<Unit> {
        pointApiAt(server.url)
        start.launch()

        val faceId = makeFirstFace()

        assertTrue(server.requests.any { it.startsWith("GET /api/static_data?locale=de-DE") })
        assertEquals("Liebe", db.categoryDao.selectCategories(Locale.GERMANY).first { it.id == "love" }.name)
        assertTrue(db.emojiDao.selectEmojiIds().contains("103"))
        assertTrue(db.emojiSuggestionsDao.selectEmojiIdsWithLocale(Locale.GERMANY).contains("103"))
        assertEquals(faceId, db.faceDao.selectFaceMyself()?.id)
    }

    @Test
    fun theNextStartInsideTheRefreshIntervalAsksForNoMainData() {
        pointApiAt(server.url)
        start.launch()
        makeFirstFace()
        val profileStorage = start.di.instance<ProfileStorage>()
        assertTrue(profileStorage.isAllowedMoveToMainScreen())
        val mainDataAsked = server.requests.count { request -> mainData.any { request.contains(it) } }
        val dynamicDataAsked = server.requests.count { it.contains("/api/dynamic_data") }

        // MainActivity's start fetches with a face and a session token stored.
        start.launch()

        assertTrue(server.requests.count { it.contains("/api/dynamic_data") } > dynamicDataAsked)
        assertEquals(mainDataAsked, server.requests.count { request -> mainData.any { request.contains(it) } })
    }

    @Test
    fun anUnreachableServerIsCaughtAndLeavesTheDatabaseAsItWas() = runBlocking<Unit> {
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        pointApiAt("http://127.0.0.1:$closedPort/")
        val activity = start.launch()

        start.di.instance<RemoteDataFetcher>().fetchWithDefaultLocaleCoroutine(true, FaceStyle.KENGA)

        assertFalse(activity.isFinishing)
        assertTrue(db.categoryDao.selectCategories(Locale.GERMANY).isEmpty())
        assertTrue(db.emojiDao.selectEmojiIds().isEmpty())
    }
}

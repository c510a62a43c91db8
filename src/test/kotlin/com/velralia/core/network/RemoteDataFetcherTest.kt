package com.velralia.core.network

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.perf.FirebasePerformance
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.data.repositories.UserAgentApplicationRepository
import com.velralia.app.performance.FirebasePerformanceService
import com.velralia.core.ApplicationContext
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.remoteconfig.RemoteConfigService
import com.velralia.stubserver.MirrorStubServer
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * RemoteDataFetcher over MirrorApiRepository and the service MirrorNetworkServiceFactory builds,
 * storing into MirrorDatabase what the server stand-in on loopback answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteDataFetcherTest {

    private val context = ApplicationContext(ApplicationProvider.getApplicationContext<Context>())
    private val server = MirrorStubServer().start()
    private val profileStorage = ProfileStorage(context, false)
    private val db = Room.inMemoryDatabaseBuilder(context, MirrorDatabase::class.java).build()
    private val deviceIdProvider = object : AmplitudeDeviceIdProvider {
        override suspend fun deviceId() = "device-1"
    }
    private val remoteConfig = object : RemoteConfigService {
        override fun getString(key: String) = ""
        override fun getLong(key: String) = 0L
        override fun getBoolean(key: String) = false
    }

    private fun apiFor(url: String): MirrorApiRepository {
        val endpoint = object : ApiEndpointRepository {
            override val apiEndpoint = url
        }
        val userAgent = UserAgentApplicationRepository()
        val service = MirrorNetworkServiceFactory(
            isDevelopment = false,
            context = context,
            apiEndpointRepository = endpoint,
            sessionTokenRepository = SessionTokenRepository(endpoint, userAgent, deviceIdProvider, profileStorage),
            userAgentRepository = userAgent,
        ).mirrorNetworkService()
        return MirrorApiRepository(MirrorJsonFactory.json, service, deviceIdProvider, DisplayDensityRepositoryImpl(context))
    }

    private fun fetcherFor(api: MirrorApiRepository): RemoteDataFetcher {
        val repositoryRemoteConfig = RemoteConfigRepository(MirrorJsonFactory.json, remoteConfig, profileStorage, false)
        val urlTemplates = StickerImageUrlTemplateRepository(context)
        return RemoteDataFetcher(
            context,
            db,
            api,
            urlTemplates,
            FirebasePerformanceService(FirebasePerformance.getInstance()),
            profileStorage,
            repositoryRemoteConfig,
            MonetizationBannerAnimeFaceRepository(context, profileStorage, api, repositoryRemoteConfig),
            FaceIconUrlRepository(repositoryRemoteConfig, StickerImageUrlRepository(urlTemplates))
        )
    }

    @After
    fun close() {
        db.close()
        server.stop()
    }

    @Test
    fun fetchStoresTheLocaleSentAndASecondFetchInsideTheIntervalAsksForNoMainData() = runBlocking<Unit> {
        val api = apiFor(server.url)
        val photo = File(context.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3)) }
        val faceId = api.generateFaceFromImageFile(photo, GenerateSource.FRONT, OverloadSupport.NOT_SUPPORTED)
            .facesInternal.getValue(FaceStyle.KENGA.value).id
        val fetcher = fetcherFor(api)

        fetcher.fetchWithLocaleCoroutine(Locale.GERMANY, false, FaceStyle.KENGA, faceId)

        assertEquals("Liebe", db.categoryDao.selectCategories(Locale.GERMANY).first { it.id == "love" }.name)
        assertTrue(db.emojiDao.selectEmojiIds().contains("103"))
        assertTrue(db.emojiSuggestionsDao.selectEmojiIdsWithLocale(Locale.GERMANY).contains("103"))
        assertEquals(faceId, db.faceDao.selectFaceMyself()?.id)

        val mainData = listOf("/api/static_data", "/api/get_emojis", "/api/emojis_sort")
        val asked = server.requests.count { request -> mainData.any { request.contains(it) } }
        fetcher.fetchWithLocaleCoroutine(Locale.GERMANY, false, FaceStyle.KENGA, faceId)

        assertEquals(asked, server.requests.count { request -> mainData.any { request.contains(it) } })
    }

    @Test
    fun anUnreachableServerIsCaughtAndLeavesTheDatabaseAsItWas() = runBlocking<Unit> {
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }

        fetcherFor(apiFor("http://127.0.0.1:$closedPort/")).fetchWithDefaultLocaleCoroutine(false, FaceStyle.KENGA)

        assertTrue(db.categoryDao.selectCategories(Locale.getDefault()).isEmpty())
        assertTrue(db.emojiDao.selectEmojiIds().isEmpty())
    }
}

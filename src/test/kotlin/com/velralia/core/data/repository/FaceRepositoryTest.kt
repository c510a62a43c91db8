package com.velralia.core.data.repository

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.perf.FirebasePerformance
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.data.repositories.UserAgentApplicationRepository
import com.velralia.app.performance.FirebasePerformanceService
import com.velralia.app.remoteconfig.RemoteConfigModule
import com.amplitude.api.Amplitude
import com.velralia.app.amplitude.AmplitudeSenderImpl
import com.velralia.app.onesignal.OneSignalSenderImpl
import com.velralia.core.ApplicationContext
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.ContactRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.MirrorNetworkServiceFactory
import com.velralia.core.network.OverloadSupport
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.remoteconfig.RemoteConfigService
import com.velralia.stubserver.MirrorStubServer
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * FaceRepository and the contact face repositories over the database and a RemoteDataFetcher that talks to the server stand-in on
 * loopback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FaceRepositoryTest {

    private val context = ApplicationContext(ApplicationProvider.getApplicationContext<Context>())
    private val server = MirrorStubServer().start()
    private val profileStorage = ProfileStorage(context, false)
    private val db = Room.inMemoryDatabaseBuilder(context, MirrorDatabase::class.java).build()
    private val api = api()
    private val remoteConfig = remoteConfig()
    private val bannerAnimeFace = MonetizationBannerAnimeFaceRepository(context, profileStorage, api, remoteConfig)
    private val templates = StickerImageUrlTemplateRepository(context)
    private val faceIconUrl = FaceIconUrlRepository(remoteConfig, StickerImageUrlRepository(templates))
    private val fetcher = RemoteDataFetcher(
        context, db, api, templates, FirebasePerformanceService(FirebasePerformance.getInstance()), profileStorage,
        remoteConfig, bannerAnimeFace, faceIconUrl
    )
    private val repository = FaceRepository(db, api, fetcher, profileStorage, bannerAnimeFace)

    private fun api(): MirrorApiRepository {
        val deviceIdProvider = object : AmplitudeDeviceIdProvider {
            override suspend fun deviceId() = "device-faces"
        }
        val endpoint = object : ApiEndpointRepository {
            override val apiEndpoint = server.url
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

    private fun remoteConfig(): RemoteConfigRepository {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
            )
        }
        val service = DI { import(RemoteConfigModule.DIModule) }.direct.instance<RemoteConfigService>()
        return RemoteConfigRepository(MirrorJsonFactory.json, service, profileStorage, false)
    }

    @After
    fun close() {
        db.close()
        server.stop()
    }

    private fun face(id: String) = FaceRoom(
        id = id, iconUrl = "https://localhost/$id.png", version = "1", name = null, order = 0,
        style = FaceStyle.KENGA, isEditable = true
    )

    @Test
    fun aGeneratedFaceSelectedAsMyselfIsStoredAndReadBack() = runBlocking {
        val photo = File(context.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 7, 8, 9)) }
        val generated = api.generateFaceFromImageFile(photo, GenerateSource.FRONT, OverloadSupport.NOT_SUPPORTED)
        val faceId = generated.facesInternal.values.first { it.id.endsWith("-" + FaceStyle.KENGA.value) }.id

        repository.selectFaceAndFetchData(faceId, isFriendmoji = false)

        assertEquals(faceId, repository.getFaceMyself()?.id)
        assertEquals(faceId, repository.activeFacesFlow.first().faceMyself.id)
        assertEquals(FaceStyle.KENGA, repository.getFaceWithId(faceId)?.style)
        assertTrue(profileStorage.hasEmojis)
    }

    @Test
    fun theFriendTakenAsMyselfSwapsWithTheOldMyselfAndMyselfIsNeverTheFriend() = runBlocking {
        listOf("a", "b").forEach { db.faceDao.insertFace(face(it)) }
        repository.selectFace(face("a"), FaceActiveState.Myself)
        repository.selectFace(face("b"), FaceActiveState.Friend)

        // Myself asked to be the friend as well: ignored.
        repository.selectFace(face("a"), FaceActiveState.Friend)
        assertEquals("b", repository.getFaceFriend()?.id)

        repository.selectFace(face("b"), FaceActiveState.Myself)
        val active = repository.activeFacesFlow.first { it.faceMyself.id == "b" }
        assertEquals("a", active.faceFriend?.id)
    }

    @Test
    fun theLastFaceIsNotDeleted() = runBlocking {
        db.faceDao.insertFace(face("a"))

        repository.deleteFaceWithId("a", "a")

        assertEquals(1, repository.getFacesCount())
    }

    @Test
    fun aContactsFaceIsListedWithTheContactAndAPhotoOfUnknownTypeIsMarkedFailed() = runBlocking {
        db.contactDao.insertContact(ContactRoom("c1", "Ann", null, "content://photos/1", null, 0, "v", 0))
        db.contactDao.insertContact(ContactRoom("c2", "Bob", null, "file:///none.jpg", null, 1, "v", 0))
        val mira = Mira(MiraConfiguration.Builder(AmplitudeSenderImpl(Amplitude.getInstance()), OneSignalSenderImpl()).build())
        val contacts = ContactRepository(db, context.contentResolver, remoteConfig, mira)
        val contactFaces = ContactFaceRepository(
            context, api, db, contacts, context.contentResolver, profileStorage, faceIconUrl,
            BitmapRepository(context, PermissionRequestsManager())
        )
        val items = ContactItemViewDataRepository(db, contactFaces, remoteConfig)

        contactFaces.addContactFaceFromPhoto("c1", face("f1"), FaceStyle.KENGA)
        val listed = items.getAllContactsFlow().first()
        assertEquals(listOf("f1", null), listed.map { it.faceId })
        assertEquals("Ann", db.faceDao.selectFaceWithId("f1")?.name)

        contactFaces.generateFace(listed[1])
        val failed = withTimeout(5_000) {
            var contactFace = db.contactFaceDao.selectContactFaceWithContactId("c2")
            while (contactFace == null) {
                delay(20)
                contactFace = db.contactFaceDao.selectContactFaceWithContactId("c2")
            }
            contactFace
        }
        assertEquals(null, failed.faceId)
        assertEquals(2, failed.faceStatus)
    }
}

package com.velralia.app.fragments.emojimaker

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.perf.FirebasePerformance
import com.velralia.app.R
import com.velralia.app.FacePickerViewModelFactory
import com.velralia.app.data.repositories.HumanReadableErrorMessageRepositoryImpl
import com.velralia.app.dynamiclinks.FirebaseDynamicLinksService
import com.velralia.app.feature.friendmoji.CreateFaceShareIntentUseCase
import com.velralia.app.feature.friendmoji.CreateShortFaceDynamicLinkUseCase
import com.velralia.app.feature.friendmoji.SetWhatsAppProfilePictureUseCase
import com.velralia.app.feature.friendmoji.ShareFaceUseCase
import com.velralia.app.friendmojis.AddFaceUrlBuilder
import com.velralia.app.feature.friendmoji.ShortFaceDynamicLinkShareUseCase
import com.velralia.core.ErrorDialogManager
import com.velralia.core.IntentService
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.progress.ProgressBarManager
import com.velralia.feature.facepicker.FacePickerDialogFragment
import com.velralia.feature.facepicker.FacePickerViewModel
import com.yarolegovich.discretescrollview.DiscreteScrollView
import org.kodein.di.provider
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.data.repositories.UserAgentApplicationRepository
import com.velralia.app.fragments.HostFragment
import com.velralia.app.performance.FirebasePerformanceService
import com.velralia.app.rateFaceViewModelFactory
import com.velralia.app.remoteconfig.RemoteConfigModule
import com.velralia.core.ApplicationContext
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.MirrorNetworkServiceFactory
import com.velralia.core.network.OverloadSupport
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.remoteconfig.RemoteConfigService
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.OneSignalSender
import com.velralia.stubserver.MirrorStubServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindInstance
import org.kodein.di.direct
import org.kodein.di.factory
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The rating screen of a face the server generated: stars or a message are sent to the server and
 * logged, an empty rating is a skip that sends nothing; either way the parent is told to go on.
 * The face picker makes the face the user moved to their own when it closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FaceScreensTest {

    private val context = ApplicationContext(ApplicationProvider.getApplicationContext<Context>())
    private val server = MirrorStubServer().start()
    private val profileStorage = ProfileStorage(context, false)
    private val db = Room.inMemoryDatabaseBuilder(context, MirrorDatabase::class.java).allowMainThreadQueries().build()
    private val events = mutableListOf<String>()

    private val api = run {
        val deviceIdProvider = object : AmplitudeDeviceIdProvider {
            override suspend fun deviceId() = "device-rate"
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
        MirrorApiRepository(MirrorJsonFactory.json, service, deviceIdProvider, DisplayDensityRepositoryImpl(context))
    }

    private val remoteConfig = run {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
            )
        }
        val service = DI { import(RemoteConfigModule.DIModule) }.direct.instance<RemoteConfigService>()
        RemoteConfigRepository(MirrorJsonFactory.json, service, profileStorage, false)
    }

    private val templates = StickerImageUrlTemplateRepository(context)
    private val bannerAnimeFace = MonetizationBannerAnimeFaceRepository(context, profileStorage, api, remoteConfig)
    private val faceIconUrl = FaceIconUrlRepository(remoteConfig, StickerImageUrlRepository(templates))
    private val fetcher = RemoteDataFetcher(
        context, db, api, templates, FirebasePerformanceService(FirebasePerformance.getInstance()), profileStorage,
        remoteConfig, bannerAnimeFace, faceIconUrl
    )
    private val repositoryFace = FaceRepository(db, api, fetcher, profileStorage, bannerAnimeFace)

    private val mira = Mira(
        MiraConfiguration.Builder(
            amplitudeSender = object : AmplitudeSender {
                override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
                    events += "$eventType $eventProperties"
                }

                override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
            },
            oneSignalSender = object : OneSignalSender {
                override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
            },
        ).build()
    )

    @After
    fun close() {
        db.close()
        server.stop()
    }

    private fun generatedFace(): Face = runBlocking {
        val photo = File(context.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3)) }
        val generated = api.generateFaceFromImageFile(photo, GenerateSource.FRONT, OverloadSupport.NOT_SUPPORTED)
        val faceId = generated.facesInternal.values.first { it.id.endsWith("-" + FaceStyle.KENGA.value) }.id
        repositoryFace.selectFaceAndFetchData(faceId, isFriendmoji = false)
        repositoryFace.getFaceMyself()!!
    }

    private fun show(face: Face): Pair<HostFragment, RateFaceFragment> {
        val host = HostFragment.start {
            bindInstance<Context> { context }
            bindInstance { repositoryFace }
            bindInstance { profileStorage }
            bindInstance { mira }
            bindInstance { remoteConfig }
            bindInstance { StickerImageUrlRepository(templates) }
            bind<RateFaceViewModel>() with factory { face: Face -> rateFaceViewModelFactory(face) }
        }
        val fragment = RateFaceFragment.newInstance(face, showAfterConstructor = true).apply { parentRequestCode = 6 }
        host.childFragmentManager.beginTransaction().add(HostFragment.CONTAINER_ID, fragment).commitNow()
        return host to fragment
    }

    private fun awaitRequest(prefix: String): Boolean {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (server.requests.any { it.contains(prefix) }) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun starsAndAMessageGoToTheServerAndTheParentGoesOn() {
        val face = generatedFace()
        val (host, fragment) = show(face)
        val view = fragment.requireView()

        view.findViewById<RatingBar>(R.id.ratingBarFace).rating = 4f
        view.findViewById<EditText>(R.id.editTextMessage).setText("nice")
        view.findViewById<View>(R.id.buttonSubmit).performClick()

        assertTrue(server.requests.toString(), awaitRequest("face_rate"))
        assertEquals(listOf("6/${RateFaceFragment.RESULT_CODE_NEXT}"), host.results)
        assertTrue(events.toString(), events.any { it.startsWith("face_rated") && it.contains("stars=4") && it.contains(face.id) })
    }

    @Test
    fun noStarsAndNoMessageIsASkipAndBackGoesBack() {
        val (host, fragment) = show(generatedFace())
        val view = fragment.requireView()

        view.findViewById<View>(R.id.buttonSubmit).performClick()
        view.findViewById<View>(R.id.buttonBack).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("6/${RateFaceFragment.RESULT_CODE_NEXT}", "6/${RateFaceFragment.RESULT_CODE_BACK}"), host.results)
        assertTrue(server.requests.none { it.contains("face_rate") })
    }

    @Test
    fun theFacePickerMakesTheFaceMovedToTheOwnFaceWhenItCloses() = runBlocking {
        listOf("a", "b").forEachIndexed { order, id ->
            db.faceDao.insertFace(
                FaceRoom(id = id, iconUrl = "${server.url}face/$id.png", version = "1", name = null, order = order, style = FaceStyle.KENGA, isEditable = true)
            )
        }
        repositoryFace.selectFace(repositoryFace.getFaceWithId("a")!!, com.velralia.core.data.FaceActiveState.Myself)
        val strings = StringRepository(context)
        val intents = IntentService(strings)
        val host = HostFragment.start {
            bindInstance { mira }
            bindInstance { repositoryFace }
            bindInstance { profileStorage }
            bindInstance { ProgressBarManager() }
            bindInstance { ErrorDialogManager(HumanReadableErrorMessageRepositoryImpl(strings)) }
            bindInstance {
                ShareFaceUseCase(
                    context, remoteConfig, repositoryFace, strings, ProgressBarManager(),
                    CreateShortFaceDynamicLinkUseCase(AddFaceUrlBuilder, strings, FirebaseDynamicLinksService()),
                    CreateFaceShareIntentUseCase(profileStorage),
                    ShortFaceDynamicLinkShareUseCase(context, profileStorage, mira, intents),
                    StickerImageUrlRepository(templates)
                )
            }
            bindInstance { SetWhatsAppProfilePictureUseCase(context, "com.velralia.app.files", UserAgentApplicationRepository(), intents) }
            bind<FacePickerViewModel>() with provider { FacePickerViewModelFactory(this) }
        }
        val picker = FacePickerDialogFragment.newInstance()
        picker.showNow(host.childFragmentManager, FacePickerDialogFragment.TAG)
        ShadowLooper.idleMainLooper()

        picker.requireView().findViewById<DiscreteScrollView>(R.id.view_facepicker_recycler_view_faces).scrollToPosition(1)
        ShadowLooper.idleMainLooper()
        picker.dismiss()

        var myself: String? = null
        repeat(100) {
            ShadowLooper.idleMainLooper()
            myself = repositoryFace.getFaceMyself()?.id
            if (myself == "b") return@repeat
            Thread.sleep(20)
        }
        assertEquals("b", myself)
    }
}

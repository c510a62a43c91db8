package com.velralia.app.widgets.data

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
import com.velralia.core.ApplicationContext
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.stickerpacks.DefaultStickerPackNameRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.core.data.room.entity.CategoryRoom
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSortRoom
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.emoji.EmojiUtils
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.MirrorNetworkServiceFactory
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.remoteconfig.RemoteConfigService
import com.velralia.stubserver.MirrorStubServer
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The stickers tab over the database in memory: its pages for the active face, with the emoji
 * orders that EmojiSortRepository fetches from the server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StickersTabDataRepositoryTest {

    private val context = ApplicationContext(ApplicationProvider.getApplicationContext<Context>())
    private val locale = Locale.US
    private val server = MirrorStubServer().start()
    private val db = Room.inMemoryDatabaseBuilder(context, MirrorDatabase::class.java).allowMainThreadQueries().build()
    private val profileStorage = ProfileStorage(context, false)
    private val repositoryMirrorApi = object : ApiEndpointRepository {
        override val apiEndpoint = server.url
    }.let { endpoint ->
        val userAgent = UserAgentApplicationRepository()
        val deviceId = object : AmplitudeDeviceIdProvider {
            override suspend fun deviceId() = "device-1"
        }
        val service = MirrorNetworkServiceFactory(
            isDevelopment = false,
            context = context,
            apiEndpointRepository = endpoint,
            sessionTokenRepository = SessionTokenRepository(endpoint, userAgent, deviceId, profileStorage),
            userAgentRepository = userAgent,
        ).mirrorNetworkService()
        MirrorApiRepository(MirrorJsonFactory.json, service, deviceId, DisplayDensityRepositoryImpl(context))
    }
    private val remoteConfig = run {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
            )
        }
        val defaults = DI { import(RemoteConfigModule.DIModule) }.direct.instance<RemoteConfigService>()
        // The pack constructor picks a pack name from this key, which the defaults do not hold.
        val service = object : RemoteConfigService by defaults {
            override fun getString(key: String) = if (key == "sticker_pack_names") "[\"stickerpack_name_001\"]" else defaults.getString(key)
        }
        RemoteConfigRepository(MirrorJsonFactory.json, service, profileStorage, false)
    }
    private val stickerImageUrlTemplates = StickerImageUrlTemplateRepository(context)
    private val repositoryBanner = MonetizationBannerAnimeFaceRepository(context, profileStorage, repositoryMirrorApi, remoteConfig)
    private val remoteDataFetcher = RemoteDataFetcher(
        context, db, repositoryMirrorApi, stickerImageUrlTemplates,
        FirebasePerformanceService(FirebasePerformance.getInstance()), profileStorage, remoteConfig, repositoryBanner,
        FaceIconUrlRepository(remoteConfig, StickerImageUrlRepository(stickerImageUrlTemplates))
    )
    private val repositoryEmojiSort = EmojiSortRepository(remoteDataFetcher)
    private val repositoryFace = FaceRepository(db, repositoryMirrorApi, remoteDataFetcher, profileStorage, repositoryBanner)
    private val repositoryEmoji = EmojiRepository(db, StickerPathRepository(context, profileStorage), context, remoteConfig, repositoryEmojiSort)
    private val repositoryEmojiSuggestions = EmojiSuggestionsRepository(db, repositoryEmojiSort, repositoryFace, EmojiUtils(context))
    private val repositoryCategory = CategoryRepository(db, LocaleRepository(profileStorage))
    private val repositoryString = StringRepository(context)
    private val stickerPackConstructor = StickerPackConstructor(
        StickerPackLocalRepository(db, profileStorage, MirrorJsonFactory.json, repositoryEmoji, repositoryEmojiSuggestions),
        StickerPackSuggestionRepository(db, repositoryString),
        StickerPackExternalRepository(db, profileStorage, MirrorJsonFactory.json, repositoryEmoji, repositoryEmojiSuggestions),
        remoteConfig, repositoryEmoji, repositoryFace, repositoryEmojiSuggestions, repositoryString, remoteDataFetcher,
        object : DefaultStickerPackNameRepository {
            override val name = "Pack"
        }
    )

    @After
    fun close() {
        stickerPackConstructor.close()
        db.close()
        server.stop()
    }

    @Test
    fun aCategoryPageListsTheStickersOfTheActiveFaceInThatCategory() = runBlocking {
        profileStorage.locale = locale
        listOf("a", "b").forEachIndexed { i, id ->
            db.faceDao.insertFace(FaceRoom(id, "", "1", null, i, FaceStyle.KENGA, isEditable = true))
        }
        db.faceDao.updateFaceActiveState("a", FaceActiveState.Myself)
        db.categoryDao.insertCategoryAndIgnoreConflict(CategoryRoom("hi", locale, "Hi", 0, 1))
        emoji("101", "hi")
        emoji("103", null)
        val repository = StickersTabDataRepository(
            repositoryString, remoteConfig, repositoryCategory, repositoryEmoji, repositoryEmojiSuggestions,
            repositoryFace, LocaleRepository(profileStorage), profileStorage, stickerPackConstructor
        )

        val pages = withTimeout(10_000) {
            repository.getStickersTabDataFlow(StickerClickOperationMode.SHARE).first { data -> data.pages.any { it.id == "hi" } }.pages
        }

        val category = pages.filterIsInstance<StickersTabPageCategory>().single()
        assertEquals("Hi", category.caption)
        assertEquals(listOf("101/a"), category.stickers.map { "${it.emoji.id}/${it.faceMyself.id}" })
        assertEquals(setOf("101", "103"), pages.filterIsInstance<StickersTabPagePopular>().single().stickers.map { it.emoji.id }.toSet())
    }

    private suspend fun emoji(id: String, category: String?) {
        db.emojiDao.insertEmoji(EmojiRoom(id, "e$id", null, "en-US", null, null, ",,$category,,", false, false, false, false))
        db.emojiSuggestionsDao.insert(EmojiSuggestionsRoom(id, locale, ",,e$id,,", ",,,,"))
        for (categoryId in listOf(null, category).distinct()) {
            db.emojiDao.insertEmojiSort(
                EmojiSortRoom(EmojiSortRoom.createId(id, locale, "a", null, categoryId), id, locale, "a", null, categoryId, id.toInt(), false)
            )
        }
    }
}

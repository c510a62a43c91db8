package com.velralia.core.data.repository

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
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
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.room.MirrorDatabase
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
 * The sticker repositories over the database in memory: the emojis that a face has in a category,
 * a search by word, the recent stickers and a sticker pack of the user's. The emoji orders that
 * EmojiSortRepository fetches before a read come from the server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StickerRepositoryTest {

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
        val service = DI { import(RemoteConfigModule.DIModule) }.direct.instance<RemoteConfigService>()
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
    private val repositorySticker = StickerRepository(
        repositoryFace,
        repositoryEmoji,
        repositoryEmojiSuggestions,
        repositoryCategory,
        remoteConfig,
        StickerSearchTfIdfHelper(
            WordnetSynsRepository(context.resources),
            repositoryEmojiSuggestions,
            SuggestionRepository(db, repositoryCategory),
            repositoryEmoji
        )
    )

    private val hi = CategoryRoom("hi", locale, "Hi", 0, 1)

    @After
    fun close() {
        db.close()
        server.stop()
    }

    /**
     * Faces "a" (myself) and, when [withFriend], "b" (friend); emojis "wave" and "heart" of "a"
     * and the friendmoji "hug" of "a" with "b", all in the category "hi" but "heart".
     */
    private fun given(withFriend: Boolean) = runBlocking {
        listOf("a", "b").forEachIndexed { i, id ->
            db.faceDao.insertFace(FaceRoom(id, "", "1", null, i, FaceStyle.KENGA, isEditable = true))
        }
        db.faceDao.updateFaceActiveState("a", FaceActiveState.Myself)
        if (withFriend) db.faceDao.updateFaceActiveState("b", FaceActiveState.Friend)
        db.categoryDao.insertCategoryAndIgnoreConflict(hi)
        emoji("101", "wave", ",,hi,,hello,,", "hi", friend = null)
        emoji("103", "heart", ",,love,,heart,,", null, friend = null)
        emoji("104", "hug", ",,hug,,", "hi", friend = "b")
    }

    private suspend fun emoji(id: String, emotion: String, suggestions: String, category: String?, friend: String?) {
        db.emojiDao.insertEmoji(EmojiRoom(id, emotion, null, "en-US", null, null, ",,$category,,", friend != null, false, false, false))
        db.emojiSuggestionsDao.insert(EmojiSuggestionsRoom(id, locale, suggestions, ",,,,"))
        // Every emoji is listed for its faces, and in its category too.
        for (categoryId in listOf(null, category).distinct()) {
            db.emojiDao.insertEmojiSort(
                EmojiSortRoom(EmojiSortRoom.createId(id, locale, "a", friend, categoryId), id, locale, "a", friend, categoryId, id.toInt(), false)
            )
        }
    }

    @Test
    fun aCategoryShowsTheStickersOfTheActiveFaceAndTheFriendmojisWithTheActiveFriend() = runBlocking {
        given(withFriend = true)
        val stickers = repositorySticker.getStickersForHashtagFlow(locale, hi).first()
        assertEquals(listOf("101/a/null", "104/a/b"), stickers.map { "${it.emoji.id}/${it.faceMyself.id}/${it.faceFriend?.id}" })
    }

    @Test
    fun aSearchByWordFindsTheStickerWhoseSuggestionItIsWhateverItsCaseAndPunctuation() = runBlocking {
        given(withFriend = false)
        assertEquals(listOf("101"), repositorySticker.getStickersForSearchQueryFlow(locale, "hello").first().map { it.emoji.id })
        assertEquals(listOf("103"), repositorySticker.getStickersForSearchQueryFlow(locale, "Heart!").first().map { it.emoji.id })
        assertEquals(emptyList<String>(), repositorySticker.getStickersForSearchQueryFlow(locale, "").first())
    }

    @Test
    fun recentStickersAreTheSharedOnesNewestFirst() = runBlocking {
        given(withFriend = false)
        val recent = repositorySticker.getMemojisRecentFlow(locale, repositoryFace.faceMyselfFlow, 3)
        assertEquals(emptyList<String>(), recent.first())

        repositoryEmoji.updateStickerSharedAt(repositoryEmoji.getEmojiWithId("103")!!)
        Thread.sleep(5)
        repositoryEmoji.updateStickerSharedAt(repositoryEmoji.getEmojiWithId("101")!!)

        assertEquals(listOf("101", "103"), recent.first().map { it.emoji.id })
    }

    @Test
    fun aStickerPackSavedIsReadBackWithItsStickersButTheFriendmojiWithoutFriend() = runBlocking {
        given(withFriend = false)
        val packs = StickerPackLocalRepository(db, profileStorage, MirrorJsonFactory.json, repositoryEmoji, repositoryEmojiSuggestions)

        packs.createStickerPack("Mine", setOf("101", "104", "999"), null)

        val pack = packs.getStickerPacksFlow(profileStorage.faceStyle).first().single()
        assertEquals("Mine", pack.name)
        assertEquals(pack, packs.getStickerPackWithId(pack.id))
        assertEquals(listOf("101"), packs.getEmojis(pack).map { it.id })
    }

    @Test
    fun aLocalStickerIsStoredWhereItsShareImageIsLookedForAndCanBeMarkedShared() = runBlocking {
        given(withFriend = false)
        val face = repositoryFace.getFaceMyself()!!

        val local = repositoryEmoji.createLocalSticker(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), face, locale)

        val sharePath = StickerPathRepository(context, profileStorage).getEmojiImageSharePath(StickerData(local, face.style), 1, "0")
        assertTrue(sharePath.length() > 0)
        repositoryEmoji.updateStickerSharedAt(local)
    }
}

/*
 * Seeds MirrorDatabase with two faces, one category and three emojis, then reads stickers back
 * through StickerRepository, EmojiRepository and StickerPackLocalRepository from the app's
 * container. Each test calls given first. given initializes Amplitude, writes the faces and their
 * active states, and inserts each emoji with its suggestions and its sort rows. The search tests
 * check matching regardless of case and punctuation, and how unknown, repeated and shared words
 * change the order. The other tests cover recent stickers, a saved sticker pack and a locally
 * created sticker.
 */
package com.velralia.core.data.repository

import android.graphics.Bitmap
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerData
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.CategoryRoom
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSortRoom
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.testing.AppStart
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * The sticker repositories over the app's database: the emojis that a face has in a category,
 * a search by word, the recent stickers and a sticker pack of the user's, through the app's
 * container. The emoji orders that EmojiSortRepository fetches before a read come from the server
 * stand-in that the start's endpoint names.
 */
@RunWith(RobolectricTestRunner::class)
class StickerRepositoryTest {

    @get:Rule
    val start = AppStart()

    /**
     * Locale.US is used both for the rows written and for the reads, so the sort and suggestion
     * rows match the queries.
     */
    private val locale = Locale.US
    private val db get() = start.di.instance<MirrorDatabase>()
    private val profileStorage get() = start.di.instance<ProfileStorage>()
    private val repositoryFace get() = start.di.instance<FaceRepository>()
    private val repositoryEmoji get() = start.di.instance<EmojiRepository>()
    private val repositorySticker get() = start.di.instance<StickerRepository>()

    /**
     * Inserted by given and passed to getStickersForHashtagFlow in the category test.
     */
    private val hi = CategoryRoom("hi", locale, "Hi", 0, 1)

    /**
     * Faces "a" (myself) and, when [withFriend], "b" (friend); emojis "wave" and "heart" of "a"
     * and the friendmoji "hug" of "a" with "b", all in the category "hi" but "heart".
     */
    private fun given(withFriend: Boolean) = runBlocking {
        // The server calls wait for Amplitude's device id, which MainActivity's start brings.
        start.di.instance<AmplitudeModule>().initialize()
        // a gets order 0 and b order 1, both in the KENGA style.
        listOf("a", "b").forEachIndexed { i, id ->
            db.faceDao.insertFace(FaceRoom(id, "", "1", null, i, FaceStyle.KENGA, isEditable = true))
        }
        db.faceDao.updateFaceActiveState("a", FaceActiveState.Myself)
        if (withFriend) db.faceDao.updateFaceActiveState("b", FaceActiveState.Friend)
        db.categoryDao.insertCategoryAndIgnoreConflict(hi)
        // heart has no category, and hug is a friendmoji of a with b. Suggestions are words set
        // between double commas.
        emoji("101", "wave", ",,hi,,hello,,", "hi", friend = null)
        emoji("103", "heart", ",,love,,heart,,", null, friend = null)
        emoji("104", "hug", ",,hug,,", "hi", friend = "b")
    }

    private suspend fun emoji(id: String, emotion: String, suggestions: String, category: String?, friend: String?) {
        // A null category is interpolated as text, so heart's category field becomes ",,null,,".
        db.emojiDao.insertEmoji(EmojiRoom(id, emotion, null, "en-US", null, null, ",,$category,,", friend != null, false, false, false))
        db.emojiSuggestionsDao.insert(EmojiSuggestionsRoom(id, locale, suggestions, ",,,,"))
        // Every emoji is listed for its faces, and in its category too.
        for (categoryId in listOf(null, category).distinct()) {
            // Each sort row is for face a, the friend when there is one, and the category or none.
            // The emoji's numeric id, for example 101, is stored as its rank value.
            db.emojiDao.insertEmojiSort(
                EmojiSortRoom(EmojiSortRoom.createId(id, locale, "a", friend, categoryId), id, locale, "a", friend, categoryId, id.toInt(), false)
            )
        }
    }

    @Test
    fun aCategoryShowsTheStickersOfTheActiveFaceAndTheFriendmojisWithTheActiveFriend() = runBlocking {
        given(withFriend = true)
        val stickers = repositorySticker.getStickersForHashtagFlow(locale, hi).first()
        // hug appears because b is the active friend. heart is absent because it has no sort row
        // under "hi".
        assertEquals(listOf("101/a/null", "104/a/b"), stickers.map { "${it.emoji.id}/${it.faceMyself.id}/${it.faceFriend?.id}" })
    }

    @Test
    fun aSearchByWordFindsTheStickerWhoseSuggestionItIsWhateverItsCaseAndPunctuation() = runBlocking {
        given(withFriend = false)
        // hello is one of wave's suggestions, and "Heart!" matches heart once case and the
        // exclamation mark are ignored. An empty query gives no stickers.
        assertEquals(listOf("101"), repositorySticker.getStickersForSearchQueryFlow(locale, "hello").first().map { it.emoji.id })
        assertEquals(listOf("103"), repositorySticker.getStickersForSearchQueryFlow(locale, "Heart!").first().map { it.emoji.id })
        assertEquals(emptyList<String>(), repositorySticker.getStickersForSearchQueryFlow(locale, "").first())
    }

    @Test
    fun aSearchWordFarFromEveryKnownWordDoesNotSwayTheRanking() = runBlocking {
        given(withFriend = false)
        // qqqqqqqq matches nothing, so the order is the one hello love alone gives: wave, then
        // heart.
        assertEquals(listOf("101", "103"), repositorySticker.getStickersForSearchQueryFlow(locale, "hello love qqqqqqqq").first().map { it.emoji.id })
    }

    @Test
    fun aSearchWordRepeatedWeighsByItsCount() = runBlocking {
        given(withFriend = false)
        // Seven hellos against one love keep wave ahead of heart.
        assertEquals(listOf("101", "103"), repositorySticker.getStickersForSearchQueryFlow(locale, "hello ".repeat(7) + "love").first().map { it.emoji.id })
    }

    @Test
    fun aStickerWhoseWordsAllFoundStickersShareRanksBelowAMatch() = runBlocking {
        given(withFriend = false)
        // hey has only hello, which wave also has. wave matches hi as well, so it ranks above hey.
        emoji("105", "hey", ",,hello,,", null, friend = null)
        assertEquals(listOf("101", "105"), repositorySticker.getStickersForSearchQueryFlow(locale, "hi hello").first().map { it.emoji.id })
    }

    @Test
    fun recentStickersAreTheSharedOnesNewestFirst() = runBlocking {
        given(withFriend = false)
        // The recent flow for the myself face, capped at 3 stickers. Nothing has been shared yet,
        // so it starts empty.
        val recent = repositorySticker.getMemojisRecentFlow(locale, repositoryFace.faceMyselfFlow, 3)
        assertEquals(emptyList<String>(), recent.first())

        repositoryEmoji.updateStickerSharedAt(repositoryEmoji.getEmojiWithId("103")!!)
        // The pause gives wave a later shared time than heart, so newest-first puts 101 first.
        Thread.sleep(5)
        repositoryEmoji.updateStickerSharedAt(repositoryEmoji.getEmojiWithId("101")!!)

        assertEquals(listOf("101", "103"), recent.first().map { it.emoji.id })
    }

    @Test
    fun aStickerPackSavedIsReadBackWithItsStickersButTheFriendmojiWithoutFriend() = runBlocking {
        given(withFriend = false)
        val packs = start.di.instance<StickerPackLocalRepository>()

        // 999 names no emoji, and 104 is a friendmoji while no friend is active, so only 101 is
        // read back.
        packs.createStickerPack("Mine", setOf("101", "104", "999"), null)

        val pack = packs.getStickerPacksFlow(profileStorage.faceStyle).first().single()
        assertEquals("Mine", pack.name)
        // Looking the pack up by its id returns an object equal to the one the flow listed.
        assertEquals(pack, packs.getStickerPackWithId(pack.id))
        assertEquals(listOf("101"), packs.getEmojis(pack).map { it.id })
    }

    @Test
    fun aLocalStickerIsStoredWhereItsShareImageIsLookedForAndCanBeMarkedShared() = runBlocking {
        given(withFriend = false)
        val face = repositoryFace.getFaceMyself()!!

        // Stores a blank 4 by 4 bitmap as a local sticker for face a.
        val local = repositoryEmoji.createLocalSticker(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), face, locale)

        val sharePath = start.di.instance<StickerPathRepository>().getEmojiImageSharePath(StickerData(local, face.style), 1, "0")
        // A non-empty file at the share path shows the sticker was written where the share image
        // is looked up.
        assertTrue(sharePath.length() > 0)
        // Marking the local sticker as shared must finish without throwing.
        repositoryEmoji.updateStickerSharedAt(local)
    }
}

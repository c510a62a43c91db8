/*
 * Checks ProfileStorage against the application's real SharedPreferences under Robolectric. Values
 * written through one instance are read back through a new one, and logout resets them. The
 * startup face style fills only a style that has not been set, a first-share date already on disk
 * is kept, and loggedInFlow emits the current value and then each change. The tests build fresh
 * ProfileStorage objects over the same ApplicationContext, so what carries between calls is the
 * preferences file, not the object.
 */
package com.velralia.core

import android.content.Context
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import com.velralia.core.data.FaceStyle
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * ProfileStorage over the real SharedPreferences of the application.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileStorageTest {

    /**
     * Wraps the Robolectric application in the app's ApplicationContext. ProfileStorage takes it,
     * and so does the direct preferences write in the legacy-date test.
     */
    private val context = ApplicationContext(ApplicationProvider.getApplicationContext<Context>())

    /**
     * isOblik defaults to false. Only the face-style test passes true.
     */
    private fun storage(isOblik: Boolean = false) = ProfileStorage(context, isOblik)

    @Test
    fun valuesOutliveTheObjectAndLogoutClearsThemAll() {
        // Written through an instance that is then dropped, so the reads below show the values
        // live in preferences rather than in the object.
        storage().apply {
            sessionToken = "token"
            hasEmojis = true
            isFirstLaunch = false
            locale = Locale.forLanguageTag("pt-BR")
            whatsAppSharesCount = 3
        }

        val storage = storage()
        // True here because both a token and hasEmojis were set. The next test shows that either
        // one alone is not enough.
        assertTrue(storage.isAllowedMoveToMainScreen())
        assertEquals(Locale.forLanguageTag("pt-BR"), storage.locale)
        assertEquals(3, storage.whatsAppSharesCount)

        storage.logout()
        assertFalse(storage.hasSessionToken())
        // isFirstLaunch was set to false above, so reading true after logout shows that logout
        // restores it.
        assertTrue(storage.isFirstLaunch)
        assertEquals(0, storage.whatsAppSharesCount)
    }

    @Test
    fun mainScreenNeedsBothATokenAndEmojis() {
        val storage = storage()
        storage.hasEmojis = true
        assertFalse(storage.isAllowedMoveToMainScreen())

        storage.sessionToken = "token"
        storage.hasEmojis = false
        assertFalse(storage.isAllowedMoveToMainScreen())

        storage.sessionToken = null
        assertFalse(storage.hasSessionToken())
    }

    @Test
    fun startupFaceStyleFillsOnlyAStyleNeverStoredOrRead() {
        storage().setStartupFaceStyle(FaceStyle.ANIME)
        assertEquals(FaceStyle.ANIME, storage().faceStyle)

        // After logout the stored style reads back as KENGA.
        storage().logout()
        assertEquals(FaceStyle.KENGA, storage().faceStyle)
        // KENGA was read just before, so this call no longer changes the style.
        storage().setStartupFaceStyle(FaceStyle.ANIME)
        assertEquals(FaceStyle.KENGA, storage().faceStyle)

        // An isOblik instance reads ANIME from the same preferences, where the default instance
        // reads KENGA.
        assertEquals(FaceStyle.ANIME, storage(isOblik = true).faceStyle)
    }

    @Test
    fun aLegacyFirstShareDateStandsAndIsNotReplaced() {
        val legacy = Date(1_500_000_000_000)
        // Writes the first-share date straight into the named preferences file, under the key that
        // memojiStickerShareDateFirst reads back. commit = true puts it on disk before
        // ProfileStorage reads it.
        context.getSharedPreferences("7cbbc127-b069-4717-8465-eeac7c13b7f3", Context.MODE_PRIVATE)
            .edit(commit = true) { putLong("sticker_share_date_first", legacy.time) }

        val storage = storage()
        storage.setMemojiStickerShareDateFirst()
        storage.setFriendmojiStickerShareDateFirst()

        assertEquals(legacy.toInstant(), storage.memojiStickerShareDateFirst!!.toInstant())
        // The friendmoji date had no earlier value, so it is set now, which is later than the
        // legacy instant.
        assertTrue(storage.friendmojiStickerShareDateFirst!!.toInstant().isAfter(legacy.toInstant()))
    }

    @Test
    fun loggedInFlowEmitsTheCurrentValueThenEachChange() = runBlocking {
        val storage = storage()
        // Before anything is written, loggedIn reads false, and that is the first value a new
        // collector gets.
        assertFalse(storage.loggedInFlow.first())

        // UNDISPATCHED runs the collector up to its first suspension on this thread. It is
        // therefore subscribed before loggedIn is set below and cannot miss the change. take(2)
        // ends it after the current value and one change.
        val values = async(Dispatchers.Default, start = CoroutineStart.UNDISPATCHED) {
            storage.loggedInFlow.take(2).toList()
        }
        storage.loggedIn = true

        // withTimeout caps the wait at 5 000 ms, so a flow that never emits its second value fails
        // instead of hanging.
        assertEquals(listOf(false, true), withTimeout(5_000) { values.await() })
    }

    @Test
    fun loggedInFlowSeesTheLogout() = runBlocking {
        val storage = storage()
        storage.loggedIn = true

        val values = async(Dispatchers.Default, start = CoroutineStart.UNDISPATCHED) {
            storage.loggedInFlow.take(2).toList()
        }
        // logout alone must make the flow emit false. No explicit loggedIn write is made.
        storage.logout()

        assertEquals(listOf(true, false), withTimeout(5_000) { values.await() })
    }
}

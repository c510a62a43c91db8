package com.velralia.feature.keyboard

import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.latin.SuggestedWords
import com.velralia.core.data.analytics.room.AnalyticsDatabase
import com.velralia.core.data.analytics.room.entity.AnalyticsKeyboardEventRoom
import com.velralia.app.fragments.main.waitFor
import com.velralia.testing.AppStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * MirrorIME, started by the host in the app, counts what is typed through KeyboardAnalyticsService
 * (key events, the keyboard's statistics broadcasts, picked suggestions) and adds each input
 * session's counters to the row of the client fingerprint that the app's start made active.
 */
@RunWith(RobolectricTestRunner::class)
class KeyboardAnalyticsTest {

    @get:Rule
    val start = AppStart()

    private val db by lazy { start.di.instance<AnalyticsDatabase>() }

    private fun MirrorIME.finishSession(fingerprintId: String, numberOfSessions: Int) = finishSession(start, fingerprintId, numberOfSessions)

    @Test
    fun typedSessionsAddUpInTheActiveFingerprintsRow() {
        val fingerprintId = start.launchForFingerprint()
        val ime = Robolectric.buildService(MirrorIME::class.java).create().get()

        // "hi " types three symbols and ends one word; delete erases one symbol; Enter is no symbol.
        ime.type("hi ")
        ime.onCodeInput(KeyboardActionListener.CODE_DELETE, -1, -1, false)
        ime.type("\n")
        val first = ime.finishSession(fingerprintId, 1)

        assertEquals(3, first.symbolsCount)
        assertEquals(1, first.wordsCount)
        assertEquals(1, first.deletedSymbolsCount)

        // Picking "hello" for the typed "hel" adds its 5 symbols, a source of 3 and a diff of 2.
        ime.type("hel")
        ime.pickSuggestionManually(SuggestedWords.SuggestedWordInfo("hello", SuggestedWords.SuggestedWordInfo.KIND_CORRECTION))
        val second = ime.finishSession(fingerprintId, 2)

        assertEquals(3 + 3 + 5, second.symbolsCount)
        assertEquals(1, second.selectedPredictionsCount)
        assertEquals(3, second.lengthOfPredictionSource)
        assertEquals(2, second.lengthOfPredictionDiff)
    }

    @Test
    fun nothingIsWrittenWithoutAnActiveFingerprintOrWithoutTyping() {
        val ime = Robolectric.buildService(MirrorIME::class.java).create().get()

        ime.type("hey ")
        start.idle()
        ime.onFinishInput()
        Thread.sleep(300)

        // The session typed without a fingerprint is dropped, and one with nothing typed writes no row.
        val fingerprintId = start.launchForFingerprint()
        ime.onFinishInput()
        Thread.sleep(300)
        assertTrue(io { db.analyticsKeyboardEventDao.selectKeyboardEvents(fingerprintId) }.isEmpty())
    }
}

/** Room takes no query on the main thread, which is the test's. */
internal fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

internal fun MirrorIME.type(text: String) = text.forEach { onCodeInput(it.code, -1, -1, false) }

/** The id of the client fingerprint that the app's start makes active. */
internal fun AppStart.launchForFingerprint(): String {
    launch()
    val dao = di.instance<AnalyticsDatabase>().analyticsClientFingerprintDao
    waitFor { io { dao.selectActiveFingerprintId() } != null }
    return io { dao.selectActiveFingerprintId() }!!
}

/** Finishes the input session and waits for its counters to reach the database. */
internal fun MirrorIME.finishSession(start: AppStart, fingerprintId: String, numberOfSessions: Int): AnalyticsKeyboardEventRoom {
    val dao = start.di.instance<AnalyticsDatabase>().analyticsKeyboardEventDao
    start.idle()
    onFinishInput()
    waitFor { io { dao.selectKeyboardEvent(fingerprintId) }?.numberOfSessions == numberOfSessions }
    return io { dao.selectKeyboardEvent(fingerprintId) }!!
}

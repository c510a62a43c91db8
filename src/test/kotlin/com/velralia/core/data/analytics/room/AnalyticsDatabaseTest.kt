package com.velralia.core.data.analytics.room

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.velralia.app.data.repositories.AnalyticsKeyboardEventRepository
import com.velralia.core.analytics.KeyboardStatisticsDump
import com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom
import com.velralia.core.data.analytics.room.entity.AnalyticsKeyboardEventRoom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsDatabaseTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private val db = Room.databaseBuilder(context, AnalyticsDatabase::class.java, AnalyticsDatabase.NAME)
        .addMigrations(*AnalyticsDatabase.MIGRATIONS)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() {
        db.close()
    }

    @Test
    fun keyboardDumpsAddUpPerFingerprintAndAreHandedOnOnce() {
        val sqlite = db.openHelper.readableDatabase
        assertEquals(4, sqlite.version)
        sqlite.query("SELECT identity_hash FROM room_master_table").use {
            assertTrue(it.moveToFirst())
            assertEquals("fc7b7bfc71903211c22317bd90f4b5fa", it.getString(0))
        }
        db.analyticsClientFingerprintDao.insertFingerprint(
            AnalyticsClientFingerprintRoom("f1", true, "android", "phone", "1080x1920", "15", "1.0", null, null, "en", "en", "en", null)
        )
        val repository = AnalyticsKeyboardEventRepository(db)
        repository.insertKeyboardStatisticsDump("f1", KeyboardStatisticsDump(symbolsCount = 120, wordsCount = 20))
        repository.insertKeyboardStatisticsDump("f1", KeyboardStatisticsDump(symbolsCount = 30, canceledAutocorrectionsCount = 1))

        val handed = mutableListOf<AnalyticsKeyboardEventRoom>()
        repository.getProcessAndDeleteKeyboardEvents { _, events -> handed += events }
        repository.getProcessAndDeleteKeyboardEvents { _, events -> handed += events }

        assertEquals(1, handed.size)
        assertEquals(150, handed[0].symbolsCount)
        assertEquals(20, handed[0].wordsCount)
        assertEquals(1, handed[0].cancelledAutocorrectionsCount)
        assertEquals(2, handed[0].numberOfSessions)
    }
}

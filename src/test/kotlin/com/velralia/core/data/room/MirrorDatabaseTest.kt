package com.velralia.core.data.room

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.CommonRepository
import com.velralia.core.data.room.entity.ContactRoom
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSortRoom
import com.velralia.core.data.room.entity.FaceRoom
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MirrorDatabaseTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private var db = open()

    private fun open(): MirrorDatabase =
        Room.databaseBuilder(context, MirrorDatabase::class.java, MirrorDatabase.NAME)
            .addMigrations(*MirrorDatabase.createMigrationsArray(context))
            .allowMainThreadQueries()
            .build()

    @After
    fun close() {
        db.close()
    }

    private fun face(id: String, order: Int, isLocal: Boolean = false) = FaceRoom(
        id = id, iconUrl = "https://localhost/$id.png", version = "v1", name = null, order = order,
        style = FaceStyle.KENGA, isEditable = true, isLocal = isLocal
    )

    @Test
    fun opensWithTheSchemaVersionAndIdentityHashOfItsImpl() {
        db.faceDao.hasFaceMyself()
        db.close()
        // The second open checks the stored identity hash against the Impl's.
        db = open()
        val sqlite = db.openHelper.readableDatabase
        assertEquals(55, sqlite.version)
        sqlite.query("SELECT identity_hash FROM room_master_table").use {
            assertTrue(it.moveToFirst())
            assertEquals("bdd8ccbb8c61db9bc6b1c438f008d390", it.getString(0))
        }
    }

    @Test
    fun aFaceWrittenIsReadBackAndBecomesMyself() = runBlocking {
        db.faceDao.insertFace(face("a", 1))
        db.faceDao.updateFaceActiveState("a", FaceActiveState.Myself)

        assertEquals(face("a", 1).copy(isFaceMyself = true), db.faceDao.selectFaceWithId("a"))
        assertEquals("a", db.faceDao.selectFaceMyselfFlow().first()?.id)
    }

    @Test
    fun deletingMyselfPromotesAnotherFaceAndDropsTheFriendWhenOneFaceRemains() = runBlocking {
        db.faceDao.insertFace(face("a", 1))
        db.faceDao.insertFace(face("b", 2))
        db.faceDao.updateFaceActiveState("a", FaceActiveState.Myself)
        db.faceDao.updateFaceActiveState("b", FaceActiveState.Friend)

        db.faceDao.deleteFaceWithIdAndProcessActiveStates("a", "b")

        val left = db.faceDao.selectFaceWithId("b")!!
        assertTrue(left.isFaceMyself)
        assertFalse(left.isFaceFriend)
    }

    @Test
    fun sharedItemCountsGrowByOneFromZero() = runBlocking {
        db.sharedItemDao.updateSharedItem("com.whatsapp")
        db.sharedItemDao.updateSharedItem("com.whatsapp")

        assertEquals(2, db.sharedItemDao.getSharedItemUsageCount("com.whatsapp"))
        assertNull(db.sharedItemDao.getSharedItemUsageCount("org.telegram.messenger"))
    }

    @Test
    fun topContactsCountIsCappedByScoreAndCount() = runBlocking {
        listOf(10, 20, 30, 5).forEachIndexed { i, score ->
            db.contactDao.insertContact(ContactRoom("c$i", "n$i", null, if (i == 0) "content://p" else null, null, i, "v", score))
        }

        assertEquals(4L, db.contactDao.selectCountAllContacts())
        assertEquals(2L, db.contactDao.selectCountTopContacts(scoreLimit = 10, count = 2))
        assertEquals(3L, db.contactDao.selectCountTopContacts(scoreLimit = 10, count = 5))
        assertEquals(1L, db.contactDao.selectCountAllContactsWithPhotos())
    }

    @Test
    fun anEmojiRankedForAFaceIsListedForItAndLogoutClearsIt() = runBlocking {
        val locale = Locale.US
        db.emojiDao.insertEmoji(EmojiRoom("e1", "smile", null, "en", null, null, "[]", false, false, false, false))
        val sortId = EmojiSortRoom.createId("e1", locale, "a", null, null)
        db.emojiDao.insertEmojiSort(EmojiSortRoom(sortId, "e1", locale, "a", null, null, 1, false))
        // A second ranking of the same key replaces the first rather than failing.
        db.emojiDao.insertEmojiSort(EmojiSortRoom(sortId, "e1", locale, "a", null, null, 2, false))

        assertEquals(listOf("e1"), db.emojiDao.selectMemojisFlow(locale, "a").first().map { it.id })

        CommonRepository(db).logout()
        assertEquals(emptyList<String>(), db.emojiDao.selectEmojiIds())
    }
}

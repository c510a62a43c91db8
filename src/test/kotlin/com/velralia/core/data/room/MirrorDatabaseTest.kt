/*
 * Takes MirrorDatabase from the app's container and checks its schema, one migration and several
 * DAO rules directly on the database. The migration test builds the old tables by hand on the
 * writable database, runs RoomDatabaseMigration_4_5 on that connection, and then counts the joined
 * rows. The remaining tests insert rows through faceDao, emojiDao, sharedItemDao and contactDao.
 * They check what happens to active states when myself is deleted, that sort rows are replaced,
 * and how usage counts and contact counts come out. They also check the clearing done by
 * CommonRepository.logout.
 */
package com.velralia.core.data.room

import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.CommonRepository
import com.velralia.core.data.room.entity.ContactRoom
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSortRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.data.room.migration.RoomDatabaseMigration_4_5
import com.velralia.testing.AppStart
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.kodein.di.instance
import java.util.Locale

/** The app's MirrorDatabase, as its container opens it at the start. */
@RunWith(RobolectricTestRunner::class)
class MirrorDatabaseTest {

    @get:Rule
    val start = AppStart()

    /**
     * A getter, so the container is read only after AppStart has run.
     */
    private val db get() = start.di.instance<MirrorDatabase>()

    /**
     * The faces differ only in id, order and isLocal. Version and style are fixed.
     */
    private fun face(id: String, order: Int, isLocal: Boolean = false) = FaceRoom(
        id = id, iconUrl = "https://localhost/$id.png", version = "v1", name = null, order = order,
        style = FaceStyle.KENGA, isEditable = true, isLocal = isLocal
    )

    @Test
    fun opensWithTheSchemaVersionAndIdentityHashOfItsImpl() {
        val sqlite = db.openHelper.readableDatabase
        // Version 55 and this identity hash must match the current entities. A schema change
        // breaks both checks until they are updated.
        assertEquals(55, sqlite.version)
        sqlite.query("SELECT identity_hash FROM room_master_table").use {
            assertTrue(it.moveToFirst())
            assertEquals("bdd8ccbb8c61db9bc6b1c438f008d390", it.getString(0))
        }
    }

    @Test
    fun migration4To5KeepsStickerLinksOnTheRenamedSuggestions() {
        val sqlite = db.openHelper.writableDatabase
        // Builds the suggestion, hashtag and sticker_to_suggestion tables by hand, with one
        // suggestion, s, linked to sticker e.
        sqlite.execSQL("CREATE TABLE suggestion (id TEXT PRIMARY KEY NOT NULL, name TEXT NOT NULL, color INTEGER NOT NULL, is_hidden INTEGER NOT NULL)")
        sqlite.execSQL("CREATE TABLE hashtag (id TEXT PRIMARY KEY NOT NULL, name TEXT NOT NULL, color INTEGER NOT NULL, `order` INTEGER NOT NULL)")
        sqlite.execSQL("CREATE TABLE sticker_to_suggestion (sticker_id TEXT NOT NULL, suggestion_id TEXT NOT NULL)")
        sqlite.execSQL("INSERT INTO suggestion VALUES ('s', 'n', 0, 0)")
        sqlite.execSQL("INSERT INTO sticker_to_suggestion VALUES ('e', 's')")

        // Runs only the migration's own SQL on this connection. Room's version bookkeeping is not
        // involved.
        RoomDatabaseMigration_4_5().migrate(sqlite)

        // One joined row means the link from e still resolves through suggestion_id after the
        // migration.
        sqlite.query("SELECT COUNT(*) FROM sticker_to_suggestion JOIN suggestion ON suggestion.id = suggestion_id").use {
            assertTrue(it.moveToFirst())
            assertEquals(1, it.getInt(0))
        }
    }

    @Test
    fun deletingMyselfPromotesAnotherFaceAndDropsTheFriendWhenOneFaceRemains() = runBlocking {
        db.faceDao.insertFace(face("a", 1))
        db.faceDao.insertFace(face("b", 2))
        db.faceDao.updateFaceActiveState("a", FaceActiveState.Myself)
        db.faceDao.updateFaceActiveState("b", FaceActiveState.Friend)

        // b was the friend. Once a is deleted, b becomes myself and loses its friend flag, since a
        // single face cannot fill both roles.
        db.faceDao.deleteFaceWithIdAndProcessActiveStates("a", "b")

        val left = db.faceDao.selectFaceWithId("b")!!
        assertTrue(left.isFaceMyself)
        assertFalse(left.isFaceFriend)
    }

    @Test
    fun aNewRankingOfAFaceFirstDropsItsOldRankingRows() = runBlocking {
        val locale = Locale.US
        db.emojiDao.insertEmoji(EmojiRoom("e1", "smile", null, "en", null, null, "[]", false, false, false, false))
        db.emojiDao.insertEmojiSort(EmojiSortRoom(EmojiSortRoom.createId("e1", locale, "a", null, null), "e1", locale, "a", null, null, 1, false))

        // Takes the language tag string, en-US here, and null friend and category, matching the
        // row inserted above.
        db.emojiDao.deleteEmojiSort(locale.toLanguageTag(), "a", null, null)

        // With its only sort row gone, e1 is no longer listed for face a.
        assertEquals(emptyList<String>(), db.emojiDao.selectMemojisFlow(locale, "a").first().map { it.id })
    }

    @Test
    fun sharedItemCountsGrowByOneFromZero() = runBlocking {
        db.sharedItemDao.updateSharedItem("com.whatsapp")
        // Two updates of a package never seen before leave its count at 2.
        db.sharedItemDao.updateSharedItem("com.whatsapp")

        assertEquals(2, db.sharedItemDao.getSharedItemUsageCount("com.whatsapp"))
        // A package that was never updated reads null, not 0.
        assertNull(db.sharedItemDao.getSharedItemUsageCount("org.telegram.messenger"))
    }

    @Test
    fun topContactsCountIsCappedByScoreAndCount() = runBlocking {
        // Scores 10, 20, 30 and 5 go to c0 through c3, and only c0 has a photo URI.
        listOf(10, 20, 30, 5).forEachIndexed { i, score ->
            db.contactDao.insertContact(ContactRoom("c$i", "n$i", null, if (i == 0) "content://p" else null, null, i, "v", score))
        }

        assertEquals(4L, db.contactDao.selectCountAllContacts())
        // With scoreLimit 10, the scores 10, 20 and 30 qualify and 5 does not, so three contacts
        // match. count 2 caps that at 2, and count 5 leaves it at 3.
        assertEquals(2L, db.contactDao.selectCountTopContacts(scoreLimit = 10, count = 2))
        assertEquals(3L, db.contactDao.selectCountTopContacts(scoreLimit = 10, count = 5))
        // Only c0 was given a photo URI.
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

        // e1 appears once, after its sort row was replaced.
        assertEquals(listOf("e1"), db.emojiDao.selectMemojisFlow(locale, "a").first().map { it.id })

        // logout through CommonRepository leaves no emoji ids in the table.
        start.di.instance<CommonRepository>().logout()
        assertEquals(emptyList<String>(), db.emojiDao.selectEmojiIds())
    }
}

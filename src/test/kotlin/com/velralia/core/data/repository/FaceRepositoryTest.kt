/*
 * Drives FaceRepository, ContactFaceRepository and ContactItemViewDataRepository from the app's
 * container over its MirrorDatabase, with OwnStubServer answering the network calls. The tests
 * cover generating faces from a photo and selecting one as myself, and swapping the myself and
 * friend roles. They also check that the only face is not deleted, and they attach faces to
 * contacts, including one whose photo cannot be used. Every repository is looked up through a
 * getter, so all of them are the instances the container holds for the running test.
 */
package com.velralia.core.data.repository

import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.ContactRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.OverloadSupport
import com.velralia.testing.AppStart
import com.velralia.testing.OwnStubServer
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * FaceRepository and the contact face repositories of the app's container, over its database and
 * a server stand-in of the test's own.
 */
@RunWith(RobolectricTestRunner::class)
class FaceRepositoryTest {

    @get:Rule
    val start = AppStart()

    @get:Rule
    val own = OwnStubServer()

    /**
     * Getters rather than stored values, so each read reaches the container only after the rules
     * have started the app.
     */
    private val context get() = start.app
    private val db get() = start.di.instance<MirrorDatabase>()
    private val api get() = start.di.instance<MirrorApiRepository>()
    private val profileStorage get() = start.di.instance<ProfileStorage>()
    private val repository get() = start.di.instance<FaceRepository>()

    private fun face(id: String) = FaceRoom(
        id = id, iconUrl = "https://localhost/$id.png", version = "1", name = null, order = 0,
        style = FaceStyle.KENGA, isEditable = true
    )

    @Test
    fun aGeneratedFaceSelectedAsMyselfIsStoredAndReadBack() = runBlocking {
        // The bytes begin with 0xFF 0xD8, the JPEG start-of-image marker, followed by a few
        // arbitrary bytes.
        val photo = File(context.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 7, 8, 9)) }
        val generated = api.generateFaceFromImageFile(photo, GenerateSource.FRONT, OverloadSupport.NOT_SUPPORTED)
        // Picks the generated face whose id ends with "-" followed by the KENGA style value.
        val faceId = generated.facesInternal.values.first { it.id.endsWith("-" + FaceStyle.KENGA.value) }.id

        // Selecting also fetches the face's data, and the test expects hasEmojis in ProfileStorage
        // to be true afterwards.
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
        // b is still the friend after the ignored request.
        assertEquals("b", repository.getFaceFriend()?.id)

        // Taking the friend as myself moves the old myself, a, into the friend slot. first waits
        // for the flow value in which myself is b.
        repository.selectFace(face("b"), FaceActiveState.Myself)
        val active = repository.activeFacesFlow.first { it.faceMyself.id == "b" }
        assertEquals("a", active.faceFriend?.id)
    }

    @Test
    fun theLastFaceIsNotDeleted() = runBlocking {
        db.faceDao.insertFace(face("a"))

        repository.deleteFaceWithId("a", "a")

        // Deleting the only face is refused, so the count stays at 1.
        assertEquals(1, repository.getFacesCount())
    }

    @Test
    fun aContactsFaceIsListedWithTheContactAndAPhotoOfUnknownTypeIsMarkedFailed() = runBlocking {
        // c1 has a content URI photo. c2 points at a file URI that the face generation below
        // cannot use.
        db.contactDao.insertContact(ContactRoom("c1", "Ann", null, "content://photos/1", null, 0, "v", 0))
        db.contactDao.insertContact(ContactRoom("c2", "Bob", null, "file:///none.jpg", null, 1, "v", 0))
        val contactFaces = start.di.instance<ContactFaceRepository>()
        val items = start.di.instance<ContactItemViewDataRepository>()

        // Adding f1 from c1's photo names the face after the contact, Ann.
        contactFaces.addContactFaceFromPhoto("c1", face("f1"), FaceStyle.KENGA)
        val listed = items.getAllContactsFlow().first()
        // c1 is listed with f1 and c2 with no face yet.
        assertEquals(listOf("f1", null), listed.map { it.faceId })
        assertEquals("Ann", db.faceDao.selectFaceWithId("f1")?.name)

        // generateFace finishes in the background. The loop below polls every 20 ms, for at most 5
        // 000 ms, until c2's contact face row appears.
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
        // The row holds no face id and faceStatus 2, the value this test treats as failed.
        assertEquals(2, failed.faceStatus)
    }
}

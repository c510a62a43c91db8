/*
 * Exercises MirrorApiRepository from the app's container against OwnStubServer. Faces generated
 * from a photo must be the same faces that getEmojis lists afterwards. A file that is not an image
 * is refused with FaceGeneratorFaceNotDetectedException. A reply that is not ok becomes an
 * ApiCallException carrying the server's error code, and a custom emojis reply without its
 * emotions key decodes with emotions null.
 */
package com.velralia.core.network

import com.velralia.core.MirrorJsonFactory
import com.velralia.core.exception.ApiCallException
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.network.response.CustomEmojisResponse
import com.velralia.testing.AppStart
import com.velralia.testing.OwnStubServer
import java.io.File
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/** The app's MirrorApiRepository against a server stand-in of the test's own. */
@RunWith(RobolectricTestRunner::class)
class MirrorApiRepositoryTest {

    @get:Rule
    val start = AppStart()

    @get:Rule
    val own = OwnStubServer()

    /**
     * Looked up on each use, after both rules have run.
     */
    private val repository get() = start.di.instance<MirrorApiRepository>()

    @Test
    fun facesGeneratedInOneSessionAreListedAndAPhotoWithoutAFaceIsRefused() = runBlocking<Unit> {
        // The bytes begin with the JPEG marker 0xFF 0xD8.
        val photo = File(start.app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3)) }

        val generated = repository.generateFaceFromImageFile(photo, GenerateSource.FRONT, OverloadSupport.NOT_SUPPORTED)
        val listed = repository.getEmojis(Locale.US).faces

        // The ids are compared as sets, so order and duplicates do not matter.
        assertEquals(generated.facesInternal.values.map { it.id }.toSet(), listed.map { it.id }.toSet())

        val notAPhoto = File(start.app.cacheDir, "note.jpg").apply { writeText("no face here") }
        assertThrows(FaceGeneratorFaceNotDetectedException::class.java) {
            // assertThrows takes a plain lambda, so the suspend call runs inside its own
            // runBlocking.
            runBlocking { repository.generateFaceFromImageFile(notAPhoto, GenerateSource.GALLERY, OverloadSupport.SUPPORTED) }
        }
    }

    @Test
    fun aReplyThatIsNotOkThrowsItsErrorCode() {
        val e = assertThrows(ApiCallException::class.java) { runBlocking { repository.deleteFace("unknown") } }

        // face_not_found is the error code carried in the server's reply for an unknown face id.
        assertEquals("face_not_found", e.errorCode)
    }

    @Test
    fun customEmojisWithoutTheEmotionsKeyDecodeWithNoEmotions() {
        // Decoded with the app's shared Json configuration, which must accept a reply without the
        // emotions key.
        assertNull(MirrorJsonFactory.json.decodeFromString<CustomEmojisResponse>("""{"ok":true,"emojis":[]}""").emotions)
    }
}

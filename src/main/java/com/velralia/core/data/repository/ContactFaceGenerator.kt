/*
 * Generates a face icon for a contact from the contact's photo and records the result in Room. The
 * public generateFace checks and marks the contact in an in-memory set, publishes that set through
 * a state flow, then runs the private generateFace on the IO dispatcher. That path reads the photo
 * through the content resolver, rejects GIF or unreadable input, uploads a JPEG copy to the
 * backend, and stores the chosen face plus a contact-face link in one transaction. Certain
 * failures store a link with no face instead, so the contact is skipped on later calls.
 */
package com.velralia.core.data.repository

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri

import androidx.room.withTransaction

import co.touchlab.kermit.Logger

import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.ContactFaceRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.extension.compressJpg
import com.velralia.core.extension.deleteQuietly
import com.velralia.core.exception.BackendResponseIsNotOkException
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.response.GenerateResponse
import com.velralia.core.utils.PathUtils

import java.io.EOFException
import java.util.UUID
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

import okio.ByteString.Companion.readByteString

class ContactFaceGenerator(
    private val context: ApplicationContext,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val db: MirrorDatabase,
    val repositoryContact: ContactRepository,
    private val contentResolver: ContentResolver,
    private val profileStorage: ProfileStorage,
    private val repositoryFaceIconUrl: FaceIconUrlRepository,
    private val repositoryBitmap: BitmapRepository,
) {

    private val log = Logger.withTag("ContactFaceGenerator")

    /**
     * A single-thread dispatcher means every access to contactsGenerating, a plain
     * non-synchronized set, happens on one thread. The finally blocks also return to this thread
     * after withContext(Dispatchers.IO) finishes.
     */
    private val coroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failed generation from cancelling the other launched generations.
     */
    val coroutineScope = CoroutineScope(coroutineContext + SupervisorJob())

    private val daoFace = db.faceDao
    val daoContact = db.contactDao
    val daoContactFace = db.contactFaceDao

    // A set of contact's contactId that are being generated right now.
    val contactsGenerating = mutableSetOf<String>()

    // A mutable stream of contactsGenerating
    val contactsGeneratingMutableStateFlow =
        MutableStateFlow(emptySet<String>())

    // A stream of contactsGenerating
    val contactsGeneratingFlow: Flow<Set<String>> = contactsGeneratingMutableStateFlow

    /**
     * Returns the launched Job. A contact id is processed only if it is not already in
     * contactsGenerating and has no stored ContactFaceRoom. A stored failed record counts as
     * present, so it also stops regeneration.
     */
    fun generateFace(contactItemViewData: ContactItemViewData) = coroutineScope.launch {
        val contactId = contactItemViewData.contactId

        // Already generating. Ignore.
        if (contactsGenerating.contains(contactId)) {
            return@launch
        }

        // Mark the contact before the lookups below suspend, so a repeat call for the same contact
        // sees it and returns.
        contactsGenerating.add(contactId)
        // The flag lets the finally below clear the mark on every early return or thrown lookup.
        // When it is true, the mark stays, and the inner launch clears it.
        var ready = false
        val photoUriString = try {
            val contactRoom = repositoryContact.getContactWithId(contactId) ?: return@launch
            // The full photo URI is preferred over the thumbnail. A contact with neither gets no
            // record, so a later call looks again.
            val uriString = contactRoom.photoUri ?: contactRoom.photoThumbnailUri ?: return@launch

            val contactFace = daoContactFace.selectContactFaceWithContactId(contactId)

            // Already generated. Ignore.
            if (contactFace != null) {
                return@launch
            }
            ready = true
            uriString
        } finally {
            if (!ready) {
                contactsGenerating.remove(contactId)
            }
        }

        // A copied set is published, so collectors never see the mutable set change under them.
        contactsGeneratingMutableStateFlow.value = contactsGenerating.toSet()

        // Launch generation of contact face icon.
        coroutineScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    generateFace(contactId, photoUriString, contactItemViewData.name)
                }
            } catch (e: Throwable) {
                // Only these two exception types store the failed record, with status 2. Other
                // errors, such as a failed network call or cancellation, store nothing, so the
                // next call retries.
                if (e is BackendResponseIsNotOkException ||
                    e is UnrecoverableFaceGenerationException
                ) {
                    withContext(Dispatchers.IO) {
                        db.withTransaction {
                            // Check if the contact is still in the local database.
                            if (daoContact.hasContactWithId(contactId)) {
                                // Save the failed record.
                                // Save it so we don't try to generate a new face next time.
                                daoContactFace.replace(
                                    ContactFaceRoom(contactId, null, 2)
                                )
                            }
                        }
                    }
                }
            } finally {
                // This always runs, whether generation succeeds or fails, so the contact can be
                // generated again if no record was stored.
                contactsGenerating.remove(contactId)
                contactsGeneratingMutableStateFlow.value = contactsGenerating.toSet()
            }
        }
    }

    private suspend fun generateFace(
        contactId: String,
        photoUriStr: String,
        name: String?
    ) {
        val photoUri = Uri.parse(photoUriStr)
        // A photo with no resolvable MIME type is treated as permanently unusable.
        val mimeType = contentResolver.getType(photoUri) ?: throw UnrecoverableFaceGenerationException(
            "Photo MIME type is unknown."
        )

        val inputStream = contentResolver.openInputStream(photoUri)

        inputStream ?: throw UnrecoverableFaceGenerationException("Photo stream is null.")

        // Only the first three bytes are read, and use closes this stream. The bitmap repository
        // opens the URI again later. A photo shorter than three bytes throws EOFException, which
        // is turned into an unrecoverable failure.
        val gifHeader = try {
            inputStream.use { it.readByteString(3) }
        } catch (e: EOFException) {
            throw UnrecoverableFaceGenerationException("Contact photo is empty.")
        }

        // The bytes 0x47 0x49 0x46 are the ASCII signature "GIF" at the start of a GIF file.
        if (gifHeader[0] == 0x47.toByte() &&
            gifHeader[1] == 0x49.toByte() &&
            gifHeader[2] == 0x46.toByte()
        ) {
            throw UnrecoverableFaceGenerationException("GIFs are not allowed.")
        }

        // Any decoding failure becomes unrecoverable, so the contact gets a failed record rather
        // than a retry.
        val bitmap = try {
            repositoryBitmap.getBitmapFromImageUri(photoUri)
        } catch (e: Throwable) {
            throw UnrecoverableFaceGenerationException("Failed to load image file.")
        }

        // The bitmap is recycled whether the upload succeeds or throws. It is not used after this
        // block.
        val generatedFaces = try {
            val generateResponse = generateFaceFromContactPhoto(bitmap)
            generateResponse.createGeneratedFaces()
        } finally {
            bitmap.recycle()
        }

        // The current profile style picks one of the generated faces, and the same style is saved
        // in the face record.
        val style = profileStorage.faceStyle
        val face = generatedFaces.getFace(style)

        val faceIconUrl = repositoryFaceIconUrl.getFaceIconUrl(face)

        // Create face record.
        val faceRoom = FaceRoom(
            face.id,
            faceIconUrl,
            face.version,
            face.name,
            0,
            style,
            false,
            false,
            face.isEditable,
            false
        )

        // The face row and the link are written together. If the contact was deleted during
        // generation, the face is still inserted but no link is written.
        db.withTransaction {
            daoFace.insertFace(faceRoom)

            // Check if the contact is still in the local database.
            if (daoContact.hasContactWithId(contactId)) {
                daoContactFace.replace(
                    ContactFaceRoom(contactId, faceRoom.id, 1)
                )
            }
        }
    }

    private suspend fun generateFaceFromContactPhoto(bitmap: Bitmap): GenerateResponse {
        // A random name keeps concurrent uploads from overwriting each other's temporary file.
        val photoFileName = UUID.randomUUID().toString()
        val photoFile = PathUtils.getPrototypePhotoPath(context, photoFileName)

        bitmap.compressJpg(photoFile)

        // The temporary JPEG is deleted whether the request succeeds or throws.
        return try {
            repositoryMirrorApi.generateFaceFromContactPhoto(photoFile)
        } finally {
            photoFile.deleteQuietly()
        }
    }
}

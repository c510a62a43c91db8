/*
 * Stores generated or photo-based faces and links them to contacts. Generation is delegated to an
 * internal ContactFaceGenerator that shares this repository's database and dependencies. The face
 * table and the contact-to-face link table are written together in one database transaction.
 */
package com.velralia.core.data.repository

import android.content.ContentResolver
import androidx.room.withTransaction
import co.touchlab.kermit.Logger
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.ContactFaceRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.network.MirrorApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class ContactFaceRepository internal constructor(
    context: ApplicationContext,
    repositoryMirrorApi: MirrorApiRepository,
    private val db: MirrorDatabase,
    repositoryContact: ContactRepository,
    contentResolver: ContentResolver,
    profileStorage: ProfileStorage,
    private val repositoryFaceIconUrl: FaceIconUrlRepository,
    repositoryBitmap: BitmapRepository,
) {

    private val log = Logger.withTag("ContactFaceRepository")

    private val daoFace = db.faceDao
    private val daoContactFace = db.contactFaceDao
    private val daoContact = db.contactDao

    /**
     * Built here from the same dependencies, so generation writes to the same database this class
     * reads.
     */
    private val contactFaceGenerator = ContactFaceGenerator(
            context,
            repositoryMirrorApi,
            db,
            repositoryContact,
            contentResolver,
            profileStorage,
            repositoryFaceIconUrl,
            repositoryBitmap
    )

    /**
     * Exposes the generator's set of contact ids currently being generated.
     */
    val contactsGeneratingFlow: Flow<Set<String>> = contactFaceGenerator.contactsGeneratingFlow

    fun generateFace(contactItemViewData: ContactItemViewData): Job {
        return contactFaceGenerator.generateFace(contactItemViewData)
    }

    suspend fun addContactFaceFromPhoto(contactId: String, face: Face, faceStyle: FaceStyle) {
        // The icon URL is fetched before the transaction opens, so that lookup is not held inside
        // it.
        withContext(Dispatchers.IO) {
            val iconUrl = repositoryFaceIconUrl.getFaceIconUrl(face)
            // Face insert and contact link commit or roll back together.
            db.withTransaction {
                val contact = daoContact.selectContactWithId(contactId)
                // The face takes the contact's name, or null when no contact has this id.
                val contactName = contact?.name

                // An existing face with this id is kept unchanged; only the error is logged, and
                // the link is still written.
                if (!daoFace.hasFaceWithId(face.id)) {
                    daoFace.insertFace(
                        FaceRoom(
                            id = face.id,
                            iconUrl = iconUrl,
                            version = face.version,
                            name = contactName,
                            order = 0,
                            style = faceStyle,
                            isEditable = face.isEditable,
                        )
                    )
                } else {
                    log.e(UnexpectedDuplicateFaceId(face)) { "" }
                }

                // A missing contact still leaves the new face row, but no link is created.
                if (contact != null) {
                    // Replace overwrites any existing link row that conflicts with this one.
                    daoContactFace.replace(
                        ContactFaceRoom(
                            contactId = contactId,
                            faceId = face.id,
                            faceStatus = 1,
                        )
                    )
                }
            }
        }
    }

    suspend fun deleteAllFaces() {
        // Runs on the caller's dispatcher, unlike addContactFaceFromPhoto, which switches to IO.
        daoContactFace.deleteAllFaces()
    }

    /**
     * Carries the face id as its message so the duplicate appears in the logged error.
     */
    private class UnexpectedDuplicateFaceId(face: Face) : Exception(face.id)
}

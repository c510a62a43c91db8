/*
 * Builds UI-ready contact lists by joining Room query flows with a flow of contact ids whose faces
 * are being generated. The top list and the full list each combine that id set with their own
 * query, so each list re-emits when either the rows or the set changes. Every row in both lists
 * goes through one shared mapping function. The two top-list limits are read once from remote
 * config when the repository is built, so later config changes do not reach an existing instance.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.ContactWithFaceDao
import com.velralia.core.data.room.entity.ContactWithFaceRoom
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class ContactItemViewDataRepository(
    db: MirrorDatabase,
    repositoryContactFace: ContactFaceRepository,
    remoteConfigRepository: RemoteConfigRepository
) {
    /**
     * Passed with contactsLimit to the top-contacts query; how they filter rows is up to that DAO
     * query.
     */
    private val scoreLimit: Long = remoteConfigRepository.getContactsTopScoreLimit()
    private val contactsLimit: Long = remoteConfigRepository.getContactsTopCount()

    private val daoContactWithFace: ContactWithFaceDao = db.contactWithFaceDao
    /**
     * Shared by both list flows; combine emits nothing until this flow and the query flow have
     * each emitted at least once.
     */
    private val observableContactsGenerating: Flow<Set<String>> =
        repositoryContactFace.contactsGeneratingFlow

    /**
     * combine pairs the latest top list with the latest full list, so a change to either shows at
     * once: the two flows need not emit as many times (a query run before or after a write).
     */
    fun getFriendmojiContactsDataFlow(): Flow<Pair<List<ContactItemViewData>, List<ContactItemViewData>>> =
        getTopContactsFlow().combine(getAllContactsFlow()) { topContacts, allContacts ->
            topContacts to allContacts
        }

    fun getTopContactsFlow(): Flow<List<ContactItemViewData>> {
        return observableContactsGenerating.combine(
            daoContactWithFace.selectTopContactsWithFaceFlow(scoreLimit, contactsLimit)
        ) { contactsGenerating, contactWithFaces ->
            contactWithFaces.map { contactWithFace ->
                mapContactWithFaceToContactItemView(contactsGenerating, contactWithFace)
            }
        }
    }

    fun getAllContactsFlow(): Flow<List<ContactItemViewData>> {
        return observableContactsGenerating.combine(
            daoContactWithFace.selectAllContactsWithFaceFlow()
        ) { contactsGenerating, contactWithFaces ->
            contactWithFaces.map { contactWithFace ->
                mapContactWithFaceToContactItemView(contactsGenerating, contactWithFace)
            }
        }
    }

    /**
     * isFaceAdded is the inverse of faceIsLocal, and isLoading is true only for ids in the
     * generating set; for example, the set {"a"} marks contact "a" as loading and every other
     * contact as not loading.
     */
    private fun mapContactWithFaceToContactItemView(
        contactsGenerating: Set<String>,
        contactWithFace: ContactWithFaceRoom
    ) = ContactItemViewData(
        contactId = contactWithFace.id,
        faceId = contactWithFace.faceId,
        isFaceAdded = !contactWithFace.faceIsLocal,
        name = contactWithFace.name,
        imageUri = contactWithFace.faceIconUrl,
        isLoading = contactWithFace.id in contactsGenerating,
        version = contactWithFace.version,
        face = contactWithFace.face
    )
}

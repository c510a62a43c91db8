/*
 * Two observable joins of contacts with faces: every contact in ascending `order`, or only the
 * best-scored ones. The LEFT JOINs keep contacts that have no linked face, and for those the
 * face_* columns come back null.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.velralia.core.data.room.entity.ContactWithFaceRoom
import kotlinx.coroutines.flow.Flow

/**
 * Contacts joined with the face linked to them (face_status 1), if any.
 */
@Dao
abstract class ContactWithFaceDao {

    /**
     * The face_status = 1 test sits in the ON clause rather than WHERE, so a contact with another
     * status still appears, just without face columns.
     */
    @Query("SELECT contact.id AS id, contact.name AS name, contact.photo_thumbnail_uri AS photo_thumbnail_uri, contact.photo_uri AS photo_uri, contact.version AS version, face.id AS face_id, face.icon_url AS face_icon_url, face.version AS face_version, face.name AS face_name, face.style AS face_style, face.is_editable AS face_is_editable, face.is_local AS face_is_local FROM contact LEFT JOIN contact_face ON contact_face.contact_id = contact.id AND contact_face.face_status = 1 LEFT JOIN face ON face.id = contact_face.face_id ORDER BY contact.`order` ASC")
    abstract fun selectAllContactsWithFaceFlow(): Flow<List<ContactWithFaceRoom>>

    /**
     * Keeps contacts with score >= scoreLimit, highest score first and ties broken by `order`,
     * capped at itemsLimit. For example, scores 5, 9 and 3 with scoreLimit 4 and itemsLimit 1 give
     * only the contact scored 9.
     */
    @Query("SELECT contact.id AS id, contact.name AS name, contact.photo_thumbnail_uri AS photo_thumbnail_uri, contact.photo_uri AS photo_uri, contact.version AS version, face.id AS face_id, face.icon_url AS face_icon_url, face.version AS face_version, face.name AS face_name, face.style AS face_style, face.is_editable AS face_is_editable, face.is_local AS face_is_local FROM contact LEFT JOIN contact_face ON contact_face.contact_id = contact.id AND contact_face.face_status = 1 LEFT JOIN face ON face.id = contact_face.face_id WHERE contact.score >= :scoreLimit ORDER BY contact.score DESC, contact.`order` ASC LIMIT :itemsLimit")
    abstract fun selectTopContactsWithFaceFlow(scoreLimit: Long, itemsLimit: Long): Flow<List<ContactWithFaceRoom>>
}

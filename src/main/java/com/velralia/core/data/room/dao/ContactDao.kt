/*
 * Room access to the contact table: writes and deletes single rows, looks them up by id, and
 * counts all contacts, the top-scored ones, or those with a photo.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.velralia.core.data.room.entity.ContactIdWithVersionRoom
import com.velralia.core.data.room.entity.ContactRoom

@Dao
abstract class ContactDao {

    @Insert
    abstract suspend fun insertContact(contact: ContactRoom)

    /**
     * Matches the row by its id, so an id with no row updates nothing.
     */
    @Update
    abstract suspend fun updateContact(contact: ContactRoom)

    /**
     * Deleting an id that isn't stored changes nothing and raises no error.
     */
    @Query("DELETE FROM contact WHERE id = :contactId")
    abstract suspend fun deleteContactWithId(contactId: String)

    /**
     * EXISTS yields 0 or 1, which is read as false or true.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM contact WHERE id = :contactId)")
    abstract suspend fun hasContactWithId(contactId: String): Boolean

    /**
     * Null when no contact has this id.
     */
    @Query("SELECT * FROM contact WHERE id = :contactId")
    abstract suspend fun selectContactWithId(contactId: String): ContactRoom?

    @Query("SELECT id, version, photo_thumbnail_uri, photo_uri, is_photo_recent FROM contact")
    abstract suspend fun selectContactIdWithVersionItems(): List<ContactIdWithVersionRoom>

    @Query("SELECT COUNT(*) FROM contact")
    abstract suspend fun selectCountAllContacts(): Long

    /**
     * Counts the contacts that the top list shows: score at least [scoreLimit], at most [count].
     */
    @Query("SELECT COUNT(*) FROM (SELECT id FROM contact WHERE score >= :scoreLimit LIMIT :count)")
    abstract suspend fun selectCountTopContacts(scoreLimit: Long, count: Long): Long

    /**
     * A contact counts when either photo column is set; both must be null for it to be left out.
     */
    @Query("SELECT COUNT(*) FROM contact WHERE photo_thumbnail_uri IS NOT NULL OR photo_uri IS NOT NULL")
    abstract suspend fun selectCountAllContactsWithPhotos(): Long
}

package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.ContactFaceRoom

@Dao
abstract class ContactFaceDao {

    /**
     * A contact has one row, so this overwrites any earlier link or status of the contact.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun replace(contactFace: ContactFaceRoom)

    @Query("SELECT * FROM contact_face WHERE contact_id = :contactId")
    abstract suspend fun selectContactFaceWithContactId(contactId: String): ContactFaceRoom?

    @Query("DELETE FROM contact_face")
    abstract suspend fun deleteAllFaces()
}

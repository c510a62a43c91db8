package com.velralia.core.data.room.entity

import com.velralia.core.data.ContactFace

/**
 * Links a contact to an optional face. faceId may be null, while faceStatus is always set.
 */
data class ContactFaceRoom(
    override val contactId: String,

    override val faceId: String?,

    override val faceStatus: Int
) : ContactFace

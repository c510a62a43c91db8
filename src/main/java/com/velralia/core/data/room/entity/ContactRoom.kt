package com.velralia.core.data.room.entity

import com.velralia.core.data.Contact

/**
 * Stored contact.
 *
 * @property id Contact identifier.
 * @property version Current contact version.
 * @property photoThumbnailUri Photo thumbnail uri, can be null if contact didn't have any.
 * @property photoUri Full photo uri, can be null if contact didn't have any.
 * @property isPhotoRecent Whether the contact photo is recent, can be null.
 */
data class ContactRoom(
    override val id: String,

    override val name: String?,

    override val photoThumbnailUri: String?,

    override val photoUri: String?,

    val isPhotoRecent: Boolean?,

    val order: Int,

    val version: String,

    val score: Int
) : Contact

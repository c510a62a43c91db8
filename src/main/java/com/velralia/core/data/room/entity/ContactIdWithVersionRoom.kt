package com.velralia.core.data.room.entity

/**
 * Contact identifier together with its version and photo data.
 *
 * @property id Contact identifier.
 * @property version Current contact version.
 * @property photoThumbnailUri Photo thumbnail uri, can be null if contact didn't have any.
 * @property photoUri Full photo uri, can be null if contact didn't have any.
 * @property isPhotoRecent Whether the contact photo is recent, can be null.
 */
data class ContactIdWithVersionRoom(
    val id: String,

    val version: String,

    val photoThumbnailUri: String?,

    val photoUri: String?,

    val isPhotoRecent: Boolean?
)

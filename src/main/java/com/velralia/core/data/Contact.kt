package com.velralia.core.data

/**
 * A device contact; the photo URIs are null when the contact has no photo.
 */
interface Contact {
    val id: String
    val name: String?
    val photoThumbnailUri: String?
    val photoUri: String?
}

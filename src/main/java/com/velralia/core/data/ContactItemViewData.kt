/*
 * Immutable snapshot of one contact row: face link, display name, image and loading flag.
 */
package com.velralia.core.data

data class ContactItemViewData(
        val contactId: String,
        val faceId: String?,
        val isFaceAdded: Boolean,
        val name: String?,
        val imageUri: String?,
        val isLoading: Boolean,
        private val version: String,
        val face: Face?
)

/*
 * Shares a contact's face only when it has both a face id and an image URI, tagging the share with
 * the FRIENDMOJI source.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.data.ContactItemViewData
import com.velralia.mira.MiraFaceSharedSource

class ShareContactFaceUseCase(
    private val useCaseShareFace: ShareFaceUseCase
) {

    suspend fun shareContactFace(contact: ContactItemViewData) {
        val faceId: String = contact.faceId ?: return
        val imageUri: String = contact.imageUri ?: return

        useCaseShareFace.shareFace(faceId, imageUri, MiraFaceSharedSource.FRIENDMOJI)
    }

}

package com.velralia.core.data.room.entity

import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData

/**
 * Contact together with its face data.
 *
 * @property face Face built from the face fields, null when any required face field is missing.
 */
data class ContactWithFaceRoom(
    val id: String,

    val name: String?,

    val version: String,

    val photoThumbnailUri: String?,

    val photoUri: String?,

    val faceId: String?,

    val faceIconUrl: String?,

    val faceVersion: String?,

    val faceName: String?,

    val faceStyle: FaceStyle?,

    val faceIsEditable: Boolean,

    val faceIsLocal: Boolean,
) {
    /**
     * Computed once per construction and left out of equals and hashCode. faceName may be null,
     * but the -1 and both false flags are fixed and never read from columns.
     */
    val face : Face? = if (faceId != null && faceIconUrl != null && faceVersion != null && faceStyle != null) {
        FaceWithStyleData(faceId, faceIconUrl, faceVersion, faceName, -1, faceStyle, false, false, faceIsEditable)
    } else null
}

/*
 * Parcelable holder of one generated Face per FaceStyle.
 */
package com.velralia.core.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GeneratedFaces(
        val faces: Map<FaceStyle, Face>
) : Parcelable {

    /**
     * getValue throws NoSuchElementException when the style is missing.
     */
    fun getFace(faceStyle: FaceStyle): Face {
        return faces.getValue(faceStyle)
    }

}

// Stand-in for Play services Vision's face detector (com.google.android.gms:play-services-vision),
// which no registry serves. The detector engine is a part of Play services that this host lacks,
// so it reports itself not operational, as the real one does until its engine is present, and
// finds no faces.
package com.google.android.gms.vision.face

import android.content.Context
import android.util.SparseArray
import com.google.android.gms.vision.Frame

class FaceDetector private constructor(val isProminentFaceOnly: Boolean) {

    val isOperational: Boolean get() = false

    fun detect(frame: Frame): SparseArray<Face> = SparseArray()

    fun release() {}

    class Builder(private val context: Context) {
        private var prominentFaceOnly = false

        fun setProminentFaceOnly(prominentFaceOnly: Boolean) = apply { this.prominentFaceOnly = prominentFaceOnly }

        fun build() = FaceDetector(prominentFaceOnly)
    }
}

/** A face found in a frame. */
class Face(val id: Int)

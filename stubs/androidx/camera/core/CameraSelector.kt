// Stand-in for CameraX's CameraSelector (androidx.camera:camera-core), which no registry serves.
package androidx.camera.core

/** Chooses a camera by the way its lens faces. */
class CameraSelector private constructor(val lensFacing: Int) {

    class Builder {
        private var lensFacing = LENS_FACING_BACK

        fun requireLensFacing(lensFacing: Int) = apply { this.lensFacing = lensFacing }

        fun build() = CameraSelector(lensFacing)
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
    }
}

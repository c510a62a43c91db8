// Stand-in for Play services Vision's Frame (com.google.android.gms:play-services-vision), which no
// registry serves. It holds one camera image for a detector.
package com.google.android.gms.vision

import android.graphics.ImageFormat
import java.nio.ByteBuffer

class Frame private constructor(
    val grayscaleImageData: ByteBuffer,
    val width: Int,
    val height: Int,
    val format: Int,
    val rotation: Int,
    val timestampMillis: Long,
) {
    class Builder {
        private var data: ByteBuffer? = null
        private var width = 0
        private var height = 0
        private var format = 0
        private var rotation = 0
        private var timestampMillis = 0L

        /** Takes an NV16, NV21 or YV12 image; another format is an IllegalArgumentException. */
        fun setImageData(data: ByteBuffer, width: Int, height: Int, format: Int) = apply {
            require(format == ImageFormat.NV16 || format == ImageFormat.NV21 || format == ImageFormat.YV12) {
                "Unsupported image format: $format"
            }
            require(data.capacity() >= width * height) { "Image data smaller than $width x $height" }
            this.data = data
            this.width = width
            this.height = height
            this.format = format
        }

        fun setRotation(rotation: Int) = apply { this.rotation = rotation }

        fun setTimestampMillis(timestampMillis: Long) = apply { this.timestampMillis = timestampMillis }

        fun build(): Frame = Frame(requireNotNull(data) { "No image data" }, width, height, format, rotation, timestampMillis)
    }
}

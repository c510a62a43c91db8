package com.velralia.app.camera.utils

import android.hardware.Camera

object CameraPreviewSizeUtils {

    /**
     * Returns the larger axis ratio, which is the factor needed to cover the target on both axes.
     * E.g. target 1080x1920 with preview 1920x1080 gives 0.5625 and 1.78, so 1.78.
     */
    private fun getAbsoluteScale(targetWidth: Int, targetHeight: Int, previewSize: Camera.Size): Double {
        val widthScale = targetWidth.toDouble() / previewSize.width.toDouble()
        val heightScale = targetHeight.toDouble() / previewSize.height.toDouble()
        return if (widthScale > heightScale) widthScale else heightScale
    }

    /**
     * Ascending order puts first the size needing the least scaling. An empty list yields null.
     */
    private fun Camera.Parameters.getPreviewSizeWithMinimumAbsoluteScale(targetWidth: Int, targetHeight: Int): Camera.Size? {
        return supportedPreviewSizes
            .sortedBy { previewSize ->
                getAbsoluteScale(targetWidth, targetHeight, previewSize)
            }
            .firstOrNull()
    }

    // Returns the supported preview size with the smallest absolute scale to the target size,
    // or the current preview size if none is supported.
    fun Camera.Parameters.getPreviewSize(targetWidth: Int, targetHeight: Int): Camera.Size {
        return getPreviewSizeWithMinimumAbsoluteScale(targetWidth, targetHeight) ?: previewSize
    }

}

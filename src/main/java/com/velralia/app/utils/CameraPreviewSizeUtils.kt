/*
 * Chooses a camera preview size for a target view by comparing the scale factor each supported
 * size needs to cover the target. getPreviewSize sorts the supported sizes by getAbsoluteScale and
 * takes the smallest, falling back to the current preview size on a null result.
 */
package com.velralia.app.utils

import android.hardware.Camera

import kotlin.jvm.JvmStatic

/**
 * Utils class for work with camera preview size.
 */
object CameraPreviewSizeUtils {

    /**
     * Get preview size with minimum absolute scale, or the default preview size if none is found.
     */
    @JvmStatic
    fun getPreviewSize(cameraParameters: Camera.Parameters, targetWidth: Int, targetHeight: Int): Camera.Size {
        return getPreviewSizeWithMinimumAbsoluteScale(cameraParameters, targetWidth, targetHeight) ?: cameraParameters.previewSize
    }

    /**
     * Get perfect preview size with minimum width offset
     */
    private fun getPerfectPreviewSize(cameraParameters: Camera.Parameters?, targetWidth: Int, targetHeight: Int): Camera.Size {
        return cameraParameters?.supportedPreviewSizes!!
                .filterTo(ArrayList<Camera.Size>()) { getWidthOffset(targetWidth, targetHeight, it) > 0 }
                .sortedWith(compareBy({ getWidthOffset(targetWidth, targetHeight, it) }, { getAbsoluteScale(targetWidth, targetHeight, it) }))
                .first()
    }

    /**
     * Get preview size with minimum absolute scale
     */
    private fun getPreviewSizeWithMinimumAbsoluteScale(cameraParameters: Camera.Parameters?,
                                                       targetWidth: Int, targetHeight: Int): Camera.Size? {
        return cameraParameters?.supportedPreviewSizes!!
                .sortedWith(compareBy({ getAbsoluteScale(targetWidth, targetHeight, it) }))
                .first()
    }

    internal fun getAbsoluteScale(targetWidth: Int, targetHeight: Int, previewSize: Camera.Size): Double {
        val wScale: Double = targetWidth.toDouble() / previewSize.width.toDouble()
        val hScale: Double = targetHeight.toDouble() / previewSize.height.toDouble()

        // Takes the larger target-to-preview ratio, the factor that makes the preview cover the
        // target in both directions. For example, a 1080x1920 target with a 1280x720 preview gives
        // ratios of 0.84375 and 2.667, so the result is 2.667.
        return if (wScale > hScale) wScale else hScale
    }

    internal fun getWidthOffset(targetWidth: Int, targetHeight: Int, previewSize: Camera.Size): Double {
        val scale: Double = getAbsoluteScale(targetWidth, targetHeight, previewSize)

        // The scale cancels out, leaving half of how far the preview width, scaled to the target
        // height, exceeds the target width. For 1280x720 into 1080x1920 that is (3413.3 - 1080) /
        // 2 ≈ 1166.7, and a negative result means the width falls short.
        return (previewSize.width * scale * (targetHeight / (previewSize.height * scale)) - targetWidth) / 2.0f
    }
}

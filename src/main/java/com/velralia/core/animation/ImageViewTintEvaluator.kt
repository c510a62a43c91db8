/*
 * Interpolates ARGB colors and applies each interpolated color as the ImageView's tint, so an
 * animator using it recolors the image every frame.
 */
package com.velralia.core.animation

import android.content.res.ColorStateList
import android.widget.ImageView

import androidx.core.widget.ImageViewCompat

import com.google.android.material.animation.ArgbEvaluatorCompat

/**
 * An implementation of [TypeEvaluator] that updates tint of ImageView.
 */
class ImageViewTintEvaluator(private val imageView: ImageView) : ArgbEvaluatorCompat() {

    override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
        val color = super.evaluate(fraction, startValue, endValue)
        // A single-color list tints the image the same way in every view state.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color))
        return color
    }
}

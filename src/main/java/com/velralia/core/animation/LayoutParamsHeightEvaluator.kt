/*
 * Interpolates an integer height and writes each value into the view's layout params, animating
 * its size.
 */
package com.velralia.core.animation

import android.animation.IntEvaluator
import android.view.View

/**
 * An implementation of [TypeEvaluator] that updates view height.
 */
class LayoutParamsHeightEvaluator(private val view: View) : IntEvaluator() {

    override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
        val value = super.evaluate(fraction, startValue, endValue)
        val p = view.layoutParams
        p.height = value
        // Reassigning the params triggers a new layout pass.
        view.layoutParams = p
        return value
    }
}

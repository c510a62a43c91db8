/*
 * Applies a horizontal two-color gradient to a TextView's text paint. The resource variant
 * resolves both color resource IDs to color ints and hands them to the int variant. The int
 * variant waits for the next global layout, when the view's width is known, then sets the shader
 * once and redraws.
 */
package com.velralia.app.monetization

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object MonetizationOnboardingTextGradientHelper {

    /**
     * Enable gradient for [textView] using color resources.
     */
    fun enableGradientRes(textView: TextView, @ColorRes colorStartRedId: Int, @ColorRes colorEndResId: Int) {
        val context = textView.context
        enableGradient(textView, ContextCompat.getColor(context, colorStartRedId), ContextCompat.getColor(context,
            colorEndResId))
    }

    /**
     * Enable gradient for [textView] once it has been laid out.
     */
    fun enableGradient(textView: TextView, @ColorInt colorStart: Int, @ColorInt colorEnd: Int) {
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself before doing anything else, so it runs once;
                // otherwise every later layout pass would rebuild the shader.
                textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The gradient runs from x 0 to the view's width with y fixed at 0, so it is
                // purely horizontal; CLAMP extends the end colors past either edge.
                textView.paint.shader = LinearGradient(
                    0f, 0f, textView.width.toFloat(), 0f,
                    colorStart,
                    colorEnd,
                    Shader.TileMode.CLAMP
                )
                // Changing the paint's shader does not redraw the view by itself, so an explicit
                // invalidate is needed.
                textView.invalidate()
            }
        })
    }
}

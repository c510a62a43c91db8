package com.velralia.core.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object DrawableUtils {
    /**
     * A story background running from [startColor] at the top to [endColor] at the bottom.
     */
    fun createStoriesGradientDrawable(context: Context, @ColorRes startColor: Int, @ColorRes endColor: Int) = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(ContextCompat.getColor(context, startColor), ContextCompat.getColor(context, endColor))
    )
}

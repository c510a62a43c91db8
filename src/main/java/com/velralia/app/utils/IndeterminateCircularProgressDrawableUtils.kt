/*
 * Builds a circular indeterminate progress drawable tinted with one solid color. The public method
 * resolves a color resource through ContextCompat and hands the color int to the private builder,
 * which wraps it in a ColorStateList that holds for every state.
 */
package com.velralia.app.utils

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import kotlin.jvm.JvmStatic

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable
import me.zhanghai.android.materialprogressbar.TintableDrawable

object IndeterminateCircularProgressDrawableUtils {
    @JvmStatic
    private fun newInstanceWithColor(context: Context, @ColorInt color: Int): IndeterminateCircularProgressDrawable {
        val colorStateList = ColorStateList.valueOf(color)

        val drawable = IndeterminateCircularProgressDrawable(context)

        // Uses TintableDrawable when the drawable implements it, otherwise the platform tint
        // method on Lollipop and later; with neither, the drawable stays untinted.
        if (drawable is TintableDrawable) {
            drawable.setTintList(colorStateList)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTintList(colorStateList)
        }

        return drawable
    }

    @JvmStatic
    fun newInstanceWithColorRes(context: Context, @ColorRes colorRes: Int): IndeterminateCircularProgressDrawable {
        return newInstanceWithColor(context, ContextCompat.getColor(context, colorRes))
    }
}

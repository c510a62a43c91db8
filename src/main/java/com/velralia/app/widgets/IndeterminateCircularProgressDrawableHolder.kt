/*
 * Gives image loads a spinning placeholder and a Glide listener that stops it. getDrawable starts
 * the spinner and returns it, and the listener stops that same drawable on failure or success.
 */
package com.velralia.app.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velralia.app.utils.IndeterminateCircularProgressDrawableUtils
import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable

/**
 * Holds one spinning placeholder for an image load; the spinner runs while the load is in flight
 * and stops when it ends either way.
 */
class IndeterminateCircularProgressDrawableHolder(
    context: Context,
    @ColorRes colorRes: Int
) {
    private val drawable: IndeterminateCircularProgressDrawable =
        IndeterminateCircularProgressDrawableUtils.newInstanceWithColorRes(context, colorRes)

    /**
     * Each call starts the animation before returning the one shared drawable.
     */
    fun getDrawable(): Drawable {
        drawable.start()
        return drawable
    }

    /**
     * Every listener made here stops the same drawable, so several loads sharing one holder all
     * stop one spinner.
     */
    fun createListener(): RequestListener<Drawable> = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            drawable.stop()
            // Returning false leaves Glide to update the target as usual.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            drawable.stop()
            return false
        }
    }
}

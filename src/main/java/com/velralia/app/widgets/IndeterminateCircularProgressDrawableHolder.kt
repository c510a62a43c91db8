package com.velralia.app.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velralia.app.utils.IndeterminateCircularProgressDrawableUtils

/**
 * One spinning placeholder shared by the loads of a view. It spins from the moment a load's
 * listener is created until that load ends, either way.
 */
class IndeterminateCircularProgressDrawableHolder(context: Context, @ColorRes colorRes: Int) {

    private val drawable = IndeterminateCircularProgressDrawableUtils.newInstanceWithColorRes(context, colorRes)

    fun getDrawable(): Drawable = drawable

    fun createListener(): RequestListener<Drawable> {
        drawable.start()

        return object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                drawable.stop()
                // Returning false lets Glide go on to update the target itself.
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
}

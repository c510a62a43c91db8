package com.velralia.core.extension

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap

/**
 * The drawable resource drawn once into a bitmap, whatever kind of drawable it is.
 */
fun createBitmapDrawable(resources: Resources, @DrawableRes id: Int): BitmapDrawable =
    BitmapDrawable(resources, ResourcesCompat.getDrawable(resources, id, null)!!.toBitmap())

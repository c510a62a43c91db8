/*
 * Parcelable product bundled with a sticker and its colour variants; @Parcelize generates the
 * parcel code so instances can be passed between Android components.
 */
package com.velralia.app.feature.zazzle

import android.os.Parcelable
import com.velralia.core.data.Sticker
import kotlinx.parcelize.Parcelize

@Parcelize
data class ZazzleProduct(
    val id: String,
    val name: String,
    val colors: List<Color>,
    val sticker: Sticker
) : Parcelable {
    @Parcelize
    data class Color(
        val id: String,
        val color: Int,
        val price: String,
        val imageUrl: String,
        val storeUrl: String
    ) : Parcelable
}

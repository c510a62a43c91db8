/*
 * Describes a share target by its package name, with its icon and caption delivered as
 * single-value streams.
 */
package com.velralia.app

import android.graphics.drawable.Drawable

import io.reactivex.Single

interface ShareItem {
    val icon: Single<Drawable>
    val caption: Single<CharSequence>
    val packageName: String
}

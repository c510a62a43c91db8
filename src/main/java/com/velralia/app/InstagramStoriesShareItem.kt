/*
 * Presents a fixed share target through the ShareItem interface: an icon drawable built from a
 * bundled resource, a constant caption, and a package name taken from ShareItemSortUtils.
 */
package com.velralia.app

import android.content.Context
import android.graphics.drawable.Drawable

import com.velralia.core.utils.BitmapUtils
import com.velralia.app.utils.ShareItemSortUtils

import io.reactivex.Single

class InstagramStoriesShareItem(context: Context) : ShareItem {
    override val icon: Single<Drawable> = BitmapUtils.createIconDrawableSingle(context, R.drawable.instagram_stories_avatar)
    override val packageName: String = PACKAGE_NAME
    override val caption: Single<CharSequence> = Single.just("Instagram stories")

    companion object {
        // The setter is private, and nothing in this class reassigns it, so it keeps the
        // ShareItemSortUtils value.
        var PACKAGE_NAME = ShareItemSortUtils.INSTAGRAM_STORIES
            private set
    }
}

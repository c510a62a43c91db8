/*
 * Turns a resolved activity into a ShareItem identified only by its package name. The icon and
 * label are looked up through the PackageManager when first subscribed. Equality and hashing use
 * the package name alone, so two resolutions from one package count as duplicates in sets and
 * maps.
 */
package com.velralia.app

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

import io.reactivex.Single

class ResolveInfoShareItem(context: Context, resolveInfo: ResolveInfo) : ShareItem {

    override val packageName: String = resolveInfo.activityInfo.packageName

    override val icon: Single<Drawable>

    override val caption: Single<CharSequence>

    init {
        val packageManager = context.packageManager

        // Single.create would repeat the lookup on every subscription, and cache() limits it to
        // the first subscription and replays its outcome, an error included, to later subscribers.
        icon = Single.create<Drawable> {
            it.onSuccess(packageManager.getApplicationIcon(packageName))
        }.cache()

        caption = Single.create<CharSequence> {
            // The label is read from the package's ApplicationInfo, so it is the application's
            // label rather than the resolved activity's label.
            it.onSuccess(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)))
        }.cache()
    }

    override fun hashCode() = packageName.hashCode()

    override fun equals(other: Any?) = if (other is ResolveInfoShareItem) {
        other.packageName == packageName
    } else {
        false
    }


}

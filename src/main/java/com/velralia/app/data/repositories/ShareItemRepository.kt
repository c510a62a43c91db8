/*
 * Resolves the icon and caption shown for a share target and wraps each lookup in a lazy RxJava
 * source. Both lookups switch on the item's type. Built-in targets use bundled drawables and
 * strings, while app targets ask the package manager, using either the item's own package name or
 * a fixed WhatsApp package name. getIconSingle and getCaptionMaybe defer the work until
 * subscription and differ in how they report a failed lookup.
 */
package com.velralia.app.data.repositories

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

import com.velralia.app.R
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.ShareItem
import com.velralia.core.data.ShareItemType
import com.velralia.core.extension.createBitmapDrawable

import io.reactivex.Maybe
import io.reactivex.Single

class ShareItemRepository(
        private val context: Context
) {

    private val packageManager = context.packageManager
    private val resources = context.resources

    /**
     * Only the package-manager branches can throw, when the named package is not installed; the
     * other branches read bundled resources.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getIcon(shareItem: ShareItem): Drawable {
        return when (shareItem.type) {
            ShareItemType.INSTAGRAM_STORIES -> {
                createBitmapDrawable(resources, R.drawable.instagram_stories_avatar)
            }
            ShareItemType.TELEGRAM_BOT -> {
                createBitmapDrawable(resources, R.drawable.telegram_bot_avatar)
            }
            ShareItemType.MEDIA_STORE -> {
                createBitmapDrawable(resources, R.drawable.ic_share_media_store)
            }
            // RESOLVE_INFO and CONTACT_PHOTO both use the item's own package name, so that name
            // must belong to an installed app.
            ShareItemType.RESOLVE_INFO -> {
                packageManager.getApplicationIcon(shareItem.packageName)
            }
            // WhatsApp profile targets show the installed app's icon, but getCaption gives them a
            // bundled string instead of the app label.
            ShareItemType.WHATSAPP_PROFILE -> {
                packageManager.getApplicationIcon(ShareTargetPackageName.WHATSAPP.packageName)
            }
            ShareItemType.WHATSAPP_FOR_BUSINESS_PROFILE -> {
                packageManager.getApplicationIcon(ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName)
            }
            ShareItemType.CONTACT_PHOTO -> {
                packageManager.getApplicationIcon(shareItem.packageName)
            }
        }
    }

    /**
     * Defer runs getIcon again on each subscription, and a missing package reaches the subscriber
     * as an error.
     */
    fun getIconSingle(shareItem: ShareItem): Single<Drawable> {
        return Single.defer { Single.just(getIcon(shareItem)) }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getCaption(shareItem: ShareItem): CharSequence {
        return when (shareItem.type) {
            ShareItemType.INSTAGRAM_STORIES -> {
                context.getString(R.string.instagram_stories_title)
            }
            ShareItemType.TELEGRAM_BOT -> {
                context.getString(R.string.share_telegram_bot)
            }
            ShareItemType.MEDIA_STORE -> {
                context.getString(R.string.save_to_camera_roll)
            }
            // The label comes from the installed app's ApplicationInfo, and an unknown package
            // throws NameNotFoundException here.
            ShareItemType.RESOLVE_INFO -> {
                packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(
                                shareItem.packageName,
                                PackageManager.GET_META_DATA
                        )
                )
            }
            ShareItemType.WHATSAPP_PROFILE -> {
                context.getString(R.string.whatsapp_profile)
            }
            ShareItemType.WHATSAPP_FOR_BUSINESS_PROFILE -> {
                context.getString(R.string.whatsapp_business_profile)
            }
            ShareItemType.CONTACT_PHOTO -> {
                packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(
                                shareItem.packageName,
                                PackageManager.GET_META_DATA
                        )
                )
            }
        }
    }

    /**
     * Unlike the icon lookup, a caption lookup never errors: any throwable, such as a missing
     * package, becomes an empty Maybe, so subscribers must handle completion with no value.
     */
    fun getCaptionMaybe(shareItem: ShareItem): Maybe<CharSequence> {
        return Maybe.defer {
            try {
                val caption = getCaption(shareItem)
                if (caption == null) {
                    Maybe.empty()
                } else {
                    Maybe.just(caption)
                }
            } catch (throwable: Throwable) {
                Maybe.empty<CharSequence>()
            }
        }
    }

}

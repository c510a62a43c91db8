/*
 * Resolves the icon and caption shown for each share target asynchronously on a shared IO scope.
 * Each share item type picks one of two sources. It either uses another app's launcher icon and
 * label from the package manager, or a bundled drawable and string resource. Icon lookups for
 * missing packages fall back to a blank bitmap, while any caption failure yields null instead of
 * text.
 */
package com.velralia.app.data.repositories

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.velralia.app.R
import com.velralia.core.data.ShareItem
import com.velralia.core.data.ShareItemType
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.repository.ShareItemRepository
import com.velralia.core.extension.createBitmapDrawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class ShareItemRepositoryApplication(private val context: Context) : ShareItemRepository {

    private val packageManager: PackageManager = context.packageManager

    private val resources: Resources = context.resources

    /**
     * SupervisorJob keeps one failed lookup from cancelling the others running in this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun getApplicationIconDrawable(packageName: String): Drawable {
        return try {
            packageManager.getApplicationIcon(packageName)
        }
        catch (t: Throwable) {
            // A 1x1 bitmap stands in when the package is not installed or its icon cannot be
            // loaded, so a missing app still yields a drawable.
            val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            BitmapDrawable(context.resources, bitmap)
        }
    }

    /**
     * The when is the block's value and covers every ShareItemType, so adding a type forces a new
     * branch here. Errors from bundled drawables are not caught; they surface when the Deferred is
     * awaited.
     */
    override fun getIconDeferred(shareItem: ShareItem): Deferred<Drawable> = coroutineScope.async {
        return@async when (shareItem.type) {
            ShareItemType.WHATSAPP_PROFILE -> {
                getApplicationIconDrawable(ShareTargetPackageName.WHATSAPP.packageName)
            }
            ShareItemType.WHATSAPP_FOR_BUSINESS_PROFILE -> {
                getApplicationIconDrawable(ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName)
            }
            // Contact-photo and resolved-activity items use the item's own package name, unlike
            // the WhatsApp types, which use fixed package names.
            ShareItemType.CONTACT_PHOTO -> {
                getApplicationIconDrawable(shareItem.packageName)
            }
            ShareItemType.RESOLVE_INFO -> {
                getApplicationIconDrawable(shareItem.packageName)
            }
            ShareItemType.MEDIA_STORE -> {
                createBitmapDrawable(resources, R.drawable.ic_share_media_store)
            }
            ShareItemType.INSTAGRAM_STORIES -> {
                createBitmapDrawable(resources, R.drawable.instagram_stories_avatar)
            }
            ShareItemType.TELEGRAM_BOT -> {
                createBitmapDrawable(resources, R.drawable.telegram_bot_avatar)
            }
        }
    }

    override fun getCaptionDeferred(shareItem: ShareItem): Deferred<CharSequence?> = coroutineScope.async {
        try {
            return@async when (shareItem.type) {
                ShareItemType.WHATSAPP_PROFILE -> {
                    context.getString(R.string.whatsapp_profile)
                }
                ShareItemType.WHATSAPP_FOR_BUSINESS_PROFILE -> {
                    context.getString(R.string.whatsapp_business_profile)
                }
                ShareItemType.CONTACT_PHOTO -> {
                    // For an uninstalled package, getApplicationInfo throws NameNotFoundException,
                    // which is caught below and becomes null.
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(shareItem.packageName, PackageManager.GET_META_DATA))
                }
                ShareItemType.RESOLVE_INFO -> {
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(shareItem.packageName, PackageManager.GET_META_DATA))
                }
                ShareItemType.MEDIA_STORE -> {
                    context.getString(R.string.save_to_camera_roll)
                }
                ShareItemType.INSTAGRAM_STORIES -> {
                    context.getString(R.string.instagram_stories_title)
                }
                ShareItemType.TELEGRAM_BOT -> {
                    context.getString(R.string.share_telegram_bot)
                }
            }
        }
        catch (t: Throwable) {
            null
        }
    }
}

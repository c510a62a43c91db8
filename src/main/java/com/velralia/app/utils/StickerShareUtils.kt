/*
 * Builds Android intents that hand a sticker image file to another app, either as an ACTION_SEND
 * share or as an ACTION_ATTACH_DATA request to set a profile or contact picture. Each file-based
 * intent first goes through createStickerUri, which turns the file into a FileProvider content URI
 * and grants the target package read access. The intent is then pinned to that package, with a
 * MIME type taken from a numeric compression format.
 */
package com.velralia.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.velralia.app.R
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.Sticker
import com.velralia.core.extension.deleteRecursivelyQuietly
import com.velralia.core.utils.PathUtils
import io.reactivex.Completable
import java.io.File

object StickerShareUtils {

    /**
     * The MIME type depends only on whether the sticker's emoji is animated: animated gives
     * image/gif, otherwise image/png.
     */
    private fun shareStickerIntentBuilder(activity: Activity, sticker: Sticker): ShareCompat.IntentBuilder {
        // 1 is a static PNG sticker, 2 is an animated GIF sticker
        val compressionFormat = if (sticker.emoji.isAnimated) 2 else 1
        return ShareCompat.IntentBuilder.from(activity)
            .setChooserTitle(R.string.share_memoji)
            .setType(getStickerImageMimeType(compressionFormat))
    }

    /**
     * The returned intent carries only the chooser title and MIME type; this method adds no stream
     * extra.
     */
    fun shareStickerIntent(activity: Activity, sticker: Sticker): Intent {
        val builder = shareStickerIntentBuilder(activity, sticker)
        return builder.intent
    }

    /**
     * The read grant to packageName is made inside createStickerUri, before the send intent is
     * built around the URI.
     */
    fun createShareStickerIntent(
        context: Context,
        packageName: String,
        file: File,
        compressionFormat: Int
    ): Intent {
        val uri = createStickerUri(context, packageName, file)
        return createSendFileIntent(packageName, uri, getStickerImageMimeType(compressionFormat))
    }

    fun createSetWhatsAppProfilePictureIntent(context: Context, file: File): Intent {
        return createSetWhatsAppProfilePictureIntent(context, file, ShareTargetPackageName.WHATSAPP.packageName)
    }

    fun createSetWhatsAppForBusinessProfilePictureIntent(context: Context, file: File): Intent {
        return createSetWhatsAppProfilePictureIntent(context, file, ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName)
    }

    fun createSetContactPhotoIntent(context: Context, file: File): Intent {
        return createSetWhatsAppProfilePictureIntent(context, file, ShareTargetPackageName.CONTACT_PHOTO.packageName)
    }

    /**
     * Always uses image/png whatever the file holds, and sets that type both as the data type and
     * as a "mimeType" extra; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    private fun createSetWhatsAppProfilePictureIntent(
        context: Context,
        file: File,
        packageName: String
    ): Intent {
        val uri = createStickerUri(context, packageName, file)
        val mimeType = getStickerImageMimeType(1)
        return Intent(Intent.ACTION_ATTACH_DATA).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            setDataAndType(uri, mimeType)
            putExtra("mimeType", mimeType)
            setPackage(packageName)
        }
    }

    /**
     * getUriForFile throws IllegalArgumentException when the file lies outside the paths
     * configured for the authority; the explicit grant gives packageName read access apart from
     * any intent flags.
     */
    private fun createStickerUri(context: Context, packageName: String, file: File): Uri {
        val uri = FileProvider.getUriForFile(
            context,
            context.getString(R.string.fileprovider_authority),
            file
        )

        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        return uri
    }

    private fun createSendFileIntent(packageName: String, fileUri: Uri, mimeType: String): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            type = mimeType
            setPackage(packageName)
            putExtra(Intent.EXTRA_STREAM, fileUri)
        }
    }

    /**
     * Nothing is deleted until the Completable is subscribed; deletion runs on the subscribing
     * thread, and completion is signalled right after the delete call returns.
     */
    fun clearShareDir(context: Context): Completable = Completable
        .create {
            PathUtils.getShareDir(context).deleteRecursivelyQuietly()
            it.onComplete()
        }

    private fun getStickerImageMimeType(compressionFormat: Int) = when (compressionFormat) {
        1 -> "image/png"
        2 -> "image/gif"
        else -> "image/*"
    }

}

/*
 * Builds Android intents that pass sticker image files to other apps, either as a send or as an
 * attach-data request aimed at one package. File-based intents first turn the file into a
 * FileProvider content URI and grant the target package read access to it. They then set the MIME
 * type from a numeric compression format. The public WhatsApp, WhatsApp for Business and
 * contact-photo methods differ only in the package they pass to one private builder.
 */
package com.velralia.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.Sticker
import com.velralia.core.extension.deleteRecursivelyQuietly
import java.io.File

object StickerShareUtils {

    private fun shareStickerIntentBuilder(
        activity: Activity,
        sticker: Sticker,
        @StringRes titleResId: Int
    ): ShareCompat.IntentBuilder {
        // Static emojis map to format 1. Animated ones map by face style: MAU maps to 3, and KENGA
        // or ANIME map to 2, so an animated ANIME sticker is typed image/gif.
        val compressionFormat = when {
            !sticker.emoji.isAnimated -> 1
            sticker.emoji.isAnimated -> {
                when (sticker.faceMyself.style) {
                    FaceStyle.MAU -> 3
                    FaceStyle.KENGA, FaceStyle.ANIME -> 2
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
        // Only the chooser title and MIME type are set here, with no stream or target package
        // attached.
        return ShareCompat.IntentBuilder(activity)
            .setChooserTitle(titleResId)
            .setType(getStickerImageMimeType(compressionFormat))
    }

    // Compression formats: 1 = PNG, 2 = GIF, 3 = WebP
    private fun getStickerImageMimeType(compressionFormat: Int): String = when (compressionFormat) {
        3 -> "image/webp"
        2 -> "image/gif"
        1 -> "image/png"
        else -> "image/*"
    }

    fun shareStickerIntent(
        activity: Activity,
        sticker: Sticker,
        @StringRes titleResId: Int
    ): Intent {
        return shareStickerIntentBuilder(activity, sticker, titleResId).intent
    }

    fun createShareStickerIntent(
        context: Context,
        fileProviderAuthority: String,
        packageName: String,
        file: File,
        compressionFormat: Int
    ): Intent {
        return createSendFileIntent(
            packageName = packageName,
            fileUri = createStickerUri(
                context = context,
                packageName = packageName,
                fileProviderAuthority = fileProviderAuthority,
                file = file
            ),
            mimeType = getStickerImageMimeType(compressionFormat)
        )
    }

    fun createSetWhatsAppProfilePictureIntent(
        context: Context,
        fileProviderAuthority: String,
        file: File,
    ): Intent {
        return createSetWhatsAppProfilePictureIntent(
            context = context,
            fileProviderAuthority = fileProviderAuthority,
            file = file,
            packageName = ShareTargetPackageName.WHATSAPP.packageName
        )
    }

    fun createSetWhatsAppForBusinessProfilePictureIntent(
        context: Context,
        fileProviderAuthority: String,
        file: File,
    ): Intent {
        return createSetWhatsAppProfilePictureIntent(
            context = context,
            fileProviderAuthority = fileProviderAuthority,
            file = file,
            packageName = ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName
        )
    }

    fun createSetContactPhotoIntent(
        context: Context,
        fileProviderAuthority: String,
        file: File,
    ): Intent {
        return createSetWhatsAppProfilePictureIntent(
            context = context,
            fileProviderAuthority = fileProviderAuthority,
            file = file,
            packageName = ShareTargetPackageName.CONTACT_PHOTO.packageName
        )
    }

    private fun createSetWhatsAppProfilePictureIntent(
        context: Context,
        fileProviderAuthority: String,
        file: File,
        packageName: String,
    ): Intent {
        val uri = createStickerUri(
            context = context,
            packageName = packageName,
            fileProviderAuthority = fileProviderAuthority,
            file = file
        )

        // Profile-picture and contact-photo intents are always typed image/png, whatever encoding
        // the file actually has.
        val mimeType = getStickerImageMimeType(1)

        // setFlags replaces any existing flags. NEW_TASK lets the intent be started from a
        // non-Activity context. The MIME type is also repeated in a "mimeType" string extra
        // alongside the intent type.
        return Intent(Intent.ACTION_ATTACH_DATA)
            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            .setDataAndType(uri, mimeType)
            .putExtra("mimeType", mimeType)
            .setPackage(packageName)
    }

    private fun createStickerUri(
        context: Context,
        packageName: String,
        fileProviderAuthority: String,
        file: File
    ): Uri {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for the authority. The explicit grant gives the named package read access
        // separately from the read flag set on the intents.
        return FileProvider.getUriForFile(
            context,
            fileProviderAuthority,
            file
        ).also { uri ->
            context.grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
    }

    private fun createSendFileIntent(
        packageName: String,
        fileUri: Uri,
        mimeType: String
    ): Intent {
        // The file travels as EXTRA_STREAM, and setPackage limits resolution to that one app.
        return Intent(Intent.ACTION_SEND)
            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            .setType(mimeType)
            .setPackage(packageName)
            .putExtra(Intent.EXTRA_STREAM, fileUri)
    }

    fun clearShareDir(context: Context) {
        // getShareDir creates the directory before it is deleted, and the next getShareDir call
        // creates it again.
        PathUtils.getShareDir(context).deleteRecursivelyQuietly()
    }
}

/*
 * Builds intents for opening links, media scanning, the system settings page and image sharing,
 * without starting them; the caller adds any further flags and starts each one.
 */
package com.velralia.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import java.io.File

object IntentUtils {

    /**
     * CATEGORY_BROWSABLE limits the match to activities that accept links opened from a browser.
     */
    fun createOpenUriInExternalBrowserIntent(uri: Uri): Intent =
        Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)

    fun createMediaScannerScanFileIntent(file: File): Intent =
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))

    /**
     * The uri is package:<this app's package name>, so the settings screen opens on this
     * application's own page.
     */
    fun createShowApplicationSystemSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

    /**
     * Shares a PNG behind a content uri, granting the receiver read access to it.
     */
    fun createShareBitmapUriIntent(uri: Uri): Intent = Intent(Intent.ACTION_SEND)
        .setType("image/png")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
}

/*
 * Turns a bitmap into a share intent. It compresses the bitmap to a file, may also copy that file
 * into the media store, then wraps a FileProvider content URI of the file in the intent.
 */
package com.velralia.core.data.repository

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.content.FileProvider
import co.touchlab.kermit.Logger
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentUtils
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.StickerShareService
import com.velralia.core.utils.BitmapUtils

class ShareImageIntentRepository(

    private val context: ApplicationContext,
    private val serviceStickerShare: StickerShareService,
    private val managerPermissionRequests : PermissionRequestsManager,

    private val fileProviderAuthority: String,

) {

    private val log = Logger.withTag("ShareImageIntentRepository")

    suspend fun createShareImageIntent(bitmap: Bitmap): Intent {
        // The !! throws if compression returns null, before any media-store step runs.
        val compressed = BitmapUtils.compressShareBitmap(context, bitmap)!!

        try {
            // From Android 10 (Q) onward no permission is checked. Older versions copy to the
            // media store only if WRITE_EXTERNAL_STORAGE is granted.
            val doPublicShare = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    || managerPermissionRequests.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            if (doPublicShare) {
                serviceStickerShare.shareToMediaStore(compressed, 1)
            }
        } catch (t: Throwable) {
            log.e(t) { "Failed to share image to media store." }
        }

        // The authority must match a FileProvider declared by the app whose paths cover the
        // compressed file, otherwise this call throws.
        val uri = FileProvider.getUriForFile(
            context,
            fileProviderAuthority,
            compressed
        )

        return IntentUtils.createShareBitmapUriIntent(
            uri
        )
    }
}

/*
 * Decodes an image URI into a bitmap turned to match its EXIF orientation. The public suspend call
 * tries the decode directly. If access is refused with a SecurityException, it requests
 * read-storage permission through the permissions manager before one more attempt.
 */
package com.velralia.core.data.repository

import android.Manifest
import android.graphics.Bitmap
import android.net.Uri

import com.velralia.core.ApplicationContext
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.ExifInterfaceUtils

class BitmapRepository(private val context: ApplicationContext,

                       private val permissionRequestsManager: PermissionRequestsManager) {

    private fun getBitmapFromImageUriWithPermission(imageUri: Uri): Bitmap {
        val inputStreamCreator = BitmapUtils.ImageUriStreamFactory(context, imageUri)

        val outputBitmapOrientation =
                ExifInterfaceUtils.orientationFromUri(context, imageUri)

        return BitmapUtils.createOutputBitmapWithExifOrientation(
                inputStreamCreator,
                outputBitmapOrientation
        )
    }

    suspend fun getBitmapFromImageUri(imageUri: Uri): Bitmap {
        return try {
            getBitmapFromImageUriWithPermission(imageUri)
        } catch (e: SecurityException) {
            // Ask for storage access once, then retry; otherwise rethrow the original error.
            val permission = Manifest.permission.READ_EXTERNAL_STORAGE
            // Only the first element of the returned pair, whether the permission was granted,
            // decides the branch; the second is ignored.
            val (allowed, _) = permissionRequestsManager.requestPermission(permission)
            if (allowed) {
                // The retry is not wrapped, so a second SecurityException reaches the caller.
                getBitmapFromImageUriWithPermission(imageUri)
            } else {
                throw e
            }
        }
    }
}

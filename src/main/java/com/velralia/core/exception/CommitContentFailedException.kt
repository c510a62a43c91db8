/*
 * Exception that records package name, file, sticker URI and image URL only in its message.
 */
package com.velralia.core.exception

import android.net.Uri
import java.io.File

class CommitContentFailedException(
    packageName: String,
    file: File,
    stickerUri: Uri,
    stickerImageUrl: String
) : Exception("Package name: $packageName. File: $file. Sticker URI: $stickerUri. Image URL: $stickerImageUrl.")

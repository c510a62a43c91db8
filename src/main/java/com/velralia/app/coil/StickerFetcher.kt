/*
 * Coil fetcher that asks the sticker image repository for a preview file at a given pixel size,
 * then hands Coil that file as a PNG source to decode.
 */
package com.velralia.app.coil

import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.SourceFetchResult
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerImageRepository
import okio.FileSystem
import okio.Path.Companion.toOkioPath

class StickerFetcher(
    private val fileSystem: FileSystem,
    private val repositoryStickerImage: StickerImageRepository,
    private val sticker: Sticker,
    private val stickerSize: Int
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        val file = repositoryStickerImage.getStickerPreviewImageFile(
            sticker = sticker,
            size = stickerSize
        )
        // Coil reads and decodes the file itself through the supplied file system, and the result
        // counts as a disk load.
        return SourceFetchResult(
            source = ImageSource(file = file.toOkioPath(), fileSystem = fileSystem),
            mimeType = "image/png",
            dataSource = DataSource.DISK
        )
    }
}

/*
 * Gives Glide a loader from Sticker to InputStream. The Factory gets both repositories from the
 * Kodein container found through the context and passes them to each loader it builds. For each
 * request, buildLoadData gets two URLs and wraps them with the sticker in a StickerSignature,
 * which serves as the cache key. It pairs that key with a ServerStickerDataFetcher that does the
 * fetch.
 */
package com.velralia.core.glide

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import java.io.InputStream
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Glide model loader that provides sticker image data fetched from the server.
 */
class StickerModelLoader(
    private val repositoryStickerImage: StickerImageRepository,
    private val repositoryStickerImageUrl: StickerImageUrlRepository
) : ModelLoader<Sticker, InputStream> {

    /**
     * Every Sticker is accepted, so this loader never passes the model on to another loader.
     */
    override fun handles(model: Sticker): Boolean = true

    override fun buildLoadData(model: Sticker, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // smallSize is the larger of the two target sides, e.g. 300x200 gives 300.
        val smallSize = if (width > height) width else height

        val stickerImageUrl = repositoryStickerImageUrl.getStickerImageUrl(model, size = smallSize)
        // This URL goes only into the signature, so a change in it changes the cache key but not
        // what the fetcher loads.
        val stickerImageSharingUrl = repositoryStickerImageUrl.getStickerImageUrl(model, backgroundColor = -1)

        val stickerSignature = StickerSignature(model, stickerImageUrl, stickerImageSharingUrl)
        val fetcher = ServerStickerDataFetcher(repositoryStickerImage, model, smallSize)

        return ModelLoader.LoadData(stickerSignature, fetcher)
    }

    class Factory(context: Context) : ModelLoaderFactory<Sticker, InputStream>, DIAware {

        override val di by closestDI(context)

        private val repositoryStickerImage: StickerImageRepository by instance()
        private val repositoryStickerImageUrl: StickerImageUrlRepository by instance()

        override fun build(multiFactory: MultiModelLoaderFactory): StickerModelLoader =
            StickerModelLoader(
                repositoryStickerImage,
                repositoryStickerImageUrl
            )

        override fun teardown() {}
    }
}

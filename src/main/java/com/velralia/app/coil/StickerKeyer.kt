/*
 * Coil keyer that makes a sticker's cache key by hashing a StickerSignature built from the
 * sticker, its static image URL and its animated image URL.
 */
package com.velralia.app.coil

import coil3.key.Keyer
import coil3.request.Options
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.glide.StickerSignature
import java.security.MessageDigest

class StickerKeyer(
        private val repositoryStickerImageUrl: StickerImageUrlRepository
) : Keyer<Sticker> {

    @OptIn(ExperimentalStdlibApi::class)
    override fun key(data: Sticker, options: Options): String {
        // This uses the same size calculation as StickerFetcherFactory, so the key follows the
        // size the fetcher will request.
        val stickerSize = calculateFetchStickerSize(options)

        val url = repositoryStickerImageUrl.getStickerImageUrl(
                sticker = data,
                isAnimated = false,
                size = stickerSize
        )
        val urlAnimated = repositoryStickerImageUrl.getStickerImageUrl(
                sticker = data,
                isAnimated = true
        )

        // Hex-encoding the SHA-256 digest gives a fixed 64-character key, whatever the URL
        // lengths.
        val digest = MessageDigest.getInstance("SHA-256")
        val stickerSignature = StickerSignature(data, url, urlAnimated)
        stickerSignature.updateDiskCacheKey(digest)
        return digest.digest().toHexString()
    }
}

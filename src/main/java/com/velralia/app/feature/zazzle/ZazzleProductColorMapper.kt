/*
 * Fills tokens in two remote-config URL templates to build a product colour's image link and store
 * link for a sticker. Both links use one sticker image URL, inserted raw into the image link and
 * encoded into the store link, and are returned together as Urls.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import java.net.URLEncoder

class ZazzleProductColorMapper(
    private val repositoryRemoteCofig: RemoteConfigRepository,
    private val repositoryStickerImageUrl: StickerImageUrlRepository
) {

    data class Urls(val imageUrl: String, val storeUrl: String)

    fun toZazzleUrls(productId : String, colorId: String, sticker: Sticker): Urls {
        /**
         * 1280 wide; both templates are built from this same URL.
         */
        val imageUrl = repositoryStickerImageUrl.getStickerImageUrl(
            sticker,
            size = 1280
        )
        /**
         * Each replaceFirst swaps only the first literal occurrence of its token and leaves the
         * template unchanged when the token is missing; productId p1 and colorId c2 turn
         * .../%PRODUCT_ID%/%COLOR_ID% into .../p1/c2.
         */
        val zazzleImageUrl =
            repositoryRemoteCofig.getZazzleImageUrlTemplate()
                .replaceFirst("%PRODUCT_ID%", productId)
                .replaceFirst("%COLOR_ID%", colorId)
                .replaceFirst("%IMAGE_URL%", imageUrl)

        // The store template takes the sticker image URL as a query value, so it is encoded there
        val encodedImageUrl = URLEncoder.encode(imageUrl, "UTF-8")
        val zazzleStoreUrl =
            repositoryRemoteCofig.getZazzleStoreUrlTemplate()
                .replaceFirst("%PRODUCT_ID%", productId)
                .replaceFirst("%COLOR_ID%", colorId)
                .replaceFirst("%IMAGE_URL%", encodedImageUrl)
                .replaceFirst("%PLATFORM%", ZAZZLE_PLATFORM)

        return Urls(zazzleImageUrl, zazzleStoreUrl)
    }

    companion object {
        /**
         * Only the store template's %PLATFORM% token receives this value.
         */
        private const val ZAZZLE_PLATFORM = "android"
    }
}

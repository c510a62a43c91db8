/*
 * Builds one displayable product for a given face from a JSON product entry, or returns null when
 * it cannot. It picks the sticker id matching the face style, creates that sticker, then turns
 * each JSON colour into an entry with a parsed colour value, a converted and formatted price, and
 * image and store URLs. Colours that fail to parse are dropped. A product left with no colours is
 * discarded.
 */
package com.velralia.app.feature.zazzle

import android.graphics.Color
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.zazzle.ZazzleJsonProduct
import java.text.NumberFormat
import java.util.Locale

class ZazzleJsonProductMapper(
    private val repositorySticker: StickerRepository,
    private val repositoryString: StringRepository,
    private val mapperZazzleProductColor: ZazzleProductColorMapper
) {

    fun toZazzleProduct(
        locale: Locale,
        face: Face,
        currencyFormat: NumberFormat,
        currenyRate: Float,
        productJson: ZazzleJsonProduct
    ): ZazzleProduct? {

        // A null id for the face's style makes the whole mapping return null.
        val stickerId = when (face.style) {
            FaceStyle.ANIME -> productJson.sticker_id.anime
            FaceStyle.MAU -> productJson.sticker_id.mau
            FaceStyle.KENGA -> productJson.sticker_id.kenga
        }?.toLong() ?: return null

        val sticker = repositorySticker.createStickerWithId(locale, face, stickerId.toString())
        val productId = productJson.product_id

        val productColors = productJson.colors.mapNotNull { color ->
            val colorValue = try {
                // A hex string that parseColor rejects makes only this colour drop out; the
                // remaining colours are still mapped.
                Color.parseColor(color.hex)
            } catch (e: Throwable) {
                return@mapNotNull null
            }

            val (imageUrl, storeUrl) = mapperZazzleProductColor.toZazzleUrls(
                productId = productId,
                colorId = color.id,
                sticker = sticker
            )

            color.run {
                ZazzleProduct.Color(
                    id = id,
                    color = colorValue,
                    price = currencyFormat.format(price * currenyRate),
                    imageUrl = imageUrl,
                    storeUrl = storeUrl
                )
            }
        }

        // When every colour was dropped, null is returned rather than a product with no colours.
        return if (productColors.isNotEmpty()) {
            ZazzleProduct(
                id = productId,
                name = repositoryString.getString("zazzle_product_id_${productId}") ?: productJson.name,
                colors = productColors,
                sticker = sticker
            )
        } else {
            null
        }
    }
}

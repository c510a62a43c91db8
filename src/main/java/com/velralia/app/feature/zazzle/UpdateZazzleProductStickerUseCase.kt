package com.velralia.app.feature.zazzle

import com.velralia.core.data.Sticker
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.search.SearchStickerUseCase

/**
 * Applies the selected [Sticker] to the Zazzle product.
 */
class UpdateZazzleProductStickerUseCase(
    private val repositoryBilling: BillingRepository,
    private val useCaseSelectZazzleProductSticker: SelectZazzleProductStickerUseCase,
    private val useCaseSearchSticker: SearchStickerUseCase,
) {

    /**
     * Searches for a sticker and applies it to the Zazzle product.
     */
    suspend fun searchAndUpdateSticker(): UpdateStickerResult {
        val searchResult = useCaseSearchSticker.searchSticker()
        return updateSticker(searchResult)
    }

    /**
     * Applies [sticker] to the Zazzle product, unless it requires premium the user doesn't have.
     */
    fun updateSticker(sticker: Sticker): UpdateStickerResult {
        val requirePremium = sticker.emoji.isPaid
        // A paid emoji is blocked only for users without premium. On that path the current product
        // sticker is left unchanged.
        if (requirePremium && !repositoryBilling.hasPremium) {
            return UpdateStickerResult.PremiumRrequired
        }

        // The sticker is set only after the premium check passes.
        useCaseSelectZazzleProductSticker.sticker = sticker
        return UpdateStickerResult.Updated
    }

    enum class UpdateStickerResult {
        PremiumRrequired,
        Updated
    }

}

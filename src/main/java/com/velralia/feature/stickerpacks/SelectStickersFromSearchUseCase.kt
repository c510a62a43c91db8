package com.velralia.feature.stickerpacks

/**
 * Opens the sticker search of the create-pack flow, where found stickers are selected for the pack.
 */
class SelectStickersFromSearchUseCase(
    private val navigatorCreateStickerPack: CreateStickerPackNavigator
) {

    fun selectStickersFromSearch() {
        navigatorCreateStickerPack.navigateToStickerSearch()
    }
}

package com.velralia.app.fragments.main

import com.velralia.core.StickerClickOperationMode

/**
 * SHARE opens the sticker search and shares each sticker found until the search is cancelled;
 * SELECT opens the search of the create-pack flow.
 */
internal suspend fun searchStickerCoroutine(
    operationMode: StickerClickOperationMode,
    viewModel: EmojisViewModel
) {
    when (operationMode) {
        StickerClickOperationMode.SHARE -> viewModel.useCaseSearchSticker
            .searchStickerShareIntentFlow()
            .collect { shareData -> viewModel.useCaseShareSticker.shareStickerFromSearch(shareData) }

        StickerClickOperationMode.SELECT -> viewModel.useCaseSelectStickersFromSearch.selectStickersFromSearch()
    }
}

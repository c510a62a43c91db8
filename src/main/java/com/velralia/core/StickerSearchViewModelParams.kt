package com.velralia.core

/**
 * A null startupSearchQuery means the screen opens with categories; a non-null ignoreSuggestion
 * leaves that suggestion's hashtag and stickers out of the results.
 */
data class StickerSearchViewModelParams(
    val startupSearchQuery: String?,
    val ignoreSuggestion: String?,
    val operationMode: StickerClickOperationMode
)

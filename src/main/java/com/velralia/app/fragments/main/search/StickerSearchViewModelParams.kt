/*
 * Bundles the startup query and click mode handed to the search view model.
 */
package com.velralia.app.fragments.main.search

import com.velralia.app.fragments.main.StickerClickOperationMode

data class StickerSearchViewModelParams(val startupSearchQuery: String?, val operationMode: StickerClickOperationMode)

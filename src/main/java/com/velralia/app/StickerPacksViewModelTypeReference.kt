package com.velralia.app

import com.velralia.feature.stickerpacks.StickerPacksViewModel
import org.kodein.type.TypeReference

/**
 * Subclassing keeps StickerPacksViewModel as a type argument visible at runtime, despite erasure.
 */
class StickerPacksViewModelTypeReference : TypeReference<StickerPacksViewModel>()

package com.velralia.core.data.room.entity

import com.velralia.core.data.StickerPackSuggestion

data class StickerPackSuggestionRoom(override val suggestion: String,
                                     override val version: String,
                                     override val iconEmotion: String,
                                     override val categoryId: String,
                                     override val isFree: Boolean,
                                     override val sharesCount: Int): StickerPackSuggestion

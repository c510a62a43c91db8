/*
 * Concatenates two sticker lists into a new list, with v1's items before v2's.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

class StickerListMerger {
    suspend operator fun invoke(v1: List<Sticker>, v2: List<Sticker>): List<Sticker> {
        return v1 + v2
    }
}

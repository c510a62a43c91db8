/*
 * Concatenates two sticker lists, keeping user stickers before friend stickers and keeping any
 * duplicates.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

internal fun mergeStickers(memojis: List<Sticker>, friendmojis: List<Sticker>): List<Sticker> {
    return memojis.plus(friendmojis)
}

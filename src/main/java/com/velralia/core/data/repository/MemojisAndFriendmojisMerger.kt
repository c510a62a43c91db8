/*
 * Joins two sticker lists into a new list, with memojis first and friendmojis after them.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

internal class MemojisAndFriendmojisMerger {
    operator fun invoke(memojis: List<Sticker>, friendmojis: List<Sticker>) =
        memojis + friendmojis
}

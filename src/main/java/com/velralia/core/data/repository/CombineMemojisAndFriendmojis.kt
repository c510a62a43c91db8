/*
 * Joins memojis then friendmojis into one list, keeping each list's order.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker

internal fun combineMemojisAndFriendmojis(
    memojis: List<Sticker>,
    friendmojis: List<Sticker>
) = memojis + friendmojis

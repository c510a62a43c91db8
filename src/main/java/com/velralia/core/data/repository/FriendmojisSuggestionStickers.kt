/*
 * Turns a friendmoji emoji list into stickers, passing both the own face and the friend's face
 * along.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.Emoji
import java.util.Locale

internal fun Sticker2Repository.friendmojisSuggestionStickers(
    locale: Locale,
    faceMyself: Face,
    faceFriend: Face,
    friendmojis: List<Emoji>,
) = emojisToStickers(locale, friendmojis, faceMyself, faceFriend)

/*
 * Converts recent friendmojis to stickers, taking both faces from the active faces; faceFriend
 * passes through even when it is null.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.repository.FaceRepository.ActiveFaces
import java.util.Locale

internal fun Sticker2Repository.recentFriendmojiStickers(
    locale: Locale, activeFaces: ActiveFaces, friendmojis: List<Emoji>,
) = emojisToStickers(locale, friendmojis, activeFaces.faceMyself, activeFaces.faceFriend)

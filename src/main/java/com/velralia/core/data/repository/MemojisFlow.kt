/*
 * Maps each memoji list emitted for the own face into stickers, with no friend face passed on.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import java.util.Locale
import kotlinx.coroutines.flow.map

internal suspend fun Sticker2Repository.memojisFlow(
    locale: Locale,
    faceMyself: Face
) = repositoryEmoji.getEmojisFlow(
    locale,
    faceMyself
).map {
    memojiStickers(
        locale,
        faceMyself,
        it
    )
}

/*
 * Turns each non-null no-result emoji into a single sticker for the given face and locale; null
 * emissions are skipped rather than mapped.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import java.util.Locale
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

internal fun Sticker2Repository.stickerNoResultFlow(
    locale: Locale,
    face: Face
) = repositoryEmoji
    .getEmojiNoResultFlow()
    .filterNotNull()
    .map { noResultEmoji ->
        noResultSticker(
            emoji = noResultEmoji,
            face = face,
            locale = locale
        )
    }

/*
 * Re-emits each category emoji list, looked up by locale, face and category, as stickers for that
 * face with no friend face.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Category
import com.velralia.core.data.Face
import java.util.Locale
import kotlinx.coroutines.flow.map

internal fun Sticker2Repository.memojisForCategoryFlow(
    locale: Locale,
    category: Category,
    face: Face
) = repositoryEmoji
    .getEmojisWithCategoryFlow(locale, face, category)
    .map { emojis ->
        categoryStickers(
            locale = locale,
            emojis = emojis,
            face = face
        )
    }

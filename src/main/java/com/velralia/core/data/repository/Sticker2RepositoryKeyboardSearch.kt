package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.flatMapLatest

// Re-queries the keyboard search emojis whenever the active faces change.
internal fun Sticker2Repository.getStickersForKeyboardSearchFlow(
    locale: Locale
): Flow<List<Sticker>> {
    // flatMapLatest drops the emoji query for the previous faces, so emojis are never mapped with
    // faces they were not queried for.
    return repositoryFace.activeFacesFlow
        .flatMapLatest { activeFaces ->
            repositoryEmoji
                .getEmojisForKeyboardSearchFlow(
                    locale,
                    activeFaces.faceMyself,
                    activeFaces.faceFriend
                )
                .map { emojis ->
                    emojisToStickers(
                        locale,
                        emojis,
                        activeFaces.faceMyself,
                        activeFaces.faceFriend
                    )
                }
        }
}

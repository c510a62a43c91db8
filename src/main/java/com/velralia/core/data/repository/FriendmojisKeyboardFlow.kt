/*
 * Keyboard friend stickers: each new locale cancels the previous getFriendmojisFlow and restarts
 * it with the active faces flow.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Sticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import java.util.Locale

internal fun StickerRepository.friendmojisKeyboardFlow(locales: Flow<Locale>): Flow<List<Sticker>> {
    return locales.flatMapLatest { locale ->
        getFriendmojisFlow(locale, repositoryFace.activeFacesFlow)
    }
}

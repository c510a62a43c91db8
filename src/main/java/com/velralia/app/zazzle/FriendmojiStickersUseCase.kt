/*
 * Builds sticker streams for a face, querying the sticker repository again whenever the locale or
 * the face changes. The face-flow variant passes each non-null face to the single-face variant.
 */
package com.velralia.app.zazzle

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.StickerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest

/**
 * Observe user stickers for the specific Face [Face]
 */
class FriendmojiStickersUseCase(private val repositoryLocale: LocaleRepository, internal val repositorySticker: StickerRepository) {

    /**
     * Null locales are dropped, so nothing is emitted until a locale exists; a new locale cancels
     * collection of the previous locale's stickers.
     */
    fun getStickersFlow(face: Face): Flow<List<Sticker>> = repositoryLocale
        .localeFlow
        .filterNotNull()
        .transformLatest { locale ->
            emitAll(repositorySticker.getFriendmojisFlow(locale, face))
        }

    fun getStickersFlow(faceFlow: Flow<Face?>): Flow<List<Sticker>> = faceFlow
        .transformLatest { face ->
            val stickersFlow = if (face != null) {
                getStickersFlow(face)
            } else {
                // A null face yields one empty list, so downstream sees an empty list rather than
                // the previous face's stickers.
                MutableStateFlow(emptyList<Sticker>())
            }
            emitAll(stickersFlow)
        }
        .flowOn(Dispatchers.Default)
}

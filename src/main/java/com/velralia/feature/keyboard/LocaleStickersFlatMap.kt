package com.velralia.feature.keyboard

import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker

import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest

class LocaleStickersFlatMap(private val hashtagsFlow: Flow<List<Hashtag>>,
                            private val ime: MirrorIME) {

    // For each locale, follows the latest hashtag list and emits the stickers of its first hashtag
    suspend operator fun invoke(c: FlowCollector<List<Sticker>>, locale: Locale) {

        // flatMapLatest cancels the previous hashtag's sticker flow whenever a new list arrives,
        // so stale stickers are not emitted.
        c.emitAll(hashtagsFlow.flatMapLatest {
            HashtagStickers(ime, locale).flowFor(it)
        })
    }
}

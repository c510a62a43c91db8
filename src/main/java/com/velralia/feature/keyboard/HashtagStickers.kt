/*
 * Chooses the sticker flow for a hashtag list, using the locale fixed at construction.
 */
package com.velralia.feature.keyboard

import com.velralia.core.data.Hashtag

import java.util.Locale

import kotlinx.coroutines.flow.flowOf

class HashtagStickers(private val ime: MirrorIME,
                      private val locale: Locale) {

    fun flowFor(hashtags: List<Hashtag>) =
            if (hashtags.isEmpty()) {
                // An empty list emits one empty sticker list, with no repository lookup.
                flowOf(emptyList())
            } else {
                ime.repositorySticker.getStickersForHashtagFlow(locale, hashtags.first())
            }
}

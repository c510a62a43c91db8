/*
 * Concatenates text emojis then voice emojis into one new list, keeping any duplicates.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji

internal class EmojisFlowCombiner : suspend (List<Emoji>, List<Emoji>) -> List<Emoji> {
    override suspend fun invoke(textEmojis: List<Emoji>, voiceEmojis: List<Emoji>): List<Emoji> {
        return textEmojis + voiceEmojis
    }

}

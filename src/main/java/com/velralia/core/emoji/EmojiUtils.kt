/*
 * Tells whether a string is exactly one known emoji by comparing its code points against a set
 * read from an asset.
 */
package com.velralia.core.emoji

import android.content.Context

class EmojiUtils(context: Context) {
    private val assets = context.assets
    /**
     * Built on the first isEmoji call for a non-blank string, so the asset is read at most once
     * per instance.
     */
    private val emojis: Set<List<Int>> by lazy { emojis() }

    fun isEmoji(str: String?): Boolean {
        if (str.isNullOrBlank()) {
            return false
        }

        val codePoints = mutableListOf<Int>()
        for (i in 0 until str.codePointCount(0, str.length)) {
            codePoints += str.codePointAt(str.offsetByCodePoints(0, i))
        }

        // Only an exact whole-sequence match counts, so an emoji with other text around it returns
        // false.
        return emojis.contains(codePoints)
    }

    // Each line of the asset is one emoji as space-separated hex code points.
    private fun emojis() = mutableSetOf<List<Int>>().apply {
        assets.open("emojis.txt").reader().forEachLine {
            val array = mutableListOf<Int>()

            it.split(" ").forEach {
                array += it.toInt(16)
            }

            add(array)
        }
    }
}

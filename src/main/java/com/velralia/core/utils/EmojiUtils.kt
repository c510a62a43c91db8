/*
 * Tests whether a string holds one emoji by having EmojiCompat replace every emoji with spans and
 * counting them.
 */
package com.velralia.core.utils

import android.text.Spannable
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiSpan

object EmojiUtils {

    private val emojiCompat: EmojiCompat by lazy {
        EmojiCompat.get()
    }

    fun isEmoji(str: String): Boolean {
        val sequence = emojiCompat.process(str, 0, str.length, Int.MAX_VALUE, EmojiCompat.REPLACE_STRATEGY_ALL)

        // Only spans are counted, so "a😀" also gives true, while "😀😀" gives two spans and false.
        return (sequence is Spannable && sequence.getSpans(0, sequence.length, EmojiSpan::class.java).size == 1)
    }
}

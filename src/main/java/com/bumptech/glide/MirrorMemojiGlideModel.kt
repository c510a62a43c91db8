/*
 * Glide model whose equality and hash depend only on the emoji seed read when it was constructed,
 * so it keys Glide's cache by seed.
 */
package com.bumptech.glide

import com.velralia.app.EmojiImageRandomSeedStorage

class MirrorMemojiGlideModel {

    val randomSeed = EmojiImageRandomSeedStorage.getRandomSeed()

    override fun hashCode(): Int {
        return randomSeed.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is MirrorMemojiGlideModel) {
            return false
        }

        return other.randomSeed == randomSeed
    }
}

/*
 * Maps each face style to a fixed face-only emoji id kept in private constants; the when has no
 * else branch, so it must name every FaceStyle value to compile.
 */
package com.velralia.app.feature.characterconstructor.data

import com.velralia.core.data.FaceStyle

class FaceOnlyEmojiIdRepository {

    private companion object {
        @Deprecated("")
        private const val KENGA_EMOJI_ID = 154725046

        @Deprecated("")
        private const val MAU_EMOJI_ID = 464273902

        @Deprecated("")
        private const val ANIME_EMOJI_ID = 487573359
    }

    fun getEmojiId(faceStyle: FaceStyle): Int {
        return when (faceStyle) {
            FaceStyle.KENGA -> KENGA_EMOJI_ID
            FaceStyle.MAU -> MAU_EMOJI_ID
            FaceStyle.ANIME -> ANIME_EMOJI_ID
        }
    }
}

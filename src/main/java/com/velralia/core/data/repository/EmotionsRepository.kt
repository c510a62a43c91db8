/*
 * Maps each Emotion to a drawable icon, and to a name string that may depend on the face style.
 */
package com.velralia.core.data.repository

import com.velralia.core.R
import com.velralia.core.data.FaceStyle

class EmotionsRepository {

    /**
     * The when has no else branch, so a new Emotion constant will not compile until it is given
     * an icon here.
     */
    fun getIconForEmotion(emotion: Emotion) = when (emotion) {
        Emotion.NEUTRAL -> R.drawable.ic_emotion_neutral
        Emotion.HEART_EYES -> R.drawable.ic_emotion_heart_eyes
        Emotion.LAUGHTER_EMOTION -> R.drawable.ic_emotion_laughter
        Emotion.FLUSHED_SMILING -> R.drawable.ic_emotion_flushed_smiling
        Emotion.DISDAIN -> R.drawable.ic_emotion_disdain
    }

    /**
     * KENGA has its own names and every other style gets the anime name. For example, HEART_EYES
     * with a non-KENGA style returns heart_eyes_anime. NEUTRAL gives the same name for every
     * style.
     */
    fun getEmotionNameForStyle(emotion: Emotion, style: FaceStyle) : String {
        return when (emotion) {
            Emotion.NEUTRAL -> "neutral"
            Emotion.HEART_EYES -> if (style == FaceStyle.KENGA) "heart_eyes_kenga" else "heart_eyes_anime"
            // The anime name here is laughter_emotion_anime, so it is not the KENGA name with the
            // suffix swapped.
            Emotion.LAUGHTER_EMOTION -> if (style == FaceStyle.KENGA) "laughter_kenga" else "laughter_emotion_anime"
            Emotion.FLUSHED_SMILING -> if (style == FaceStyle.KENGA) "flushed_smiling_kenga" else "flushed_smiling_anime"
            Emotion.DISDAIN -> if (style == FaceStyle.KENGA) "disdain_kenga" else "disdain_anime" 
        }
    }

    enum class Emotion {
        NEUTRAL,
        HEART_EYES,
        LAUGHTER_EMOTION,
        FLUSHED_SMILING,
        DISDAIN
    }
}

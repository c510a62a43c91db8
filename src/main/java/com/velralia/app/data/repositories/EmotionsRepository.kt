package com.velralia.app.data.repositories

import com.velralia.app.R
import com.velralia.core.data.FaceStyle

class EmotionsRepository {

    /**
     * The when has no else branch, so a new Emotions constant will not compile until it is given
     * an icon here.
     */
    fun getIconForEmotion(emotion: Emotions) = when (emotion) {
        Emotions.NEUTRAL -> R.drawable.ic_emotion_neutral
        Emotions.HEART_EYES -> R.drawable.ic_emotion_heart_eyes
        Emotions.LAUGHTER_EMOTION -> R.drawable.ic_emotion_laughter
        Emotions.FLUSHED_SMILING -> R.drawable.ic_emotion_flushed_smiling
        Emotions.DISDAIN -> R.drawable.ic_emotion_disdain
    }

    /**
     * NEUTRAL ignores the style. Any style other than KENGA gets the "_anime" name. The names are
     * written out per style, not built from a pattern.
     */
    fun getEmotionNameForStyle(emotion: Emotions, style: FaceStyle) : String {
        return when (emotion) {
            Emotions.NEUTRAL -> "neutral"
            Emotions.HEART_EYES -> if (style == FaceStyle.KENGA) "heart_eyes_kenga" else "heart_eyes_anime"
            Emotions.LAUGHTER_EMOTION -> if (style == FaceStyle.KENGA) "laughter_kenga" else "laughter_emotion_anime"
            Emotions.FLUSHED_SMILING -> if (style == FaceStyle.KENGA) "flushed_smiling_kenga" else "flushed_smiling_anime"
            Emotions.DISDAIN -> if (style == FaceStyle.KENGA) "disdain_kenga" else "disdain_anime" 
        }
    }

    enum class Emotions {
        NEUTRAL,
        HEART_EYES,
        LAUGHTER_EMOTION,
        FLUSHED_SMILING,
        DISDAIN
    }
}

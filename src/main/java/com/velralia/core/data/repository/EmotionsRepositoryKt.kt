/*
 * Maps each Emotion value to a drawable resource id in three sizes: default, small and big. Each
 * when is used as an expression with no else branch, so it must cover every Emotion constant, and
 * a new constant will not compile until it gets a drawable in all three functions. The JvmName
 * annotation fixes the Java-facing class name to EmotionsRepositoryKt.
 */
@file:JvmName("EmotionsRepositoryKt")

package com.velralia.core.data.repository

import androidx.annotation.DrawableRes
import com.velralia.core.R

@DrawableRes
fun EmotionsRepository.Emotion.getDrawableResId(): Int {
    return when (this) {
        EmotionsRepository.Emotion.NEUTRAL -> R.drawable.ic_emotion_neutral
        EmotionsRepository.Emotion.HEART_EYES -> R.drawable.ic_emotion_heart_eyes
        EmotionsRepository.Emotion.LAUGHTER_EMOTION -> R.drawable.ic_emotion_laughter
        EmotionsRepository.Emotion.FLUSHED_SMILING -> R.drawable.ic_emotion_flushed_smiling
        EmotionsRepository.Emotion.DISDAIN -> R.drawable.ic_emotion_disdain
    }
}

@DrawableRes
fun EmotionsRepository.Emotion.getDrawableResIdSmall(): Int {
    return when (this) {
        EmotionsRepository.Emotion.NEUTRAL -> R.drawable.ic_emotion_neutral_small
        EmotionsRepository.Emotion.HEART_EYES -> R.drawable.ic_emotion_heart_eyes_small
        // The small and big laughter drawables use the laugh stem, while getDrawableResId uses
        // ic_emotion_laughter, so renaming assets must follow each size separately.
        EmotionsRepository.Emotion.LAUGHTER_EMOTION -> R.drawable.ic_emotion_laugh_small
        EmotionsRepository.Emotion.FLUSHED_SMILING -> R.drawable.ic_emotion_flushed_smiling_small
        EmotionsRepository.Emotion.DISDAIN -> R.drawable.ic_emotion_disdain_small
    }
}

@DrawableRes
fun EmotionsRepository.Emotion.getDrawableResBig(): Int {
    return when (this) {
        EmotionsRepository.Emotion.NEUTRAL -> R.drawable.ic_emotion_neutral_big
        EmotionsRepository.Emotion.HEART_EYES -> R.drawable.ic_emotion_heart_eyes_big
        EmotionsRepository.Emotion.LAUGHTER_EMOTION -> R.drawable.ic_emotion_laugh_big
        EmotionsRepository.Emotion.FLUSHED_SMILING -> R.drawable.ic_emotion_flushed_smiling_big
        EmotionsRepository.Emotion.DISDAIN -> R.drawable.ic_emotion_disdain_big
    }
}

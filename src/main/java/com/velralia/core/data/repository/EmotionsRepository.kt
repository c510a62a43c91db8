package com.velralia.core.data.repository

import com.velralia.core.R

/**
 * The when is exhaustive over Emotion, so a new enum value will not compile until it is mapped
 * here and in the two getters below.
 */
@Deprecated("Remove after rewriting EmotionSelectorView to Compose.")
val EmotionsRepository.Emotion.drawableResId: Int
    get() {
        return when (this) {
            EmotionsRepository.Emotion.NEUTRAL -> R.drawable.ic_emotion_neutral
            EmotionsRepository.Emotion.HEART_EYES -> R.drawable.ic_emotion_heart_eyes
            EmotionsRepository.Emotion.LAUGHTER_EMOTION -> R.drawable.ic_emotion_laughter
            EmotionsRepository.Emotion.FLUSHED_SMILING -> R.drawable.ic_emotion_flushed_smiling
            EmotionsRepository.Emotion.DISDAIN -> R.drawable.ic_emotion_disdain
        }
    }

val EmotionsRepository.Emotion.drawableResIdSmall: Int
    get() {
        return when (this) {
            EmotionsRepository.Emotion.NEUTRAL -> R.drawable.ic_emotion_neutral_small
            EmotionsRepository.Emotion.HEART_EYES -> R.drawable.ic_emotion_heart_eyes_small
            // The small and big LAUGHTER_EMOTION resources use "laugh", not "laughter", in their
            // names.
            EmotionsRepository.Emotion.LAUGHTER_EMOTION -> R.drawable.ic_emotion_laugh_small
            EmotionsRepository.Emotion.FLUSHED_SMILING -> R.drawable.ic_emotion_flushed_smiling_small
            EmotionsRepository.Emotion.DISDAIN -> R.drawable.ic_emotion_disdain_small
        }
    }

val EmotionsRepository.Emotion.drawableResBig: Int
    get() {
        return when (this) {
            EmotionsRepository.Emotion.NEUTRAL -> R.drawable.ic_emotion_neutral_big
            EmotionsRepository.Emotion.HEART_EYES -> R.drawable.ic_emotion_heart_eyes_big
            EmotionsRepository.Emotion.LAUGHTER_EMOTION -> R.drawable.ic_emotion_laugh_big
            EmotionsRepository.Emotion.FLUSHED_SMILING -> R.drawable.ic_emotion_flushed_smiling_big
            EmotionsRepository.Emotion.DISDAIN -> R.drawable.ic_emotion_disdain_big
        }
    }

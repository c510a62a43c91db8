/*
 * Maps each story background source in the app onto its matching MiraStoryBackgroundType value.
 */
package com.velralia.app.stories

import com.velralia.mira.MiraStoryBackgroundType

enum class StoryBackgroundType(val value: MiraStoryBackgroundType) {
    CAMERA(MiraStoryBackgroundType.CAMERA),
    GALLERY(MiraStoryBackgroundType.GALLERY),
    TEMPLATE(MiraStoryBackgroundType.TEMPLATE)
}

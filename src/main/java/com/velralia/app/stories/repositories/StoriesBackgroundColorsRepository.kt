/*
 * Maps each story background drawable to its start and end color resources.
 */
package com.velralia.app.stories.repositories

import com.velralia.app.stories.R

object StoriesBackgroundColorsRepository {

    /**
     * linkedMapOf keeps insertion order, so iteration yields green, blue, purple, orange, then
     * red; each list holds the start color at index 0 and the end color at index 1.
     */
    val COLORS_IDS = linkedMapOf(
        R.drawable.stories_green_bg to
                listOf(R.color.stories_green_bg_start_color, R.color.stories_green_bg_end_color),
        R.drawable.stories_blue_bg to
                listOf(R.color.stories_blue_bg_start_color, R.color.stories_blue_bg_end_color),
        R.drawable.stories_purple_bg to
                listOf(R.color.stories_purple_bg_start_color, R.color.stories_purple_bg_end_color),
        R.drawable.stories_orange_bg to
                listOf(R.color.stories_orange_bg_start_color, R.color.stories_orange_bg_end_color),
        R.drawable.stories_red_bg to
                listOf(R.color.stories_red_bg_start_color, R.color.stories_red_bg_end_color)
    )
}

/*
 * Holds an ordered list of three keyboard drawable resource ids.
 */
package com.velralia.feature.keyboard.data

import com.velralia.feature.keyboard.R

object KeyboardIconsRepository {

    val ICON_DRAWABLE_IDS = listOf(
            R.drawable.ic_keyboard_memoji,
            R.drawable.ic_keyboard_friendmoji,
            R.drawable.ic_keyboard_emoji
    )
}

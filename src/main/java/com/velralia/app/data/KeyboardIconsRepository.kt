package com.velralia.app.data

import com.velralia.app.R

object KeyboardIconsRepository {

    /**
     * Drawable ids in fixed order: memoji, friendmoji, then emoji.
     */
    val ICON_DRAWABLE_IDS = listOf(
            R.drawable.ic_keyboard_memoji,
            R.drawable.ic_keyboard_friendmoji,
            R.drawable.ic_keyboard_emoji
    )
}

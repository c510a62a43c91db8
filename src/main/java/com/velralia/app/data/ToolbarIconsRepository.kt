/*
 * Fixed, ordered list of two drawable resource ids for the toolbar icons.
 */
package com.velralia.app.data

import com.velralia.app.R

object ToolbarIconsRepository {

    val ICON_DRAWABLE_IDS: List<Int> = listOf(
            R.drawable.ic_emojis_toolbar_emoji,
            R.drawable.ic_emojis_toolbar_friendmoji
    )

}

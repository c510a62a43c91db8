/*
 * Receives sticker shares and long presses with their section and position; long presses also
 * report the touch point.
 */
package com.velralia.app.keyboard

import android.graphics.Point
import com.velralia.core.data.Sticker

interface EmojiShareListener {

    fun onStickerShare(localizedSticker: Sticker, section: Int, position: Int)

    fun onStickerLongClick(
        localizedSticker: Sticker,
        section: Int,
        position: Int,
        touchPoint: Point
    )

}

/*
 * Declares callbacks for sharing a sticker and for long-pressing one, passing its list position
 * and, for a long press, the touch point.
 */
package com.velralia.app

import android.graphics.Point
import com.velralia.app.data.LocalizedEmoji

interface EmojiShareListener {

    fun onStickerShare(sticker: LocalizedEmoji, position: Int)

    fun onStickerLongClick(sticker: LocalizedEmoji, position: Int, touchPoint: Point)

}

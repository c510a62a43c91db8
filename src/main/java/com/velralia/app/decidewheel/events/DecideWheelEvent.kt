package com.velralia.app.decidewheel.events

import com.velralia.core.data.Sticker

/**
 * What the wheel asks of the screens around it.
 */
sealed class DecideWheelEvent {
    data class ToolbarOverlayVisibility(val isVisible: Boolean) : DecideWheelEvent()
    data class ShareSticker(val sticker: Sticker) : DecideWheelEvent()
}

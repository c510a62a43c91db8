/*
 * Passes the mirror sticker grid display event to one optional listener, which a later setListener
 * call replaces.
 */
package com.velralia.core.analytics

object KeyboardSwitcherEventBus {

    interface Listener {
        fun onMirrorStickerGridDisplayed()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun sendMirrorStickerGridDisplayed() {
        listener?.onMirrorStickerGridDisplayed()
    }

}

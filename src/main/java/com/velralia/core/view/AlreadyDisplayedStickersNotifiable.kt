/*
 * Single-method interface through which implementers receive notice about stickers that were
 * already displayed.
 */
package com.velralia.core.view

interface AlreadyDisplayedStickersNotifiable {
    fun notifyAboutAlreadyDisplayedStickers()
}

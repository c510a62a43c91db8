/*
 * Holds one shared sticker-pack context. A reset closes it and replaces it under the same lock as
 * reads.
 */
package com.velralia.feature.stickerpacks

object CreateStickerPackContextFinder {
    private var context = CreateStickerPackContext()

    fun getContext(): CreateStickerPackContext = synchronized(this) {
        context
    }

    fun resetContext() {
        synchronized(this) {
            context.close()
            context = CreateStickerPackContext()
        }
    }
}

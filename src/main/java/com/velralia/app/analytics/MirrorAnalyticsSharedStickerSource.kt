/*
 * Tells whether a sticker share started from a button or a sticker bubble; the sticker banner tap
 * event takes it.
 */
package com.velralia.app.analytics

enum class MirrorAnalyticsSharedStickerSource(val value: String) {
    BUTTON("button"),
    STICKER_BUBBLE("sticker_bubble")
}

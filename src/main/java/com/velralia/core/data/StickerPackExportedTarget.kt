package com.velralia.core.data

/**
 * The value is what the database stores, so it must not change once written.
 */
enum class StickerPackExportedTarget(val value: String) {
    WHATSAPP("whatsapp"),
    GBOARD("gboard")
}

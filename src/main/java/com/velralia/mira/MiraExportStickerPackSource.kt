/*
 * Export targets whose value strings keep capitalized names such as "WhatsApp", unlike the other
 * enums here.
 */
package com.velralia.mira

enum class MiraExportStickerPackSource(val value: String) {
    WHATSAPP("WhatsApp"),
    TELEGRAM("Telegram"),
    GBOARD("Gboard"),
    PHOTOS("Photos")
}

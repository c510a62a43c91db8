package com.velralia.core.data

import java.util.Locale

/**
 * A sticker pack handed to another app, named by its [target].
 */
interface StickerPackExported {
    val id: String
    val name: String
    val locale: Locale
    val target: StickerPackExportedTarget
}

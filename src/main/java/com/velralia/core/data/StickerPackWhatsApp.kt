package com.velralia.core.data

/**
 * A pack as WhatsApp knows it: the id and name go into its add-pack intent.
 */
interface StickerPackWhatsApp {
    val id: String
    val name: String
}

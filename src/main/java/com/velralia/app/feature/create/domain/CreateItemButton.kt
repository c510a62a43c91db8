package com.velralia.app.feature.create.domain

/**
 * A button of the create tab, named in the remote config's create_buttons_items by its value.
 */
enum class CreateItemButton(val value: String) {
    Stories("stories"),
    CustomSticker("custom_sticker"),
    Store("store"),
}

package com.velralia.app.feature.create.domain

/**
 * A card section of the create tab, named in the remote config's create_items by its value.
 */
enum class CreateItemSection(val value: String) {
    Stories("stories"),
    Store("store"),
}

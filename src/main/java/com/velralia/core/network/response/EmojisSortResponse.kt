/*
 * Deserializes emoji categories, each a map of named lists, and flattens them into one list per
 * category taken from its "emojis" key.
 */
package com.velralia.core.network.response

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class EmojisSortResponse(
    val categories: Map<String, Map<String, List<EmojiSortData>>>
) : MirrorResponse() {
    @Transient
    val categoriesProcessed: Map<String, List<EmojiSortData>> = buildMap {
        for (category in categories) {
            // A category without an "emojis" key maps to an empty list, and its other inner keys
            // are dropped.
            val categoryEmojis = category.value["emojis"] ?: emptyList()
            put(category.key, categoryEmojis)
        }
    }

    @Serializable
    data class EmojiSortData(
        val id: String,
        val invisible: Boolean = false
    )
}

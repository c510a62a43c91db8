/*
 * Enumerates three categories, each carrying a fixed string identifier.
 */
package com.velralia.core.data

enum class CategoryId(val id: String) {
    SEARCH("search_dc26efb0"),
    RECENT("recent_5624535c"),
    POPULAR("popular_6anfga5")
}

/*
 * Category sources, search, recent and popular, each holding a string value.
 */
package com.velralia.mira

enum class MiraCategorySource(val value: String) {
    SEARCH("search"),
    RECENT("recent"),
    POPULAR("popular")
}

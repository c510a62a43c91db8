/*
 * Category tab targets, using the same three strings as MiraCategorySource.
 */
package com.velralia.mira

enum class MiraCategoryTabDestination(val value: String) {
    SEARCH("search"),
    RECENT("recent"),
    POPULAR("popular")
}

/*
 * Pairs a suggestion string with an integer distance value.
 */
package com.velralia.core.data.repository

data class NearestSuggestion(
    val suggestion: String,
    val distance: Int
)

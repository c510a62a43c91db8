/*
 * Pairs a feedback identifier with an optional display name.
 */
package com.velralia.core.data

data class FeedbackItem(
        val id: String,
        val name: String?
)

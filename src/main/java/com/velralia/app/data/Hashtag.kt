/*
 * Declares a suggestion type that adds an ordering value.
 */
package com.velralia.app.data

interface Hashtag: Suggestion {

    override val id: String
    override val name: String
    override val color: Int
    val order: Int
}

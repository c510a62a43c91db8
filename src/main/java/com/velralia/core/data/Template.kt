package com.velralia.core.data

/**
 * A face-constructor template; its id is an Int, not a String.
 */
interface Template {
    val id: Int
    val url: String
    val selected: Boolean
    val paid: Boolean
}

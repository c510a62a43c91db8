/*
 * A Hashtag that also carries an id and an order number.
 */
package com.velralia.core.data

interface Category : Hashtag {
    val id: String
    val order: Int
}

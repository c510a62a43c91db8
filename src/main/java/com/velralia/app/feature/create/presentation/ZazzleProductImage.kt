/*
 * Pairs a product ID with the URL of its image.
 */
package com.velralia.app.feature.create.presentation

data class ZazzleProductImage(val productId: String, val imageUrl: String)

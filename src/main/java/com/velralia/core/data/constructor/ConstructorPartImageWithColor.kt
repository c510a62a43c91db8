/*
 * Constructor part that pairs an image choice with a color choice.
 */
package com.velralia.core.data.constructor

data class ConstructorPartImageWithColor(
    override val id: String,
    val partImage: ConstructorPartImage,
    val partColor: ConstructorPartColor
) : ConstructorPart

/*
 * A Face that also carries a FaceStyle value.
 */
package com.velralia.core.data

interface FaceWithStyle : Face {
    val style: FaceStyle
}

package com.velralia.core.data.repository

import com.velralia.core.data.constructor.ConstructorPart

/**
 * The parts the face constructor offers for a face.
 */
interface ConstructorPartsRepository {
    suspend fun getConstructorParts(faceId: String, displayDensity: Float): List<ConstructorPart>
}

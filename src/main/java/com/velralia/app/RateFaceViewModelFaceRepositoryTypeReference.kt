/*
 * Captures FaceRepository as a generic type token so Kodein can key a binding by it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

class RateFaceViewModelFaceRepositoryTypeReference : TypeReference<FaceRepository>()

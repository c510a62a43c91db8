/*
 * Carries FaceRepository in its generic superclass so Kodein's superType can read it back.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

class StickerSearchFaceRepositoryTypeReference : TypeReference<FaceRepository>()

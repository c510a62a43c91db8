/*
 * Carries FaceRepository in its generic superclass for the first lookup in
 * EmojiGeneratorServiceBinding.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

class EmojiGeneratorServiceFaceRepositoryTypeReference: TypeReference<FaceRepository>()

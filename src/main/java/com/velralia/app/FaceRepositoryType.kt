/*
 * Keeps FaceRepository as TypeReference's type argument, so it survives erasure at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

class FaceRepositoryType : TypeReference<FaceRepository>()

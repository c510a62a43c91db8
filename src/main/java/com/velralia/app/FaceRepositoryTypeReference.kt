/*
 * Kodein type token for FaceRepository, made by fixing TypeReference's argument; the suppressions
 * let the compiler accept the subclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.FaceRepository
import org.kodein.type.TypeReference

class FaceRepositoryTypeReference : TypeReference<FaceRepository>()

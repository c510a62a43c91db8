/*
 * Captures CacheRepository as a supertype argument so Kodein keeps its full type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.data.repositories.CacheRepository
import org.kodein.type.TypeReference

class CacheRepositoryTypeReference: TypeReference<CacheRepository>()

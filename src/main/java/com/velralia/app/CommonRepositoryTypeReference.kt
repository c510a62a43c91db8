/*
 * Captures CommonRepository as a supertype argument so Kodein keeps its full type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.CommonRepository
import org.kodein.type.TypeReference

class CommonRepositoryTypeReference: TypeReference<CommonRepository>()

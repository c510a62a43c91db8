/*
 * Captures StringRepository as a Kodein TypeReference type token. The suppressions allow
 * referencing declarations that are otherwise invisible.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StringRepository
import org.kodein.type.TypeReference

class StringRepositoryTypeReference: TypeReference<StringRepository>()

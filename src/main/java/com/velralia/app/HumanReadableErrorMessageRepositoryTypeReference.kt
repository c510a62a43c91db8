/*
 * Captures HumanReadableErrorMessageRepository as a Kodein generic type token, keeping its full
 * type through subclassing TypeReference.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import org.kodein.type.TypeReference

class HumanReadableErrorMessageRepositoryTypeReference : TypeReference<HumanReadableErrorMessageRepository>()

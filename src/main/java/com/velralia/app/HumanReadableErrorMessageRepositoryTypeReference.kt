package com.velralia.app

import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import org.kodein.type.TypeReference

/**
 * Subclassing preserves HumanReadableErrorMessageRepository as a generic supertype despite
 * erasure.
 */
class HumanReadableErrorMessageRepositoryTypeReference : TypeReference<HumanReadableErrorMessageRepository>()

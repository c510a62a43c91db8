package com.velralia.app

import com.velralia.core.data.repository.DebugFileRepository
import org.kodein.type.TypeReference

/**
 * Captures DebugFileRepository as a runtime-visible type argument via superType.
 */
internal class DebugFileRepositoryTypeRef : TypeReference<DebugFileRepository>()

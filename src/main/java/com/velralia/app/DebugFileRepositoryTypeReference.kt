/*
 * Supplies Kodein with a runtime type token for DebugFileRepository through a TypeReference
 * subclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.DebugFileRepository
import org.kodein.type.TypeReference

internal class DebugFileRepositoryTypeReference : TypeReference<DebugFileRepository>()

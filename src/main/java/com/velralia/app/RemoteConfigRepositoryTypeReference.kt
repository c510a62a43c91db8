/*
 * Declares a subclass of Kodein's TypeReference fixed to RemoteConfigRepository. The suppressions
 * let it extend a type that visibility checks would otherwise reject.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.type.TypeReference

class RemoteConfigRepositoryTypeReference : TypeReference<RemoteConfigRepository>()

/*
 * Carries RemoteConfigRepository in its generic superclass so ContactRepositoryBinding can build a
 * lookup token from superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.type.TypeReference

class ContactRepositoryRemoteConfigRepositoryTypeReference : TypeReference<RemoteConfigRepository>()

/*
 * A TypeReference subclass whose superType yields RemoteConfigRepository, which lets the factory
 * build a Kodein token for the binding lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.type.TypeReference

class EmojisViewModelFactoryRemoteConfigRepositoryToken :
    TypeReference<RemoteConfigRepository>()

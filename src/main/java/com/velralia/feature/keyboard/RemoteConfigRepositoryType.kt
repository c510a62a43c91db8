/*
 * Type token that lets Kodein bind or look up RemoteConfigRepository by its full type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.feature.keyboard

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.type.TypeReference

class RemoteConfigRepositoryType : TypeReference<RemoteConfigRepository>()

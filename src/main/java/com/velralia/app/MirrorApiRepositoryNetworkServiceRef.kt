/*
 * Type key capturing MirrorNetworkService, the second dependency resolved when building
 * MirrorApiRepository.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.network.service.MirrorNetworkService

import org.kodein.type.TypeReference

class MirrorApiRepositoryNetworkServiceRef : TypeReference<MirrorNetworkService>()

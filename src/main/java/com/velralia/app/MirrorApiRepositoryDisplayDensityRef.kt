/*
 * Type key capturing DisplayDensityRepository, the fourth and last dependency resolved for
 * MirrorApiRepository.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.DisplayDensityRepository

import org.kodein.type.TypeReference

class MirrorApiRepositoryDisplayDensityRef : TypeReference<DisplayDensityRepository>()

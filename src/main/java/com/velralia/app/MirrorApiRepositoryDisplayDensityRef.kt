package com.velralia.app

import com.velralia.core.data.repository.DisplayDensityRepository

import org.kodein.type.TypeReference

/**
 * Type key for DisplayDensityRepository, resolved untagged by MirrorApiRepositoryBinding.
 */
class MirrorApiRepositoryDisplayDensityRef : TypeReference<DisplayDensityRepository>()

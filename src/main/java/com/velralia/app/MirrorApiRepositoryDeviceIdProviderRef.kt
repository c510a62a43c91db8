package com.velralia.app

import com.velralia.core.analytics.AmplitudeDeviceIdProvider

import org.kodein.type.TypeReference

/**
 * Type key for AmplitudeDeviceIdProvider, resolved untagged by MirrorApiRepositoryBinding.
 */
class MirrorApiRepositoryDeviceIdProviderRef : TypeReference<AmplitudeDeviceIdProvider>()

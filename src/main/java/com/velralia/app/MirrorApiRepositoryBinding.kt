@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.repository.DisplayDensityRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.service.MirrorNetworkService

import kotlinx.serialization.json.Json

import org.kodein.di.DirectDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * One suppression covers all four casts below. Each cast matches because each Ref's superType is
 * exactly the type named beside it.
 */
@Suppress("UNCHECKED_CAST")
internal val MirrorApiRepositoryBinding: DirectDI.() -> MirrorApiRepository = {
    val jsonToken = typeToken(MirrorApiRepositoryJsonRef().superType)
    val json = directDI.Instance(
        GenericJVMTypeTokenDelegate(jsonToken as JVMTypeToken<Json>, Json::class.java),
        null
    )
    val networkServiceToken = typeToken(MirrorApiRepositoryNetworkServiceRef().superType)
    val networkService = directDI.Instance(
        GenericJVMTypeTokenDelegate(
            networkServiceToken as JVMTypeToken<MirrorNetworkService>,
            MirrorNetworkService::class.java
        ),
        null
    )
    val deviceIdProviderToken = typeToken(MirrorApiRepositoryDeviceIdProviderRef().superType)
    val deviceIdProvider = directDI.Instance(
        GenericJVMTypeTokenDelegate(
            deviceIdProviderToken as JVMTypeToken<AmplitudeDeviceIdProvider>,
            AmplitudeDeviceIdProvider::class.java
        ),
        null
    )
    val displayDensityToken = typeToken(MirrorApiRepositoryDisplayDensityRef().superType)
    val displayDensityRepository = directDI.Instance(
        GenericJVMTypeTokenDelegate(
            displayDensityToken as JVMTypeToken<DisplayDensityRepository>,
            DisplayDensityRepository::class.java
        ),
        null
    )
    MirrorApiRepository(
        json,
        networkService,
        deviceIdProvider,
        displayDensityRepository,
    )
}

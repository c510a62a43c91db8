/*
 * Constructs the MirrorNetworkServiceFactory from an isDevelopment value bound under its tag, plus
 * the context and the endpoint, session-token and user-agent repositories resolved by type.
 */
package com.velralia.app

import com.velralia.core.network.MirrorNetworkServiceFactory
import org.kodein.di.DirectDI
import org.kodein.di.instance

internal val MirrorNetworkServiceFactoryProvider: DirectDI.() -> MirrorNetworkServiceFactory = {
    MirrorNetworkServiceFactory(
        isDevelopment = instance(tag = "isDevelopment"),
        context = instance(),
        apiEndpointRepository = instance(),
        sessionTokenRepository = instance(),
        userAgentRepository = instance(),
    )
}

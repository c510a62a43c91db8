/*
 * Builds a SessionTokenRepository for Kodein from four container bindings: the API endpoint
 * repository, the user-agent repository, the Amplitude device-id provider and profile storage.
 */
package com.velralia.app

import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.UserAgentRepository
import org.kodein.di.DirectDI
import org.kodein.di.instance

object SessionTokenRepositoryFactory : (DirectDI) -> SessionTokenRepository {

    /**
     * All four dependencies are resolved on every call and must be bound. The arguments are
     * positional, so their order must match the constructor.
     */
    override fun invoke(singleton: DirectDI) = SessionTokenRepository(
            singleton.instance<ApiEndpointRepository>(), singleton.instance<UserAgentRepository>(),
            singleton.instance<AmplitudeDeviceIdProvider>(), singleton.instance<ProfileStorage>()
    )
}

/*
 * Builds an ApiEndpointRepositoryImpl for a Kodein no-argument binding. It takes the
 * RemoteConfigRepository it needs from the same container through directDI each time invoke runs.
 */
package com.velralia.app

import com.velralia.app.data.repositories.ApiEndpointRepositoryImpl
import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

class ApiEndpointRepositoryBinding : (NoArgBindingDI<Any>) -> ApiEndpointRepositoryImpl {
    override fun invoke(binding: NoArgBindingDI<Any>): ApiEndpointRepositoryImpl {
        return ApiEndpointRepositoryImpl(
            binding.directDI.instance<RemoteConfigRepository>()
        )
    }
}

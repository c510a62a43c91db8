/*
 * Creates a YandexMetricaRepository inside a Kodein binding by pulling its
 * AmplitudeDeviceIdProvider dependency from the container. invoke turns
 * AmplitudeDeviceIdProviderInstanceTypeReference into a JVM type token, resolves that type through
 * the binding's DirectDI and passes the result to the constructor, so a new repository is made on
 * every call.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.repository.YandexMetricaRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object YandexMetricaRepositoryBinding : (NoArgBindingDI<*>) -> YandexMetricaRepository {
    override fun invoke(bindingDI: NoArgBindingDI<*>): YandexMetricaRepository {
        // Generic type token built from the reified type reference, as Kodein's instance() does
        @Suppress("UNCHECKED_CAST")
        val token = typeToken(AmplitudeDeviceIdProviderInstanceTypeReference().superType) as JVMTypeToken<AmplitudeDeviceIdProvider>
        // The null tag means that only an untagged AmplitudeDeviceIdProvider binding matches.
        val amplitudeDeviceIdProvider = bindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(token, AmplitudeDeviceIdProvider::class.java),
            null
        )

        return YandexMetricaRepository(
            amplitudeDeviceIdProvider = amplitudeDeviceIdProvider
        )
    }
}

/*
 * Builds a RemoteConfigAnalyticsService for the Kodein container. It resolves six dependencies
 * through directDI on every invoke call and hands them to the constructor.
 */
package com.velralia.app

import com.velralia.core.PerformanceService
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.ABTestService
import com.velralia.core.analytics.RemoteConfigAnalyticsService
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object RemoteConfigAnalyticsServiceBinding : (NoArgBindingDI<*>) -> RemoteConfigAnalyticsService {
    /**
     * Arguments are passed by position, so the lookup order must follow the constructor's
     * parameters. A missing binding fails the whole build.
     */
    override fun invoke(di: NoArgBindingDI<*>) =
        RemoteConfigAnalyticsService(
            di.directDI.Instance(generic<PerformanceService>()),
            di.directDI.Instance(generic<RemoteConfigRepository>()),
            di.directDI.Instance(generic<RemoteConfigFetcherService>()),
            di.directDI.Instance(generic<ProfileStorage>()),
            di.directDI.Instance(generic<ABTestService>()),
            di.directDI.Instance(generic<Mira>())
        )
}

/*
 * Runs startup on a background coroutine: traces a bounded remote config fetch, then sets Mira's
 * face style from the profile. On first launch, the remote default face style is stored and A/B
 * test analytics sent before that face style is read.
 */
package com.velralia.core.analytics

import com.velralia.core.PerformanceService
import com.velralia.core.ProfileStorage
import com.velralia.core.data.mira
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class RemoteConfigAnalyticsService(
    private val servicePerformance: PerformanceService,
    private val remoteConfig: RemoteConfigRepository,
    private val serviceRemoteConfigFetcher: RemoteConfigFetcherService,
    private val profileStorage: ProfileStorage,
    private val serviceAbTest: ABTestService,
    private val mira: Mira
) {

    /**
     * SupervisorJob keeps one failed startup job from cancelling the scope, so later startup calls
     * can still launch.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Fetches RemoteConfig with a timeout of 1000 ms.
     *
     * On first launch stores the default face style and sends A/B test analytics,
     * then sets the [Mira] face style from [ProfileStorage.faceStyle].
     */
    fun startup(): Job = coroutineScope.launch {
        val remoteConfigPerformanceTrace = servicePerformance.newTrace(
            "RemoteConfig::fetchAndActivate"
        )
        remoteConfigPerformanceTrace.start()

        try {
            // withTimeout throws a TimeoutCancellationException after 1000 ms; the catch below
            // absorbs it, so startup goes on with whatever config is active.
            withTimeout(1000) {
                serviceRemoteConfigFetcher.fetchAndActivate()
            }
        } catch (e: Throwable) {
            // Fetch failures and timeouts are ignored
        }

        // Stop runs after the catch, so the trace is closed on success, failure and timeout alike.
        remoteConfigPerformanceTrace.stop()

        if (profileStorage.isFirstLaunch) {
            profileStorage.setStartupFaceStyle(remoteConfig.getDefaultFaceStyle())
            serviceAbTest.sendAnalytics()
        }

        mira.faceStyle = profileStorage.faceStyle.mira
    }

}

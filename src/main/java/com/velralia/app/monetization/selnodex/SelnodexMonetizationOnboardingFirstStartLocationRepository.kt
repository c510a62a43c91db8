/*
 * Decides where the onboarding paywall appears at first start by combining a remote-config switch
 * with a paywall loaded in the background. fetchFirstStartLocation starts the load and returns at
 * once. getFirstStartLocation reads whatever the load has stored by then, so it should run after
 * the fetch has had time to finish.
 */
package com.velralia.app.monetization.selnodex

import com.velralia.app.monetization.MonetizationOnboardingFirstStartLocationRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.MonetizationOnboardingPaywall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SelnodexMonetizationOnboardingFirstStartLocationRepository(
    private val repositoryBilling: BillingRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository
) : MonetizationOnboardingFirstStartLocationRepository {

    /**
     * With a SupervisorJob, a failed child coroutine does not cancel the scope, so later fetches
     * can still launch.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Stays null until a fetch succeeds. Each successful fetch replaces it.
     */
    private var paywall: MonetizationOnboardingPaywall? = null

    override fun fetchFirstStartLocation() {
        coroutineScope.launch {
            try {
                paywall = repositoryBilling.getMonetizationOnboardingPaywall()
            } catch (e: Throwable) {
                // On failure the default location is used
            }
        }
    }

    override fun getFirstStartLocation(): MonetizationOnboardingFirstStartLocation {
        // The switch is read on every call and takes priority. When it is off, the result is
        // DO_NOT_SHOW even if a paywall was loaded.
        return if (repositoryRemoteConfig.getShouldDisplayMonetizationOnboarding()) {
            // For example, if the switch is on but the fetch failed or has not finished yet,
            // paywall is null and the result is AFTER_CAMERA.
            paywall?.firstStartLocation ?: MonetizationOnboardingFirstStartLocation.AFTER_CAMERA
        } else {
            MonetizationOnboardingFirstStartLocation.DO_NOT_SHOW
        }
    }
}

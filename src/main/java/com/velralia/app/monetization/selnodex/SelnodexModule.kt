/*
 * Registers the Selnodex-backed monetization objects in a Kodein DI module and wraps two Selnodex
 * SDK calls. Every binding is a singleton, so each type is built once per DI container, on first
 * retrieval. Constructor arguments come from instance(), so dependencies such as context and the
 * analytics and remote-config repositories must be bound elsewhere in the same container.
 */
package com.velralia.app.monetization.selnodex

import com.selnodex.Selnodex
import com.selnodex.errors.SelnodexError
import com.selnodex.models.SelnodexProfile
import com.velralia.app.monetization.MonetizationOnboardingFirstStartLocationRepository
import com.velralia.core.ProfileSender
import com.velralia.core.data.repository.BillingService
import com.velralia.core.monetization.BillingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

class SelnodexModule {
    /**
     * SupervisorJob keeps one failed logout from cancelling the scope, so later logout calls still
     * launch; Dispatchers.Default runs them off the calling thread.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun logout() {
        // This is fire-and-forget: it returns before the Selnodex logout finishes, and the caller gets no
        // result or error.
        coroutineScope.launch {
            Selnodex.logout()
        }
    }

    /**
     * Callers must handle SelnodexError.
     */
    @Throws(SelnodexError::class)
    suspend fun getProfile(): SelnodexProfile {
        return Selnodex.getProfile()
    }

    companion object {
        val DIModule = DI.Module("Selnodex") {
            // This single updater is injected into both the profile sender and the billing
            // service, so they share one instance.
            bind<SelnodexProfileUpdater>() with singleton {
                SelnodexProfileUpdater(
                    repositoryAmplitudeUserId = instance(),
                    amplitudeDeviceIdProvider = instance(),
                    repositoryAppMetrica = instance()
                )
            }
            bind<ProfileSender>() with singleton {
                SelnodexProfileSender(
                    profileUpdater = instance()
                )
            }
            // As a singleton, the container holds one module and so one logout scope.
            bind<SelnodexModule>() with singleton {
                SelnodexModule()
            }
            bind<SelnodexBillingService>() with singleton {
                SelnodexBillingService(
                    context = instance(),
                    servicePurchaseAnalytics = instance(),
                    profileUpdater = instance(),
                    amplitudeDeviceIdProvider = instance()
                )
            }
            // BillingService resolves to the same SelnodexBillingService singleton, so both bindings
            // share one instance and its state.
            bind<BillingService>() with singleton {
                instance<SelnodexBillingService>()
            }
            // The repository takes the concrete SelnodexBillingService rather than the
            // BillingService alias; both resolve to the same object.
            bind<BillingRepository>() with singleton {
                SelnodexBillingRepository(
                    selnodexBillingService = instance(),
                    billingStringRepository = instance()
                )
            }
            bind<MonetizationOnboardingFirstStartLocationRepository>() with singleton {
                SelnodexMonetizationOnboardingFirstStartLocationRepository(
                    repositoryBilling = instance(),
                    repositoryRemoteConfig = instance()
                )
            }
        }
    }
}

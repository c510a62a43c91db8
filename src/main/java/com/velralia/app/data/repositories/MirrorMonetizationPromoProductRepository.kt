/*
 * Exposes the promo product read from remote config as a StateFlow, and showing the paywall
 * records nothing.
 */
package com.velralia.app.data.repositories

import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.data.repository.RemoteConfigRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MirrorMonetizationPromoProductRepository(
    private val repositoryRemoteConfig: RemoteConfigRepository
) : MonetizationPromoProductRepository {
    /**
     * The value is read once at construction, and the flow is never updated afterwards.
     */
    override val productStateFlow: StateFlow<PremiumProduct?> = MutableStateFlow(repositoryRemoteConfig.getPromoProduct())

    override suspend fun logShowPaywall() {
        // do nothing
    }
}

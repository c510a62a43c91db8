/*
 * Forwards every premium subscription purchase status from the given flow to the view model's
 * mira, suspending until that flow completes or the caller is cancelled.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.repository.ExtendedPurchaseStatus
import kotlinx.coroutines.flow.Flow

internal suspend fun sendSubscriptionStatus(
    premiumSubscriptionExtendedPurchaseStatusFlow: Flow<ExtendedPurchaseStatus>,
    viewModel: MainNavigationViewModel
) {
    premiumSubscriptionExtendedPurchaseStatusFlow
        .collect(ExtendedPurchaseStatusCollector(viewModel))
}

package com.velralia.app.fragments.main

import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.data.repository.mira
import kotlinx.coroutines.flow.FlowCollector

internal class ExtendedPurchaseStatusCollector(
    private val viewModel: MainNavigationViewModel
) : FlowCollector<ExtendedPurchaseStatus> {
    /**
     * Every emitted status is converted with mira and passed to mira in emission order.
     */
    override suspend fun emit(value: ExtendedPurchaseStatus) {
        viewModel.mira.setSubscriptionStatus(value.mira)
    }
}

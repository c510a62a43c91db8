/*
 * Pushes each premium-state value into the fragment's adapter, which rebinds to redraw the lock
 * badges.
 */
package com.velralia.app.feature.create

import kotlinx.coroutines.flow.FlowCollector

internal class HasPremiumCollector(
    private val fragment: CreateFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.recyclerViewAdapter.setHasPremium(value)
    }
}

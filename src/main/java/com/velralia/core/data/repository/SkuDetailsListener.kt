/*
 * Hands a SKU-details response to a suspended coroutine, resuming it with the result code and the
 * possibly null list, so callers check the code themselves.
 */
package com.velralia.core.data.repository

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.SkuDetailsResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class SkuDetailsListener(
    private val continuation: CancellableContinuation<SkuDetailsResult>
) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        // Skips resuming if the coroutine was cancelled or already resumed, since a second resume
        // would throw.
        if (continuation.isActive) {
            continuation.resume(SkuDetailsResult(billingResult, skuDetailsList))
        }
    }
}

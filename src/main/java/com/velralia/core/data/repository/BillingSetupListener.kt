/*
 * Turns the billing client's connection callbacks into one coroutine result: the continuation is
 * resumed with Unit when setup reports OK, and fails with an exception when setup reports any
 * other code or the service disconnects.
 */
package com.velralia.core.data.repository

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber

class BillingSetupListener(
    private val continuation: CancellableContinuation<Unit>
) : BillingClientStateListener {

    override fun onBillingServiceDisconnected() {
        Timber.e(BillingClientException(DISCONNECTED_CODE))

        // Checked because a disconnect can arrive after setup has already resumed the
        // continuation, or after it was cancelled; resuming twice would throw, so that late event
        // is only logged.
        if (continuation.isActive) {
            continuation.resumeWithException(BillingClientException(DISCONNECTED_CODE))
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (continuation.isActive) {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    continuation.resume(Unit)
                }
                else -> {
                    Timber.e(BillingResultException(billingResult))

                    continuation.resumeWithException(BillingResultException(billingResult))
                }
            }
        }
    }

    private companion object {

        const val DISCONNECTED_CODE = -1
    }
}

/*
 * Coroutine wrappers that turn the billing client's connection callbacks, async queries and
 * synchronous calls into suspend functions. startConnection suspends until setup reports OK, or
 * until an error or a disconnect, which become logged exceptions. Each query returns data on an OK
 * response code and otherwise throws a typed exception carrying the BillingResult. The SKU lookup
 * goes through a private callbackFlow and keeps only its first emission. The connection and the
 * SKU and purchase queries are issued on Dispatchers.Main.
 */
package com.velralia.core.data.repository

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.queryPurchaseHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun BillingClient.startConnection() {
    return withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // The listener can fire after the caller was cancelled or already resumed, and
                    // resuming a continuation twice throws IllegalStateException, so each callback
                    // checks isActive first.
                    if (continuation.isActive) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            continuation.resume(Unit)
                        } else {
                            val exception = BillingResultException(billingResult)
                            Timber.e(exception)
                            continuation.resumeWithException(exception)
                        }
                    }
                }

                // A disconnect before setup finishes fails the pending call, while a later
                // disconnect is only logged because the continuation has already been resumed.
                override fun onBillingServiceDisconnected() {
                    val exception = BillingClientException(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                    Timber.e(exception)

                    if (continuation.isActive) {
                        continuation.resumeWithException(exception)
                    }
                }
            })
        }
    }
}

// Wraps the callback-based SKU details query into a flow, issuing the request on the main thread.
private fun BillingClient.querySkuDetailsFlow(params: SkuDetailsParams): Flow<SkuDetailsResult> {
    return callbackFlow {
        withContext(Dispatchers.Main) {
            // The callback sends exactly one result, which the single-use flow delivers to its
            // collector.
            querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                trySendBlocking(SkuDetailsResult(billingResult, skuDetailsList))
            }
        }

        // Keeps the flow open until the collector cancels it, since callbackFlow throws if its
        // block returns without awaitClose.
        awaitClose()
    }
}

suspend fun BillingClient.querySkuDetailsAsync(sku: String, @BillingClient.SkuType skuType: String): SkuDetails {
    val params = SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(skuType).build()

    // first() returns after the single emission and cancels the flow, which ends awaitClose.
    val skuDetailsResult = querySkuDetailsFlow(params).first()

    if (skuDetailsResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
        // Only one SKU was requested, so its entry is taken; on OK, a null list throws
        // NullPointerException and an empty one NoSuchElementException.
        return skuDetailsResult.skuDetailsList!!.first()
    } else {
        throw BillingClientQuerySkuDetailsException(skuDetailsResult.billingResult)
    }
}

suspend fun BillingClient.queryPurchasesAsync(@BillingClient.SkuType skuType: String): List<Purchase> {
    return withContext(Dispatchers.Main) {
        // A blocking call whose result is read directly, with no callback.
        val purchasesResult = queryPurchases(skuType)

        if (purchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            return@withContext purchasesResult.purchasesList ?: emptyList()
        } else {
            throw BillingClientQueryPurchasesException(purchasesResult.billingResult)
        }
    }
}

suspend fun BillingClient.queryPurchaseHistoryAsync(@BillingClient.SkuType skuType: String): List<PurchaseHistoryRecord> {
    // The billing-ktx suspend extension, so no dispatcher switch or callback bridging is done
    // here.
    val purchaseHistoryResult = queryPurchaseHistory(skuType)

    if (purchaseHistoryResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
        return purchaseHistoryResult.purchaseHistoryRecordList ?: emptyList()
    } else {
        throw BillingClientQueryPurchaseHistoryException(purchaseHistoryResult.billingResult)
    }
}

/*
 * Suspending wrappers over BillingClient calls. Connection and SKU-detail requests switch to the
 * main dispatcher and hand a listener the continuation. The purchase and history queries check the
 * returned BillingResult and throw a typed exception on any non-OK code. None of the query
 * functions connects the client itself.
 */
package com.velralia.core.data.repository

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.queryPurchaseHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun BillingClient.startConnection() =
    withContext(Dispatchers.Main) {
        suspendCancellableCoroutine<Unit> { continuation ->
            startConnection(BillingSetupListener(continuation))
        }
    }

suspend fun BillingClient.querySkuDetailsAlt(
    params: SkuDetailsParams
) = withContext(Dispatchers.Main) {
    suspendCancellableCoroutine<SkuDetailsResult> { continuation ->
        querySkuDetailsAsync(params, SkuDetailsListener(continuation))
    }
}

suspend fun BillingClient.querySkuDetailsAsync(
    sku: String,
    @BillingClient.SkuType skuType: String
): SkuDetails {
    val params = SkuDetailsParams.newBuilder()
        .setSkusList(listOf(sku))
        .setType(skuType)
        .build()

    // Suspends until SkuDetailsListener resumes with the raw result, so a non-OK code arrives here
    // as data and is turned into an exception below.
    val result = querySkuDetailsAlt(params)

    val billingResult = result.billingResult
    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
        throw BillingClientQuerySkuDetailsException(billingResult)
    }

    // Takes the detail for the one requested SKU; a null list throws NullPointerException and an
    // empty one NoSuchElementException.
    return result.skuDetailsList!!.first()
}

suspend fun BillingClient.queryPurchasesAsync(
    @BillingClient.SkuType skuType: String
): List<Purchase> =
    withContext(Dispatchers.Main) {
        val result = queryPurchases(skuType)
        val billingResult = result.billingResult

        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            throw BillingClientQueryPurchasesException(billingResult)
        }

        // A null list after an OK code is returned as empty.
        result.purchasesList ?: emptyList()
    }

suspend fun BillingClient.queryPurchaseHistoryAsync(
    @BillingClient.SkuType skuType: String
): List<PurchaseHistoryRecord> {
    // Uses the imported queryPurchaseHistory extension instead of a listener, so no continuation
    // or dispatcher switch appears here.
    val result = queryPurchaseHistory(skuType)
    val billingResult = result.billingResult

    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK)
        throw BillingClientQueryPurchaseHistoryException(billingResult)

    return result.purchaseHistoryRecordList ?: emptyList()
}

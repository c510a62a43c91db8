/*
 * One-call contract for syncing purchases.
 */
package com.velralia.core.monetization

interface PurchasesSynchronizer {
    fun syncPurchases()
}

// Stand-in for Play Billing's purchase (com.android.billingclient.api.Purchase), which no registry
// here serves: the store's purchase JSON and its signature. Nothing here makes a purchase.
package com.android.billingclient.api

class Purchase(val originalJson: String, val signature: String)

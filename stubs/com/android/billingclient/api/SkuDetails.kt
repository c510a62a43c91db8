// Stand-in for Play Billing's product details (com.android.billingclient.api.SkuDetails), which no
// registry here serves: reads its fields from the store's product JSON.
package com.android.billingclient.api

import org.json.JSONObject

class SkuDetails(val originalJson: String) {

    private val json = JSONObject(originalJson)

    val sku: String
        get() = json.optString("productId")

    val priceAmountMicros: Long
        get() = json.optLong("price_amount_micros")

    val priceCurrencyCode: String
        get() = json.optString("price_currency_code")
}

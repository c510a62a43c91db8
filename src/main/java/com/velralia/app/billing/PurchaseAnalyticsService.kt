/*
 * Reports one subscription purchase to three analytics sinks: a USD price string to Mira, a
 * revenue event carrying the Play receipt to YandexMetrica, and the local-currency price to
 * AnalyticsService. The exchange rate is fetched first, and any throwable is logged through Timber
 * and swallowed, so sinks after the failing step are skipped.
 */
package com.velralia.app.billing

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.velralia.core.AnalyticsService
import com.velralia.core.network.MirrorApiRepository
import com.velralia.mira.Mira
import com.yandex.metrica.Revenue
import com.yandex.metrica.YandexMetrica
import java.util.Currency
import timber.log.Timber

class PurchaseAnalyticsService(
    private val mira: Mira,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val serviceAnalytics: AnalyticsService
) {
    suspend fun sendAnalytics(purchase: Purchase?, skuDetails: SkuDetails) {
        try {
            val currencyCode = skuDetails.priceCurrencyCode
            val currency = repositoryMirrorApi.getOneDollarPrice(currencyCode)

            // Micros are millionths of the billed currency, and the result is then divided by
            // currency.rate; for example, 4_990_000 micros at rate 2.0 gives 4_990_000 / 2_000_000
            // = 2.495.
            val priceUsd = skuDetails.priceAmountMicros.toDouble() / (1_000_000.0 * currency.rate)
            // The string is formatted with the default locale, so the decimal separator can be a
            // comma.
            val value = String.format("%.3f", priceUsd)
            mira.logEventSubscriptionPurchased(skuDetails.sku, value)

            // Without a Purchase, only the YandexMetrica revenue report is skipped; Mira and
            // AnalyticsService still get their events.
            if (purchase != null) {
                val receipt = Revenue.Receipt.newBuilder()
                    .withData(purchase.originalJson)
                    .withSignature(purchase.signature)
                    .build()

                // Currency.getInstance throws on an unknown code, which lands in the catch and
                // also skips logPurchase.
                val billedCurrency = Currency.getInstance(skuDetails.priceCurrencyCode)
                if (billedCurrency != null) {
                    val builder = Revenue.newBuilderWithMicros(skuDetails.priceAmountMicros, billedCurrency)
                        .withProductID(skuDetails.sku)
                        .withQuantity(1)
                        .withReceipt(receipt)
                        .withPayload("{\"source\":\"Google Play\"}")
                        .build()
                    YandexMetrica.reportRevenue(builder)
                }
            }

            serviceAnalytics.logPurchase(
                "Google Store",
                skuDetails.priceCurrencyCode,
                skuDetails.priceAmountMicros / 1_000_000.0
            )
        } catch (t: Throwable) {
            Timber.e(t)
        }
    }
}

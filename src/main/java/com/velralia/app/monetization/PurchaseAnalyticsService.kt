package com.velralia.app.monetization

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.velralia.core.AnalyticsService
import com.velralia.core.network.MirrorApiRepository
import com.velralia.mira.Mira
import com.yandex.metrica.Revenue
import com.yandex.metrica.YandexMetrica
import timber.log.Timber
import java.util.Currency

class PurchaseAnalyticsService(
    private val mira: Mira,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val serviceAnalytics: AnalyticsService,
) {

    suspend fun sendAnalytics(purchase: Purchase?, skuDetails: SkuDetails) {
        try {
            // The rate is the price of one dollar in the SKU currency. For example, 4,990,000
            // micros at a rate of 5.0 gives 4990000 / 5000000 = 0.998.
            val priceInDollars =
                skuDetails.priceAmountMicros / (repositoryMirrorApi.getOneDollarPrice(
                    currencyCode = skuDetails.priceCurrencyCode
                ).rate * 1e6)
            val priceInDollarsString = String.format("%.3f", priceInDollars)

            mira.logEventSubscriptionPurchased(skuDetails.sku, priceInDollarsString)

            // The revenue report with a receipt is sent only when a purchase exists. The other two
            // reports are sent regardless.
            purchase?.let {
                val receipt = Revenue.Receipt.newBuilder()
                    .withData(purchase.originalJson)
                    .withSignature(purchase.signature)
                    .build()

                Currency.getInstance(skuDetails.priceCurrencyCode)?.let { currency ->
                    val revenue = Revenue.newBuilderWithMicros(skuDetails.priceAmountMicros, currency)
                        .withProductID(skuDetails.sku)
                        .withQuantity(1)
                        .withReceipt(receipt)
                        .withPayload("{\"source\":\"Google Play\"}")
                        .build()

                    YandexMetrica.reportRevenue(revenue)
                }
            }

            // The value is in major units, so 4,990,000 micros becomes 4.99.
            serviceAnalytics.logPurchase(affiliation = "Google Store", priceCurrencyCode = skuDetails.priceCurrencyCode, priceAmount = skuDetails.priceAmountMicros.toDouble() / 1e6)
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

}

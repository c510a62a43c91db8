// Stand-in for the Selnodex paywall and subscriptions SDK (com.selnodex.Selnodex), which no
// registry serves. It answers unpaid: no purchase succeeds and the profile it delivers has no
// purchase. Only a test's own call to deliverProfile() may make it paid. Standing for the store's
// dashboard, it serves each paywall id asked for as a paywall of that id with no remote config and
// the products of its own small data set (dashboardProducts); a test may serve another paywall
// through servePaywall().
package com.selnodex

import android.app.Activity
import android.content.Context
import com.selnodex.errors.SelnodexError
import com.selnodex.models.SelnodexConfig
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexPeriodUnit
import com.selnodex.models.SelnodexProductSubscriptionPeriod
import com.selnodex.models.SelnodexProfile
import com.selnodex.models.SelnodexProfileParameters
import com.selnodex.models.SelnodexSubscriptionUpdateParameters
import com.selnodex.utils.ErrorCallback
import com.selnodex.utils.ResultCallback
import com.selnodex.utils.SelnodexResult
import java.math.BigDecimal

object Selnodex {

    private var config: SelnodexConfig? = null

    private var customerUserId: String? = null

    private var profile = SelnodexProfile(nonSubscriptions = emptyMap(), subscriptions = emptyMap())

    private val paywalls = mutableMapOf<String, Pair<SelnodexPaywall, List<SelnodexPaywallProduct>>>()

    /** The dashboard's products (a weekly one with an introductory price, a monthly and a yearly one). */
    private val dashboardProducts = listOf(
        product("premium_weekly", "4.99", SelnodexPeriodUnit.WEEK, introductoryPrice = "0.99"),
        product("premium_monthly", "9.99", SelnodexPeriodUnit.MONTH),
        product("premium_yearly", "29.99", SelnodexPeriodUnit.YEAR)
    )

    /** A product in USD with a subscription of one [unit], as the dashboard lists it (a test's paywall may list it too). */
    fun product(id: String, price: String, unit: SelnodexPeriodUnit, introductoryPrice: String? = null) = SelnodexPaywallProduct(
        id, BigDecimal(price), "USD", "$$price", SelnodexProductSubscriptionPeriod(unit, 1),
        introductoryPrice?.let(::BigDecimal), introductoryPrice?.let { "$$it" }, null
    )

    private var onProfileUpdatedListener: ((SelnodexProfile) -> Unit)? = null

    /** The ids of the paywalls shown, oldest first. */
    val shownPaywallIds: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The vendor product ids of the purchases tried, oldest first. */
    val purchaseAttempts: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The identifiers set through setIntegrationIdentifier, by key. */
    val integrationIdentifiers: MutableMap<String, String> = mutableMapOf()

    fun activate(context: Context, config: SelnodexConfig) {
        this.config = config
    }

    fun identify(customerUserId: String, callback: ErrorCallback) {
        val error = notActivatedError()
        if (error == null) {
            this.customerUserId = customerUserId
        }
        callback.onResult(error)
    }

    fun logout(callback: ErrorCallback) {
        customerUserId = null
        deliverProfile(SelnodexProfile(nonSubscriptions = emptyMap(), subscriptions = emptyMap()))
        callback.onResult(null)
    }

    fun getProfile(callback: ResultCallback<SelnodexProfile>) {
        callback.onResult(SelnodexResult.Success(profile))
    }

    fun getPaywall(id: String, callback: ResultCallback<SelnodexPaywall>) {
        callback.onResult(SelnodexResult.Success(paywalls[id]?.first ?: SelnodexPaywall(id, remoteConfig = null)))
    }

    fun getPaywallProducts(paywall: SelnodexPaywall, callback: ResultCallback<List<SelnodexPaywallProduct>>) {
        callback.onResult(SelnodexResult.Success(paywalls[paywall.id]?.second ?: dashboardProducts))
    }

    /** Another paywall for a test: getPaywall(paywall.id) serves it, with these products. */
    fun servePaywall(paywall: SelnodexPaywall, products: List<SelnodexPaywallProduct>) {
        paywalls[paywall.id] = paywall to products
    }

    /** The paywalls that tests served go: each id is served from the dashboard again. */
    fun forgetServedPaywalls() = paywalls.clear()

    fun logShowPaywall(paywall: SelnodexPaywall) {
        shownPaywallIds.add(paywall.id)
    }

    /** No purchase succeeds: the store is never reached. */
    fun makePurchase(
        activity: Activity,
        product: SelnodexPaywallProduct,
        subscriptionUpdateParams: SelnodexSubscriptionUpdateParameters?,
        callback: ResultCallback<SelnodexProfile>
    ) {
        purchaseAttempts.add(product.vendorProductId)
        callback.onResult(
            SelnodexResult.Error(SelnodexError("Purchase of '${product.vendorProductId}' failed: billing is unavailable."))
        )
    }

    fun updateProfile(params: SelnodexProfileParameters, callback: ErrorCallback) {
        callback.onResult(notActivatedError())
    }

    /** A null value clears the identifier. */
    fun setIntegrationIdentifier(key: String, value: String?, callback: ErrorCallback) {
        val error = notActivatedError()
        if (error == null) {
            if (value == null) integrationIdentifiers.remove(key) else integrationIdentifiers[key] = value
        }
        callback.onResult(error)
    }

    fun setOnProfileUpdatedListener(listener: (SelnodexProfile) -> Unit) {
        onProfileUpdatedListener = listener
    }

    /** Stands for the store's answer: keeps the profile and hands it to the listener. */
    fun deliverProfile(profile: SelnodexProfile) {
        this.profile = profile
        onProfileUpdatedListener?.invoke(profile)
    }

    private fun notActivatedError(): SelnodexError? =
        if (config == null) SelnodexError("Selnodex is not activated.") else null
}

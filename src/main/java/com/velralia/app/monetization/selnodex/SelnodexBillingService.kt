/*
 * Tracks whether the user has premium access and buys products through the Selnodex SDK, behind
 * the app's BillingService interface. Two state flows hold the premium flag and an extended
 * purchase status, and each change to them is also written to private shared preferences, so a new
 * instance starts from the last stored values. Selnodex profiles reach processProfile in two ways:
 * through the listener registered at construction, and through one explicit fetch launched by
 * start(). Every purchaseProduct call ends in makePurchase, which sets the premium state after the
 * SDK call returns. start() must run before purchases or paywall calls, because it activates the
 * SDK.
 */
package com.velralia.app.monetization.selnodex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.edit
import co.touchlab.kermit.Logger
import com.selnodex.Selnodex
import com.selnodex.errors.SelnodexError
import com.selnodex.models.SelnodexConfig
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexProfile
import com.velralia.app.R
import com.velralia.app.monetization.PurchaseAnalyticsService
import com.velralia.core.ApplicationContext
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.kermit.e
import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.monetization.PremiumProductType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * profileUpdater runs on each start() call, before the profile is fetched.
 * amplitudeDeviceIdProvider supplies the identifier passed to Selnodex.identify.
 */
class SelnodexBillingService(
    private val context: ApplicationContext,
    private val servicePurchaseAnalytics: PurchaseAnalyticsService,
    private val profileUpdater: SelnodexProfileUpdater,
    private val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider
) : BillingService {

    private val log = Logger.withTag("SelnodexBillingService")

    /**
     * The lazy delegate does not defer past construction, because the two flow initializers below
     * read preferences while the object is being built.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("e6bf42df-b186-4ce9-85f6-a1a517cc6b7d", Context.MODE_PRIVATE)
    }

    /**
     * Seeded from preferences so collectors get the last known state before Selnodex delivers a
     * profile.
     */
    private val hasPremiumMutableStateFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(value = getHasPremiumCached())

    /**
     * As a StateFlow it skips consecutive equal values, so writing the same status again does not
     * reach collectors.
     */
    override val hasPremiumFlow: StateFlow<Boolean> =
        hasPremiumMutableStateFlow

    private val premiumExtendedStatusMutableStateFlow: MutableStateFlow<ExtendedPurchaseStatus> =
        MutableStateFlow(value = getPremiumExtendedStatusCached())

    override val premiumExtendedStatusFlow: Flow<ExtendedPurchaseStatus> =
        premiumExtendedStatusMutableStateFlow

    /**
     * Gives a synchronous snapshot for callers that do not collect the flow.
     */
    override val premiumExtendedStatus: ExtendedPurchaseStatus
        get() = premiumExtendedStatusMutableStateFlow.value

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others launched in start().
     */
    private val coroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default
    )

    init {
        // Registered at construction, before activate() in start(). The catch keeps an exception
        // in processProfile from escaping into Selnodex's callback.
        Selnodex.setOnProfileUpdatedListener { profile ->
            try {
                processProfile(profile)
            } catch (t: Throwable) {
                log.e(t)
            }
        }
    }

    override fun setActivity(activity: Activity) {
        // Do nothing
    }

    override fun start() {
        try {
            // If this lookup or activate throws, identify and refresh are skipped. The profile
            // fetch below still runs, because it sits outside this try.
            val selnodexKey = context.resources.getString(R.string.selnodex_app_key)

            Selnodex.activate(
                context = context,
                SelnodexConfig.Builder(selnodexKey).build()
            )

            // Runs concurrently with the Main fetch below, so the profile may be read before
            // identify has finished. Identify failures are dropped without logging.
            coroutineScope.launch {
                val deviceId = amplitudeDeviceIdProvider.deviceId()

                try {
                    Selnodex.identify(deviceId)
                } catch (t: Throwable) {
                    // Do nothing
                }
            }

            refresh()
        } catch (t: Throwable) {
            log.e(t)
        }

        // Runs on the main dispatcher and always updates the profile before reading it, so the
        // processed profile includes those updates.
        coroutineScope.launch(Dispatchers.Main) {
            try {
                profileUpdater.updateProfile()
                val profile = Selnodex.getProfile()
                processProfile(profile)
            } catch (t: Throwable) {
                log.e(t)
            }
        }
    }

    /**
     * Derives both premium values from one profile. Any non-subscription purchase counts as
     * premium, whatever its state, while subscriptions count only when active.
     */
    private fun processProfile(
        purchaserInfo: SelnodexProfile
    ) {
        val nonSubscriptions = purchaserInfo.nonSubscriptions.values.flatten()
        val subscriptions = purchaserInfo.subscriptions.values.toList()

        // When both lists are empty, the logged message is just a single line separator.
        val message =
            nonSubscriptions.joinToString(System.lineSeparator()) +
                    System.lineSeparator() +
                    subscriptions.joinToString(System.lineSeparator())

        log.d(message)

        // Example: no non-subscriptions, and subscriptions with isActive false and true, gives 0 +
        // 1 > 0, which is true. So the result is PURCHASED.
        val subscribed = nonSubscriptions.size + subscriptions.count { it.isActive } > 0

        // The flag is set before the extended status, so a collector may briefly see the new flag
        // together with the old status.
        setHasPremium(status = subscribed)

        if (subscribed) {
            setPremiumExtendedStatus(status = ExtendedPurchaseStatus.PURCHASED)
        } else {
            // Both conditions are required. A single subscription with isActive false and
            // unsubscribedAt null matches nothing, so the result is NOT_PURCHASED_AND_NEVER_WAS.
            val exSubscription = subscriptions.firstOrNull {
                it.unsubscribedAt != null && it.isActive.not()
            }
            if (exSubscription != null) {
                setPremiumExtendedStatus(
                    status = ExtendedPurchaseStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS
                )
            } else {
                setPremiumExtendedStatus(
                    status = ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS
                )
            }
        }
    }

    /**
     * Always reports the result as unhandled, so other handlers get the activity result.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean = false

    override fun refresh() {
        // As we use Selnodex.setOnProfileUpdatedListener, we do not need do anything
    }

    private suspend fun subscribeToPremiumSubscription(
        activity: Activity,
        subscriptionPlan: PremiumProduct
    ) {
        try {
            // The cast throws ClassCastException for any PremiumProduct that is not an
            // SelnodexPremiumProduct. It is caught and logged like a purchase error.
            makePurchase(activity, subscriptionPlan as SelnodexPremiumProduct)
        } catch (t: Throwable) {
            log.e(t)
        }
    }

    private suspend fun subscribeToPremiumSubscription(
        activity: Activity,
        product: SelnodexPaywallProduct
    ) {
        try {
            makePurchase(activity, product)
        } catch (t: Throwable) {
            log.e(t)
        }
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        product: PremiumProduct
    ) {
        // A product whose static type is PremiumProduct goes through the casting helpers. The cast
        // succeeds only when the runtime object is a SelnodexPremiumProduct.
        when (product.productType) {
            PremiumProductType.SUBSCRIPTION -> {
                subscribeToPremiumSubscription(
                    activity = activity,
                    subscriptionPlan = product
                )
            }

            PremiumProductType.ONETIME -> {
                purchaseOneTimeProduct(
                    activity = activity,
                    product = product
                )
            }
        }
    }

    /**
     * The overload for SelnodexPremiumProduct calls the SelnodexPaywallProduct paths directly, with no
     * cast.
     */
    suspend fun purchaseProduct(
        activity: Activity,
        product: SelnodexPremiumProduct
    ) {
        // Kotlin picks this overload only when the argument's static type is
        // SelnodexPremiumProduct. The same object typed as PremiumProduct goes to the override
        // above instead.
        when (product.productType) {
            PremiumProductType.SUBSCRIPTION -> {
                subscribeToPremiumSubscription(
                    activity = activity,
                    product = product.productModel
                )
            }

            PremiumProductType.ONETIME -> {
                purchaseOneTimeProduct(
                    activity = activity,
                    product = product.productModel
                )
            }
        }
    }

    private suspend fun purchaseOneTimeProduct(
        activity: Activity,
        product: PremiumProduct
    ) {
        try {
            // Same cast rule as the subscription path: non-Selnodex products are only logged.
            makePurchase(activity, product as SelnodexPremiumProduct)
        } catch (t: Throwable) {
            log.e(t)
        }
    }

    private suspend fun purchaseOneTimeProduct(
        activity: Activity,
        product: SelnodexPaywallProduct
    ) {
        try {
            makePurchase(activity, product)
        } catch (t: Throwable) {
            log.e(t)
        }
    }

    /**
     * Unwraps productModel so that both product types reach the same SDK call.
     */
    @Throws(SelnodexError::class)
    private suspend fun makePurchase(
        activity: Activity,
        product: SelnodexPremiumProduct
    ) {
        makePurchase(activity, product.productModel)
    }

    @Throws(SelnodexError::class)
    private suspend fun makePurchase(
        activity: Activity,
        product: SelnodexPaywallProduct
    ) {
        // The purchase must not be interrupted once it has been started
        withContext(NonCancellable) {
            // If this throws, the two state updates below are skipped and the stored state stays
            // as it was. Every caller catches and logs the error, so purchaseProduct never
            // rethrows it.
            Selnodex.makePurchase(activity, product)
            // Premium is set as soon as the SDK call returns, without waiting for a profile. A
            // later profile update overwrites both values.
            setHasPremium(status = true)
            setPremiumExtendedStatus(status = ExtendedPurchaseStatus.PURCHASED)
        }
    }

    /**
     * A first launch has no stored key, so it reports no premium.
     */
    private fun getHasPremiumCached(): Boolean = sharedPreferences.getBoolean(
        KEY_HAS_PREMIUM,
        false
    )

    private fun setHasPremiumCached(
        value: Boolean
    ) {
        sharedPreferences.edit {
            putBoolean(KEY_HAS_PREMIUM, value)
        }
    }

    /**
     * valueOf throws for a stored name that is not an enum constant. Since the flow initializer
     * calls this, the exception would surface during construction.
     */
    private fun getPremiumExtendedStatusCached(): ExtendedPurchaseStatus {
        val string = sharedPreferences.getString(
            KEY_PREMIUM_SUBSCRIPTION_EXTENDED_PURCHASE_STATUS,
            ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS.name
        )
        return ExtendedPurchaseStatus.valueOf(
            string ?: ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS.name
        )
    }

    /**
     * The androidx edit extension applies asynchronously by default, so the write may complete
     * after this returns.
     */
    private fun setPremiumExtendedStatusCached(
        value: ExtendedPurchaseStatus
    ) {
        sharedPreferences.edit {
            putString(KEY_PREMIUM_SUBSCRIPTION_EXTENDED_PURCHASE_STATUS, value.name)
        }
    }

    /**
     * The flow is updated before the preference, so collectors see the change before it is stored
     * on disk.
     */
    private fun setPremiumExtendedStatus(status: ExtendedPurchaseStatus) {
        premiumExtendedStatusMutableStateFlow.value = status
        setPremiumExtendedStatusCached(value = status)
    }

    private fun setHasPremium(status: Boolean) {
        hasPremiumMutableStateFlow.value = status
        setHasPremiumCached(value = status)
    }

    companion object {
        private const val KEY_PREMIUM_SUBSCRIPTION_EXTENDED_PURCHASE_STATUS =
            "premium_subscription_extended_purchase_status"

        private const val KEY_HAS_PREMIUM = "has_premium_subscription"
    }

    /**
     * Unlike the purchase paths, SDK errors here propagate to the caller unhandled.
     */
    @Throws(SelnodexError::class)
    suspend fun getPaywall(
        paywallId: String
    ): SelnodexPaywall = Selnodex.getPaywall(paywallId)

    @Throws(SelnodexError::class)
    suspend fun getPaywallProducts(
        paywall: SelnodexPaywall
    ): List<SelnodexPaywallProduct> = Selnodex.getPaywallProducts(paywall)
}

package com.velralia.app.monetization.selnodex

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexPeriodUnit
import com.selnodex.models.SelnodexProductSubscriptionPeriod
import com.selnodex.models.SelnodexProfile
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.analytics.FirebaseAnalyticsService
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.monetization.PurchaseAnalyticsService
import com.velralia.app.onesignal.OneSignalModule
import com.velralia.core.ApplicationContext
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.repository.AppMetricaRepository
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.monetization.BillingPeriod
import com.velralia.core.monetization.PremiumProductType
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/**
 * Premium is decided by SelnodexBillingService alone: the paywall SDK stand-in lets no purchase
 * succeed, and only a profile with a purchase turns premium on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelnodexBillingServiceTest {

    private val context = ApplicationContext(ApplicationProvider.getApplicationContext<Context>())

    private val deviceIdProvider = object : AmplitudeDeviceIdProvider {
        override suspend fun deviceId() = "device-1"
    }

    private val di = DI {
        bindInstance<Context> { context }
        import(AmplitudeModule.DIModule)
        import(OneSignalModule.DIModule)
    }

    private val mira = Mira(
        MiraConfiguration.Builder(amplitudeSender = di.direct.instance(), oneSignalSender = di.direct.instance()).build()
    )

    // Nothing below calls the server; the address is loopback all the same.
    private val repositoryMirrorApi = MirrorApiRepository(
        MirrorJsonFactory.json,
        Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(MirrorNetworkService::class.java),
        deviceIdProvider,
        DisplayDensityRepositoryImpl(context)
    )

    private val service = SelnodexBillingService(
        context = context,
        servicePurchaseAnalytics = PurchaseAnalyticsService(
            mira, repositoryMirrorApi, FirebaseAnalyticsService(FirebaseAnalytics.getInstance(context))
        ),
        profileUpdater = SelnodexProfileUpdater(
            di.direct.instance(),
            deviceIdProvider,
            object : AppMetricaRepository {
                override suspend fun getDeviceId(): String? = null
                override suspend fun getProfileId(): String? = null
            }
        ),
        amplitudeDeviceIdProvider = deviceIdProvider
    )

    private val product = SelnodexPremiumProduct(
        productId = "premium_weekly",
        productType = PremiumProductType.SUBSCRIPTION,
        price = "$4.99",
        period = BillingPeriod.WEEKLY,
        weeklyPrice = null,
        monthlyPrice = null,
        introductoryPrice = null,
        introductoryPriceDiscount = null,
        hasFreeTrialPeriod = false,
        productModel = SelnodexPaywallProduct(
            "premium_weekly", BigDecimal("4.99"), "USD", "$4.99",
            SelnodexProductSubscriptionPeriod(SelnodexPeriodUnit.WEEK, 1), null, null, null
        )
    )

    @Test
    fun purchaseFailsAndPremiumStaysOff() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        service.purchaseProduct(activity, product)

        assertFalse(service.hasPremiumFlow.value)
        assertEquals(ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS, service.premiumExtendedStatus)
    }

    @Test
    fun onlyAnActiveSubscriptionOrAPurchaseMakesPremium() {
        Selnodex.deliverProfile(profile(SelnodexProfile.Subscription("premium_weekly", isActive = true, unsubscribedAt = null)))
        assertTrue(service.hasPremiumFlow.value)
        assertEquals(ExtendedPurchaseStatus.PURCHASED, service.premiumExtendedStatus)

        Selnodex.deliverProfile(profile(SelnodexProfile.Subscription("premium_weekly", isActive = false, unsubscribedAt = "2026-01-01")))
        assertFalse(service.hasPremiumFlow.value)
        assertEquals(ExtendedPurchaseStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS, service.premiumExtendedStatus)

        Selnodex.deliverProfile(profile(SelnodexProfile.Subscription("premium_weekly", isActive = false, unsubscribedAt = null)))
        assertFalse(service.hasPremiumFlow.value)
        assertEquals(ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS, service.premiumExtendedStatus)
    }

    private fun profile(subscription: SelnodexProfile.Subscription) =
        SelnodexProfile(nonSubscriptions = emptyMap(), subscriptions = mapOf(subscription.vendorProductId to subscription))
}

package com.velralia.app.monetization.fragments

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexPeriodUnit
import com.selnodex.models.SelnodexProductSubscriptionPeriod
import com.velralia.app.CreateFirstFaceNavigator
import com.velralia.app.MainNavigator
import com.velralia.app.MonetizationPromoViewModelFactory
import com.velralia.app.R
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.analytics.FirebaseAnalyticsService
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.data.repositories.HumanReadableErrorMessageRepositoryImpl
import com.velralia.app.databinding.FragmentMonetizationPromoBinding
import com.velralia.app.monetization.BillingStringRepository
import com.velralia.app.monetization.MonetizationPromoInteractor
import com.velralia.app.monetization.MonetizationPromoViewModel
import com.velralia.app.monetization.PurchaseAnalyticsService
import com.velralia.app.monetization.selnodex.SelnodexBillingRepository
import com.velralia.app.monetization.selnodex.SelnodexBillingService
import com.velralia.app.monetization.selnodex.SelnodexProfileUpdater
import com.velralia.app.onesignal.OneSignalModule
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.analytics.CurrentScreenAnalytics
import com.velralia.core.data.repository.AppMetricaRepository
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bind
import org.kodein.di.bindInstance
import org.kodein.di.bindSingleton
import org.kodein.di.direct
import org.kodein.di.factory
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/**
 * The promo paywall shows the first product of the paywall that the paywall SDK stand-in serves;
 * buying it fails there, and premium stays off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MonetizationPromoFragmentTest.App::class)
class MonetizationPromoFragmentTest {

    class App : Application(), DIAware {

        private val deviceIdProvider = object : AmplitudeDeviceIdProvider {
            override suspend fun deviceId() = "device-1"
        }

        override val di by DI.lazy {
            bindInstance<Context> { this@App }
            import(AmplitudeModule.DIModule)
            import(OneSignalModule.DIModule)
            bindSingleton { Mira(MiraConfiguration.Builder(amplitudeSender = instance(), oneSignalSender = instance()).build()) }
            bindSingleton { StringRepository(this@App) }
            bindSingleton { CurrentScreenAnalytics(emptyList()) }
            bindSingleton {
                val context = ApplicationContext(this@App)
                // Nothing here calls the server; the address is loopback all the same.
                val repositoryMirrorApi = MirrorApiRepository(
                    MirrorJsonFactory.json,
                    Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(MirrorNetworkService::class.java),
                    deviceIdProvider,
                    DisplayDensityRepositoryImpl(context)
                )
                SelnodexBillingService(
                    context = context,
                    servicePurchaseAnalytics = PurchaseAnalyticsService(
                        instance(), repositoryMirrorApi, FirebaseAnalyticsService(FirebaseAnalytics.getInstance(context))
                    ),
                    profileUpdater = SelnodexProfileUpdater(instance(), deviceIdProvider, object : AppMetricaRepository {
                        override suspend fun getDeviceId(): String? = null
                        override suspend fun getProfileId(): String? = null
                    }),
                    amplitudeDeviceIdProvider = deviceIdProvider
                )
            }
            bind<BillingService>() with singleton { instance<SelnodexBillingService>() }
            bindSingleton<BillingRepository> { SelnodexBillingRepository(instance(), BillingStringRepository(instance())) }
            bindSingleton {
                MonetizationPromoInteractor(
                    MainNavigator(), CreateFirstFaceNavigator(), instance(), instance(),
                    ErrorDialogManager(HumanReadableErrorMessageRepositoryImpl(instance()))
                )
            }
            bind<MonetizationPromoViewModel>() with factory { params: MonetizationPromoViewModel.Params ->
                MonetizationPromoViewModelFactory(this, params)
            }
        }
    }

    @Test
    fun showsThePromoProductAndAFailedPurchaseLeavesPremiumOff() {
        Selnodex.servePaywall(
            SelnodexPaywall("promo_spring", remoteConfig = null),
            listOf(
                SelnodexPaywallProduct(
                    "premium_weekly", BigDecimal("4.99"), "USD", "$4.99",
                    SelnodexProductSubscriptionPeriod(SelnodexPeriodUnit.WEEK, 1), BigDecimal("0.99"), "$0.99", null
                )
            )
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MonetizationPromoFragment.newInstance("promo_spring")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val binding = DataBindingUtil.getBinding<FragmentMonetizationPromoBinding>(fragment.requireView())!!
        val inWeek = activity.getString(R.string.monetization_onboarding_subscription_in_week)
        assertEquals("$4.99 $inWeek", binding.textViewPriceOld.text.toString())
        assertEquals("$0.99 $inWeek", binding.textViewPriceNew.text.toString())

        binding.unlockStickers.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val repositoryBilling = (activity.application as App).di.direct.instance<BillingRepository>()
        assertTrue(Selnodex.shownPaywallIds.contains("promo_spring"))
        assertTrue(Selnodex.purchaseAttempts.contains("premium_weekly"))
        assertFalse(repositoryBilling.hasPremiumStateFlow.value)
    }
}

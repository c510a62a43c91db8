package com.velralia.app.monetization

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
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
import com.velralia.app.MonetizationOnboardingViewModelFactory
import com.velralia.app.monetization.fragments.MonetizationOnboardingArgs
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.monetization.fragments.MonetizationPromoFragment
import com.velralia.app.remoteconfig.RemoteConfigModule
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.json.JSONObject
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
 * The paywalls show the products of the paywall that the paywall SDK stand-in serves; buying one
 * fails there, and premium stays off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PaywallTest.App::class)
class PaywallTest {

    class App : Application(), DIAware {

        private val deviceIdProvider = object : AmplitudeDeviceIdProvider {
            override suspend fun deviceId() = "device-1"
        }

        override fun onCreate() {
            super.onCreate()
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(
                    this, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
                )
            }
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
            bindSingleton<HumanReadableErrorMessageRepository> { HumanReadableErrorMessageRepositoryImpl(instance()) }
            bindSingleton { ErrorDialogManager(instance()) }
            bindSingleton {
                MonetizationPromoInteractor(MainNavigator(), CreateFirstFaceNavigator(), instance(), instance(), instance())
            }
            import(RemoteConfigModule.DIModule)
            bindSingleton {
                RemoteConfigRepository(MirrorJsonFactory.json, instance(), ProfileStorage(ApplicationContext(this@App), false), false)
            }
            bind<MonetizationOnboardingViewModel>() with factory { args: MonetizationOnboardingArgs ->
                MonetizationOnboardingViewModelFactory(this, args)
            }
            bind<MonetizationPromoViewModel>() with factory { params: MonetizationPromoViewModel.Params ->
                MonetizationPromoViewModelFactory(this, params)
            }
        }
    }

    private fun product(id: String, price: String, unit: SelnodexPeriodUnit) = SelnodexPaywallProduct(
        id, BigDecimal(price), "USD", "$$price", SelnodexProductSubscriptionPeriod(unit, 1), null, null, null
    )

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun onboardingPaywallShowsItsProductsAndAFailedPurchaseLeavesPremiumOff() {
        Selnodex.servePaywall(
            SelnodexPaywall("monetization_onboarding", JSONObject().put("version", "dark")),
            listOf(product("premium_weekly", "4.99", SelnodexPeriodUnit.WEEK), product("premium_yearly", "29.99", SelnodexPeriodUnit.YEAR))
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MonetizationOnboardingFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // The paywall's remote config picks the dark version, with a card per product.
        val versionView = fragment.requireView().findViewById<FrameLayout>(R.id.fragmentMonetizationOnboardingRoot).getChildAt(0)
        assertTrue(versionView is com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkView)
        assertTrue(texts(versionView).containsAll(listOf("$4.99", "$29.99")))
        assertEquals(View.INVISIBLE, versionView.findViewById<View>(R.id.viewPriceCard3).visibility)

        versionView.findViewById<View>(R.id.viewPriceCard2).performClick()
        versionView.findViewById<View>(R.id.unlockStickers).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("premium_yearly", Selnodex.purchaseAttempts.last())
        assertFalse((activity.application as App).di.direct.instance<BillingRepository>().hasPremiumStateFlow.value)
    }

    @Test
    fun promoPaywallShowsItsProductAndAFailedPurchaseLeavesPremiumOff() {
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

package com.velralia.app.fragments.main

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.velralia.app.ActivityNavigatorFactory
import com.velralia.app.CategoryRepositoryFactory
import com.velralia.app.EmojiRepositoryFactory
import com.velralia.app.EmojiSortRepositoryProvider
import com.velralia.app.EmojiSuggestionsRepositoryBinding
import com.velralia.app.EmojiUtilsFactory
import com.velralia.app.MainNavigationInteractorBinding
import com.velralia.app.MainNavigator
import com.velralia.app.MainNavigatorFactory
import com.velralia.app.MainTab
import com.velralia.app.MirrorNavigator
import com.velralia.app.MirrorNavigatorFactory
import com.velralia.app.ProgressBarManagerFactory
import com.velralia.app.ResourcesFactory
import com.velralia.app.StickerPackExternalRepositoryBinding
import com.velralia.app.StickerPackSuggestionRepositoryFactory
import com.velralia.app.StickerPathRepositoryFactory
import com.velralia.app.StickerRepositoryFactory
import com.velralia.app.StickerSearchTfIdfHelperBinding
import com.velralia.app.StringRepositoryBinding
import com.velralia.app.SuggestionRepositoryFactory
import com.velralia.app.WordnetSynsRepositoryBinding
import com.velralia.app.dynamiclinks.DynamicLinksModule
import com.velralia.app.gdpr.GdprModule
import com.velralia.core.ProfileStorage
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingPaywall
import com.velralia.core.monetization.Paywall
import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.remoteconfig.RemoteConfigService
import com.velralia.feature.keyboard.keyboardTestModule
import com.velralia.mira.MiraMonetizationOnboardingSource
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindConstant
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The paywall at launch: MainNavigationInteractor, built by its own binding, opens the monetization
 * onboarding for an unpaid user on a launch day that the remote config names (counted from the
 * first opening of the sticker list, that day being day 1), once a day, after the first tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainNavigationInteractorTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val config = mutableMapOf("monetization_onboarding_launch_days" to "[3]")
    private val hasPremium = MutableStateFlow(false)

    private val di = DI {
        import(keyboardTestModule(app, mutableListOf()), allowOverride = true)
        import(GdprModule.DIModule)
        import(DynamicLinksModule.DIModule)
        bind<RemoteConfigService>(overrides = true) with singleton {
            object : RemoteConfigService {
                override fun getString(key: String) = config[key] ?: ""
                override fun getLong(key: String) = getString(key).toLongOrNull() ?: 0L
                override fun getBoolean(key: String) = getString(key) == "true"
            }
        }
        bind<BillingRepository>() with singleton {
            object : BillingRepository {
                override val hasPremiumStateFlow = hasPremium
                override suspend fun getPaywallWithId(id: String): Paywall = error("no paywall")
                override suspend fun getMonetizationOnboardingPaywall(): MonetizationOnboardingPaywall? = null
                override fun logShowPaywall(paywall: Paywall) = Unit
                override suspend fun makePurchase(activity: Activity, product: PremiumProduct) = error("no purchase")
            }
        }
        bindConstant(tag = com.velralia.core.DiTag.DYNAMIC_LINKS_PREFIX) { "/share" }
        bindConstant(tag = com.velralia.core.DiTag.DYNAMIC_LINKS_DOMAIN) { "link.faces-app.example" }
        bindConstant(tag = com.velralia.core.DiTag.DYNAMIC_LINKS_DOMAIN_COMPAT) { "faces-app.example" }
        bind<android.content.res.Resources>() with singleton { ResourcesFactory(this) }
        bind<com.velralia.core.data.repository.StringRepository>() with singleton { StringRepositoryBinding(this) }
        bind<MainNavigator>() with singleton { MainNavigatorFactory(this) }
        bind<MirrorNavigator>() with singleton { MirrorNavigatorFactory(this) }
        bind<com.velralia.core.ActivityNavigator>() with singleton { ActivityNavigatorFactory(this) }
        bind<com.velralia.core.progress.ProgressBarManager>() with singleton { ProgressBarManagerFactory(this) }
        bind<com.velralia.core.data.repository.StickerPackSuggestionRepository>() with singleton { StickerPackSuggestionRepositoryFactory(this) }
        bind<com.velralia.core.data.repository.StickerPackExternalRepository>() with singleton { StickerPackExternalRepositoryBinding(this) }
        bind<com.velralia.core.data.repository.CategoryRepository>() with singleton { CategoryRepositoryFactory(this) }
        bind<com.velralia.core.data.repository.StickerRepository>() with singleton { StickerRepositoryFactory(this) }
        bind<com.velralia.core.data.repository.EmojiRepository>() with singleton { EmojiRepositoryFactory(this) }
        bind<com.velralia.core.data.repository.EmojiSuggestionsRepository>() with singleton { EmojiSuggestionsRepositoryBinding(this) }
        bind<com.velralia.core.data.repository.EmojiSortRepository>() with singleton { EmojiSortRepositoryProvider(this) }
        bind<com.velralia.core.data.repository.StickerPathRepository>() with singleton { StickerPathRepositoryFactory(this) }
        bind<com.velralia.core.data.repository.SuggestionRepository>() with singleton { SuggestionRepositoryFactory(this) }
        bind<com.velralia.core.data.repository.WordnetSynsRepository>() with singleton { WordnetSynsRepositoryBinding(this) }
        bind<com.velralia.core.data.repository.StickerSearchTfIdfHelper>() with singleton { StickerSearchTfIdfHelperBinding(this) }
        bind<com.velralia.core.emoji.EmojiUtils>() with singleton { EmojiUtilsFactory(directDI) }
        bind<MainNavigationInteractor>() with singleton { MainNavigationInteractorBinding(this) }
    }.direct

    private val profileStorage = di.instance<ProfileStorage>()
    private val activity = Robolectric.buildActivity(Activity::class.java).get()
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private val mainEvents = mutableListOf<MainNavigator.Event>()
    private val mirrorEvents = mutableListOf<MirrorNavigator.Event>()

    init {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { di.instance<MainNavigator>().eventsFlow.collect { mainEvents += it } }
        scope.launch(start = CoroutineStart.UNDISPATCHED) { di.instance<MirrorNavigator>().eventsFlow.collect { mirrorEvents += it } }
    }

    @After
    fun stop() = scope.cancel()

    private fun launchApp() = runBlocking { di.instance<MainNavigationInteractor>().start(activity, null).join() }

    private val onboarding = MirrorNavigator.Event.NavigateToMonetizationOnboardingWithSource(MiraMonetizationOnboardingSource.MAIN, null)

    @Test
    fun onTheThirdDayAnUnpaidUserGetsTheOnboardingOnceOverTheFirstTab() {
        profileStorage.isStickerListOpenedOnce = true
        profileStorage.stickerListFirstOpenedForMonetizationDate = ZonedDateTime.now().minusDays(2).minusHours(1)

        launchApp()
        launchApp()

        assertEquals(listOf(onboarding), mirrorEvents)
        assertEquals(
            listOf(MainTab.TAB_ROOM, MainTab.TAB_MEMOJI),
            mainEvents.map { (it as MainNavigator.Event.NavigateToInitialFragment).tab }
        )
    }

    @Test
    fun anotherDayAPaidUserOrAListNeverOpenedGetNoOnboarding() {
        launchApp()
        profileStorage.isStickerListOpenedOnce = true
        launchApp()
        profileStorage.stickerListFirstOpenedForMonetizationDate = ZonedDateTime.now().minusDays(2).minusHours(1)
        hasPremium.value = true
        launchApp()

        assertEquals(emptyList<MirrorNavigator.Event>(), mirrorEvents)

        hasPremium.value = false
        launchApp()
        assertEquals(listOf(onboarding), mirrorEvents)
    }
}

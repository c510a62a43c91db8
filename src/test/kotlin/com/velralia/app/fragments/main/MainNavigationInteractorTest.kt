/*
 * Calls MainNavigationInteractor.start against a plain Activity and records everything the two
 * navigators emit, so the paywall decision is judged by its events alone. The remote config names
 * day 3 only. The profile storage's opened flag and first-opened date set which launch day it is,
 * and Selnodex profiles set the subscription. Each launchApp is one launch, joined before the next
 * step.
 */
package com.velralia.app.fragments.main

import android.app.Activity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexProfile
import com.velralia.app.MainNavigator
import com.velralia.app.MainTab
import com.velralia.app.MirrorNavigator
import com.velralia.core.ProfileStorage
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.testing.AppStart
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The paywall at launch: the app's MainNavigationInteractor opens the monetization onboarding for
 * an unpaid user on a launch day that the remote config names (counted from the first opening of
 * the sticker list, that day being day 1), once a day, after the first tab.
 */
@RunWith(RobolectricTestRunner::class)
class MainNavigationInteractorTest {

    @get:Rule
    val start = AppStart()

    /**
     * UNDISPATCHED starts each collector inside launch, so both are collecting before
     * collectEvents returns and no event of a later launch is missed.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private val mainEvents = mutableListOf<MainNavigator.Event>()
    private val mirrorEvents = mutableListOf<MirrorNavigator.Event>()
    private val profileStorage by lazy { start.di.instance<ProfileStorage>() }
    /**
     * It is built lazily with buildActivity().get(), so no lifecycle method has run on it when
     * start receives it.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).get() }

    private fun collectEvents() {
        // The default has to be in place before any launch, which is why each test calls this
        // first.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("monetization_onboarding_launch_days" to "[3]"))
        scope.launch(start = CoroutineStart.UNDISPATCHED) { start.di.instance<MainNavigator>().eventsFlow.collect { mainEvents += it } }
        scope.launch(start = CoroutineStart.UNDISPATCHED) { start.di.instance<MirrorNavigator>().eventsFlow.collect { mirrorEvents += it } }
    }

    /**
     * This cancels both collectors so they do not outlive the test.
     */
    @After
    fun stop() = scope.cancel()

    /**
     * start returns a Job, and join waits for it, so every event of this launch is in the lists
     * before the next step.
     */
    private fun launchApp() = runBlocking { start.di.instance<MainNavigationInteractor>().start(activity, null).join() }

    /**
     * Delivers a profile holding one weekly subscription whose active flag is isActive. The next
     * launchApp then sees it.
     */
    private fun premium(isActive: Boolean) = Selnodex.deliverProfile(
        SelnodexProfile(emptyMap(), mapOf("premium_weekly" to SelnodexProfile.Subscription("premium_weekly", isActive, null)))
    )

    private val onboarding = MirrorNavigator.Event.NavigateToMonetizationOnboardingWithSource(MiraMonetizationOnboardingSource.MAIN, null)

    @Test
    fun onTheThirdDayAnUnpaidUserGetsTheOnboardingOnceOverTheFirstTab() {
        collectEvents()
        profileStorage.isStickerListOpenedOnce = true
        // The date is two days and one hour back, which this test treats as day 3, counting the
        // first opening as day 1.
        profileStorage.stickerListFirstOpenedForMonetizationDate = ZonedDateTime.now().minusDays(2).minusHours(1)

        // Two launches on the same day give two tab events but only one onboarding.
        launchApp()
        launchApp()

        assertEquals(listOf(onboarding), mirrorEvents)
        // The cast fails the test on any main event that is not NavigateToInitialFragment. The
        // first launch opens the room and the second opens the memoji tab.
        assertEquals(
            listOf(MainTab.TAB_ROOM, MainTab.TAB_MEMOJI),
            mainEvents.map { (it as MainNavigator.Event.NavigateToInitialFragment).tab }
        )
    }

    @Test
    fun anotherDayAPaidUserOrAListNeverOpenedGetNoOnboarding() {
        collectEvents()
        // Three launches must give no onboarding: first with the list never opened, then opened
        // but undated, then dated to day 3 with an active subscription.
        launchApp()
        profileStorage.isStickerListOpenedOnce = true
        launchApp()
        profileStorage.stickerListFirstOpenedForMonetizationDate = ZonedDateTime.now().minusDays(2).minusHours(1)
        premium(isActive = true)
        launchApp()

        assertEquals(emptyList<MirrorNavigator.Event>(), mirrorEvents)

        // On the same day with the subscription inactive, the next launch shows the onboarding, so
        // the active flag alone held it back before.
        premium(isActive = false)
        launchApp()
        assertEquals(listOf(onboarding), mirrorEvents)
    }
}

package com.velralia.app.monetization

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPeriodUnit
import com.velralia.app.BuildConfig
import com.velralia.app.R
import com.velralia.app.databinding.FragmentMonetizationPromoBinding
import com.velralia.app.feature.settings.SettingsMenuItemView
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.views
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.monetization.fragments.MonetizationPromoFragment
import com.velralia.app.monetization.views.MonetizationOnboardingVersionBaseView
import com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkView
import com.velralia.core.monetization.BillingRepository
import com.velralia.testing.AppStart
import com.velralia.testing.leave
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the main screen, the paywalls show the products of the paywall that the paywall SDK stand-in
 * serves (its own products, or those a test hands it); buying one fails there, and premium stays off.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {

    @get:Rule
    val start = AppStart()

    /** The main screen, with a face made, opened at [link]; the fragment of [T] it then shows. */
    private inline fun <reified T : Fragment> openFromTheMainScreen(link: String): T {
        start.launchWithFace().leave()
        return start.launch(Intent(Intent.ACTION_VIEW, Uri.parse("${BuildConfig.DEEPLINK_SCHEME}://$link"))).awaitShown()
    }

    private val hasPremium get() = start.di.instance<BillingRepository>().hasPremiumStateFlow.value

    /** The paywall's version view, which holds its product cards. */
    private fun MonetizationOnboardingFragment.versionView(): View =
        requireView().findViewById<FrameLayout>(R.id.fragmentMonetizationOnboardingRoot).getChildAt(0)

    /** This view brought into sight (its list scrolled to it) and touched. */
    private fun View.tapInSight() {
        requestRectangleOnScreen(Rect(0, 0, width, height), true)
        tap()
    }

    /** The second product card of [versionView] touched, then its buy button: the product whose purchase was tried. */
    private fun buyTheSecondCard(versionView: View): String {
        versionView.findViewById<View>(R.id.viewPriceCard2).tapInSight()
        versionView.findViewById<View>(R.id.unlockStickers).tapInSight()
        start.idle()
        return Selnodex.purchaseAttempts.last()
    }

    /**
     * The onboarding paywall with [remoteConfig] and a weekly and a yearly product, opened from the
     * main screen: its version view, checked to show a card per product and no third card.
     */
    private fun onboardingWithTwoProducts(remoteConfig: JSONObject): View {
        Selnodex.servePaywall(
            SelnodexPaywall("monetization_onboarding", remoteConfig),
            listOf(Selnodex.product("premium_weekly", "4.99", SelnodexPeriodUnit.WEEK), Selnodex.product("premium_yearly", "29.99", SelnodexPeriodUnit.YEAR))
        )
        val versionView = openFromTheMainScreen<MonetizationOnboardingFragment>("purchase").versionView()
        assertTrue(versionView.views<TextView>().map { it.text.toString() }.containsAll(listOf("$4.99", "$29.99")))
        assertEquals(View.INVISIBLE, versionView.findViewById<View>(R.id.viewPriceCard3).visibility)
        return versionView
    }

    @Test
    fun onboardingPaywallShowsItsProductsAndAFailedPurchaseLeavesPremiumOff() {
        // The paywall's remote config picks the dark version, with a card per product; at the default
        // screen (320x470 dp) its list scrolls to the second card and Unlock.
        val versionView = onboardingWithTwoProducts(JSONObject().put("version", "dark"))
        assertTrue(versionView is MonetizationOnboardingVersionDarkView)

        assertEquals("premium_yearly", buyTheSecondCard(versionView))
        assertFalse(hasPremium)
    }

    /** The screen is made tall enough for the settings list to lay out its premium row. */
    @Test
    @Config(qualifiers = "h2000dp")
    fun theSettingsPremiumRowShowsTheStoresPaywallAndAProductTappedLeavesPremiumOff() {
        val activity = start.launchWithFace()
        activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.fragment_navigation_emojis_settings).performClick()
        start.idle()
        val buyPremium = activity.getString(R.string.profile_menu_item_buy_premium)
        activity.window.decorView.views<SettingsMenuItemView>().first { row -> row.views<TextView>().any { it.text == buyPremium } }.performClick()

        val versionView = activity.awaitShown<MonetizationOnboardingFragment>().versionView()
        assertTrue(versionView.views<TextView>().map { it.text.toString() }.containsAll(listOf("$4.99", "$9.99", "month", "$29.99")))

        assertEquals("premium_monthly", buyTheSecondCard(versionView))
        assertFalse(hasPremium)
    }

    /**
     * A paywall that names no version shows the base one, here with the dashboard's three products: at
     * the default screen (320x470 dp) its list scrolls to the third card, the yearly one, which a touch
     * selects and Unlock then tries.
     */
    @Test
    fun aPaywallThatNamesNoVersionShowsTheBaseVersionWhoseYearlyCardIsReachedAndBought() {
        val versionView = openFromTheMainScreen<MonetizationOnboardingFragment>("purchase").versionView()
        assertTrue(versionView is MonetizationOnboardingVersionBaseView)
        val yearly = versionView.findViewById<View>(R.id.viewPriceCard3)
        for (view in listOf(yearly, versionView.findViewById(R.id.unlockStickers))) view.tapInSight()
        start.idle()
        assertTrue(yearly.isSelected)
        assertEquals("premium_yearly", Selnodex.purchaseAttempts.last())
    }

    @Test
    fun promoPaywallShowsItsProductAndAFailedPurchaseLeavesPremiumOff() {
        Selnodex.servePaywall(
            SelnodexPaywall("promo_spring", remoteConfig = null),
            listOf(Selnodex.product("premium_weekly", "4.99", SelnodexPeriodUnit.WEEK, introductoryPrice = "0.99"))
        )
        val fragment = openFromTheMainScreen<MonetizationPromoFragment>("promo/promo_spring")

        val binding = DataBindingUtil.getBinding<FragmentMonetizationPromoBinding>(fragment.requireView())!!
        val inWeek = fragment.getString(R.string.monetization_onboarding_subscription_in_week)
        assertEquals("$4.99 $inWeek", binding.textViewPriceOld.text.toString())
        assertEquals("$0.99 $inWeek", binding.textViewPriceNew.text.toString())

        binding.unlockStickers.performClick()
        start.idle()

        assertTrue(Selnodex.shownPaywallIds.contains("promo_spring"))
        assertEquals("premium_weekly", Selnodex.purchaseAttempts.last())
        assertFalse(hasPremium)
    }
}

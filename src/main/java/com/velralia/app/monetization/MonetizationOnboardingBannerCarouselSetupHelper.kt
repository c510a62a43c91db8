/*
 * Builds the top onboarding carousel inside a given container. It inflates the carousel layout,
 * gives its ViewPager2 an adapter with three white-text banners, and then starts the auto-scroll
 * helper scoped to the supplied lifecycle owner.
 */
package com.velralia.app.monetization

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.velralia.app.R
import com.velralia.app.widgets.CirclePagerIndicatorView

object MonetizationOnboardingBannerCarouselSetupHelper {

    fun setupCarousel(
        layoutInflater: LayoutInflater,
        container: FrameLayout,
        lifecycleOwner: LifecycleOwner
    ) {
        // Because attachToRoot is true, the return value is the container itself, and the lookups
        // below search its subtree.
        val view = layoutInflater.inflate(
            R.layout.view_monetization_onboarding_top_carousel,
            container,
            true
        )

        val viewPager = view.findViewById<ViewPager2>(R.id.viewPager)
        val viewPagerIndicator = view.findViewById<CirclePagerIndicatorView>(R.id.viewPagerIndicator)

        // The list order is the page order, 4, 2 and 5; banners 1 and 3 are not used here.
        val banners = listOf(
            MonetizationOnboardingBannerAdapter.Item.Banner4(Color.WHITE),
            MonetizationOnboardingBannerAdapter.Item.Banner2(Color.WHITE),
            MonetizationOnboardingBannerAdapter.Item.Banner5(Color.WHITE)
        )
        val bannerAdapter = MonetizationOnboardingBannerAdapter(banners)
        viewPager.adapter = bannerAdapter

        // This runs after the adapter is assigned, and the helper receives the same adapter
        // instance and the indicator.
        MonetizationOnboardingBannerCarouselAutoScrollHelper.launchViewPagerAutoScroll(
            lifecycleOwner,
            viewPager,
            bannerAdapter,
            viewPagerIndicator
        )
    }

}

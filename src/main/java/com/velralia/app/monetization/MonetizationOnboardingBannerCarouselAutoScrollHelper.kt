/*
 * Drives a banner carousel: it draws the indicator dots and moves the pager forward on a timer,
 * wrapping from the last page to the first. A lifecycle-bound coroutine and a page-change callback
 * share one flag for whether the user is dragging. The callback sets that flag and redraws the
 * dots, while the coroutine waits for it to clear before each timed step.
 */
package com.velralia.app.monetization

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velralia.app.widgets.CirclePagerIndicatorView
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

object MonetizationOnboardingBannerCarouselAutoScrollHelper {

    fun launchViewPagerAutoScroll(
        lifecycleOwner: LifecycleOwner,
        viewPager: ViewPager2,
        viewPagerAdapter: RecyclerView.Adapter<*>,
        viewPagerIndicator: CirclePagerIndicatorView
    ) {
        viewPagerIndicator.drawCircleIndicator(viewPagerAdapter.itemCount, 0)

        val userScrollingStateFlow = MutableStateFlow(false)

        // Advance every 5 seconds while the user isn't dragging the pager
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            while (true) {
                // Suspends until the user is not dragging, so the 5-second wait starts only after
                // a drag ends.
                userScrollingStateFlow.first { !it }
                delay(5000)

                // Checked again after the delay, since a drag may have started during it; a
                // skipped step just begins a new wait.
                if (!userScrollingStateFlow.value) {
                    // Wraps around: with 3 items and currentItem 2, the next item is 0.
                    val nextItemPos = if (viewPager.currentItem == viewPagerAdapter.itemCount - 1) {
                        0
                    } else {
                        viewPager.currentItem + 1
                    }

                    viewPager.setCurrentItem(nextItemPos, true)
                }
            }
        }

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                viewPagerIndicator.drawCircleIndicator(viewPagerAdapter.itemCount, position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                when (state) {
                    ViewPager2.SCROLL_STATE_DRAGGING -> userScrollingStateFlow.value = true
                    ViewPager2.SCROLL_STATE_IDLE -> userScrollingStateFlow.value = false
                }
            }
        })
    }
}

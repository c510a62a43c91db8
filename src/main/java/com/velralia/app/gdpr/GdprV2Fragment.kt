/*
 * Shows a consent screen with a three-page pager that advances itself, a terms text with clickable
 * links and a submit button. A submit click goes to GdprV2ViewModel. When GdprInteractor's
 * acceptedFlow emits, an empty result is posted under REQUEST_KEY_ACCEPT. One job held in
 * jobSwitchToNextPage drives the auto-advance: resetTimer cancels and relaunches it on view
 * creation, on resume and on every page selection, and onPause and onDestroyView cancel it. The
 * binding exists only between onCreateView and onDestroyView, so anything touching it must run in
 * that window.
 */
package com.velralia.app.gdpr

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.velralia.app.gdpr.databinding.FragmentGdprV2Binding
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.DIContext
import org.kodein.di.DITrigger
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class GdprV2Fragment : MirrorFragment(), DIAware {
    companion object {
        /**
         * Milliseconds between automatic page advances; the countdown restarts whenever a page is
         * selected, so a manual swipe also gets the full 4 seconds.
         */
        private const val SWITCH_NEXT_PAGE_TIME = 4000L

        /**
         * Set on the parent fragment manager once the user accepts.
         */
        const val REQUEST_KEY_ACCEPT = "com.velralia.app.gdpr.GdprFragment.REQUEST_KEY_ACCEPT"
    }

    override val di by closestDI()

    private val mira by instance<Mira>()

    private val interactor by instance<GdprInteractor>()

    private val viewModel by viewModels<GdprV2ViewModel> { DIViewModelFactory(di) }

    private var binding: FragmentGdprV2Binding? = null
    /**
     * Throws IllegalStateException when called outside the view's lifetime, for example from a
     * callback that fires after onDestroyView.
     */
    private val requireBinding get() = checkNotNull(binding)

    private var jobSwitchToNextPage: Job? = null

    private val viewPagerAdapter = GdprViewPagerAdapter(pages = listOf(
        GdprViewPagerAdapter.Page(
            imageResId = R.drawable.page1,
            titleResId = R.string.get_started_title_1,
            subtitleResId = R.string.get_started_subtitle_1
        ),
        GdprViewPagerAdapter.Page(
            imageResId = R.drawable.page2,
            titleResId = R.string.get_started_title_2,
            subtitleResId = R.string.get_started_subtitle_2
        ),
        GdprViewPagerAdapter.Page(
            imageResId = R.drawable.page3,
            titleResId = R.string.get_started_title_3,
            subtitleResId = R.string.get_started_subtitle_3
        )
    ))
    /**
     * Keeps the dot indicator in step with the pager and restarts the countdown, so automatic and
     * manual page changes both reset the timer.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            requireBinding.viewPagerIndicator.setActivePage(position, true)
            resetTimer()
        }
    }

    /**
     * Closes the hosting activity and returns true to report the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        requireActivity().finish()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentGdprV2Binding.inflate(inflater, container, false)
        // Runs here because it needs the binding that was just inflated, and the margin is set
        // before the root view is returned.
        updateViewPagerIndicatorBottomMargin()

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        stopTimer()
        // Must come before binding is set to null, since the callback reads requireBinding and
        // would throw if it fired afterwards.
        requireBinding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)

        binding = null
    }

    override fun onPause() {
        stopTimer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resetTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mira.logEventGdprScreenOpened()

        requireBinding.textViewTerms.movementMethod = LinkMovementMethod.getInstance()
        requireBinding.textViewTerms.text = viewModel.termsText

        requireBinding.viewPager.adapter = viewPagerAdapter
        requireBinding.viewPagerIndicator.setPagesCount(viewPagerAdapter.itemCount)
        requireBinding.viewPagerIndicator.setActivePage(0, false)
        requireBinding.viewPager.registerOnPageChangeCallback(pageChangeCallback)

        requireBinding.buttonSubmit.setOnClickListener {
            viewModel.submit()
        }

        interactor.acceptedFlow.collectWhenResumed(viewLifecycleOwner) {
            setFragmentResult(REQUEST_KEY_ACCEPT, bundleOf())
        }

        resetTimer()
    }

    private fun resetTimer() {
        stopTimer()
        // launchWhenResumed suspends the loop while the view lifecycle is below RESUMED, and the
        // job lives in the view's lifecycle scope, so it ends with the view; otherwise the loop
        // runs until cancelled.
        jobSwitchToNextPage = viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            while (true) {
                delay(SWITCH_NEXT_PAGE_TIME)
                switchToNextPage()
            }
        }
    }

    private fun stopTimer() {
        jobSwitchToNextPage?.cancel()
    }

    private fun switchToNextPage() {
        val itemCount = viewPagerAdapter.itemCount
        val nextPage = requireBinding.viewPager.currentItem + 1
        // Wraps around: with three pages, going from index 2 gives nextPage 3, equal to itemCount,
        // so the pager animates back to page 0.
        if (nextPage == itemCount) {
            requireBinding.viewPager.setCurrentItem(0, true)
        } else {
            requireBinding.viewPager.setCurrentItem(nextPage, true)
        }
    }

    /**
     * Places the view pager indicator by measuring a page view at full screen size
     * and using its positioning helper height as the indicator's bottom margin.
     */
    private fun updateViewPagerIndicatorBottomMargin() {
        val windowManager =
            ContextCompat.getSystemService(requireContext(), WindowManager::class.java)!!
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // An off-screen page filled with the first page's texts, measured with EXACTLY specs at
        // the full display width and height so its layout matches a full-screen page.
        val measuringLayout = GdprPageView(requireContext()).apply {
            setTitle(R.string.get_started_title_1)
            setSubtitle(R.string.get_started_subtitle_1)

            measure(
                View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
        }

        // Only valid after the measure call above; the other three margins are kept as they were.
        val viewPagerIndicatorBottomMargin = measuringLayout.getPositioningHelperHeight()

        val viewPagerIndicator = requireBinding.viewPagerIndicator

        viewPagerIndicator.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(leftMargin, topMargin, rightMargin, viewPagerIndicatorBottomMargin)
        }

        viewPagerIndicator .requestLayout()
    }
}

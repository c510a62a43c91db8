/*
 * Shows a paywall screen during onboarding. The view model supplies view data, and each new value
 * makes the fragment build the matching version view, put it in the root FrameLayout and publish
 * it through a state flow. Two more collectors follow that flow to push the selected product index
 * and to start the payment button animation on whichever view is current. View model events close
 * the screen through a fragment result, show error dialogs or start purchases with the billing
 * repository. The status bar is black from creation and is reset on destroy.
 */
package com.velralia.app.monetization.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingViewModel
import com.velralia.app.monetization.views.MonetizationOnboardingVersionBaseView
import com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkVertical1View
import com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkVertical2View
import com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkVertical3View
import com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkView
import com.velralia.app.monetization.views.MonetizationOnboardingVersionAvatoonView
import com.velralia.app.monetization.views.MonetizationOnboardingVersionFaceFallView
import com.velralia.app.monetization.views.MonetizationOnboardingVersionToonmeV1View
import com.velralia.app.monetization.views.MonetizationOnboardingVersionToonmeV2View
import com.velralia.app.monetization.views.MonetizationOnboardingVersionView
import com.velralia.core.ErrorDialogManager
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class MonetizationOnboardingFragment : MirrorFragment(), DIAware {

    companion object {
        /**
         * The parent listens for a result under this key to close the screen. The bundle is always
         * empty, and the fragment never removes itself.
         */
        const val REQUEST_KEY_DISMISS = "com.velralia.app.monetization.fragments.MonetizationOnboardingFragment.REQUEST_KEY_DISMISS"

        /**
         * The version is stored in the arguments as given, null included. The view model factory
         * below reads it back, and what a null version selects is decided there.
         */
        fun newInstance(
            version: MonetizationOnboardingPaywallVersion? = null
        ) = MonetizationOnboardingFragment().apply {
            arguments = MonetizationOnboardingArgs(version).toBundle()
        }
    }

    /**
     * The instances below are delegated from this container, so they resolve on first use, which
     * happens after the fragment is attached.
     */
    override val di by closestDI()

    private val repositoryBilling by instance<BillingRepository>()
    private val managerErrorDialog by instance<ErrorDialogManager>()

    /**
     * Holds the version view built most recently, or null before any view data arrives. The
     * collectors started in onViewCreated filter out null, so they wait for the first view.
     */
    private val versionViewMutableStateFlow = MutableStateFlow<MonetizationOnboardingVersionView?>(null)

    /**
     * The factory runs only when the view model is first created. requireArguments throws if the
     * fragment was built without arguments, so create it through newInstance.
     */
    protected val viewModel by viewModels<MonetizationOnboardingViewModel> {
        MonetizationOnboardingViewModel.Factory(di, MonetizationOnboardingArgs.fromBundle(requireArguments()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stays black for the whole life of the fragment, across view recreation, until onDestroy
        // restores the default.
        setStatusBarColor(android.R.color.black)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_monetization_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback is bound to the view lifecycle, so it goes away with the view. Back only
        // posts the dismiss result; the fragment does not pop itself.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    dismiss()
                }
            }
        )

        val fragmentMonetizationOnboardingRoot = view.findViewById<FrameLayout>(R.id.fragmentMonetizationOnboardingRoot)

        // collectLatest cancels an unfinished build when newer view data arrives. removeAllViews
        // keeps at most one version view in the root at a time.
        viewModel.viewDataStateFlow.filterNotNull().collectLatestWhenResumed(viewLifecycleOwner) { viewData ->
            fragmentMonetizationOnboardingRoot.removeAllViews()

            // Create version view.
            val monetizationOnboardingVersionView = when(viewData.version) {
                MonetizationOnboardingPaywallVersion.BASE -> {
                    MonetizationOnboardingVersionBaseView(requireContext()).apply {
                        setupCarousel(viewLifecycleOwner)
                        setViewData(viewData.products)
                        setListener(viewModel)
                        // The new view takes the current selection without animation. The
                        // selection collector below re-applies it, animated, once this view is
                        // published.
                        setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, animated = false)
                        // Of all the versions, only the base view is given the subscription legal
                        // text.
                        setSubscriptionLegalText(viewModel.getSubscriptionLegalText())
                    }
                }
                MonetizationOnboardingPaywallVersion.DARK -> {
                    MonetizationOnboardingVersionDarkView(requireContext()).apply {
                        setupCarousel(viewLifecycleOwner)
                        setViewData(viewData.products)
                        setListener(viewModel)
                        setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, animated = false)
                    }
                }
                MonetizationOnboardingPaywallVersion.VERTICAL_DARK -> {
                    MonetizationOnboardingVersionDarkVertical1View(requireContext()).apply {
                        setupCarousel(viewLifecycleOwner)
                        setViewData(viewData.products)
                        setListener(viewModel)
                        setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, animated = false)
                    }
                }
                MonetizationOnboardingPaywallVersion.AVATOON -> {
                    MonetizationOnboardingVersionAvatoonView(requireContext()).apply {
                        setupCarousel(viewLifecycleOwner)
                        setViewData(viewData.products)
                        setListener(viewModel)
                        setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, animated = false)
                    }
                }
                MonetizationOnboardingPaywallVersion.TOONME -> {
                    MonetizationOnboardingVersionToonmeV1View(requireContext()).apply {
                        setupCarousel(viewLifecycleOwner)
                        setViewData(viewData.products)
                        setListener(viewModel)
                        setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, animated = false)
                    }
                }
                MonetizationOnboardingPaywallVersion.TOONME_V2 -> {
                    MonetizationOnboardingVersionToonmeV2View(requireContext()).apply {
                        setupCarousel(viewLifecycleOwner)
                        setViewData(viewData.products)
                        setListener(viewModel)
                        setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, animated = false)
                    }
                }
                MonetizationOnboardingPaywallVersion.FACEFALL -> {
                    MonetizationOnboardingVersionFaceFallView(requireContext()).apply {
                        setupCarousel(viewLifecycleOwner)
                        setViewData(viewData.products)
                        setListener(viewModel)
                        setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, animated = false)
                    }
                }
                MonetizationOnboardingPaywallVersion.VERTICAL_DARK_2 -> {
                    MonetizationOnboardingVersionDarkVertical2View(requireContext()).apply {
                        setupCarousel(viewLifecycleOwner)
                        setViewData(viewData.products)
                        setListener(viewModel)
                        setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, animated = false)
                    }
                }
                MonetizationOnboardingPaywallVersion.VERTICAL_DARK_3 -> {
                    MonetizationOnboardingVersionDarkVertical3View(requireContext()).apply {
                        setupCarousel(viewLifecycleOwner)
                        setViewData(viewData.products)
                        setListener(viewModel)
                        setSelectedProductIndex(viewModel.selectedProductIndexStateFlow.value, animated = false)
                    }
                }
            }

            monetizationOnboardingVersionView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // Added before publishing below, so the collectors only ever receive a view that is
            // already in the hierarchy.
            fragmentMonetizationOnboardingRoot.addView(monetizationOnboardingVersionView)

            // Update variable that hold current variant view.
            versionViewMutableStateFlow.value = monetizationOnboardingVersionView
        }

        // Listen changes of selected product index state flow from view model and update view version view respectively.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Nested collectLatest means that publishing a new version view cancels the inner
            // collector of the old view. StateFlow replays its current value, so the new view gets
            // the index at once. For example, with index 1 the view is built with 1 unanimated,
            // then gets 1 again animated here.
            versionViewMutableStateFlow.filterNotNull().collectLatest { versionView ->
                viewModel.selectedProductIndexStateFlow.collectLatest { selectedProductIndex ->
                    versionView.setSelectedProductIndex(selectedProductIndex, animated = true)
                }
            }
        }

        // Enable payment button animation if needed.
        if(viewModel.isMonetizationButtonAnimationEnabled()) {
            // The check runs once per onViewCreated. The animation is then started on every
            // version view that is published while resumed.
            viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
                versionViewMutableStateFlow.filterNotNull().collectLatest { versionView ->
                    versionView.startPaymentButtonAnimation()
                }
            }
        }

        // Events are handled only while the view is resumed.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when(event) {
                is MonetizationOnboardingViewModel.Event.Dismiss -> {
                    dismiss()
                }
                is MonetizationOnboardingViewModel.Event.ShowErrorMessage -> {
                    managerErrorDialog.showErrorDialog(event.errorMessage)
                }
                is MonetizationOnboardingViewModel.Event.PurchaseProduct -> {
                    // A Throwable from makePurchase is shown as an error dialog, so event
                    // collection goes on.
                    try {
                        repositoryBilling.makePurchase(requireActivity(), event.product)
                    } catch (throwable: Throwable) {
                        managerErrorDialog.showErrorDialog(throwable)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Called on every resume, including returns from the billing flow, which runs in the same
        // activity.
        viewModel.onResume()
    }

    private fun dismiss() {
        // Only the key carries meaning. The parent decides whether and how to remove this
        // fragment.
        this.setFragmentResult(REQUEST_KEY_DISMISS, bundleOf())
    }

    override fun onDestroy() {
        // Restored before super.onDestroy so the default color is set while the fragment is still
        // attached.
        setStatusBarColor(R.color.status_bar_default)

        super.onDestroy()
    }

}

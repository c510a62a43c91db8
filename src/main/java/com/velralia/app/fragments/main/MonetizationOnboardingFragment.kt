/*
 * Shows a paywall with three price tiles, a purchase button and a close button, and passes every
 * tap to MonetizationOnboardingViewModel. The fragment then mirrors the view model's current
 * selection back into the tiles. onCreateView inflates a data-bound layout tied to the view
 * lifecycle. onViewCreated wires the listeners, may start a looping pulse on the purchase button
 * in coroutineScopeView, collects one-off events and observes two selection LiveData values.
 * onDestroyView cancels that scope and replaces it, so a re-created view can launch the pulse
 * again.
 */
package com.velralia.app.fragments.main

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.velralia.app.R
import com.velralia.app.databinding.FragmentMonetizationOnboardingBinding
import com.velralia.core.coroutines.collect
import com.velralia.core.data.repository.MirrorSubscriptionPlan
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.extension.await
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.monetization.mira
import com.velralia.mira.Mira
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.di
import org.kodein.di.instance

class MonetizationOnboardingFragment : MirrorFragment(), DIAware {

    companion object {

        /**
         * RESULT_FIRST_USER is the first result code the platform leaves for app use, so this
         * value cannot clash with RESULT_OK or RESULT_CANCELED.
         */
        const val RESULT_CODE_DISMISS = Activity.RESULT_FIRST_USER

        /**
         * The view model factory reads requireArguments(), so the fragment has to be built here;
         * one created without arguments throws IllegalStateException when viewModel is first
         * touched.
         */
        fun newInstance(origin: MonetizationOnboardingBaseFragment.Origin): MonetizationOnboardingFragment {
            return MonetizationOnboardingFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("origin", origin)
                }
            }
        }
    }

    /**
     * mira and repositoryRemoteConfig below are looked up in this container lazily, on first use.
     */
    override val di by di()

    private val mira by instance<Mira>()

    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()

    /**
     * The view model is scoped to this fragment and its factory runs only on first access, which
     * happens inside onCreateView.
     */
    protected val viewModel by viewModels<MonetizationOnboardingViewModel> { MonetizationOnboardingViewModel.Factory(di, requireArguments()) }

    /**
     * Assigned in onCreateView; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var dataBinding: FragmentMonetizationOnboardingBinding

    /**
     * Cached from the binding in onViewCreated and resized together by both selection methods.
     */
    private lateinit var priceInWeekLayout: LinearLayout
    private lateinit var priceInMonthLayout: LinearLayout
    /**
     * Bound to priceInYearLayout, so a YEARLY plan and a selected product both highlight this
     * tile.
     */
    private lateinit var thirdProductLayout: LinearLayout

    /**
     * Read lazily on the first selection, when the fragment is attached and resources are
     * available; the enabled pair sizes the chosen tile, the disabled pair the other two.
     */
    private val heightPriceBackgoundEnabled by lazy { resources.getDimensionPixelSize(R.dimen.monetization_plan_bg_enabled_height) }
    private val widthPriceBackgoundEnabled by lazy { resources.getDimensionPixelSize(R.dimen.monetization_plan_bg_enabled_width) }
    private val heightPriceBackgoundDisabled by lazy { resources.getDimensionPixelSize(R.dimen.monetization_plan_bg_disabled_height) }
    private val widthPriceBackgoundDisabled by lazy { resources.getDimensionPixelSize(R.dimen.monetization_plan_bg_disabled_width) }

    /**
     * A var because onDestroyView swaps in a fresh scope; a cancelled scope cannot run new
     * coroutines.
     */
    private var coroutineScopeView = MainScope()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned view itself.
        dataBinding = DataBindingUtil.inflate<FragmentMonetizationOnboardingBinding>(inflater, R.layout.fragment_monetization_onboarding, container, false).apply {
            // With the view's lifecycle owner, binding expressions stop updating once the view is
            // destroyed, even if the fragment lives on.
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@MonetizationOnboardingFragment.viewModel
        }

        // The inflated root has no parent yet, so rootView resolves to the root itself.
        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        priceInWeekLayout = dataBinding.priceInWeekLayout
        priceInMonthLayout = dataBinding.priceInMonthLayout
        thirdProductLayout = dataBinding.priceInYearLayout

        // Each click passes the hosting activity; requireActivity throws if the fragment is
        // detached when the click arrives.
        priceInWeekLayout.setOnClickListener {
            viewModel.onSubscriptionPlanClicked(requireActivity(), MirrorSubscriptionPlan.WEEKLY)
        }

        priceInMonthLayout.setOnClickListener {
            viewModel.onSubscriptionPlanClicked(requireActivity(), MirrorSubscriptionPlan.MONTHLY)
        }

        // The third tile goes through its own call rather than onSubscriptionPlanClicked with
        // YEARLY.
        thirdProductLayout.setOnClickListener {
            viewModel.onThirdProductClicked(requireActivity())
        }

        dataBinding.closeBtn.setOnClickListener {
            viewModel.onCloseButtonClicked()
        }

        dataBinding.unlockStickers.setOnClickListener {
            viewModel.onPurchaseClicked(requireActivity())
        }

        // The flag is read once per view creation, so a changed config takes effect only for the
        // next view.
        if (repositoryRemoteConfig.isMonetizationButtonAnimationEnabled) {
            // Pulse the purchase button twice, then repeat every few seconds
            coroutineScopeView.launch {
                // The opening sequence is up, down, up, each step taking 150 ms, and it leaves the
                // button at 1.1 scale.
                dataBinding.unlockStickers
                    .animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(150L)
                    .await()
                dataBinding.unlockStickers
                    .animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(150L)
                    .await()
                dataBinding.unlockStickers
                    .animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(150L)
                    .await()

                // Each iteration runs down 150 ms, rest 3000 ms, then up, down, up at 150 ms each,
                // about 3600 ms in all, ending at 1.1 so the next pass starts by scaling down.
                // There is no exit: the loop ends only when onDestroyView cancels the scope.
                while (true) {
                    dataBinding.unlockStickers
                        .animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(150L)
                        .await()
                    delay(3000L)
                    dataBinding.unlockStickers
                        .animate()
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .setDuration(150L)
                        .await()
                    dataBinding.unlockStickers
                        .animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(150L)
                        .await()
                    dataBinding.unlockStickers
                        .animate()
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .setDuration(150L)
                        .await()
                }
            }
        }

        viewModel.eventsFlow.collect(viewLifecycleOwner) { event ->
            when (event) {
                is MonetizationOnboardingViewModel.DismissEvent -> {
                    // This calls the private dismiss below, which logs the event and reports to
                    // the parent fragment.
                    dismiss()
                }
                is MonetizationOnboardingViewModel.ShowErrorMessageEvent -> {
                    showErrorDialog(event.errorMessage)
                }
            }
        }

        // The owner lambda hands back the view's lifecycle, so the observer is dropped when the
        // view is destroyed; a null plan is ignored and the tiles keep their last state.
        viewModel.selectedSubscriptionPlanLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { plan ->
            if (plan != null) {
                selectSubscriptionPlan(plan)
            }
        })

        // Only non-null matters here; the product value itself is unused, because any selected
        // product highlights the third tile.
        viewModel.selectedProductLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { product ->
            if (product != null) {
                selectProduct()
            }
        })
    }

    override fun onDestroyView() {
        // Cancelling stops the endless pulse loop; without the replacement scope, a view
        // re-created from the back stack could not start it again.
        coroutineScopeView.cancel()
        coroutineScopeView = MainScope()

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, not just the first, so the view model sees each return to the
        // screen.
        viewModel.onResume(requireActivity())
    }

    /**
     * Example: MONTHLY selects and enlarges the month tile, shrinks the week and third tiles, and
     * shows only the month mark together with bestPriceLabel.
     */
    private fun selectSubscriptionPlan(plan: MirrorSubscriptionPlan) {
        priceInWeekLayout.isSelected = (plan == MirrorSubscriptionPlan.WEEKLY)
        priceInMonthLayout.isSelected = (plan == MirrorSubscriptionPlan.MONTHLY)
        thirdProductLayout.isSelected = (plan == MirrorSubscriptionPlan.YEARLY)

        // The params are changed in place, then set back through the setter; that assignment is
        // what requests a new layout pass, so skipping it would leave the old sizes on screen.
        val layoutParamsThirdProduct = thirdProductLayout.layoutParams
        val layoutParamsPriceMonth = priceInMonthLayout.layoutParams
        val layoutParamsPriceWeek = priceInWeekLayout.layoutParams

        layoutParamsThirdProduct.height = if (plan == MirrorSubscriptionPlan.YEARLY) heightPriceBackgoundEnabled else heightPriceBackgoundDisabled
        layoutParamsThirdProduct.width = if (plan == MirrorSubscriptionPlan.YEARLY) widthPriceBackgoundEnabled else widthPriceBackgoundDisabled
        layoutParamsPriceMonth.height = if (plan == MirrorSubscriptionPlan.MONTHLY) heightPriceBackgoundEnabled else heightPriceBackgoundDisabled
        layoutParamsPriceMonth.width = if (plan == MirrorSubscriptionPlan.MONTHLY) widthPriceBackgoundEnabled else widthPriceBackgoundDisabled
        layoutParamsPriceWeek.height = if (plan == MirrorSubscriptionPlan.WEEKLY) heightPriceBackgoundEnabled else heightPriceBackgoundDisabled
        layoutParamsPriceWeek.width = if (plan == MirrorSubscriptionPlan.WEEKLY) widthPriceBackgoundEnabled else widthPriceBackgoundDisabled

        thirdProductLayout.layoutParams = layoutParamsThirdProduct
        priceInMonthLayout.layoutParams = layoutParamsPriceMonth
        priceInWeekLayout.layoutParams = layoutParamsPriceWeek

        with(dataBinding.priceInWeekMarkImage) {
            visibility = if (plan == MirrorSubscriptionPlan.WEEKLY) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        with(dataBinding.priceInMonthMarkImage) {
            visibility = if (plan == MirrorSubscriptionPlan.MONTHLY) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        with(dataBinding.priceInYearMarkImage) {
            visibility = if (plan == MirrorSubscriptionPlan.YEARLY) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // bestPriceLabel appears only for MONTHLY; every other plan hides it.
        with(dataBinding.bestPriceLabel) {
            visibility = if (plan == MirrorSubscriptionPlan.MONTHLY) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * The result matches selectSubscriptionPlan(YEARLY): the third tile is enlarged and marked,
     * the other two are shrunk, and bestPriceLabel is hidden.
     */
    private fun selectProduct() {
        priceInWeekLayout.isSelected = false
        priceInMonthLayout.isSelected = false
        thirdProductLayout.isSelected = true

        val layoutParamsThirdProduct = thirdProductLayout.layoutParams
        val layoutParamsPriceMonth = priceInMonthLayout.layoutParams
        val layoutParamsPriceWeek = priceInWeekLayout.layoutParams

        layoutParamsThirdProduct.height = heightPriceBackgoundEnabled
        layoutParamsThirdProduct.width = widthPriceBackgoundEnabled
        layoutParamsPriceMonth.height = heightPriceBackgoundDisabled
        layoutParamsPriceMonth.width = widthPriceBackgoundDisabled
        layoutParamsPriceWeek.height = heightPriceBackgoundDisabled
        layoutParamsPriceWeek.width = widthPriceBackgoundDisabled

        thirdProductLayout.layoutParams = layoutParamsThirdProduct
        priceInMonthLayout.layoutParams = layoutParamsPriceMonth
        priceInWeekLayout.layoutParams = layoutParamsPriceWeek

        with(dataBinding.priceInWeekMarkImage) {
            visibility = View.GONE
        }

        with(dataBinding.priceInMonthMarkImage) {
            visibility = View.GONE
        }

        with(dataBinding.priceInYearMarkImage) {
            visibility = View.VISIBLE
        }

        with(dataBinding.bestPriceLabel) {
            visibility = View.GONE
        }
    }

    private fun dismiss() {
        // The skip event is logged even when there is no parent fragment to inform.
        mira.logEventMonetizationOnboardingSkipButtonTapped(viewModel.monetizationOnboardingSkipButtonPosition.mira)

        // With no parent fragment the safe call does nothing, so no result is delivered at all.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }
}

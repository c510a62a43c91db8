/*
 * Drives a subscription onboarding screen with three selectable price cards. Once the view exists,
 * onViewCreated groups each card with its shadow and check mark and sends card taps, close taps
 * and purchase taps to the view model. It then shows the selection the view model already holds
 * and reacts to the view model's dismiss and error events. A remote-config flag turns on a
 * repeating pulse on the purchase button, which runs in a scope that is cancelled and replaced
 * when the view is destroyed. The status bar is black from onCreate until onDestroy.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.app.monetization.views.MonetizationOnboardingPriceCardView
import com.velralia.core.coroutines.collect
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.extension.await
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.monetization.getMira
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.di
import org.kodein.di.instance

abstract class MonetizationOnboardingBaseFragment : MirrorFragment(), DIAware {

    companion object {

        /**
         * Result code passed to the parent fragment's onActivityResult when this screen is
         * dismissed.
         */
        const val RESULT_CODE_DISMISS = 1

        const val ARGUMENT_ORIGIN = "origin"
    }

    enum class Origin {
        STARTUP,
        MAIN
    }


    override val di by di()

    private val mira: Mira by instance()

    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    /**
     * The lazy lookups call requireView(), so the first access must come after the view is
     * created, and the layout must contain each id.
     */
    private val viewClose by lazy { requireView().findViewById<View>(R.id.viewClose) }

    private val viewContinueWithoutSubscription by lazy { requireView().findViewById<View>(R.id.textViewContinueWithoutSubscription) }

    private val viewUnlockStickers by lazy { requireView().findViewById<View>(R.id.unlockStickers) }

    private val viewPriceCard1 by lazy { requireView().findViewById<MonetizationOnboardingPriceCardView>(R.id.viewPriceCard1) }

    private val viewPriceCard2 by lazy { requireView().findViewById<MonetizationOnboardingPriceCardView>(R.id.viewPriceCard2) }

    private val viewPriceCard3 by lazy { requireView().findViewById<MonetizationOnboardingPriceCardView>(R.id.viewPriceCard3) }

    /**
     * Built by a factory from the DI container and the fragment's arguments; requireArguments()
     * throws if no arguments were set.
     */
    protected val viewModel: MonetizationOnboardingViewModel by viewModels {
        MonetizationOnboardingViewModel.Factory(di, requireArguments())
    }

    /**
     * Runs the button animation; onDestroyView replaces it after cancelling so that a recreated
     * view can launch again.
     */
    private var coroutineScopeView: CoroutineScope = MainScope()

    /**
     * Empty until onViewCreated fills it; list position 0 to 2 matches the card index passed to
     * selectProduct.
     */
    private var cardViewsList: List<CardViews> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBarColor(android.R.color.black)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cardViewsList = arrayOf(
            CardViews(
                viewCard = viewPriceCard1,
                viewShadow = view.findViewById(R.id.viewShadowPriceCard1),
                viewCheck = view.findViewById(R.id.viewCheckPriceCard1)
            ),
            CardViews(
                viewCard = viewPriceCard2,
                viewShadow = view.findViewById(R.id.viewShadowPriceCard2),
                viewCheck = view.findViewById(R.id.viewCheckPriceCard2)
            ),
            CardViews(
                viewCard = viewPriceCard3,
                viewShadow = view.findViewById(R.id.viewShadowPriceCard3),
                viewCheck = view.findViewById(R.id.viewCheckPriceCard3)
            )
        ).toList()

        viewPriceCard1.setOnClickListener { selectCardWithProduct(0) }
        viewPriceCard2.setOnClickListener { selectCardWithProduct(1) }
        viewPriceCard3.setOnClickListener { selectCardWithProduct(2) }
        // Shows the stored selection at once, without animation, e.g. selectedProductIndex 1 marks
        // the second card; an index outside 0..2 throws.
        selectCard(cardIndex = viewModel.selectedProductIndex, animated = false)

        viewClose.setOnClickListener { viewModel.onCloseButtonClicked() }
        viewContinueWithoutSubscription.setOnClickListener { viewModel.onCloseButtonClicked() }
        viewUnlockStickers.setOnClickListener { viewModel.onPurchaseClicked(requireActivity()) }

        // Collection is bound to the view lifecycle owner, so events arriving without a view are
        // not handled here.
        viewModel.eventsFlow.collect(viewLifecycleOwner) { event ->
            when(event) {
                is MonetizationOnboardingViewModel.DismissEvent -> {
                    dismiss()
                }
                is MonetizationOnboardingViewModel.ShowErrorMessageEvent -> {
                    showErrorDialog(event.errorMessage)
                }
            }
        }

        if(repositoryRemoteConfig.isMonetizationButtonAnimationEnabled) {
            // One cycle is two pulses of 150 ms up to 1.1 and 150 ms back, then a 3000 ms pause,
            // about 3.6 s in all; each step awaits the previous animation and the loop ends only
            // when the scope is cancelled.
            coroutineScopeView.launch {
                // breath effect on button
                while(true) {
                    viewUnlockStickers.animate()
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .setDuration(150)
                        .await()

                    viewUnlockStickers.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(150)
                        .await()

                    viewUnlockStickers.animate()
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .setDuration(150)
                        .await()

                    viewUnlockStickers.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(150)
                        .await()

                    delay(3000)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Without this cancel the endless loop would keep animating a detached view.
        coroutineScopeView.cancel()
        coroutineScopeView = MainScope()
        super.onDestroyView()
    }

    /**
     * Deselects every card first so that exactly one stays selected; the early returns in select
     * and deselect stop a repeated tap on the same card from animating again.
     */
    private fun selectCard(cardIndex: Int, animated: Boolean) {
        cardViewsList.forEach { views -> views.deselect(animated) }
        cardViewsList[cardIndex].select(animated)
    }

    private fun selectCardWithProduct(cardIndex: Int) {
        selectCard(cardIndex, true)

        // The cards update before the view model is told, with the same index the user tapped.
        viewModel.selectProduct(requireActivity(), cardIndex)
    }

    override fun onResume() {
        super.onResume()

        viewModel.onResume(requireActivity())
    }

    private fun dismiss() {
        // Logs the skip-button position before handing the result to the parent.
        mira.logEventMonetizationOnboardingSkipButtonTapped(viewModel.monetizationOnboardingSkipButtonPosition.getMira())

        // With no parent fragment the dismissal is only logged and nothing else happens.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    override fun onDestroy() {
        setStatusBarColor(R.color.status_bar_default)
        super.onDestroy()
    }

    /**
     * Groups one price card with its shadow and check mark so that they change state together.
     */
    private data class CardViews(
        val viewCard: MonetizationOnboardingPriceCardView,
        val viewShadow: View,
        val viewCheck: View
    ) {

        fun deselect(animated: Boolean) {
            // Acts only on a selected card, so the cards that are already unselected keep their
            // current look.
            if(!viewCard.isSelected) return

            viewCard.setSelected(false, animated)

            if(animated) {
                val alphaCheck = 0f
                // A deselected card shrinks its shadow to 0.888 scale and fades the check to 0
                // over 150 ms.
                val shadowScale = 0.888f
                viewShadow.animate()
                    .scaleX(shadowScale)
                    .scaleY(shadowScale)
                    .setDuration(150)
                    .start()

                viewCheck.animate()
                    .alpha(alphaCheck)
                    .setDuration(150)
                    .start()

            } else {
                // The instant path is used when the selection is first restored, so the screen
                // opens in its final state.
                val alphaCheck = 0f
                val shadowScale = 0.888f
                viewShadow.scaleX = shadowScale
                viewShadow.scaleY = shadowScale

                viewCheck.alpha = alphaCheck
            }
        }

        fun select(animated: Boolean) {
            // Returns at once if the card is already selected, so a second tap changes nothing.
            if(viewCard.isSelected) return

            viewCard.setSelected(true, animated)

            if(animated) {
                // Selecting brings the shadow back to full scale and the check to full opacity,
                // reversing deselect.
                val alphaCheck = 1f
                val shadowScale = 1f
                viewShadow.animate()
                    .scaleX(shadowScale)
                    .scaleY(shadowScale)
                    .setDuration(150)
                    .start()

                viewCheck.animate()
                    .alpha(alphaCheck)
                    .setDuration(150)
                    .start()

            } else {
                // Same end values as the animated branch, applied directly.
                val alphaCheck = 1f
                val shadowScale = 1f
                viewShadow.scaleX = shadowScale
                viewShadow.scaleY = shadowScale

                viewCheck.alpha = alphaCheck
            }
        }
    }
}

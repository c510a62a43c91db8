/*
 * Builds a standalone onboarding screen directly on MirrorFragment rather than on the versioned
 * base class, and gets its view model through DI. Button clicks go to the view model. The view
 * model answers through its event flow, either by showing an error dialog or by dismissing, and a
 * dismissal is reported to the parent fragment as a result code.
 */
package com.velralia.app.fragments.main

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.app.databinding.FragmentWhatsAppMonetizationOnboardingBinding
import com.velralia.core.coroutines.collect
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.di

class WhatsAppMonetizationOnboardingFragment : MirrorFragment(), DIAware {

    override val di: DI by di()

    private lateinit var dataBinding: FragmentWhatsAppMonetizationOnboardingBinding

    /**
     * The factory receives the DI container and the fragment's arguments, so arguments must be set
     * before the view model is first accessed, as newInstance does, or requireArguments throws.
     */
    protected val viewModel by viewModels<MonetizationOnboardingViewModel> {
        MonetizationOnboardingViewModel.Factory(di, requireArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_whats_app_monetization_onboarding, container, false)
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel

        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataBinding.cancelButton.setOnClickListener {
            viewModel.onCloseButtonClicked()
        }

        dataBinding.unlockStickersButton.setOnClickListener {
            viewModel.onPurchaseSubscriptionClicked(requireActivity())
        }

        viewModel.eventsFlow        // collect view model events
            .collect(viewLifecycleOwner) { event ->
                when (event) {
                    is MonetizationOnboardingViewModel.ShowErrorMessageEvent -> {
                        showErrorDialog(event.errorMessage)
                    }
                    is MonetizationOnboardingViewModel.DismissEvent -> {
                        dismiss()
                    }
                }
            }
    }

    private fun dismiss() {
        // The fragment does not remove itself: the parent gets RESULT_CODE_DISMISS with
        // parentRequestCode and no data, and if there is no parent fragment nothing happens.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    companion object {
        /**
         * RESULT_FIRST_USER is the first code reserved for app use, so it stays distinct from
         * RESULT_OK and RESULT_CANCELED.
         */
        const val RESULT_CODE_DISMISS = Activity.RESULT_FIRST_USER

        fun newInstance(): WhatsAppMonetizationOnboardingFragment {
            return WhatsAppMonetizationOnboardingFragment().apply {
                // The origin is fixed to MAIN, so this screen always hands that origin to its view
                // model.
                arguments = bundleOf(
                    "origin" to MonetizationOnboardingBaseFragment.Origin.MAIN
                )
            }
        }
    }
}

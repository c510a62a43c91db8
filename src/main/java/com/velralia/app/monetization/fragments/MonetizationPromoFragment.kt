/*
 * Builds its view model from the paywall id that newInstance stores in the arguments, with
 * Origin.MAIN, and hands it to the data-bound layout. The close and unlock buttons call the view
 * model.
 */
package com.velralia.app.monetization.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.velralia.app.databinding.FragmentMonetizationPromoBinding
import com.velralia.app.monetization.MonetizationPromoViewModel
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

/**
 * The promo paywall: shows the first product of the paywall with the given id. Closing it, or
 * gaining premium, goes back through MainNavigator.
 */
class MonetizationPromoFragment : MirrorFragment(), DIAware {

    companion object {
        private const val ARGUMENT_PAYWALL_ID = "paywall_id"

        fun newInstance(paywallId: String) = MonetizationPromoFragment().apply {
            arguments = bundleOf(ARGUMENT_PAYWALL_ID to paywallId)
        }
    }

    override val di by closestDI()

    /**
     * The factory lambda runs on the first access to viewModel, so the arguments are read then and
     * not when the fragment is constructed.
     */
    private val viewModel by viewModels<MonetizationPromoViewModel> {
        MonetizationPromoViewModel.Factory(
            di,
            MonetizationPromoViewModel.Params(
                origin = MonetizationPromoViewModel.Origin.MAIN,
                paywallId = requireArguments().getString(ARGUMENT_PAYWALL_ID)!!
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMonetizationPromoBinding.inflate(inflater, container, false)
        // Lets the layout's bound observable data update while the fragment's view lifecycle is
        // active.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        binding.close.setOnClickListener {
            viewModel.close()
        }
        binding.unlockStickers.setOnClickListener {
            // requireActivity throws if the fragment isn't attached; the view model receives the
            // hosting activity.
            viewModel.unlockStickers(requireActivity())
        }

        return binding.root
    }
}

/*
 * Shows the merch products in a two-column grid together with the promo code banner, all fed by
 * the view model. Product taps and banner taps go back to the view model, and the product list
 * comes from its flow. The banner's visibility and its texts are read once, when the view is made.
 */
package com.velralia.app.feature.zazzle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

/**
 * The merch list: the products made with the user's sticker, and the discount banner that copies
 * the promo code.
 */
class ZazzleProductsFragment : MirrorFragment(), DIAware {

    companion object {
        private const val ARGUMENT_PROVIDE_FEEDBACK = "provide_feedback"

        fun newInstance(provideFeedback: Boolean) = ZazzleProductsFragment().apply {
            arguments = bundleOf(ARGUMENT_PROVIDE_FEEDBACK to provideFeedback)
        }
    }

    override val di by closestDI()

    private val viewModel: ZazzleProductsViewModel by viewModels { DIViewModelFactory(di) }

    /**
     * One adapter per fragment; it is attached to the new RecyclerView each time the view is
     * created.
     */
    private val adapter = ZazzleProductsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_zazzle_products, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recyclerViewZazzleProducts).apply {
            // Two columns, so five products take three rows, the last row holding one item.
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@ZazzleProductsFragment.adapter
        }

        view.findViewById<View>(R.id.discountBanner).apply {
            // Visibility is read once per view, so a later change in the view model only shows
            // after the view is recreated.
            visibility = viewModel.discountBannerVisibility
            setOnClickListener { viewModel.onDiscountBannerClicked() }
        }
        view.findViewById<TextView>(R.id.textViewPromoCode).text = viewModel.promoCode
        view.findViewById<TextView>(R.id.textViewPromoCodeDiscount).text = viewModel.promoCodeDiscount

        // Each product list the flow emits goes to adapter.setProducts for as long as the view
        // lives.
        viewModel.productsFlow.collectLatestWhenResumed(viewLifecycleOwner, adapter::setProducts)

        adapter.eventsFlow.collectLatestWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is ZazzleProductsAdapter.Event.ProductClicked -> viewModel.onProductClicked(event.product)
            }
        }
    }
}

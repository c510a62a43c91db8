/*
 * Shows one merch product passed in the arguments: its name, a horizontal colour picker, and the
 * price and image of the selected colour. It also has buttons to change the sticker and to open
 * the store. The view model owns the product and the selected colour index. The fragment feeds
 * those flows to the views and sends colour taps and button clicks back to the view model.
 */
package com.velralia.app.feature.zazzle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.zazzle.ZazzleProductDetailsColorSelectorAdapter
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.GlideApp
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

/**
 * One merch product: its picture in the selected colour, the colours to pick from, the sticker
 * change and the way on to the store.
 */
class ZazzleProductDetailsFragment : MirrorFragment(), DIAware {

    companion object {
        const val TAG = "com.velralia.app.feature.zazzle.ZazzleProductDetailsFragment"

        /**
         * The product is stored in the arguments, so it must be a type bundleOf accepts; these
         * arguments are handed to the view model factory.
         */
        fun newInstance(product: ZazzleProduct) = ZazzleProductDetailsFragment().apply {
            arguments = bundleOf("product" to product)
        }
    }

    override val di by closestDI()

    private val viewModel: ZazzleProductDetailsViewModel by viewModels {
        ZazzleProductDetailsViewModel.Factory(di, this, arguments)
    }

    /**
     * Created once per fragment, so it outlives each view and is attached to the new RecyclerView
     * every time onViewCreated runs.
     */
    private val adapterColors = ZazzleProductDetailsColorSelectorAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_zazzle_product_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.textViewZazzleProductName).text = viewModel.productName
        val imageViewProduct = view.findViewById<ImageView>(R.id.imageViewZazzleProduct)
        val textViewPrice = view.findViewById<TextView>(R.id.textViewZazzleProductPrice)

        view.findViewById<RecyclerView>(R.id.recyclerViewZazzleProductColors).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = adapterColors
        }
        view.findViewById<View>(R.id.buttonZazzleProductChangeSticker).setOnClickListener { viewModel.changeSticker() }
        view.findViewById<View>(R.id.buttonZazzleProductContinue).setOnClickListener { viewModel.openStore() }

        // The current index is passed along with the colours, so a new list is shown with its
        // selection already marked.
        viewModel.productFlow.collectLatestWhenResumed(viewLifecycleOwner) { product ->
            adapterColors.setColors(product.colors, viewModel.selectedColorIndexStateFlow.value)
        }
        viewModel.selectedColorIndexStateFlow.collectLatestWhenResumed(viewLifecycleOwner, adapterColors::selectColor)
        // Price and image follow the selected colour. GlideApp.with(imageViewProduct) ties each
        // load to that view, and a newer load into the same view replaces the older one.
        viewModel.selectedColorFlow.collectLatestWhenResumed(viewLifecycleOwner) { color ->
            textViewPrice.text = color.price
            GlideApp.with(imageViewProduct).load(color.imageUrl).into(imageViewProduct)
        }
        adapterColors.eventsFlow.collectLatestWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is ZazzleProductDetailsColorSelectorAdapter.Event.ColorSelected -> viewModel.selectColor(event.color)
            }
        }
    }
}

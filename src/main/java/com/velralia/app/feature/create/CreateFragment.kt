/*
 * Shows a vertical list whose adapter is built once from view-model values and sends every click
 * back to the view model as a call. Once the view exists, the fragment attaches that adapter and
 * starts watching three view-model streams: story backgrounds, premium status and product images.
 * Each is collected only around the RESUMED state of the view lifecycle, and product images go
 * straight into the adapter.
 */
package com.velralia.app.feature.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class CreateFragment : MirrorFragment(), DIAware {
    override val di: DI by closestDI()

    private val viewModel: CreateViewModel by viewModels { DIViewModelFactory(di) }

    /**
     * Built on first access, which happens in onViewCreated; because it lives on the fragment
     * rather than the view, a recreated view is given the same adapter instance again.
     */
    val recyclerViewAdapter by lazy {
        val adapter = CreateRecyclerViewAdapter(
            monetizationIcon = viewModel.monetizationIcon,
            hasPremium = viewModel.hasPremium,
            itemsButtons = viewModel.createItemsButtons,
            itemsCards = viewModel.createItemsCards,
        )
        adapter.setOnBackgroundSelectedListener { image, premium ->
            viewModel.selectBackground(image, premium)
        }
        adapter.setOnZazzleProductImageClick { position, image ->
            viewModel.onZazzleProductImageClick(position, image)
        }
        adapter.setOnButtonStickerClicked {
            viewModel.createStickerWithText()
        }
        adapter.setOnButtonStoriesClicked {
            viewModel.createStory()
        }
        adapter.setOnButtonZazzleClicked {
            viewModel.onButtonZazzleClicked()
        }
        adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.feature_create_fragment_create, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(
            view,
            savedInstanceState,
        )

        // The cast requires the inflated layout's root to be a RecyclerView; any other root throws
        // ClassCastException here.
        with(view as RecyclerView) {
            layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                false,
            )

            adapter = recyclerViewAdapter

            // Turning clipping off lets items and the decoration draw into the padding and beyond
            // child bounds.
            clipToPadding = false
            clipChildren = false

            addItemDecoration(
                CreateRecyclerViewItemDecoration(requireContext())
            )
        }

        // Separate launches keep these collections independent, since collecting a flow that never
        // completes would suspend the block and keep any later collect in it from starting.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.storyBackgroundsFlow.collect(StoryBackgroundsCollector(this@CreateFragment))
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.hasPremiumFlow.collect(HasPremiumCollector(this@CreateFragment))
        }

        // Each emitted image list is handed to the adapter through the method reference.
        viewModel.zazzleProductImagesSharedFlow.collectLatestWhenResumed(
            viewLifecycleOwner,
            recyclerViewAdapter::setZazzleProductImages,
        )
    }
}

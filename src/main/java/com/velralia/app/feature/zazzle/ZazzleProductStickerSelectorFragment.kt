/*
 * Shows the friends' faces and the stickers of the selected face in a selector view, and passes
 * face picks, sticker picks and add-friend taps to the view model. The view model's navigation
 * events come back here. The paywall and the camera are requested from the parent fragment manager
 * as fragment results, and back navigation pops the parent back stack.
 */
package com.velralia.app.feature.zazzle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * The sticker picker of a merch product: the friends' faces, their stickers; a pick goes onto the
 * product. The paywall and the camera are asked of the main navigation as fragment results.
 */
class ZazzleProductStickerSelectorFragment : MirrorFragment(), DIAware {

    /**
     * These are the keys the parent listens on. The empty bundle sent with them carries nothing:
     * the key alone names the request.
     */
    companion object {
        const val REQUEST_KEY_NAVIGATE_TO_MONETIZATION_ONBOARDING = "com.velralia.app.feature.zazzle.ZazzleProductStickerSelectorFragment.REQUEST_KEY_NAVIGATE_TO_MONETIZATION_ONBOARDING"
        const val REQUEST_KEY_NAVIGATE_TO_CAMERA = "com.velralia.app.feature.zazzle.ZazzleProductStickerSelectorFragment.REQUEST_KEY_NAVIGATE_TO_CAMERA"

        fun newInstance() = ZazzleProductStickerSelectorFragment()
    }

    override val di by closestDI()

    /**
     * The instance comes straight from DI and modelClass is ignored, so this factory fits only
     * this view model. viewModels keeps the created instance in the fragment's store, so it
     * survives configuration changes even though DI provides a new one on each request.
     */
    private val viewModel: ZazzleProductStickerSelectorViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                di.direct.instance<ZazzleProductStickerSelectorViewModel>() as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_zazzle_product_sticker_selector, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val selector = view.findViewById<ZazzleFriendmojiStickerSelectorView>(R.id.zazzleFriendmojiStickerSelector)

        // The four view-model flows are collected for the life of the view, and each feeds one
        // setter of the selector.
        viewModel.friendsFacesFlow.collectLatestWhenResumed(viewLifecycleOwner, selector::setFaces)
        viewModel.selectedFriendFaceIndexStateFlow.collectLatestWhenResumed(viewLifecycleOwner, selector::setSelectedFriendFaceIndex)
        viewModel.hasPremiumFlow.collectLatestWhenResumed(viewLifecycleOwner, selector::setHasPremium)
        viewModel.friendmojiStickersFlow.collectLatestWhenResumed(viewLifecycleOwner, selector::setStickers)
        selector.eventsFlow.collectLatestWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is ZazzleFriendmojiStickerSelectorView.Event.FaceSelected -> viewModel.selectFriendFace(event.face)
                is ZazzleFriendmojiStickerSelectorView.Event.StickerSelected -> viewModel.updateSticker(event.sticker)
                ZazzleFriendmojiStickerSelectorView.Event.AddNewFriend -> viewModel.addFace()
            }
        }
        viewModel.eventsFlow.collectLatestWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                // setFragmentResult delivers to a listener registered with the same key on the
                // parent fragment manager. If none is registered yet, it holds the latest result
                // for that key until one is.
                ZazzleProductStickerSelectorViewModel.Event.NavigateToMonetizationOnboarding ->
                    setFragmentResult(REQUEST_KEY_NAVIGATE_TO_MONETIZATION_ONBOARDING, bundleOf())
                ZazzleProductStickerSelectorViewModel.Event.NavigateToCamera ->
                    setFragmentResult(REQUEST_KEY_NAVIGATE_TO_CAMERA, bundleOf())
                // Both pops are asynchronous. BackTo with flags 0 pops the entries above the one
                // named event.tag and keeps that entry.
                ZazzleProductStickerSelectorViewModel.Event.Back -> parentFragmentManager.popBackStack()
                is ZazzleProductStickerSelectorViewModel.Event.BackTo -> parentFragmentManager.popBackStack(event.tag, 0)
            }
        }
    }
}

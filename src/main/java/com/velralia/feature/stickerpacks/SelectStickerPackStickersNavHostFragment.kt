/*
 * Hosts a nested navigation graph for choosing the stickers of a new sticker pack, around a
 * toolbar, the user's own face, a row of friend faces and a create button. Three view models share
 * the work. One scoped to this fragment supplies button state, the pack name, the own face and the
 * selected-face indicator. One scoped to the enclosing CreateStickerPackNavHostFragment receives
 * the create, cancel, rename and face-picker actions. One scoped to the child nav host emits
 * back-navigation events. Tapping a friend face goes through the friends view model, whose
 * selection flow drives navigation inside the child graph with the face passed as a bundle
 * argument.
 */
package com.velralia.feature.stickerpacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.velralia.app.widgets.FaceView
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Face
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.feature.stickerpacks.databinding.FragmentNavHostSelectStickerPackStickersBinding
import com.velralia.mira.Mira
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class SelectStickerPackStickersNavHostFragment: MirrorFragment(), DIAware {
    override val di: DI by closestDI()

    private val mira: Mira by instance()

    lateinit var navController: NavController

    /**
     * Resolved lazily from the child fragment manager; the !! throws if it is read before the
     * layout containing the nav host has been inflated.
     */
    private val navigationFragment: Fragment by lazy {
        childFragmentManager.findFragmentById(R.id.fragmentNavHostSelectStickerPackStickers)!!
    }

    private val createStickerPackNavHostFragment: Fragment by lazy {
        // The !! makes first access throw unless a CreateStickerPackNavHostFragment is found by
        // findParentFragment.
        findParentFragment(CreateStickerPackNavHostFragment::class.java)!!
    }

    private val viewModelFriendsFaces: CreateStickerPackFriendsViewModel by viewModels(factoryProducer = {
        DIViewModelFactory(di)
    })

    /**
     * Obtained with the parent flow fragment as owner, so every screen that asks that same owner
     * for this class gets the same instance and shares its state.
     */
    private val viewModelCreateStickerPack: CreateStickerPackViewModel by lazy {
        ViewModelProvider(createStickerPackNavHostFragment, DIViewModelFactory(di)).get(
            CreateStickerPackViewModel::class.java
        )
    }

    private val viewModel: SelectStickerPackStickersNavHostViewModel by viewModels(factoryProducer = {
        DIViewModelFactory(
            di
        )
    })

    /**
     * Scoped to the child nav host fragment rather than to this fragment, so it matches the
     * instance that screens inside the nested graph obtain from that owner.
     */
    private val viewModelSelectStickerPackStickersWithFriendNavigation: SelectStickerPackStickersWithFriendNavigationViewModel by lazy {
        ViewModelProvider(
            navigationFragment,
            DIViewModelFactory(di)
        ).get(SelectStickerPackStickersWithFriendNavigationViewModel::class.java)
    }

    lateinit var viewBinding: FragmentNavHostSelectStickerPackStickersBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentNavHostSelectStickerPackStickersBinding.inflate(inflater, container, false)
        // Must be assigned here, before onViewCreated, because the destination listener and
        // onFriendFaceSelected both rely on it.
        navController = viewBinding.root.findViewById<View>(R.id.fragmentNavHostSelectStickerPackStickers).findNavController()
        // The indicator is shown on the per-friend sticker screen and hidden on the emojis screen;
        // any other destination leaves the last value in place.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.selectStickerPackStickersWithFriendFragment -> viewModel.setShouldDisplaySelectedFaceIndicator(
                    true
                )
                R.id.emojisFragment -> viewModel.setShouldDisplaySelectedFaceIndicator(false)
            }
        }
        viewBinding.stickerPackName.setOnClickListener {
            viewModelCreateStickerPack.editStickerPackName()
        }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back arrow cancels the whole pack-creation flow through the parent-scoped view model
        // instead of popping the nested back stack.
        viewBinding.stickerPackToolbar.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener {
                viewModelCreateStickerPack.cancelCreateStickerPack()
            }
        }

        viewBinding.faceView.listener = object : FaceView.Listener {
            override fun onFaceClicked() {
                viewModelCreateStickerPack.openFacepicker()
            }

            override fun onEditIconClicked() {
            }
        }

        viewBinding.buttonCreateStickerPack.setOnClickListener {
            viewModelCreateStickerPack.createStickerPack()
        }
        viewModel.buttonEnabledStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { isEnabled ->
            viewBinding.buttonCreateStickerPack.isEnabled = isEnabled
        }
        viewModel.buttonCreateStickerPackTextStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { text ->
            viewBinding.buttonCreateStickerPack.text = text
        }
        viewModel.buttonCreateStickerPackTextColorStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { textColor ->
            viewBinding.buttonCreateStickerPack.setTextColor(textColor)
        }
        viewModel.stickerPackNameStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { name ->
            viewBinding.stickerPackName.setName(name)
        }

        // Setup friend faces list
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            // collectLatest cancels the handling of an older face list when a newer one arrives,
            // so the list shows only the latest emission.
            viewModelFriendsFaces.friendFacesFlow.collectLatest { faces ->
                viewBinding.friendFacesList.setFaces(faces)
            }
        }

        viewBinding.faceView.setSelectedForStyle(true, false)
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.faceMyselfFlow.collect { face ->
                viewBinding.faceView.setFace(face)
            }
        }
        viewBinding.friendFacesList.listener = object : CreateStickerPackFriendsListView.Listener {
            override fun onFaceClicked(face: Face) {
                // The analytics event is logged with the face id before the selection is handed
                // on; the view model then reports it through friendFaceSelectedFlow, collected
                // below.
                mira.logEventStickerPackFriendFaceTapped(face.id)
                viewModelFriendsFaces.selectFriendFace(face)
            }
        }
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModelFriendsFaces.friendFaceSelectedFlow.collect { face ->
                onFriendFaceSelected(face)
            }
        }

        // Events
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Only NavigateBack is handled, and it pops the nested back stack rather than leaving
            // this fragment; other event types are ignored.
            viewModelSelectStickerPackStickersWithFriendNavigation.eventsFlow.collect { event ->
                if (event is SelectStickerPackStickersWithFriendNavigationViewModel.Event.NavigateBack) {
                    navController.popBackStack()
                }
            }
        }

        viewModel.selectedFriendmojisCountStateFlow.collectWhenResumed(viewLifecycleOwner) {
            viewBinding.friendFacesList.setSelectedStickersCount(it)
        }

        viewModel.shouldDisplaySelectedFaceIndicatorStateFlow.collectWhenResumed(viewLifecycleOwner) {
            viewBinding.friendFacesList.setShouldDisplaySelectedFaceIndicator(it)
        }
    }

    /**
     * Puts the face into a bundle under the key "face", navigates the nested graph according to
     * the current destination, and then marks that face as active in the friends list.
     */
    private fun onFriendFaceSelected(face: Face) {
        val bundle = bundleOf(
            "face" to face
        )

        // On the per-friend screen the self action opens a new instance for the newly chosen face;
        // from the emojis screen the forward action is taken. If the destination is null or any
        // other screen, nothing is navigated, but the active face is still set.
        when (navController.currentDestination?.id) {
            R.id.selectStickerPackStickersWithFriendFragment -> navController.navigate(
                R.id.action_selectStickerPackStickersWithFriendFragment_self,
                bundle
            )
            R.id.emojisFragment -> navController.navigate(
                R.id.action_emojisFragment_to_selectStickerPackStickersWithFriendFragment,
                bundle
            )
        }

        viewBinding.friendFacesList.setActiveFace(face)
    }

}

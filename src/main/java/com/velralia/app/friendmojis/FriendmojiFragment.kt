package com.velralia.app.friendmojis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraFaceSharedSource
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class FriendmojiFragment : MirrorFragment(), DIAware {

    companion object {
        fun newInstance(): FriendmojiFragment {
            return FriendmojiFragment()
        }
    }

    override val di: DI by closestDI()

    /**
     * Scoped to this fragment, so the view model survives a view recreation while the adapter is
     * rebuilt in each onViewCreated.
     */
    private val viewModel: FriendmojiViewModel by viewModels {
        DIViewModelFactory(di)
    }

    private val mira: Mira by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_friendmoji, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = FriendmojiRecyclerViewAdapter(requireContext())

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(view.context)
            this.adapter = adapter
            addItemDecoration(FriendmojiItemDecoration(requireContext()))
        }

        adapter.setListener(object : FriendmojiRecyclerViewAdapter.Listener {
            override fun onItemClicked(contactItemViewData: ContactItemViewData) {
                viewModel.contactItemTapped(contactItemViewData)
            }

            override fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData) {
                viewModel.onContactItemViewDataBind(contactItemViewData)
            }

            override fun onAddToFriendClicked(contactItemViewData: ContactItemViewData) {
                viewModel.addToFriendClicked(contactItemViewData)
            }

            override fun onSendClicked(contactItemViewData: ContactItemViewData) {
                val faceId = contactItemViewData.faceId
                val imageUri = contactItemViewData.imageUri

                // Sharing needs both the face id and the image; if either is null, the tap is
                // ignored and no analytics event is logged.
                if (faceId != null && imageUri != null) {
                    // Logged before sharing, so the tap is counted even if the share then fails.
                    mira.logEventFriendmojiContactShareTapped(faceId)

                    viewModel.shareFace(faceId, imageUri, MiraFaceSharedSource.FRIENDMOJI)
                }
            }

            override fun onEditClicked(contactItemViewData: ContactItemViewData) {
                viewModel.contactFaceEditClicked(contactItemViewData)
            }

            override fun onFaceClicked(contactItemViewData: ContactItemViewData) {
                viewModel.contactFaceTapped(contactItemViewData)
            }

            override fun onAddNewFriendClicked() {
                // Same action as the banner tap; only the source passed along differs.
                viewModel.addNewFriend(MiraCameraOpenedFrom.APP_FRIENDMOJI_FACES)
            }

            // Overload for a friend's Face, as opposed to the contact-row face tap above.
            override fun onFaceClicked(face: Face) {
                viewModel.friendFaceClicked(face)
            }

            override fun onRequestContactsPermission() {
                mira.logEventFriendmojiBannerOpenContactsTapped()

                viewModel.requestContactsPermission()
            }

            override fun onAddNewFriendBannerClicked() {
                viewModel.addNewFriend(MiraCameraOpenedFrom.APP_FRIENDMOJI_BANNER)
            }
            
        })
        
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed and
        // pauses while not resumed. A StateFlow keeps only its latest value, so the newest state
        // reaches the adapter on the next resume.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed { 
            viewModel.contactsStateFlow.collect { 
                adapter.setContactsList(it.contactsTop, it.contactsAll)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.facesStateFlow.collect {
                adapter.setFaces(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.facesIdsAddingToFriendFlow.collect {
                adapter.setFaceIdsAddingToFriend(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.isRequestPermissionSectionEnabledStateFlow.collect {
                adapter.setIsReadContactsPermissionGranted(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.isContactsPermissionNeverAskAgainSelectedStateFlow.collect {
                adapter.setContactsPermissionNeverAskAgainSelected(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.noContactsStickerStateFlow.collect {
                adapter.setNoContactsSticker(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.isContactsLoadingStateFlow.collect {
                adapter.setContactsLoading(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            adapter.eventsFlow.collect {
                // Only search events are acted on here; any other adapter event is dropped.
                if (it is FriendmojiRecyclerViewAdapter.Event.SearchClicked) {
                    viewModel.searchContact()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Forwarded after the fragment's own onResume so the view model follows the visible
        // lifecycle.
        viewModel.onResume()
    }

    override fun onPause() {
        super.onPause()

        viewModel.onPause()
    }
}

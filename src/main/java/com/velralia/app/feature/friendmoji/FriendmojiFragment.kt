/*
 * Shows a RecyclerView list of contacts and friend faces and turns each tap into either a
 * view-model call or a fragment result for the screens above. onViewCreated builds the adapter
 * around a listener, attaches it to the list, then starts one collector per view-model flow to
 * push contacts, faces, adding-in-progress ids, permission state, the sticker and loading state
 * into the adapter. Taps that open another screen go out through sendResult as a bundle keyed by
 * RequestKey. Adding a friend, sharing a face and asking for the contacts permission go to the
 * view model instead. onResume and onPause are forwarded to the view model after the framework
 * calls.
 */
package com.velralia.app.feature.friendmoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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

    /**
     * The screen's taps go out as fragment results under these keys; the screens above it open
     * what they ask for.
     */
    enum class RequestKey(val value: String) {
        /**
         * The parent side has to register its listeners with these exact strings, so renaming a
         * value breaks delivery without any compile error.
         */
        FaceClicked("com.velralia.app.feature.friendmoji.FriendmojiFragment.REQUEST_KEY_FACE_CLICKED"),
        ContactClicked("com.velralia.app.feature.friendmoji.FriendmojiFragment.REQUEST_KEY_CONTACT_CLICKED"),
        EditContactFaceClicked("com.velralia.app.feature.friendmoji.FriendmojiFragment.REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED"),
        SearchContact("com.velralia.app.feature.friendmoji.FriendmojiFragment.REQUEST_KEY_SEARCH_CONTACT"),
        CreateFriendFace("com.velralia.app.feature.friendmoji.FriendmojiFragment.REQUEST_KEY_CREATE_FRIEND_FACE")
    }

    companion object {
        /**
         * Bundle keys for the results sent from here: ARGUMENT_FACE carries the tapped Face with
         * FaceClicked, and ARGUMENT_CAMERA_SOURCE carries a MiraCameraOpenedFrom value with
         * CreateFriendFace.
         */
        const val ARGUMENT_FACE = "face"
        const val ARGUMENT_CAMERA_SOURCE = "camera_source"

        fun newInstance(): FriendmojiFragment {
            return FriendmojiFragment()
        }
    }

    /**
     * Kodein's closestDI takes the container from the nearest parent fragment, activity or
     * application.
     */
    override val di: DI by closestDI()

    /**
     * The view model is scoped to this fragment and built by a factory that resolves its
     * dependencies from di.
     */
    private val viewModel: FriendmojiViewModel by viewModels {
        DIViewModelFactory(di)
    }

    /**
     * In this fragment mira is used to log tap events.
     */
    private val mira: Mira by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_friendmoji, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = FriendmojiRecyclerViewAdapter(object : FriendmojiRecyclerViewAdapter.Listener {
            override fun onSearchClicked() {
                sendResult(RequestKey.SearchContact, bundleOf())
            }

            override fun onItemClicked(contactItemViewData: ContactItemViewData) {
                // The first argument says whether the contact already has a face; the id itself
                // may be null.
                mira.logEventFriendmojiContactItemTapped(contactItemViewData.faceId != null, contactItemViewData.faceId)

                // The face id in this bundle can be null, so the receiver has to handle a contact
                // without a face.
                sendResult(RequestKey.ContactClicked, bundleOf(
                    SearchContactFragment.ARGUMENT_FACE_ID to contactItemViewData.faceId,
                    SearchContactFragment.ARGUMENT_CONTACT_ID to contactItemViewData.contactId
                ))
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

                // Sharing needs both the face id and the image URI; if either is null the tap does
                // nothing and no event is logged.
                if (faceId != null && imageUri != null) {
                    mira.logEventFriendmojiContactShareTapped(faceId)

                    viewModel.shareFace(faceId, imageUri, MiraFaceSharedSource.FRIENDMOJI)
                }
            }

            override fun onEditClicked(contactItemViewData: ContactItemViewData) {
                sendEditContactFace(contactItemViewData)
            }

            // This overload takes a contact row and leads to editing, while the one that takes a
            // Face leads to FaceClicked.
            override fun onFaceClicked(contactItemViewData: ContactItemViewData) {
                mira.logEventFriendmojiContactAvatarTapped(contactItemViewData.faceId != null, contactItemViewData.faceId)

                // Without a face the screen above starts making one for the contact.
                sendEditContactFace(contactItemViewData)
            }

            override fun onAddNewFriendClicked() {
                // Both this tap and the banner send CreateFriendFace; only the camera source tells
                // them apart, FACES here and BANNER below.
                sendResult(RequestKey.CreateFriendFace, bundleOf(ARGUMENT_CAMERA_SOURCE to MiraCameraOpenedFrom.APP_FRIENDMOJI_FACES))
            }

            override fun onFaceClicked(face: Face) {
                mira.logEventFriendmojiFriendAvatarTapped(face.id)

                sendResult(RequestKey.FaceClicked, bundleOf(ARGUMENT_FACE to face))
            }

            override fun onRequestContactsPermission() {
                mira.logEventFriendmojiBannerOpenContactsTapped()

                viewModel.requestContactsPermission()
            }

            override fun onAddNewFriendBannerClicked() {
                sendResult(RequestKey.CreateFriendFace, bundleOf(ARGUMENT_CAMERA_SOURCE to MiraCameraOpenedFrom.APP_FRIENDMOJI_BANNER))
            }
            
        })

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(view.context)
            this.adapter = adapter
            addItemDecoration(FriendmojiItemDecoration(requireContext()))
        }

        // Each flow gets its own coroutine because collect suspends for as long as its flow keeps
        // emitting, so a second collect in the same block would never start; launchWhenResumed
        // pauses these while the view is not resumed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed { 
            viewModel.getContactsStateFlow().collect { 
                // The adapter gets two lists, the top contacts and all contacts.
                adapter.setContactsList(it.contactsTop, it.contactsAll)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.facesSharedFlow.collect {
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
    }

    /**
     * Opens the face editor for a contact and carries the contact id together with its face, which
     * may be null.
     */
    private fun sendEditContactFace(contactItemViewData: ContactItemViewData) {
        sendResult(RequestKey.EditContactFaceClicked, bundleOf(
            SearchContactFragment.ARGUMENT_CONTACT_ID to contactItemViewData.contactId,
            SearchContactFragment.ARGUMENT_FACE to contactItemViewData.face
        ))
    }

    /**
     * This screen stands in the friends tab's navigation host, whose parent listens on the host
     * for these keys.
     */
    private fun sendResult(requestKey: RequestKey, bundle: Bundle) {
        // requireParentFragment throws IllegalStateException if this fragment is not nested in
        // another fragment. The parent's parentFragmentManager stores the result, and a later
        // result under the same key replaces one that no listener has taken yet.
        requireParentFragment().setFragmentResult(requestKey.value, bundle)
    }

    override fun onResume() {
        super.onResume()

        // The view model is told about resume after the framework call, while the collectors above
        // resume along with the view.
        viewModel.onResume()
    }

    override fun onPause() {
        super.onPause()

        // Pause is forwarded the same way, after super, so the view model can stop what onResume
        // started.
        viewModel.onPause()
    }
}

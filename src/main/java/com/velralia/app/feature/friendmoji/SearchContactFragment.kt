/*
 * A full-screen contact search: each keystroke or submit in the toolbar's search view goes to
 * SearchContactViewModel, whose contact and adding-to-friend flows are pushed into
 * SearchContactRecyclerViewAdapter while the view is resumed. Taps in the list come back as
 * adapter events. Contact and face taps hide the keyboard and publish a fragment result under one
 * of two request keys, while share and add-to-friend taps go to the view model. The keyboard is
 * shown once setup ends, and both keyboard helpers use searchView, so they need onViewCreated to
 * have run first.
 */
package com.velralia.app.feature.friendmoji

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class SearchContactFragment : MirrorFragment(), DIAware {

    /**
     * The DI container comes from the nearest enclosing scope; mira, inputMethodManager and the
     * view model factory are all resolved lazily from it.
     */
    override val di by closestDI()
    private val mira by instance<Mira>()
    private val inputMethodManager by instance<InputMethodManager>()

    private val viewModel by viewModels<SearchContactViewModel> {
        DIViewModelFactory(di)
    }

    /**
     * Created with the fragment, not the view, so the same adapter instance is attached again if
     * the view is recreated.
     */
    private val recyclerViewAdapter = SearchContactRecyclerViewAdapter()

    /**
     * Assigned in onViewCreated; showKeyboard and hideKeyboard read it inside posted runnables, so
     * neither may run before that.
     */
    private lateinit var searchView: SearchView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_contact, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // toolbar
        view.findViewById<Toolbar>(R.id.toolbar).run {
            setNavigationOnClickListener {
                // Called before popBackStack while requireView() still returns a view; the hiding
                // itself is posted and runs afterwards.
                hideKeyboard()

                parentFragmentManager.popBackStack()
            }

            searchView = findViewById(R.id.searchView)
            // Not iconified, so the field opens expanded and ready for typing instead of as a
            // search icon.
            searchView.isIconified = false
            searchView.gravity = Gravity.CENTER_HORIZONTAL
            // Returning true consumes the close, so the view never collapses back to an icon.
            searchView.setOnCloseListener { true }
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    viewModel.searchContact(query)
                    return true
                }

                // Every change searches again, including clearing the field to an empty string, so
                // the list follows the typed text without needing a submit.
                override fun onQueryTextChange(newText: String): Boolean {
                    viewModel.searchContact(newText)
                    return true
                }
            })
        }

        // recycler view
        view.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            adapter = recyclerViewAdapter
            addItemDecoration(FriendmojiItemDecoration(requireContext()))
            // With clipping off, children and decorations may draw past the list's bounds and
            // padding.
            clipChildren = false
            clipToPadding = false
        }

        // Each of the three collectors runs only while the view is RESUMED; collection stops when
        // the view leaves that state and starts again when it returns.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.searchedContactsFlow.collect(recyclerViewAdapter::setContacts)
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.facesIdsAddingToFriendFlow.collect(recyclerViewAdapter::setFaceIdsAddingToFriend)
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            recyclerViewAdapter
                .eventsFlow
                .collect { event ->
                    when (event) {
                        is SearchContactRecyclerViewAdapter.Event.ContactClicked -> {
                            hideKeyboard()
                            // Both result bundles carry contactId and faceId; only the
                            // face-editing results also add the face itself.
                            setFragmentResult(
                                REQUEST_KEY_CONTACT_CLICKED,
                                bundleOf(
                                    ARGUMENT_CONTACT_ID to event.contact.contactId,
                                    ARGUMENT_FACE_ID to event.contact.faceId
                                )
                            )
                        }
                        is SearchContactRecyclerViewAdapter.Event.EditContactFaceClicked -> {
                            hideKeyboard()
                            setFragmentResult(
                                REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED,
                                bundleOf(
                                    ARGUMENT_CONTACT_ID to event.contact.contactId,
                                    ARGUMENT_FACE_ID to event.contact.faceId,
                                    ARGUMENT_FACE to event.contact.face
                                )
                            )
                        }
                        is SearchContactRecyclerViewAdapter.Event.ContactFaceClicked -> {
                            // This sends the same request key and bundle as
                            // EditContactFaceClicked; only this branch logs through mira first.
                            hideKeyboard()
                            // The first argument records whether the contact already has a face,
                            // since faceId itself may be null.
                            mira.logEventFriendmojiContactAvatarTapped(event.contact.faceId != null, event.contact.faceId)
                            // Without a face the screen above starts making one for the contact.
                            setFragmentResult(
                                REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED,
                                bundleOf(
                                    ARGUMENT_CONTACT_ID to event.contact.contactId,
                                    ARGUMENT_FACE_ID to event.contact.faceId,
                                    ARGUMENT_FACE to event.contact.face
                                )
                            )
                        }
                        is SearchContactRecyclerViewAdapter.Event.ShareContactClicked ->
                            viewModel.shareContactClicked(event.contact)
                        is SearchContactRecyclerViewAdapter.Event.AddContactFaceToFriendClicked ->
                            viewModel.addContactFaceToFriendClicked(event.contact)
                    }
                }
        }

        showKeyboard()
    }

    private fun showKeyboard() {
        requireView().post {
            // Posted so the toggle and focus request run on a later pass of the main thread, not
            // during view setup.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            searchView.requestFocus()
        }
    }

    /**
     * Public, unlike showKeyboard; requireView() throws when it is called while the fragment has
     * no view.
     */
    fun hideKeyboard() {
        requireView().post {
            inputMethodManager.hideSoftInputFromWindow(searchView.windowToken, 0)
            searchView.clearFocus()
        }
    }

    companion object {
        /**
         * Bundle keys for both results; the code receiving a result must read it with these same
         * constants.
         */
        val ARGUMENT_CONTACT_ID = "contact_id"
        val ARGUMENT_FACE_ID = "face_id"
        val ARGUMENT_FACE = "face"

        /**
         * The fully qualified class name in each key keeps these results apart from other
         * fragments' results on the same FragmentManager.
         */
        val REQUEST_KEY_CONTACT_CLICKED = "com.velralia.app.feature.friendmoji.SearchContactFragment.REQUEST_KEY_CONTACT_CLICKED"
        val REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED = "com.velralia.app.feature.friendmoji.SearchContactFragment.REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED"
    }
}

/*
 * Hosts sticker search inside a child container and reacts to view-model events. From
 * onViewCreated it collects events while resumed: NavigateToInitialFragment resets the child stack
 * to a fresh StickerSearchFragment, and Dismiss pops the parent back stack. The search child
 * reports a sticker click as a fragment result, which is passed to the view model. Legacy activity
 * results also go to the view model, which turns them into further events.
 */
package com.velralia.app.fragments.main.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.StickerGridClickData
import com.velralia.core.fragments.MirrorContainerFragment
import org.kodein.di.android.x.closestDI

class StickerSearchNavigationFragment : MirrorContainerFragment() {

    companion object {
        const val ARGUMENT_SEARCH_QUERY = "search_query"
        const val REQUEST_CODE_STICKER_SEARCH = 1

        /**
         * The query is stored only when non-null, so a missing query reaches the view model
         * factory as null through arguments?.getString.
         */
        fun newInstance(searchQuery: String? = null) = StickerSearchNavigationFragment().apply {
            arguments = Bundle().apply {
                if (searchQuery != null) {
                    putString(ARGUMENT_SEARCH_QUERY, searchQuery)
                }
            }
        }
    }

    private val di by closestDI()
    /**
     * The factory reads the arguments on first access, which happens in onViewCreated when events
     * are collected.
     */
    private val viewModel by viewModels<StickerSearchNavigationViewModel> {
        StickerSearchNavigationViewModel.Factory(di, arguments?.getString(ARGUMENT_SEARCH_QUERY))
    }

    override fun childFragmentContainerId() = R.id.fragment_navigation_sticker_search_child_container

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_navigation_sticker_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Events sent before collection starts wait in the view model's unlimited channel, so the
        // initial navigation queued during construction is delivered here once the view is
        // resumed.
        viewModel.eventsFlow
            .collectWhenResumed(viewLifecycleOwner) { event ->
                when (event) {
                    is StickerSearchNavigationViewModel.Event.NavigateToInitialFragment -> {
                        navigateToInitialFragment(event.searchQuery)
                    }
                    StickerSearchNavigationViewModel.Event.Dismiss -> {
                        dismiss()
                    }
                }
            }
    }

    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The view model only acts when the request code is REQUEST_CODE_STICKER_SEARCH, the same
        // code assigned to the search child below.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    private fun navigateToInitialFragment(searchQuery: String?) {
        // Pending child transactions are flushed first so the immediate pop works on the committed
        // back stack.
        childFragmentManager.executePendingTransactions()
        childFragmentManager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        val searhFragment = StickerSearchFragment.newInstance(searchQuery)
        searhFragment.parentRequestCode = REQUEST_CODE_STICKER_SEARCH

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), searhFragment)
            .commit()

        // The listener is registered on the child right after commit, so it is in place before the
        // child can send a result; the !! requires every click result bundle to carry click data.
        searhFragment.setFragmentResultListener(
            StickerSearchFragment.RequestKey.StickerClick.value
        ) { _, bundle ->
            val clickData = bundle.getParcelable<StickerGridClickData>(
                StickerSearchFragment.RequestKeyStickerClickArguments.ClickData.value
            )!!
            // The view model stores the click and then queues Dismiss.
            viewModel.onStickerClickFromSearch(clickData)
        }
    }

    private fun dismiss() {
        // Pending parent transactions are flushed so the immediate pop removes the top committed
        // entry.
        parentFragmentManager.executePendingTransactions()

        parentFragmentManager.popBackStackImmediate()
    }
}

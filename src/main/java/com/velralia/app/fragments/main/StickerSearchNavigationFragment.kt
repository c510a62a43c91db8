/*
 * Hosts the sticker search flow as a container of child fragments, and lets its presenter decide
 * where to go next. On first attach the presenter asks for the initial screen. This clears the
 * child back stack and shows a search fragment tagged with the search request code. Results that
 * child fragments report through onActivityResult go to the presenter. The presenter either
 * forwards a share to this fragment's parent or pops this fragment off the manager that hosts it.
 * A hashtag opens an emoji grid on top of the search screen and keeps it on the back stack.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.velralia.app.R
import com.velralia.app.fragments.MirrorContainerFragment
import com.velralia.core.data.Hashtag

class StickerSearchNavigationFragment : MirrorContainerFragment(),
    StickerSearchNavigationMvpView {

    companion object {
        const val ARGUMENT_SEARCH_QUERY = "search_query"

        /**
         * Child fragments receive these codes as parentRequestCode, so their results can be told
         * apart in onActivityResult. The presenter keeps its own copies of these numbers, and
         * routing only works while both sets match.
         */
        const val REQUEST_CODE_STICKER_SEARCH = 1
        const val REQUEST_CODE_SUGGESTION_STICKERS = 2

        const val RESULT_CODE_SHARE = 1

        const val EXTRA_SHARE_SOURCE = "extra_source"

        fun newInstance(): StickerSearchNavigationFragment {
            return StickerSearchNavigationFragment()
        }

        fun newInstanceWithSearchQuery(searchQuery: String): StickerSearchNavigationFragment {
            val fragment = StickerSearchNavigationFragment()
            val args = Bundle()
            args.putString(ARGUMENT_SEARCH_QUERY, searchQuery)
            fragment.arguments = args
            return fragment
        }
    }

    @InjectPresenter
    lateinit var presenter: StickerSearchNavigationMvpPresenter

    @ProvidePresenter
    fun providePresenter(): StickerSearchNavigationMvpPresenter {
        // The query is read from the arguments when the presenter is created. It is null for
        // fragments built with newInstance.
        return StickerSearchNavigationMvpPresenter(arguments?.getString(ARGUMENT_SEARCH_QUERY))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_navigation_sticker_search, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun navigateToInitialFragment(searchQuery: String?) {
        // Pending transactions run first so that the pop below sees every queued child fragment.
        childFragmentManager.executePendingTransactions()
        // Pops back to, and including, the entry with id 0, which clears the child back stack so
        // the new search fragment becomes the only screen.
        childFragmentManager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        val fragment = StickerSearchFragment.newInstance(searchQuery)
        // Code 1 tells the presenter to treat both share and cancel results from this child.
        fragment.parentRequestCode = REQUEST_CODE_STICKER_SEARCH

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()
    }

    override fun navigateToShare(data: Intent?) {
        val target = parentFragment
        // The share intent is passed up as if it were an activity result, using the
        // parentRequestCode that this fragment's own parent assigned. Nothing happens when there
        // is no parent fragment.
        target?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, data)
    }

    override fun navigateToHashtag(hashtag: Hashtag) {
        // Added to the back stack, so pressing back returns to the search screen. Its code 2 means
        // only share results are acted on.
        val fragment = StickerSearchEmojisGridNavigationFragment.newInstance(hashtag, true, true)
        fragment.parentRequestCode = REQUEST_CODE_SUGGESTION_STICKERS

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun dismiss() {
        // Pops the top entry of the manager that hosts this fragment, which closes the search
        // flow.
        fragmentManager?.executePendingTransactions()
        fragmentManager?.popBackStackImmediate()
    }

    override fun childFragmentContainerId(): Int {
        return R.id.fragment_navigation_sticker_search_child_container
    }
}

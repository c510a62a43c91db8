/*
 * A container fragment that fills its child area depending on whether a friendmoji exists. The
 * injected presenter calls setHasFriendmoji. That call clears the child back stack and puts either
 * an emoji grid or the friendmoji creation screen into the container. Activity results received
 * here are passed up to the parent fragment.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.arellomobile.mvp.presenter.InjectPresenter
import com.velralia.app.R
import com.velralia.app.fragments.MirrorContainerFragment
import com.velralia.app.fragments.friendmoji.CreateFriendmojiFragment

class EmojisViewPagerFriendmojiNavigationFragment : MirrorContainerFragment(), EmojisViewPagerFriendmojiNavigationMvpView {

    companion object {
        val ARGUMENT_EMOJIS_IN_ROW = "emojis_in_row"

        fun newInstance(emojisInRow: Int): EmojisViewPagerFriendmojiNavigationFragment {
            return EmojisViewPagerFriendmojiNavigationFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARGUMENT_EMOJIS_IN_ROW, emojisInRow)
                }
            }
        }
    }

    @InjectPresenter
    lateinit var presenter: EmojisViewPagerFriendmojiNavigationMvpPresenter

    /**
     * Read on first use. The arguments!! throws if the fragment was not made with newInstance.
     */
    private val emojisInRow by lazy { arguments!!.getInt(ARGUMENT_EMOJIS_IN_ROW) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navigation_emojis_view_pager_friendmoji, null)
    }

    /**
     * Results are forwarded to the parent instead of being handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        parentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun setHasFriendmoji(hasFriendmoji: Boolean) {
        // Popping everything down to the first entry, inclusively, removes any screens pushed
        // earlier, so each call starts from an empty child stack.
        childFragmentManager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        if (hasFriendmoji) {
            val fragment = EmojisGridFragment.newInstanceWithSuggestion(emojisInRow, null, true, false, true, true)
            // The grid receives the same parent request code that this container holds.
            fragment.parentRequestCode = parentRequestCode

            childFragmentManager.beginTransaction()
                    .replace(childFragmentContainerId(), fragment)
                    .commit()
        } else {
            val fragment = CreateFriendmojiFragment.newInstance()

            childFragmentManager.beginTransaction()
                    .replace(childFragmentContainerId(), fragment)
                    .commit()
        }
    }

    override fun childFragmentContainerId(): Int {
        return R.id.fragment_navigation_emojis_view_pager_friendmoji_container
    }
}

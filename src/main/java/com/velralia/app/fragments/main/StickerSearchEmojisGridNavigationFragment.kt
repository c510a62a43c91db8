/*
 * Wraps a sticker grid for one hashtag inside a toolbar and a child container, with a presenter
 * that decides which grid to show. When the view first attaches, the presenter sets the toolbar
 * title from the hashtag. It then calls back into this fragment to put an EmojisGridFragment into
 * the container: a paired-sticker grid when a friend Face was passed, otherwise a plain grid with
 * the memoji and friendmoji flags. Child results that carry parentRequestCode and result code 5
 * are logged to analytics, and every other result is forwarded to the parent fragment. Toolbar
 * back goes through the presenter to navigateBack, which pops this fragment and reports
 * RESULT_CODE_DISMISS to the parent.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.velralia.app.R
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.fragments.MirrorContainerFragment
import com.velralia.app.fragments.requireArguments
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import timber.log.Timber

class StickerSearchEmojisGridNavigationFragment : MirrorContainerFragment(), StickerSearchEmojisGridNavigationMvpView {

    companion object {

        /**
         * Result code that navigateBack sends to the parent fragment, together with
         * parentRequestCode and null data.
         */
        const val RESULT_CODE_DISMISS = 4

        /**
         * Bundle keys written by newInstance and read by
         * StickerSearchEmojisGridNavigationMvpPresenter.
         */
        const val ARGUMENT_HASHTAG = "hashtag"
        const val ARGUMENT_SHOULD_DISPLAY_MEMOJI = "should_display_memoji"
        const val ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI = "should_display_friendmoji"
        /**
         * Despite the key name, this entry holds the whole Face parcelable rather than an id.
         */
        const val ARGUMENT_FRIEND_FACE_ID = "friend_face_id"

        /**
         * Saved-state key that carries onResumeCallsCount across fragment recreation.
         */
        private const val STATE_ON_RESUME_CALLS_COUNT = "com.velralia.app.fragments.main.EmojisFragment.ON_RESUME_CALLS_COUNT"

        /**
         * Puts no friend face, so the presenter takes the plain-grid path with the two flags given
         * here.
         */
        fun newInstance(hashtag: Hashtag, shouldDisplayMemoji: Boolean, shouldDisplayFriendmoji: Boolean) =
                StickerSearchEmojisGridNavigationFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(ARGUMENT_HASHTAG, hashtag)
                        putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, shouldDisplayMemoji)
                        putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, shouldDisplayFriendmoji)
                    }
                }

        /**
         * Leaves out both display flags, so the presenter reads them as true, but its
         * paired-sticker path does not use them.
         */
        fun newInstance(hashtag: Hashtag, friendFace: Face) =
                StickerSearchEmojisGridNavigationFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(ARGUMENT_HASHTAG, hashtag)
                        putParcelable(ARGUMENT_FRIEND_FACE_ID, friendFace)
                    }
                }
    }

    /**
     * Assigned by Moxy through the generated PresentersBinder, which obtains the instance from
     * providePresenter.
     */
    @InjectPresenter
    lateinit var presenter: StickerSearchEmojisGridNavigationMvpPresenter

    @ProvidePresenter
    fun providePresenter() = StickerSearchEmojisGridNavigationMvpPresenter(requireArguments())

    /**
     * Assigned in onCreateView, so setToolbarTitle works only after the view has been created.
     */
    lateinit var toolbar: Toolbar

    /**
     * Counts resumes so that the first one can be told apart from a return to this screen, for
     * example 1 on first show, then 2 after coming back.
     */
    private var onResumeCallsCount = 0
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Restoring the count means the first resume after recreation is not treated as the
            // first one, for example a saved 2 resumes as 3 and notifies the grid.
            onResumeCallsCount = savedInstanceState.getInt(STATE_ON_RESUME_CALLS_COUNT, 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(STATE_ON_RESUME_CALLS_COUNT, onResumeCallsCount)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_navigation_sticker_search_emojis_grid, null)

        toolbar = view.findViewById(R.id.fragment_navigation_sticker_search_emojis_grid_toolbar)
        // Routes back through the presenter so that navigateBack is issued as a one-execution
        // command.
        toolbar.setNavigationOnClickListener {
            presenter.navigateBack()
        }

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results tagged with this fragment's request code are handled here; every other
        // result is passed to the parent fragment unchanged.
        if (requestCode == parentRequestCode) {
            if (resultCode == 5 && data != null) {
                val section = data.getIntExtra("section", 0)
                val positionInSection = data.getIntExtra("position_in_section", 0)
                val sticker = data.getParcelableExtra<Sticker>("sticker")

                // Section 1 is logged under "app.grid.recent" and section 2 under "app.grid". Any
                // other section, including the default 0 when the extra is missing, is only
                // written to the Timber log.
                if (section == 1) {
                    MirrorAnalytics.logStickerEvent(
                            position = positionInSection,
                            list = "app.grid.recent",
                            sticker = sticker)
                } else if (section == 2) {
                    MirrorAnalytics.logStickerEvent(
                            position = positionInSection,
                            list = "app.grid",
                            sticker = sticker)
                }

                Timber.tag("STICKER_DISPLAYED").d("Sticker displayed. Section %s. Position %s. Sticker: %s.",
                        section, positionInSection, sticker.emoji.emotion)
            } else {
                // With no parent fragment the result is dropped.
                parentFragment?.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            parentFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()

        onResumeCallsCount++

        // On every resume after the first one, tell the grid about the stickers it already displays.
        if (onResumeCallsCount > 1) {
            // Looks up whichever grid the navigation methods last placed in the container.
            val childFragment = childFragmentManager.findFragmentById(childFragmentContainerId())

            if (childFragment is EmojisGridFragment) {
                childFragment.notifyAboutAlreadyDisplayedStickers()
            }
        }
    }

    /**
     * Builds the plain grid with section 3, genoji off and no captions.
     */
    override fun navigateToEmojisGrid(hashtag: Hashtag, shouldDisplayMemoji: Boolean, shouldDisplayFriendmoji: Boolean) {
        val childFragment = EmojisGridFragment.newInstance(
                section = 3,
                hashtag = hashtag,
                shouldDisplayGenoji = false,
                shouldDisplayMemoji = shouldDisplayMemoji,
                shouldDisplayFriendmoji = shouldDisplayFriendmoji,
                withCaptions = false
        )

        // The child gets this fragment's request code so its results pass the check in
        // onActivityResult.
        childFragment.parentRequestCode = parentRequestCode

        // replace without addToBackStack keeps a single child in the container, and back does not
        // return to an earlier grid.
        childFragmentManager.beginTransaction()
                .replace(childFragmentContainerId(), childFragment)
                .commit()
    }

    /**
     * Uses the EmojisGridFragment.newInstance overload that takes a Face, with section 3.
     */
    override fun navigateToPairedStickers(hashtag: Hashtag, friendFace: Face) {
        val childFragment = EmojisGridFragment.newInstance(
                3,
                hashtag,
                false,
                false,
                friendFace
        )

        childFragment.parentRequestCode = parentRequestCode

        childFragmentManager.beginTransaction()
                .replace(childFragmentContainerId(), childFragment)
                .commit()
    }

    override fun setToolbarTitle(title: String) {
        toolbar.title = title
    }

    override fun navigateBack() {
        // The parent is read before the pop, because popping removes this fragment and
        // parentFragment may no longer resolve afterwards.
        val parent = parentFragment
        fragmentManager?.popBackStackImmediate()

        parent?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

    /**
     * The same container id is used by both navigation methods and by the lookup in onResume.
     */
    override fun childFragmentContainerId() = R.id.fragment_navigation_sticker_search_emojis_grid_child_fragment_container
}

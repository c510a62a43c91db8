/*
 * Hosts a stack of child fragments for one view-pager page: the tags list sits at the root, and
 * the emoji grid and tag search are pushed on top of it. The presenter decides what to show, and
 * this fragment runs the fragment transactions. Each child reports back through onActivityResult
 * using the request code it was given, and the fragment forwards every result to the presenter.
 * The toolbar is borrowed from a parent EmojisFragment. Its navigation icon and click action
 * switch between search, when the child back stack is empty, and back, when it is not. The
 * page-selection flag survives recreation and decides whether onResume touches that toolbar.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.velralia.app.R
import com.velralia.app.fragments.MirrorContainerFragment

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

class EmojiTagsNavigationFragment : MirrorContainerFragment(), EmojiTagsNavigationMvpView {

    @InjectPresenter
    lateinit var presenter: EmojiTagsNavigationMvpPresenter

    /**
     * Set only by onSelectedInViewPager and onDeselectedInViewPager, and restored in onCreate;
     * JvmName fixes the getter name Java callers see.
     */
    @get:JvmName("getIsSelectedInViewPager")
    var isSelectedInViewPager = false
        private set

    /**
     * Both the back-stack listener and the toolbar click listener reach the fragment through this
     * reference, and they do nothing once it is cleared.
     */
    private val weakThis = WeakReference(this)

    companion object {
        @JvmStatic
        private val KEY_INSTANCE_IS_SELECTED_IN_VIEWPAGER = "is_selected_in_viewpager"

        // Each child is given one of these as its parentRequestCode, so the presenter can tell
        // which child sent a result: 1 for the tags list, 2 for the grid, 3 for tag search.
        @JvmStatic
        val REQUEST_CODE_EMOJI_TAGS_LIST = 1
        @JvmStatic
        val REQUEST_CODE_EMOJI_GRID = 2
        @JvmStatic
        val REQUEST_CODE_TAG_SEARCH = 3

        // Sent to the parent by showEmojiShare, paired with this fragment's own parentRequestCode.
        @JvmStatic
        val RESULT_CODE_SHARE_EMOJI = 1

        @JvmStatic
        fun newInstance(): EmojiTagsNavigationFragment {
            return EmojiTagsNavigationFragment()
        }
    }

    @ProvidePresenter
    fun providePresenter(): EmojiTagsNavigationMvpPresenter {
        // context!! throws if the fragment is not attached when the presenter is requested.
        return EmojiTagsNavigationMvpPresenter(context!!)
    }

    override fun childFragmentContainerId(): Int {
        return R.id.fragment_navigation_emoji_tags_child_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Does nothing if the toolbar getter returns null; onResume and onSelectedInViewPager set
        // the listener again.
        setToolbarNavigationOnClickListener()

        // Re-syncs the icon on every push or pop, e.g. pushing the grid gives count 1 and the back
        // arrow, and popping it gives 0 and the search icon.
        childFragmentManager.addOnBackStackChangedListener {
            weakThis.get()?.syncToolbarNavigationIcon()
        }

        // Defaults to false when the key is absent.
        if (savedInstanceState != null) {
            isSelectedInViewPager = savedInstanceState.getBoolean(KEY_INSTANCE_IS_SELECTED_IN_VIEWPAGER, false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(KEY_INSTANCE_IS_SELECTED_IN_VIEWPAGER, isSelectedInViewPager)
    }

    private fun syncToolbarNavigationIcon() {
        toolbar?.let {
            syncToolbarNavigationIcon(it)
        }
    }

    /**
     * Sets the back arrow when at least one entry is stacked; at zero it sets the search icon.
     */
    private fun syncToolbarNavigationIcon(toolbar: Toolbar) {
        childFragmentManager.let {
            if (it.backStackEntryCount > 0) {
                toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
            } else {
                toolbar.setNavigationIcon(R.drawable.abc_ic_search_api_material)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_navigation_emoji_tags, container, false)
    }

    /**
     * super is not called; every child result goes to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Skipped for an unselected page so it does not overwrite the toolbar's icon and listener.
        if (isSelectedInViewPager) {
            syncToolbarNavigationIcon()
            setToolbarNavigationOnClickListener()
        }
    }

    private fun setToolbarNavigationOnClickListener() {
        toolbar?.let {
            // Replaces any earlier navigation listener; an empty stack opens tag search (count 0
            // to 1), otherwise one entry is popped.
            it.setNavigationOnClickListener {
                weakThis.get()?.let { strongThis ->
                    strongThis.childFragmentManager.let {
                        when (it.backStackEntryCount) {
                            0 -> strongThis.showTagSearch()
                            else -> strongThis.childFragmentManager.popBackStack()
                        }
                    }
                }
            }
        }
    }

    /**
     * Not added to the back stack, so the tags list is the root and the entry count stays 0.
     */
    override fun showInitialFragment() {
        childFragmentManager.beginTransaction()
                .replace(childFragmentContainerId(), EmojiTagsFragment.newInstance().apply {
                    parentRequestCode = REQUEST_CODE_EMOJI_TAGS_LIST
                })
                .commit()
    }

    /**
     * Added to the back stack so a pop returns to the previous child.
     */
    override fun showEmojisGridWithSuggestion(suggestionId: String) {
        childFragmentManager.beginTransaction()
                .replace(childFragmentContainerId(), EmojisGridFragment.newInstanceWithSuggestionId(suggestionId).apply {
                    parentRequestCode = REQUEST_CODE_EMOJI_GRID
                })
                .addToBackStack(null)
                .commit()
    }

    /**
     * No local navigation: the share intent goes to the parent's onActivityResult, and nothing
     * happens without a parent.
     */
    override fun showEmojiShare(data: Intent) {
        parentFragment?.let {
            it.onActivityResult(parentRequestCode, RESULT_CODE_SHARE_EMOJI, data)
        }
    }

    /**
     * Pushed like the grid; from the root this makes the count 1 and flips the icon to the back
     * arrow.
     */
    override fun showTagSearch() {
        childFragmentManager.beginTransaction()
                .replace(childFragmentContainerId(), EmojiTagSearchFragment.newInstance().apply {
                    parentRequestCode = REQUEST_CODE_TAG_SEARCH
                })
                .addToBackStack(null)
                .commit()
    }

    // The toolbar is owned by the parent EmojisFragment
    var toolbar: Toolbar? = null
        get() {
            // Null unless the parent is an EmojisFragment, which turns every toolbar step into a
            // no-op.
            val parentFragment = parentFragment
            if (parentFragment !is EmojisFragment) {
                return null
            }

            return parentFragment.toolbarTagSearch
        }

    /**
     * The flag is set first so later onResume calls re-sync, then the icon and listener, then the
     * search child is notified.
     */
    fun onSelectedInViewPager() {
        isSelectedInViewPager = true

        syncToolbarNavigationIcon()
        setToolbarNavigationOnClickListener()

        notifyEmojiTagSearchFragmentAboutViewPagerSelectionChanges()
    }

    /**
     * Leaves the toolbar untouched; only the flag and the search child are updated.
     */
    fun onDeselectedInViewPager() {
        isSelectedInViewPager = false

        notifyEmojiTagSearchFragmentAboutViewPagerSelectionChanges()
    }

    private fun notifyEmojiTagSearchFragmentAboutViewPagerSelectionChanges() {
        // Notifies only when the child currently shown in the container is the search fragment.
        childFragmentManager.findFragmentById(childFragmentContainerId())?.let {
            if (it is EmojiTagSearchFragment) {
                it.onViewPagerSelectionChanged()
            }
        }
    }
}

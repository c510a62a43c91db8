/*
 * Shows emoji hashtag suggestions in a grid and reports choices to its parent fragment through the
 * parent's onActivityResult. While resumed, it reloads the tags and puts a search icon and a
 * disabled search box in the parent's toolbar. It also listens for the local
 * "action_emojis_updated" broadcast to reload again, and onPause stops listening and removes the
 * search box. A suggestion tap sends RESULT_CODE_DISPLAY_SUGGESTION with the suggestion id, and a
 * search-box tap sends RESULT_CODE_DISPLAY_TAG_SEARCH.
 */
package com.velralia.app.fragments.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.velralia.app.R
import com.velralia.app.data.EmojiSuggestion
import com.velralia.app.data.EmojiSuggestionRepository
import com.velralia.app.fragments.MirrorFragment
import com.velralia.app.views.main.tags.EmojiSuggestionGridView

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

class EmojiTagsFragment : MirrorFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): EmojiTagsFragment {
            return EmojiTagsFragment()
        }

        /**
         * The parent reads these codes and the extra key when handling results; private set stops
         * outside code from changing them.
         */
        @JvmStatic
        var RESULT_CODE_DISPLAY_SUGGESTION = 1
            private set

        @JvmStatic
        var RESULT_CODE_DISPLAY_TAG_SEARCH = 2
            private set

        @JvmStatic
        var EXTRA_SUGGESTION_ID = "tag_id"
            private set
    }

    private lateinit var viewEmojiSuggestionGrid: EmojiSuggestionGridView

    private val weakThis = WeakReference<EmojiTagsFragment>(this)
    /**
     * Reloads tags through weakThis and does nothing once get() returns null; it is registered
     * only between onResume and onPause.
     */
    private val broadcastReceiverTagsUpdated = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val fragment = weakThis.get()
            fragment?.reloadTags()
        }
    }
    /**
     * context!! means these must first be read while the fragment is attached, as onResume does.
     */
    private val localBroadcastManager: LocalBroadcastManager by lazy { LocalBroadcastManager.getInstance(context!!) }
    private val repositorySuggestion: EmojiSuggestionRepository by lazy { EmojiSuggestionRepository.getInstance(context!!) }
    /**
     * Built once and reused on every resume, so onPause must remove it from the toolbar, because
     * adding a view that already has a parent throws.
     */
    private val viewSearchStub: View by lazy { createStubSearchView() }

    private var toolbarField: Toolbar? = null

    /**
     * Ignores toolbarField. Returns the parent's toolbar only when the parent is an
     * EmojiTagsNavigationFragment; otherwise it returns null, and every toolbar call below does
     * nothing.
     */
    fun getToolbar(): Toolbar? {
        val f = this.parentFragment
        if (f !is EmojiTagsNavigationFragment)
            return null

        return f.getToolbar()
    }

    fun setToolbar(value: Toolbar?) {
        toolbarField = value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_emoji_tags, container, false)

        viewEmojiSuggestionGrid = v.findViewById(R.id.fragment_emojis_tags_recyclerview)
        viewEmojiSuggestionGrid.setOnSuggestionClickListener { onSuggestionClick(it) }

        return v
    }

    /**
     * With no parent fragment the click is dropped.
     */
    private fun onSuggestionClick(suggestion: EmojiSuggestion) {
        val i = Intent()
        i.putExtra(EXTRA_SUGGESTION_ID, suggestion.id)

        val parentFragment = parentFragment
        parentFragment?.onActivityResult(getParentRequestCode(), RESULT_CODE_DISPLAY_SUGGESTION, i)
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume picks up changes made while paused, even without a broadcast.
        reloadTags()

        // Show search icon and search stub in the toolbar
        getToolbar()?.setNavigationIcon(R.drawable.abc_ic_search_api_material);
        getToolbar()?.setTitle(null as CharSequence?);
        getToolbar()?.addView(viewSearchStub, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Listen for emoji updates
        localBroadcastManager.registerReceiver(broadcastReceiverTagsUpdated, IntentFilter("action_emojis_updated"))
    }

    private fun reloadTags() {
        viewEmojiSuggestionGrid.setSuggestions(repositorySuggestion.selectHashtags())
    }

    /**
     * Unregistering first means no reload runs on a paused fragment; the icon and title set in
     * onResume are left in place.
     */
    override fun onPause() {
        localBroadcastManager.unregisterReceiver(broadcastReceiverTagsUpdated)
        getToolbar()?.removeView(viewSearchStub)

        super.onPause()
    }

    /**
     * The SearchView is unfocusable and disabled, so it is only drawn; a transparent layer over it
     * takes the taps and sends a null intent.
     */
    private fun createStubSearchView() : View {
        // Inflated with a null parent, so layout params are given explicitly when it is added
        // below.
        val root = LayoutInflater.from(context).inflate(R.layout.view_search_fragment_emojis, null) as SearchView
        root.isFocusable = false
        root.isEnabled = false

        val viewContainer = FrameLayout(context)
        val viewClick = FrameLayout(context)
        viewClick.setBackgroundResource(android.R.color.transparent)
        viewClick.setOnClickListener {
            parentFragment?.onActivityResult(getParentRequestCode(), RESULT_CODE_DISPLAY_TAG_SEARCH, null)
        }

        viewContainer.addView(root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Added second, so it lies above the search box and receives touches first.
        viewContainer.addView(viewClick, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        return viewContainer
    }
}

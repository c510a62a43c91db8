/*
 * Turns child-fragment results into navigation commands on the view. On the first view attach it
 * shows the initial fragment. After that, onActivityResult dispatches first on the request code
 * and then on the result code. Pairs it does not match, and results with null data, are ignored.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.content.Intent

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.data.EmojiSuggestionRepository

@InjectViewState
class EmojiTagsNavigationMvpPresenter(context: Context) : MvpPresenter<EmojiTagsNavigationMvpView>() {

    private val context: Context

    /**
     * Only the application context is kept, not the fragment's.
     */
    init {
        this.context = context.applicationContext
    }

    /**
     * Runs once per presenter, so reattaching a view does not reset the stack to the tags list.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.showInitialFragment()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == EmojiTagsNavigationFragment.REQUEST_CODE_EMOJI_TAGS_LIST) {
            when (resultCode) {
                // The suggestion is looked up, and its name is logged only if the lookup finds it;
                // the grid opens either way.
                EmojiTagsFragment.RESULT_CODE_DISPLAY_SUGGESTION -> {
                    data?.let {
                        val suggestionId = it.getStringExtra(EmojiTagsFragment.EXTRA_SUGGESTION_ID)

                        EmojiSuggestionRepository.getInstance(context).selectSuggestion(suggestionId)?.let {
                            MirrorAnalytics.logEventSearchShownStickersByHashtag(it.name)
                        }

                        viewState.showEmojisGridWithSuggestion(suggestionId)
                    }
                }
                EmojiTagsFragment.RESULT_CODE_DISPLAY_TAG_SEARCH -> {
                    viewState.showTagSearch()
                }
            }
        } else if (requestCode == EmojiTagsNavigationFragment.REQUEST_CODE_EMOJI_GRID) {
            // The grid's share result is passed up unchanged.
            if (resultCode == EmojisGridFragment.RESULT_CODE_SHARE) {
                data?.let {
                    viewState.showEmojiShare(it)
                }
            }
        } else if (requestCode == EmojiTagsNavigationFragment.REQUEST_CODE_TAG_SEARCH) {
            // From search, a share is forwarded upward, and a suggestion opens the grid with no
            // repository lookup or analytics.
            if (resultCode == EmojiTagSearchFragment.RESULT_CODE_SHARE) {
                data?.let {
                    viewState.showEmojiShare(it)
                }
            } else if (resultCode == EmojiTagSearchFragment.RESULT_CODE_DISPLAY_SUGGESTION) {
                data?.let {
                    val suggestionId = it.getStringExtra(EmojiTagSearchFragment.EXTRA_SUGGESTION_ID)

                    viewState.showEmojisGridWithSuggestion(suggestionId)
                }
            }
        }
    }
}

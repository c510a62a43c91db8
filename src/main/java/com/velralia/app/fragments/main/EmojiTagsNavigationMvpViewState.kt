/*
 * Stands in for the view on the presenter's side. Each method wraps its arguments in a command and
 * registers it with mViewCommands through beforeApply. It then forwards the call to every attached
 * view and finishes with afterApply. Each inner command class holds the arguments and repeats the
 * call on whatever view it is applied to.
 */
package com.velralia.app.fragments.main

import android.content.Intent

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `EmojiTagsNavigationMvpView$$State` : MvpViewState<EmojiTagsNavigationMvpView>(), EmojiTagsNavigationMvpView {
    override fun showInitialFragment() {
        val showInitialFragmentCommand = ShowInitialFragmentCommand()
        mViewCommands.beforeApply(showInitialFragmentCommand)

        // With no view attached this returns before afterApply, so the command stays as
        // beforeApply recorded it.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Every attached view gets the same call.
        for (view in mViews) {
            view.showInitialFragment()
        }

        // Reached only after all views have been called.
        mViewCommands.afterApply(showInitialFragmentCommand)
    }

    override fun showEmojisGridWithSuggestion(suggestionId: String) {
        // The command captures suggestionId so it can be applied to a view later.
        val showEmojisGridWithSuggestionCommand = ShowEmojisGridWithSuggestionCommand(suggestionId)
        mViewCommands.beforeApply(showEmojisGridWithSuggestionCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showEmojisGridWithSuggestion(suggestionId)
        }

        mViewCommands.afterApply(showEmojisGridWithSuggestionCommand)
    }

    override fun showEmojiShare(data: Intent) {
        // The command holds the same Intent reference passed in.
        val showEmojiShareCommand = ShowEmojiShareCommand(data)
        mViewCommands.beforeApply(showEmojiShareCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showEmojiShare(data)
        }

        mViewCommands.afterApply(showEmojiShareCommand)
    }

    override fun showTagSearch() {
        val showTagSearchCommand = ShowTagSearchCommand()
        mViewCommands.beforeApply(showTagSearchCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showTagSearch()
        }

        mViewCommands.afterApply(showTagSearchCommand)
    }

    /**
     * Each command passes its method name and strategy class to ViewCommand; apply repeats the
     * original call.
     */
    inner class ShowInitialFragmentCommand : ViewCommand<EmojiTagsNavigationMvpView>("showInitialFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: EmojiTagsNavigationMvpView) {
            mvpView.showInitialFragment()
        }
    }

    inner class ShowEmojisGridWithSuggestionCommand constructor(val suggestionId: String) : ViewCommand<EmojiTagsNavigationMvpView>("showEmojisGridWithSuggestion", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: EmojiTagsNavigationMvpView) {
            mvpView.showEmojisGridWithSuggestion(suggestionId)
        }
    }

    inner class ShowEmojiShareCommand constructor(val data: Intent) : ViewCommand<EmojiTagsNavigationMvpView>("showEmojiShare", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: EmojiTagsNavigationMvpView) {
            mvpView.showEmojiShare(data)
        }
    }

    inner class ShowTagSearchCommand : ViewCommand<EmojiTagsNavigationMvpView>("showTagSearch", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: EmojiTagsNavigationMvpView) {
            mvpView.showTagSearch()
        }
    }
}

/*
 * Stands between the presenter and its views. Each setHasFriendmoji call is recorded as a command,
 * applied to the attached views, and replayed later to views that attach afterwards.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `EmojisViewPagerFriendmojiNavigationMvpView$$State` : MvpViewState<EmojisViewPagerFriendmojiNavigationMvpView>(), EmojisViewPagerFriendmojiNavigationMvpView {

    inner class SetHasFriendmojiCommand(@JvmField val hasFriendmoji: Boolean) : ViewCommand<EmojisViewPagerFriendmojiNavigationMvpView>("setHasFriendmoji", AddToEndSingleStrategy::class.java) {

        public override fun apply(view: EmojisViewPagerFriendmojiNavigationMvpView) {
            view.setHasFriendmoji(hasFriendmoji)
        }

    }

    override fun setHasFriendmoji(hasFriendmoji: Boolean) {
        val command = SetHasFriendmojiCommand(hasFriendmoji)
        // The command is recorded before the view check, so it is kept even when no view is
        // attached and can be replayed when one attaches.
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setHasFriendmoji(hasFriendmoji)
        }

        // With the add-to-end-single strategy, only the latest setHasFriendmoji command is kept in
        // the queue.
        mViewCommands.afterApply(command)
    }

}

/*
 * Buffers the calls a presenter makes on EmojisGridMvpView and forwards them to every attached
 * view, following the Moxy view-state pattern. Each method wraps its arguments in an inner
 * ViewCommand and hands it to the shared viewCommands queue, where the command's strategy updates
 * the queue. The method then calls the same method on each view in views. With no view attached it
 * returns after queuing, so the command can be replayed when a view attaches.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `EmojisGridMvpView$$State` : MvpViewState<EmojisGridMvpView>(), EmojisGridMvpView {

    /**
     * AddToEndSingleStrategy drops any earlier queued command of this type before appending, so a
     * view that attaches later gets only the newest recent-sticker list.
     */
    inner class SetStickersRecentCommand(val stickers: List<Sticker>) : ViewCommand<EmojisGridMvpView>("setStickersRecent", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: EmojisGridMvpView) {
            mvpView.setStickersRecent(stickers)
        }
    }

    inner class SetStickersAllCommand(val stickers: List<Sticker>) : ViewCommand<EmojisGridMvpView>("setStickersAll", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: EmojisGridMvpView) {
            mvpView.setStickersAll(stickers)
        }
    }

    inner class SetStickerForNoResultViewCommand(val sticker: Sticker) : ViewCommand<EmojisGridMvpView>("setStickerForNoResultView", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: EmojisGridMvpView) {
            mvpView.setStickerForNoResultView(sticker)
        }
    }

    /**
     * Order matters: beforeApply queues the command before the hasNotView check, so a call made
     * while no view is attached is not lost. afterApply runs only after the views were updated.
     * Every override below repeats this sequence.
     */
    override fun setStickersRecent(stickers: List<Sticker>) {
        val command = SetStickersRecentCommand(stickers)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setStickersRecent(stickers)
        }
        viewCommands.afterApply(command)
    }

    override fun setStickersAll(stickers: List<Sticker>) {
        val command = SetStickersAllCommand(stickers)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setStickersAll(stickers)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Kept for replay like the sticker lists, so a reattached view receives the last sticker
     * passed here.
     */
    override fun setStickerForNoResultView(sticker: Sticker) {
        val command = SetStickerForNoResultViewCommand(sticker)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setStickerForNoResultView(sticker)
        }
        viewCommands.afterApply(command)
    }

    inner class SetHashtagsCommand(val hashtags: List<Hashtag>) : ViewCommand<EmojisGridMvpView>("setHashtags", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: EmojisGridMvpView) {
            mvpView.setHashtags(hashtags)
        }
    }

    override fun setHashtags(hashtags: List<Hashtag>) {
        val command = SetHashtagsCommand(hashtags)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.setHashtags(hashtags)
        }
        viewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy removes the command in afterApply once it has reached the views.
     * If no view is attached, the early return skips afterApply, so the navigation stays queued
     * and runs once on the next attach rather than on every reattach.
     */
    inner class NavigateToSuggestionWithFaceMyselfCommand(val hashtag: Hashtag) : ViewCommand<EmojisGridMvpView>("navigateToSuggestionWithFaceMyself", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: EmojisGridMvpView) {
            mvpView.navigateToSuggestionWithFaceMyself(hashtag)
        }
    }

    override fun navigateToSuggestionWithFaceMyself(hashtag: Hashtag) {
        val command = NavigateToSuggestionWithFaceMyselfCommand(hashtag)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.navigateToSuggestionWithFaceMyself(hashtag)
        }
        viewCommands.afterApply(command)
    }

    inner class NavigateToSuggestionWithFaceCommand(val hashtag: Hashtag, val face: Face) : ViewCommand<EmojisGridMvpView>("navigateToSuggestionWithFace", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: EmojisGridMvpView) {
            mvpView.navigateToSuggestionWithFace(hashtag, face)
        }
    }

    override fun navigateToSuggestionWithFace(hashtag: Hashtag, face: Face) {
        val command = NavigateToSuggestionWithFaceCommand(hashtag, face)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.navigateToSuggestionWithFace(hashtag, face)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Two queued navigations, for example one with a friend face and one with the user's own face,
     * are both kept and replay in the order they were called, because one-shot commands are not
     * deduplicated.
     */
    inner class NavigateToSuggestionWithFriendFaceCommand(val hashtag: Hashtag, val face: Face) : ViewCommand<EmojisGridMvpView>("navigateToSuggestionWithFriendFace", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: EmojisGridMvpView) {
            mvpView.navigateToSuggestionWithFriendFace(hashtag, face)
        }
    }

    override fun navigateToSuggestionWithFriendFace(hashtag: Hashtag, face: Face) {
        val command = NavigateToSuggestionWithFriendFaceCommand(hashtag, face)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.navigateToSuggestionWithFriendFace(hashtag, face)
        }
        viewCommands.afterApply(command)
    }
}

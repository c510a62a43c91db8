/*
 * Buffers the sticker search presenter's calls on behalf of its views. Each override wraps its
 * arguments in a command object and registers that command with the queue through beforeApply. It
 * then forwards the call to every attached view and calls afterApply, so the command's strategy
 * can keep it or drop it. When no view is attached, the method returns right after beforeApply.
 * The command then waits in the queue, and its apply method replays the call once a view attaches.
 * All four overrides follow this same sequence.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker

class `StickerSearchMvpView$$State` : MvpViewState<StickerSearchMvpView>(), StickerSearchMvpView {
    override fun setInitialSearchQuery(searchQuery: String?) {
        val viewCommand: SetInitialSearchQueryCommand =
            SetInitialSearchQueryCommand(searchQuery)
        // Recording happens before the attached-view check, so a call made while the screen is
        // detached is still kept.
        mViewCommands.beforeApply(viewCommand)
        // Returning here skips afterApply. One-shot commands therefore stay queued until a view
        // reattaches and receives them.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: StickerSearchMvpView in mViews) {
            view.setInitialSearchQuery(searchQuery)
        }
        // For one-shot commands this removes them from the queue after delivery. For
        // replace-in-place commands the entry stays, so later views still get it.
        mViewCommands.afterApply(viewCommand)
    }

    override fun setStickers(stickers: List<Sticker>) {
        val viewCommand: SetStickersCommand =
            SetStickersCommand(stickers)
        mViewCommands.beforeApply(viewCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: StickerSearchMvpView in mViews) {
            view.setStickers(stickers)
        }
        mViewCommands.afterApply(viewCommand)
    }

    override fun setHashtags(hashtags: List<Hashtag>) {
        val viewCommand: SetHashtagsCommand =
            SetHashtagsCommand(hashtags)
        mViewCommands.beforeApply(viewCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: StickerSearchMvpView in mViews) {
            view.setHashtags(hashtags)
        }
        mViewCommands.afterApply(viewCommand)
    }

    override fun setStickerForNoResultView(sticker: Sticker) {
        val viewCommand: SetStickerForNoResultViewCommand =
            SetStickerForNoResultViewCommand(sticker)
        mViewCommands.beforeApply(viewCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: StickerSearchMvpView in mViews) {
            view.setStickerForNoResultView(sticker)
        }
        mViewCommands.afterApply(viewCommand)
    }

    /**
     * Keeps the query so the call can be replayed to a view that attaches after the presenter sent
     * it.
     */
    inner class SetInitialSearchQueryCommand(val searchQuery: String?) :
        ViewCommand<StickerSearchMvpView>("setInitialSearchQuery",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerSearchMvpView) {
            view.setInitialSearchQuery(searchQuery)
        }
    }

    /**
     * A newer sticker list replaces any queued one, so a reattached view receives only the latest
     * list.
     */
    inner class SetStickersCommand(val stickers: List<Sticker>) :
        ViewCommand<StickerSearchMvpView>("setStickers", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StickerSearchMvpView) {
            view.setStickers(stickers)
        }
    }

    /**
     * The hashtag list follows the same replace-and-replay rule as the sticker list.
     */
    inner class SetHashtagsCommand(val hashtags: List<Hashtag>) :
        ViewCommand<StickerSearchMvpView>("setHashtags", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StickerSearchMvpView) {
            view.setHashtags(hashtags)
        }
    }

    /**
     * Delivered once. If no view is attached when it is sent, it is held and then dropped after
     * the first view receives it.
     */
    inner class SetStickerForNoResultViewCommand(val sticker: Sticker) :
        ViewCommand<StickerSearchMvpView>("setStickerForNoResultView",
            OneExecutionStateStrategy::class.java) {
        override fun apply(view: StickerSearchMvpView) {
            view.setStickerForNoResultView(sticker)
        }
    }
}

/*
 * Declares the commands the sticker search presenter sends to its screen: the initial query, the
 * sticker and hashtag lists, and a sticker for the empty-result view.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker

/**
 * By default a newer command replaces its earlier copy in the saved state and is replayed to views
 * that reattach. The two one-shot methods are delivered once and are not replayed.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface StickerSearchMvpView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setInitialSearchQuery(searchQuery: String?)

    fun setStickers(stickers: List<Sticker>)

    fun setHashtags(hashtags: List<Hashtag>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setStickerForNoResultView(sticker: Sticker)
}

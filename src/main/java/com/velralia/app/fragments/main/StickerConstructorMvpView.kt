/*
 * Declares the commands the sticker constructor presenter sends to its view, with Moxy strategy
 * annotations that the generated `StickerConstructorMvpView$$State` mirrors.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.constructor.ConstructorPart
import java.io.File

/**
 * This interface-level default applies to methods without their own annotation: they are delivered
 * once and not replayed.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface StickerConstructorMvpView : MvpView {
    /**
     * Parts, loading flag and sticker are state a recreated view must restore, so each keeps its
     * latest call.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setConstructorParts(constructorParts: List<ConstructorPart>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setStickerLoading(isLoading: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSticker(sticker: ConstructorEmoji, fileSticker: File)

    fun showErrorMessage(message: String)

    fun setIsDataLoading(isDataLoading: Boolean)

    fun setEditTextFocus(shouldRequest: Boolean)

    fun shareSticker(sticker: Sticker)

    fun dismiss()
}

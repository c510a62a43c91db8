/*
 * Declares the calls a presenter can make on this view: two one-shot navigation events, and two
 * setters (a photo file and an image URL) whose latest value is kept for any view that attaches
 * later.
 */
package com.velralia.app.fragments.emojimaker

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import java.io.File

interface RateFaceMvpView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateNext()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateBack()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setUserPhoto(photoFile: File)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setFaceImageUrl(faceImageUrl: String)
}

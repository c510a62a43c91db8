/*
 * Declares the calls the overload presenter can make on its view, each delivered only once by
 * default. Remaining minutes instead keeps its latest value for views that reattach.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = OneExecutionStateStrategy::class)
interface GenerateOverloadMvpView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setRemainingMinutes(minutes: Long)

    fun setFaceReady(faceId: String)

    fun setFaceFailed(faceId: String, errorCode: String)
}

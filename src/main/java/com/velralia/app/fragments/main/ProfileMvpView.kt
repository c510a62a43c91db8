/*
 * Declares the profile screen's commands. The interface-level OneExecutionStateStrategy covers all
 * three methods, so each command is delivered to a view once.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface ProfileMvpView : MvpView {

    fun moveToEmojiTuning(): Unit

    fun showLoading(loading: Boolean): Unit

    fun showError(throwable: Throwable): Unit
}

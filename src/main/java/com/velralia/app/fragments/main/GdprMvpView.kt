/*
 * View contract for the consent screen: with the one-execution strategy, each command reaches an
 * attached view once and is then dropped, not replayed on reattach.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface GdprMvpView: MvpView {

    fun changeCheckedAgreeWithTerms(isChecked: Boolean)

    fun submit()
}

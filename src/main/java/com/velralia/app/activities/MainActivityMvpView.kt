/*
 * Declares the two commands a presenter can send to the main activity, both under a one-execution
 * strategy so each reaches a view once.
 */
package com.velralia.app.activities

import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface MainActivityMvpView : MvpView {

    fun showInitialFragment(deeplink: Uri? = null)

    fun clearBackStack()

}

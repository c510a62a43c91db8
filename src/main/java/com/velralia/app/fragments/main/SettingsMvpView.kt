/*
 * Declares the settings screen's loading and error callbacks. The annotation applies one-execution
 * delivery to both, so each call reaches a view only once.
 */
package com.velralia.app.fragments.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface SettingsMvpView : MvpView {
    /**
     * Show loading while contacting server.
     */

    fun showLoading(isLoading: Boolean)

    /**
     * Show error.
     */

    fun showError(message: String?)
}

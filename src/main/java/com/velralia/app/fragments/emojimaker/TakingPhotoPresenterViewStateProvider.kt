/*
 * Gives the MVP library a new TakingPhotoView$$State to hold view commands for
 * TakingPhotoPresenter.
 */
package com.velralia.app.fragments.emojimaker

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `TakingPhotoPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> = `TakingPhotoView$$State`()
}

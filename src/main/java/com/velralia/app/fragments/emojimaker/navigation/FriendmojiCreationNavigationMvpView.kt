/*
 * Declares the navigation commands a presenter sends to the emoji creation screen: capture or
 * retake a photo, tune by face id, startup, tutorial, back, home, loading, errors and infant
 * detection.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.net.Uri

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface FriendmojiCreationNavigationMvpView : MvpView {
    fun takePhoto(imageUri: Uri?)
    fun retakePhoto()
    fun tuneEmoji(faceId: String?)
    fun showStartup()
    fun showTutorial()
    fun popBackStackImmediate()
    fun moveToHome()
    fun showLoading(isLoading: Boolean)
    fun showError(t: Throwable)
    fun showInfantDetected()
}

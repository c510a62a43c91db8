/*
 * Declares the calls a presenter uses to drive photo capture, face editing and rating, signup,
 * home and onboarding screens, plus loading and error feedback.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.velralia.app.OneExecutionSingleStateStrategy
import com.velralia.core.data.Face
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation

/**
 * Every method without its own annotation uses this strategy, so its call runs once on the views
 * and is then dropped.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface EmojiStartupNavigationMvpView : MvpView {

    fun popBackStackImmediate()

    fun navigateToChooseFaceStyle(faces: GeneratedFaces)

    fun navigateToFaceConstructor(face: Face)

    fun showFaceRating(face: Face)

    fun openInviteFriends()

    fun moveToHome(allowDisplayKeyboardOnboarding: Boolean)

    /**
     * This annotation overrides the one-shot default for this call alone, and ShowLoadingCommand
     * in the state class names the same strategy.
     */
    @StateStrategyType(OneExecutionSingleStateStrategy::class)
    fun showLoading(isLoading: Boolean)

    fun showError(t: Throwable)

    fun moveToSignup()

    fun cancelSignup()

    fun dismiss()

    fun retakePhoto()

    fun takePhoto()

    fun openGdpr()

    fun showOnboardingMonetization(location: MonetizationOnboardingFirstStartLocation)
}

/*
 * Declares the commands a presenter sends to the photo-taking screen. Each command is tagged with
 * the Moxy strategy that decides how it is kept for replay to views that attach later.
 */
package com.velralia.app.fragments.emojimaker

import android.graphics.Bitmap
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.velralia.core.data.Face

interface TakingPhotoView : MvpView {

    /**
     * AddToEndSingleStrategy keeps only the latest call of this kind, so a reattached view
     * receives the current value once.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setAllowCancel(isAllowCancel: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setPhotoBitmap(bm: Bitmap?)

    /**
     * OneExecutionStateStrategy drops the command once a view has executed it, so errors and
     * one-off actions are not replayed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(errorMessage: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showInfantDetected()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setFaceInFrame(isInFrame: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun takePhoto(isFrontCameraFlashRequired: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCameraFacing(cameraFacing: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun takePhotoFromGallery()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun startCamera()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestCameraPermissions()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTutorial()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun submitFace(face: Face, isFriendmoji: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showProgress(value: Boolean)
}

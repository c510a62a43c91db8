/*
 * Declares the calls a presenter sends to the camera startup screen; the interface-level
 * OneExecutionStateStrategy delivers each call once instead of replaying it.
 */
package com.velralia.app.fragments.emojimaker

import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface CameraLockedStartupMvpView : MvpView {
    fun moveToTakePhotoFragment()
    fun moveToSignInFragment()
    fun moveToApplicationSettings()
    fun takePhotoFromGallery()
    fun uploadPhotoFromImageUri(imageUri: Uri)
}

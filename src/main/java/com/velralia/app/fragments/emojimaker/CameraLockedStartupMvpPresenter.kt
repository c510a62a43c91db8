/*
 * Drives the camera-locked screen: it asks for the camera permission, logs the answer, records
 * whether the camera is enabled and tells the view where to go next. Dependencies are resolved
 * lazily from the Kodein container found through the context. Every view call goes through Moxy's
 * viewState.
 */
package com.velralia.app.fragments.emojimaker

import android.Manifest
import android.content.Context
import android.content.Intent

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.PermissionRequestsManager
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.mira.Mira

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

@InjectViewState
class CameraLockedStartupMvpPresenter(context: Context) : MvpPresenter<CameraLockedStartupMvpView>(), KodeinAware {

    override val kodein: Kodein by kodein(context)

    private val mira: Mira by instance()
    private val permissionRequestsManager: PermissionRequestsManager by instance()

    fun requestCameraAccess() {
        permissionRequestsManager.requestPermission(Manifest.permission.CAMERA, object : PermissionRequestsManager.PermissionRequestListener {
            override fun onResult(isPermissionGranted: Boolean, isExplicitlyGranted: Boolean, shouldShowRequestPermissionRationale: Boolean) {
                // Grant and denial events are logged only when isExplicitlyGranted is true. The
                // analytics flag and navigation below run either way.
                if (isExplicitlyGranted) {
                    if (isPermissionGranted) {
                        mira.logEventAppGrantAccessToCamera()
                    } else {
                        mira.logEventAppDeniedAccessToCamera()
                    }
                }

                if (isPermissionGranted) {
                    MirrorAnalytics.setCameraEnabled(true)
                    viewState.moveToTakePhotoFragment()
                } else {
                    MirrorAnalytics.setCameraEnabled(false)
                    // A denied permission sends the user to the app's system settings, where the
                    // permission can be turned on by hand.
                    viewState.moveToApplicationSettings()
                }
            }
        })
    }

    fun takePhotoFromGallery() {
        viewState.takePhotoFromGallery()
    }

    fun signIn() {
        viewState.moveToSignInFragment()
    }

    fun moveToCameraIfPermissionGranted() {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.CAMERA)) {
            MirrorAnalytics.setCameraEnabled(true)
            viewState.moveToTakePhotoFragment()
        }
    }

    fun uploadPhotoFromGallery(data: Intent) {
        // The double-bang on data.data throws if the returned intent carries no URI.
        viewState.uploadPhotoFromImageUri(data.data!!)
    }

}

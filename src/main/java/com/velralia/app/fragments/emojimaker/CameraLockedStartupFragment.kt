/*
 * Screen shown while camera access is missing, with buttons to request camera access, pick a
 * gallery photo or sign in. Button taps go to the presenter, which calls back into the view
 * methods here. Navigation is passed to the parent fragment by calling its onActivityResult
 * directly with parentRequestCode and one of the RESULT_CODE constants. For gallery uploads, the
 * picked image URI travels in the EXTRA_IMAGE_URI extra.
 */
package com.velralia.app.fragments.emojimaker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.velralia.app.R
import com.velralia.core.fragments.MirrorFragment

import kotlin.jvm.JvmStatic

class CameraLockedStartupFragment : MirrorFragment(), CameraLockedStartupMvpView {

    companion object {

        @JvmStatic
        val RESULT_CODE_SIGN_IN = 1
        @JvmStatic
        val RESULT_CODE_TAKE_PHOTO = 2
        @JvmStatic
        val RESULT_CODE_UPLOAD_PHOTO_FROM_GALLERY = 3

        /**
         * Request code for this fragment's own gallery chooser. It shares the value 1 with
         * RESULT_CODE_SIGN_IN, but the two are compared in different places.
         */
        private val REQUEST_CODE_PICK_IMAGE = 1
        @JvmStatic
        val EXTRA_IMAGE_URI = "image_uri"

        @JvmStatic
        fun newInstance() = CameraLockedStartupFragment()

    }

    @InjectPresenter
    lateinit var presenter: CameraLockedStartupMvpPresenter

    @ProvidePresenter
    fun providePresenter()
            = CameraLockedStartupMvpPresenter(requireContext())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_camera_locked_startup, container, false)

        view.findViewById<View>(R.id.fragment_camera_locked_startup_button_camera_access).setOnClickListener { presenter.requestCameraAccess() }
        view.findViewById<View>(R.id.fragment_camera_locked_startup_button_use_gallery).setOnClickListener { presenter.takePhotoFromGallery() }
        view.findViewById<View>(R.id.fragment_camera_locked_startup_button_sign_in).setOnClickListener { presenter.signIn() }

        return view
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so returning from app settings with the camera permission now
        // granted moves straight on to the take-photo screen.
        presenter.moveToCameraIfPermissionGranted()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled chooser, or one that returns no data, is ignored and the screen stays as it
        // is.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            presenter.uploadPhotoFromGallery(data)
        }
    }

    override fun moveToTakePhotoFragment() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_TAKE_PHOTO, null)
    }

    override fun moveToSignInFragment() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SIGN_IN, null)
    }

    override fun moveToApplicationSettings() {
        // Returns without doing anything if the fragment is not attached.
        val context = context ?: return

        val applicationDetailsSettingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            // The settings screen opens for the app named in this package URI, and the flags keep
            // that screen out of the history stack and recents.
            data = Uri.parse("package:" + context.packageName)

            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }

        context.startActivity(applicationDetailsSettingsIntent)
    }

    override fun takePhotoFromGallery() {
        val intent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
        }

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_PICK_IMAGE)
    }

    override fun uploadPhotoFromImageUri(imageUri: Uri) {
        val intent = Intent().apply {
            putExtra(EXTRA_IMAGE_URI, imageUri)
        }

        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_UPLOAD_PHOTO_FROM_GALLERY, intent)
    }

}

/*
 * Runs the photo-capture screen: it shows a camera preview under a face mask, forwards user
 * actions (buttons, double taps, volume keys) to TakingPhotoViewModel, and carries out the events
 * the view model sends back. Outcomes are reported to the parent fragment by calling its
 * onActivityResult with parentRequestCode and one of the RESULT_CODE constants. The camera starts
 * when onStart asks the view model and a StartCameraEvent comes back; it stops in onStop. LiveData
 * observers drive button visibility, camera facing and the mask tint. Gallery picks leave through
 * startActivityForResult and return through onActivityResult to the view model.
 */
package com.velralia.app.fragments.emojimaker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders

import com.velralia.app.R
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.fragments.emojimaker.TakingPhotoViewModel.RequestCameraPermissionsEvent
import com.velralia.app.fragments.emojimaker.TakingPhotoViewModel.ResetPhotoBitmapCompatibility
import com.velralia.app.fragments.emojimaker.TakingPhotoViewModel.ShowErrorEvent
import com.velralia.app.fragments.emojimaker.TakingPhotoViewModel.ShowInfantDetectedEvent
import com.velralia.app.fragments.emojimaker.TakingPhotoViewModel.ShowProgressEvent
import com.velralia.app.fragments.emojimaker.TakingPhotoViewModel.StartCameraEvent
import com.velralia.app.fragments.emojimaker.TakingPhotoViewModel.SubmitFaceEvent
import com.velralia.app.fragments.emojimaker.TakingPhotoViewModel.TakePhotoEvent
import com.velralia.app.fragments.emojimaker.TakingPhotoViewModel.TakePhotoFromGalleryEvent
import com.velralia.app.views.camera.CameraView
import com.velralia.app.views.startup.emojicreation.TakePhotoButton
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.coroutines.forEach
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.fragments.requireArguments
import com.velralia.core.network.GenerateSource
import com.velralia.mira.MiraCameraOpenedFrom

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein

import timber.log.Timber

/**
 * Implements KeyEventDispatchable so the host can pass key events into dispatchKeyEvent;
 * KodeinAware supplies the kodein that the view model factory receives.
 */
class TakingPhotoFragment : MirrorFragment(), KeyEventDispatchable, KodeinAware {

    /**
     * The RESULT_CODE values are sent to the parent as resultCode, and the EXTRA keys name the
     * entries of the Intent built in submitFace.
     */
    companion object {
        const val RESULT_CODE_MOVE_TO_LOGIN = 2
        const val RESULT_CODE_REQUEST_CAMERA_PERMISSIONS = 3
        const val RESULT_CODE_SHOW_TUTORIAL = 4
        const val RESULT_CODE_SUBMIT_FACE = 6
        const val RESULT_CODE_INFANT_DETECTED = 7

        /**
         * Sent when the cancel button is tapped; the parent receives null data with it.
         */
        const val RESULT_CODE_DISMISS = 5

        const val EXTRA_FACES = "face"

        const val EXTRA_IS_FRIENDMOJI = "is_friendmoji"
        const val EXTRA_SOURCE = "source"

        /**
         * Private because it only tags the gallery chooser launched by takePhotoFromGallery and is
         * matched again in onActivityResult.
         */
        private const val REQUEST_CODE_PICK_IMAGE = 1

        /**
         * newInstance writes these keys into the arguments bundle, and the whole bundle is handed
         * to TakingPhotoViewModel.Factory.
         */
        const val ARGUMENT_CAMERA_FACING = "camera_facing"
        const val ARGUMENT_IS_ALLOWED_TO_MOVE_ON_LOGIN = "is_allowed_to_move_on_login"
        const val ARGUMENT_IS_FRIENDMOJI = "is_friendmoji"
        const val ARGUMENT_IS_CANCEL_ALLOWED = "is_cancel_allowed"
        const val ARGUMENT_SOURCE = "source"

        const val ARGUMENT_IMAGE_URI = "image_uri"

        const val DEFAULT_MASK_PERCENT = 0.6f

        /**
         * The image Uri is stored even when it is null, but the source key is written only when
         * source is non-null, so a missing source means the key is absent rather than set to a
         * default.
         */
        fun newInstance(
            isAllowedToMoveOnLogin: Boolean,
            isCancelAllowed: Boolean,
            cameraFacing: Int,
            isFriendmoji: Boolean,
            imageUri: Uri? = null,
            source: Int? = null
        ): TakingPhotoFragment {

            return TakingPhotoFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARGUMENT_IS_ALLOWED_TO_MOVE_ON_LOGIN, isAllowedToMoveOnLogin)
                    putInt(ARGUMENT_CAMERA_FACING, cameraFacing)
                    putParcelable(ARGUMENT_IMAGE_URI, imageUri)
                    putBoolean(ARGUMENT_IS_CANCEL_ALLOWED, isCancelAllowed)
                    putBoolean(ARGUMENT_IS_FRIENDMOJI, isFriendmoji)
                    source?.let { putInt(ARGUMENT_SOURCE, it) }
                }
            }
        }

        /**
         * Overload that requires a source and delegates with imageUri fixed to null.
         */
        fun newInstance(
            isAllowedToMoveOnLogin: Boolean,
            isCancelAllowed: Boolean,
            cameraFacing: Int,
            isFriendmoji: Boolean,
            source: Int
        ): TakingPhotoFragment {

            return newInstance(
                isAllowedToMoveOnLogin = isAllowedToMoveOnLogin,
                isCancelAllowed = isCancelAllowed,
                cameraFacing = cameraFacing,
                isFriendmoji = isFriendmoji,
                imageUri = null,
                source = source
            )
        }
    }

    override val kodein: Kodein by kodein()

    /**
     * Lazy, so the factory is built on first use, after the fragment has arguments and a kodein;
     * it receives the kodein and the full arguments bundle.
     */
    private val viewModel: TakingPhotoViewModel by lazy {
        ViewModelProviders.of(this, TakingPhotoViewModel.Factory(
            this.kodein, requireArguments(this)
        )).get(TakingPhotoViewModel::class.java)
    }

    private lateinit var viewCamera: CameraView

    private lateinit var imageButtonTakePhoto: TakePhotoButton
    private lateinit var imageViewEmojiMask: ImageView

    private lateinit var viewButtonMoveToLogin: ImageButton

    private lateinit var imageButtonCancelLookUpdate: ImageButton

    private lateinit var imageViewTakenPhoto: ImageView

    private lateinit var buttonTakePhotoFromGallery: ImageButton
    private lateinit var buttonChangeCameraFacing: ImageButton

    private lateinit var frontCameraFlash: FrameLayout

    /**
     * Set on the first volume-key press and cleared on key up, so holding the key takes only one
     * photo.
     */
    private var isVolumeButtonPressed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_taking_photo, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning true from onDown keeps the detector receiving the rest of the gesture, which
        // it needs to recognise a double tap; a double tap anywhere on the preview switches camera
        // facing.
        val gestureDetector = GestureDetectorCompat(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent?): Boolean {
                // Must be handled to not lose other callbacks
                return true
            }
        }).apply {
            this.setOnDoubleTapListener(object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    viewModel.changeCameraFacing()
                    return true
                }
            })
        }

        viewCamera = view.findViewById(R.id.fragment_take_photo_view_camera)
        // The detector's return value is the listener's result, so touches on the preview are
        // consumed whenever it handles them.
        viewCamera.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }

        imageButtonTakePhoto = view.findViewById(R.id.fragment_take_photo_button_take_photo)
        imageViewEmojiMask = view.findViewById(R.id.fragment_take_photo_imageview_emoji_mask)

        viewButtonMoveToLogin = view.findViewById(R.id.fragment_take_photo_button_move_to_login)

        imageButtonCancelLookUpdate = view.findViewById(R.id.fragment_take_photo_button_cancel_update_look)

        imageViewTakenPhoto = view.findViewById(R.id.fragment_taking_photo_taken_photo)

        buttonTakePhotoFromGallery = view.findViewById(R.id.fragment_take_photo_gallery)
        buttonChangeCameraFacing = view.findViewById(R.id.fragment_take_photo_camera_facing)

        frontCameraFlash = view.findViewById(R.id.fragment_take_photo_front_camera_flash)

        imageButtonTakePhoto.setOnClickListener {
            viewModel.takePhoto()
        }

        viewButtonMoveToLogin.setOnClickListener {
            MirrorAnalytics.logEventCameraShowLogin()
            // When there is no parent fragment the safe call does nothing, so the tap has no
            // effect beyond the analytics event.
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_MOVE_TO_LOGIN, null)
        }

        imageButtonCancelLookUpdate.setOnClickListener {
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
        }

        buttonTakePhotoFromGallery.setOnClickListener {
            viewModel.takePhotoFromGallery()
        }

        buttonChangeCameraFacing.setOnClickListener {
            viewModel.changeCameraFacing()
        }

        view.findViewById<View>(R.id.fragment_take_photo_button_show_tutorial)
            .setOnClickListener {
                showTutorial()
            }

        // Each view-model event becomes either a local UI action or a result code for the parent;
        // viewLifecycleOwner is passed so the handling is tied to this view.
        viewModel.eventsReceiveChannel.forEach(viewLifecycleOwner) { event ->
            when (event) {
                is ShowErrorEvent -> showErrorDialog(event.errorMessage)
                is ShowInfantDetectedEvent -> parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_INFANT_DETECTED, null)
                is TakePhotoEvent -> takePhoto(event.isFrontCameraFlashRequired)
                is TakePhotoFromGalleryEvent -> takePhotoFromGallery()
                is StartCameraEvent -> startCamera()
                is RequestCameraPermissionsEvent -> parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_REQUEST_CAMERA_PERMISSIONS, null)
                is SubmitFaceEvent -> submitFace(event.faces, event.isFriendmoji)
                is ShowProgressEvent -> showProgress(event.value)
                is ResetPhotoBitmapCompatibility -> resetPhotoBitmapCompatibility()
            }
        }

        // Each observer is bound to the view's lifecycle through a lambda LifecycleOwner. The
        // first two both set the login and cancel buttons, so whichever callback runs last decides
        // their visibility.
        viewModel.isAllowedToMoveOnLoginLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { setIsAllowedToMoveOnLogin(it) }
        viewModel.isCancelAllowedLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { setAllowCancel(it) }
        viewModel.cameraFacingLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { setCameraFacing(it) }
        viewModel.isFaceInFrameLive.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { setFaceInFrame(it) }
    }

    /**
     * Only a gallery pick that ended with RESULT_OK is acted on; a cancelled pick or null data is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            data?.let { viewModel.uploadPhotoFromGallery(it) }
        }
    }

    /**
     * The camera itself is opened only when the view model answers with StartCameraEvent.
     */
    override fun onStart() {
        super.onStart()

        viewModel.startCamera()
    }

    override fun onResume() {
        super.onResume()

        viewModel.onFragmentResume()
    }

    /**
     * The view model is told before super.onPause runs.
     */
    override fun onPause() {
        viewModel.onFragmentPause()

        super.onPause()
    }

    /**
     * The camera is stopped on every stop, so it is reopened through onStart each time the
     * fragment becomes visible again.
     */
    override fun onStop() {
        viewCamera.stopCamera()

        super.onStop()
    }

    /**
     * Opens the camera with the view model's current facing, then streams every raw preview frame,
     * with its size, format and rotation, back to the view model. Any exception is logged and the
     * camera is stopped.
     */
    private fun startCamera() {
        try {
            viewCamera.startCamera(viewModel.cameraFacing)

            viewCamera.setOnPreviewFrameAvailableListener(object : CameraView.OnPreviewFrameAvailableListener {
                override fun onPreviewFrame(data: ByteArray, width: Int, height: Int, format: Int, rotation: Int) {
                    viewModel.sendPreviewFrame(data, width, height, format, rotation)
                }
            })
        } catch (exception: Exception) {
            Timber.e(exception)
            viewCamera.stopCamera()
        }
    }

    /**
     * Puts the screen back into capture mode: it re-enables the shutter, clears and hides the
     * frozen photo, and shows the facing and gallery buttons. The shutter's camera icon stays
     * hidden until setFaceInFrame reports a face.
     */
    private fun resetPhotoBitmapCompatibility() {
        imageButtonTakePhoto.isClickable = true

        imageViewTakenPhoto.visibility = View.GONE
        imageViewTakenPhoto.setImageBitmap(null)

        imageButtonTakePhoto.setCameraIconVisible(false)

        buttonChangeCameraFacing.visibility = View.VISIBLE
        buttonTakePhotoFromGallery.visibility = View.VISIBLE
    }

    /**
     * This and setAllowCancel toggle the same two buttons in opposite ways, so at most one of them
     * is visible and the last value set decides which.
     */
    private fun setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin: Boolean) {
        viewButtonMoveToLogin.visibility = if (isAllowedToMoveOnLogin) View.VISIBLE else View.GONE
        imageButtonCancelLookUpdate.visibility = if (isAllowedToMoveOnLogin) View.GONE else View.VISIBLE
    }

    /**
     * When a face is in frame, the mask is tinted with a fully opaque colour and the shutter shows
     * its camera icon. Otherwise the tint is removed and the icon is hidden.
     */
    private fun setFaceInFrame(isInFrame: Boolean) {
        if (isInFrame) {
            imageViewEmojiMask.setColorFilter(
                Color.argb(255, 6, 193, 235))

            imageButtonTakePhoto.setCameraIconVisible(true)
        } else {
            imageViewEmojiMask.clearColorFilter()
            imageButtonTakePhoto.setCameraIconVisible(false)
        }
    }

    /**
     * Changing facing can throw, and the exception is passed to the view model's showError instead
     * of escaping the observer.
     */
    private fun setCameraFacing(cameraFacing: Int) {
        try {
            viewCamera.cameraFacing = cameraFacing
        } catch (exception: Exception) {
            viewModel.showError(exception)
        }
    }

    /**
     * Opens a chooser for any image type with ACTION_GET_CONTENT; the result comes back through
     * onActivityResult with REQUEST_CODE_PICK_IMAGE.
     */
    private fun takePhotoFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * The white-screen flash overlay is shown only when the view model asks for it and the front
     * camera is active. For example, with the flag true on the back camera the condition is false
     * and no overlay appears. Both callbacks hide the overlay again.
     */
    private fun takePhoto(isFrontCameraFlashRequired: Boolean) {
        val frontFlashMustBeEnabled = isFrontCameraFlashRequired && viewCamera.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT

        if (frontFlashMustBeEnabled) {
            frontCameraFlash.visibility = View.VISIBLE
        }

        viewCamera.takePhoto(object : CameraView.TakePhotoListener {
            override fun onBitmapReceived(bm: Bitmap) {
                frontCameraFlash.visibility = View.GONE
                // Facing is read when the bitmap arrives: BACK maps to GenerateSource.BACK, and
                // any other facing maps to FRONT.
                viewModel.generateEmojiFromPhoto(bm, if (viewCamera.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) GenerateSource.BACK else GenerateSource.FRONT)
            }

            override fun onError(t: Throwable) {
                frontCameraFlash.visibility = View.GONE
                viewModel.onTakePhotoError(t)
            }
        })
    }

    private fun showTutorial() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHOW_TUTORIAL, null)
    }

    /**
     * The login button can be visible only when cancel is not allowed and the login LiveData holds
     * true. For example, cancel=false with login=true shows login and hides cancel, while
     * cancel=true hides login whatever login holds.
     */
    private fun setAllowCancel(isAllowCancel: Boolean) {
        imageButtonCancelLookUpdate.visibility = if (isAllowCancel) View.VISIBLE else View.GONE
        viewButtonMoveToLogin.visibility = if (!isAllowCancel && viewModel.isAllowedToMoveOnLoginLive.value == true) View.VISIBLE else View.GONE
    }

    /**
     * The view model's source is used as an index into MiraCameraOpenedFrom.values(), and that
     * entry's value is added. A null or negative source leaves EXTRA_SOURCE out, and 0 selects the
     * first entry.
     */
    private fun submitFace(faces: GeneratedFaces, isFriendmoji: Boolean) {
        val intent = Intent().apply {
            putExtra(EXTRA_FACES, faces)
            putExtra(EXTRA_IS_FRIENDMOJI, isFriendmoji)

            viewModel.getSource()?.let {
                if (it >= 0)
                    putExtra(EXTRA_SOURCE, MiraCameraOpenedFrom.values()[it].value)
            }
        }

        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SUBMIT_FACE, intent)
    }

    /**
     * Volume keys are always consumed by returning true, so they act as a shutter instead of
     * changing the volume. Down and repeat events call takePhoto only while isVolumeButtonPressed
     * is false, and key up re-arms it. Every other key returns false so normal handling continues.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (event.action == KeyEvent.ACTION_DOWN || event.action == KeyEvent.ACTION_MULTIPLE) {
                    if (!isVolumeButtonPressed) {
                        viewModel.takePhoto()
                        isVolumeButtonPressed = true
                    }
                } else if (event.action == KeyEvent.ACTION_UP) {
                    isVolumeButtonPressed = false
                }

                true
            }
            else -> false
        }
    }

    /**
     * While the upload is in progress, the shutter shows its uploading state and ignores clicks
     * and enabled input. It is restored when value is false.
     */
    private fun showProgress(value: Boolean) {
        imageButtonTakePhoto.setUploading(value)
        imageButtonTakePhoto.isEnabled = !value
        imageButtonTakePhoto.isClickable = !value
    }

}

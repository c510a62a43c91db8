/*
 * Runs a camera screen that takes a photo from the live camera view or from the gallery, hands the
 * result to TakingPhotoViewModel, and reports skip or cancel to the parent through fragment
 * results. Clicks, double taps and volume keys call view model methods. Events the view model
 * emits are collected by EventCollector while the view is resumed, and they drive CameraView, the
 * gallery chooser and the error dialog. State flows from the view model set the back and login
 * buttons and the camera facing. onStart calls the view model's startCamera, but the camera itself
 * starts only when a StartCamera event reaches startCamera here, and onStop stops the view
 * directly.
 */
package com.velralia.app.camera.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import co.touchlab.kermit.Logger
import com.velralia.app.camera.databinding.FragmentTakingPhotoBinding
import com.velralia.app.camera.views.CameraView
import com.velralia.core.ErrorDialogManager
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Store
import com.velralia.core.data.StoreRepository
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kermit.e
import com.velralia.core.network.GenerateSource
import com.velralia.mira.Mira
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class TakingPhotoFragment : MirrorFragment(), KeyEventDispatchable, DIAware {

    companion object {
        /**
         * The arguments must be set here, because the view model factory reads them with
         * requireArguments, which throws if the fragment was created without them.
         */
        fun newInstance(arguments: Bundle): TakingPhotoFragment {
            return TakingPhotoFragment()
                .apply {
                    this.arguments = arguments
                }
        }

        const val RESULT_CODE_REQUEST_CAMERA_PERMISSIONS = 3
        const val RESULT_CODE_DISMISS = 5
        /**
         * This code is matched in onActivityResult to recognise the gallery chooser's result.
         */
        private const val REQUEST_CODE_PICK_IMAGE = 1
    }

    /**
     * These keys are sent with an empty bundle through setFragmentResult. Prefixing the class name
     * keeps them apart from other result keys the parent may listen for.
     */
    enum class RequestKey(val value: String) {
        Skip("${TakingPhotoFragment::class.java.name}.RequestKey.Skip"),
        Cancel("${TakingPhotoFragment::class.java.name}.RequestKey.Cancel")
    }

    private val log = Logger.withTag("TakingPhotoFragment")

    override val di: DI by closestDI()

    /**
     * This is a named DI binding. When it is true on the Google store, every place below that
     * touches the login button hides it.
     */
    private val isOblik: Boolean by instance("isOblik")
    private val mira: Mira by instance()
    private val repositoryStore: StoreRepository by instance()
    private val managerErrorDialog: ErrorDialogManager by instance()
    private val profileStorage: ProfileStorage by instance()

    /**
     * The factory runs lazily on first access and passes the DI container and the fragment
     * arguments to the view model.
     */
    private val viewModel: TakingPhotoViewModel by viewModels {
        val args = requireArguments()
        TakingPhotoViewModel.Factory(di, args)
    }

    /**
     * Assigned in onCreateView, so touching it before that, or from a callback that outlives the
     * view, throws.
     */
    private lateinit var viewBinding: FragmentTakingPhotoBinding
    /**
     * This is the same object as viewBinding.cameraView, cached in onViewCreated for startCamera
     * and takePhoto.
     */
    private lateinit var cameraView: CameraView

    /**
     * This latch makes a held volume key, which keeps sending ACTION_DOWN repeats, take one photo
     * until ACTION_UP clears it.
     */
    private var isVolumeButtonPressed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentTakingPhotoBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning true from onDown is needed, because GestureDetector ignores the rest of a
        // gesture whose down was not claimed, so double taps would never be detected.
        val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }
        }
        val gestureDetector = GestureDetectorCompat(
            view.context,
            gestureListener
        )
        gestureDetector.setOnDoubleTapListener(object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                viewModel.changeCameraFacing()
                return true
            }
        })
        // The listener returns the detector's result, and since onDown always returns true, the
        // camera view consumes every touch.
        viewBinding.cameraView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        cameraView = viewBinding.cameraView

        viewBinding.imageButtonTakePhoto.setOnClickListener {
            viewModel.takePhoto()
        }

        // These rules for the login button are repeated in setIsAllowedToMoveOnLogin and
        // setAllowCancel, so a change here must be made in all three places.
        when (repositoryStore.store) {
            Store.GOOGLE -> {
                if (isOblik) {
                    viewBinding.buttonMoveToLogin.isGone = true
                } else {
                    viewBinding.buttonMoveToLogin.setOnClickListener {
                        mira.logEventCameraShowLogin()
                        viewModel.signIn()
                    }
                }
                // This check runs after the listener is attached, so a logged-in user never sees
                // the button even when it is wired.
                if (profileStorage.loggedIn) {
                    viewBinding.buttonMoveToLogin.isGone = true
                }
            }
            Store.HUAWEI -> {
                viewBinding.buttonMoveToLogin.isGone = true
            }
        }

        viewBinding.imageButtonBack.setOnClickListener {
            viewModel.dismiss()
        }

        viewBinding.buttonTakePhotoFromGallery.setOnClickListener {
            viewModel.takePhotoFromGallery()
        }

        viewBinding.buttonChangeCameraFacing.setOnClickListener {
            viewModel.changeCameraFacing()
        }

        // Events are collected only while resumed, and collection restarts on each resume, so an
        // event emitted while paused is handled only if the flow still delivers it later.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.eventsFlow.collect(EventCollector())
        }

        viewModel.isAllowedToMoveOnLoginStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { isAllowedToMoveOnLogin ->
            setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin)
        }

        viewModel.isCancelAllowedStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { isAllowCancel ->
            setAllowCancel(isAllowCancel)
        }

        // filterNotNull skips the null the flow holds before a facing is known, so setCameraFacing
        // only ever gets a real value.
        viewModel.cameraFacingStateFlow
            .filterNotNull()
            .collectLatestWhenResumed(viewLifecycleOwner) { cameraFacing ->
                setCameraFacing(cameraFacing)
            }

        // Skip visibility is read once when the view is created and is not observed for changes.
        viewBinding.buttonSkipTakingPhoto.isGone = !viewModel.isSkipAllowed
        viewBinding.buttonSkipTakingPhoto.setOnClickListener {
            mira.logEventCameraSkipButtonTapped()
            setFragmentResult(RequestKey.Skip.value, bundleOf())
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.startCamera()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onFragmentResume()
    }

    /**
     * The view model is notified before super.onPause, while the fragment is still in its resumed
     * state.
     */
    override fun onPause() {
        viewModel.onFragmentPause()
        super.onPause()
    }

    override fun onStop() {
        // The camera is stopped here, but it is not restarted on onStart until the view model
        // emits StartCamera.
        viewBinding.cameraView.stopCamera()
        super.onStop()
    }

    private inner class EventCollector : FlowCollector<TakingPhotoViewModel.Event> {

        override suspend fun emit(value: TakingPhotoViewModel.Event) {
            when (value) {
                TakingPhotoViewModel.Event.TakePhoto -> {
                    // Every photo taken from an event asks for the front-camera flash overlay, and
                    // takePhoto shows it only when the front camera is active.
                    takePhoto(isFrontCameraFlashRequired = true)
                }
                TakingPhotoViewModel.Event.Dismiss -> {
                    setFragmentResult(RequestKey.Cancel.value, bundleOf())
                }
                TakingPhotoViewModel.Event.TakePhotoFromGallery -> {
                    takePhotoFromGallery()
                }
                TakingPhotoViewModel.Event.ResetPhotoBitmapCompatibility -> {
                    resetPhotoBitmapCompatibility()
                }
                TakingPhotoViewModel.Event.StartCamera -> {
                    startCamera()
                }
                is TakingPhotoViewModel.Event.ShowFileError -> {
                    managerErrorDialog.showFileError(value.throwable)
                }
                else -> Unit
            }
        }
    }

    private fun takePhotoFromGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_PICK_IMAGE)
    }

    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick with data is forwarded. A cancelled chooser, or a result with any
        // other request code, is ignored.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            viewModel.uploadPhotoFromGallery(data)
        }
    }

    private fun startCamera() {
        try {
            // The facing comes from the view model's current value. If the start fails, the error
            // is logged and the view is stopped so it is not left half-open.
            cameraView.startCamera(cameraFacing = viewModel.cameraFacing.value)
        } catch (e: Exception) {
            log.e(e)
            cameraView.stopCamera()
        }
    }

    private fun takePhoto(isFrontCameraFlashRequired: Boolean) {
        // Camera facing values: 0 is the back camera, 1 is the front camera
        if (isFrontCameraFlashRequired && cameraView.cameraFacing == 1) {
            // The overlay stays visible for the whole capture and is hidden again in both
            // callbacks below.
            viewBinding.frontCameraFlashLayout.isVisible = true
        }

        cameraView.takePhoto(object : CameraView.TakePhotoListener {
            override fun onBitmapReceived(bitmap: Bitmap) {
                viewBinding.frontCameraFlashLayout.isGone = true
                // The source is decided when the bitmap arrives. Facing 0 gives BACK, and any
                // other value, for example 1, gives FRONT.
                viewModel.onBitmapReceived(
                    bitmap,
                    if (cameraView.cameraFacing == 0) {
                        GenerateSource.BACK
                    } else {
                        GenerateSource.FRONT
                    }
                )
            }

            override fun onError(e: Throwable) {
                viewBinding.frontCameraFlashLayout.isGone = true
                viewModel.onTakePhotoError(e)
            }
        })
    }

    private fun resetPhotoBitmapCompatibility() {
        // This re-enables the shutter and shows the facing and gallery buttons again.
        viewBinding.imageButtonTakePhoto.isClickable = true

        viewBinding.buttonChangeCameraFacing.isVisible = true
        viewBinding.buttonTakePhotoFromGallery.isVisible = true
    }

    // ----------------------------------------------------------------
    // Setters

    internal fun setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin: Boolean) {
        // Back is hidden whenever login is allowed. setAllowCancel also sets back's visibility, so
        // whichever of the two flows emits last decides it. Example: allowed true, not logged in
        // and isOblik false on Google gives a visible login button and a hidden back button.
        viewBinding.imageButtonBack.isGone = isAllowedToMoveOnLogin
        when (repositoryStore.store) {
            Store.GOOGLE -> {
                viewBinding.buttonMoveToLogin.isGone = !isAllowedToMoveOnLogin
                if (isOblik) {
                    viewBinding.buttonMoveToLogin.isGone = true
                }
                if (profileStorage.loggedIn) {
                    viewBinding.buttonMoveToLogin.isGone = true
                }
            }
            Store.HUAWEI -> {
                viewBinding.buttonMoveToLogin.isGone = true
            }
        }
    }

    internal fun setCameraFacing(cameraFacing: Int) {
        try {
            // A failure here is not thrown. It goes to viewModel.showError instead.
            viewBinding.cameraView.setCameraFacing(cameraFacing)
        } catch (exception: Exception) {
            viewModel.showError(exception)
        }
    }

    internal fun setAllowCancel(isAllowCancel: Boolean) {
        // Example: isAllowCancel false with login allowed gives isGone = false || false = false,
        // so login shows unless one of the overrides below hides it, and back is hidden.
        viewBinding.imageButtonBack.isVisible = isAllowCancel
        when (repositoryStore.store) {
            Store.GOOGLE -> {
                // Login is offered only while cancel is not and moving to login is allowed. The
                // isOblik and logged-in overrides below run last, so they still hide the button.
                viewBinding.buttonMoveToLogin.isGone = isAllowCancel || !viewModel.isAllowedToMoveOnLoginStateFlow.value
                if (isOblik) {
                    viewBinding.buttonMoveToLogin.isGone = true
                }
                if (profileStorage.loggedIn) {
                    viewBinding.buttonMoveToLogin.isGone = true
                }
            }
            Store.HUAWEI -> {
                viewBinding.buttonMoveToLogin.isGone = true
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Volume keys are consumed by returning true, so they take photos instead of changing the
        // volume. Every other key returns false and is left to the caller.
        return when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                when (event.action) {
                    // ACTION_MULTIPLE is treated like a press, but the latch still allows only one
                    // photo until the key is released.
                    KeyEvent.ACTION_DOWN, KeyEvent.ACTION_MULTIPLE -> {
                        if (!isVolumeButtonPressed) {
                            viewModel.takePhoto()
                            isVolumeButtonPressed = true
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        isVolumeButtonPressed = false
                    }
                }
                return true
            }
            else -> false
        }
    }
}

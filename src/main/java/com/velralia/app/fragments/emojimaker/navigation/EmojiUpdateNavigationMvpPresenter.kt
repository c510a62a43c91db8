/*
 * Runs the emoji-maker navigation screen. On first attach it registers a face-generation listener
 * and uses the launch arguments to tell the view to open the constructor or retake a photo. When
 * generated faces arrive, the face matching the stored style is saved on an IO coroutine, either
 * as the user's own face or as a contact's face. The view then opens the constructor for that face
 * on the main thread. The presenter-owned scope is cancelled in onDestroy.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.velralia.app.ErrorDialogManager
import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import com.velralia.app.progress.ProgressBarManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraConstructorSource

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moxy.InjectViewState
import moxy.MvpPresenter

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.instance

import timber.log.Timber

@InjectViewState
class EmojiUpdateNavigationMvpPresenter(context: Context, arguments: Bundle) :
    MvpPresenter<EmojiUpdateNavigationMvpView>(), DIAware {
    override val di: DI by di(context)

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later ones, and IO runs
     * repository work off the main thread; view calls switch to Main explicitly.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Only the application context is kept, so the presenter never holds the caller's Context.
     */
    private val context = context.applicationContext
    private val profileStorage: ProfileStorage by instance()
    private val repositoryFace: FaceRepository by instance()
    private val repositoryContactFace: ContactFaceRepository by instance()
    private val remoteConfigRepository: RemoteConfigRepository by instance()
    private val mira: Mira by instance()
    private val progressBarManager: ProgressBarManager by instance()
    private val errorDialogManager: ErrorDialogManager by instance()

    private val callbackGenerateFace: GenerateFaceCallback by instance()

    /**
     * Arguments are read once at construction; absent boolean keys read as false, and the non-null
     * cast below throws if "constructor_from" is absent.
     */
    private val shouldDisplayConstructor = arguments.getBoolean("should_display_constructor")
    private val isFriendmoji = arguments.getBoolean("is_friendmoji")
    private val from = arguments.getSerializable("constructor_from") as MiraConstructorSource
    /**
     * Both may be null: a null face opens a blank constructor, and a null contactId saves the
     * result as the user's own face.
     */
    private val face: Face? = arguments.getParcelable("face")
    private val contactId: String? = arguments.getString("contact_id")

    private val source = MiraCameraOpenedFrom.CONSTRUCTOR

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The listener is installed before any navigation, so a result from the photo flow started
        // below is always handled.
        callbackGenerateFace.setListener(object : GenerateFaceCallback.Listener {
            override fun onSignIn() {}

            override fun onCancel() {
                viewState.popBackStackImmediate()
            }

            override fun onFace(faces: GeneratedFaces, isFriendmoji: Boolean) {
                // contactId decides whether the generated face is saved as the user's face or as
                // this contact's face.
                if (contactId == null) {
                    updateStickerAndMoveToNextFragment(faces, isFriendmoji, source.value)
                } else {
                    replaceContactFaceAndShowConstructor(contactId, faces)
                }
            }
        })

        // With the constructor requested, a given face opens it prefilled; otherwise the camera is
        // opened for a new photo.
        if (shouldDisplayConstructor) {
            if (face != null) {
                viewState.showConstructorByFace(face, from)
            } else {
                viewState.showConstructor(isFriendmoji, from)
            }
        } else {
            viewState.retakePhoto(isFriendmoji, source)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any pending save, so no view call follows destruction.
        coroutineScope.cancel()
    }

    /**
     * Only request codes 3 and 4 with result codes 1 or 2 trigger navigation; every other
     * combination is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            3 -> {
                when (resultCode) {
                    1 -> {
                        viewState.dismiss()
                    }
                    2 -> {
                        viewState.takePhoto(false, source)
                    }
                }
            }
            4 -> {
                when (resultCode) {
                    1 -> {
                        viewState.showConstructor(false, null)
                    }
                    2 -> {
                        viewState.popBackStackImmediate()
                    }
                }
            }
        }
    }

    private fun updateStickerAndMoveToNextFragment(
        faces: GeneratedFaces,
        isFriendmoji: Boolean,
        source: String
    ) {
        progressBarManager.show()

        coroutineScope.launch {
            try {
                // profileStorage.faceStyle picks which of the generated variants is saved and
                // shown.
                val face = faces.getFace(profileStorage.faceStyle)
                val faceId = face.id

                // The face is selected first, and its editable flag is stored after selection.
                repositoryFace.selectFaceAndFetchData(context, faceId, isFriendmoji)

                repositoryFace.setIsEditable(faceId, face.isEditable)

                mira.logEventFaceAdded(!isFriendmoji, source)

                withContext(Dispatchers.Main) {
                    viewState.showConstructorByFace(face, from)
                }
            } catch (throwable: Throwable) {
                // Cancellation is rethrown so that destroying the presenter does not show an error
                // dialog.
                if (throwable is CancellationException) throw throwable
                Timber.e(throwable)

                errorDialogManager.showErrorDialog(throwable)
            } finally {
                // Runs on success, error or cancellation, so the spinner shown before launch is
                // always hidden.
                progressBarManager.hide()
            }
        }
    }

    private fun replaceContactFaceAndShowConstructor(contactId: String, faces: GeneratedFaces): Job =
        coroutineScope.launch {
            // Here the spinner is shown inside the coroutine rather than before launch.
            progressBarManager.show()

            val face = faces.getFace(profileStorage.faceStyle)

            try {
                // If saving fails, the error dialog is shown and the constructor is not opened.
                repositoryContactFace.addContactFaceFromPhoto(contactId, face)
                withContext(Dispatchers.Main) {
                    viewState.showConstructorByFace(face, from)
                }
            } catch (t: Throwable) {
                errorDialogManager.showErrorDialog(t)
            } finally {
                progressBarManager.hide()
            }
        }
}

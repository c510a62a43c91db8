/*
 * Drives the screen that captures a photo to build a face for one contact. On first attach it
 * registers a listener on the shared face-generation callback and asks the view to take a photo. A
 * generated face is saved on an IO coroutine, an event is logged, and the view is dismissed on the
 * main thread. Cancelling the photo step dismisses the view at once. All background work runs in
 * one scope whose job is cancelled in onDestroy.
 */
package com.velralia.app.fragments.friendmoji

import android.content.Context
import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import com.velralia.core.ProfileStorage
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.instance

@InjectViewState
class CreateContactFaceNavigationMvpPresenter(context: Context,
                                              private val contactId: String,
                                              private val source: MiraCameraOpenedFrom): MvpPresenter<CreateContactFaceNavigationMvpView>(), DIAware {
    override val di: DI by di(context)

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later launches;
     * onDestroy cancels it, which stops any save still running.
     */
    private val coroutineContext: CompletableJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.IO + coroutineContext)

    private val profileStorage: ProfileStorage by instance()
    private val repositoryContactFace: ContactFaceRepository by instance()
    private val mira: Mira by instance()
    private val callbackGenerateFace: GenerateFaceCallback by instance()

    override fun onFirstViewAttach() {
        // The listener is set before takePhoto is requested, so it is in place when the camera
        // flow reports back.
        callbackGenerateFace.setListener(object : GenerateFaceCallback.Listener {
            override fun onCancel() {
                viewState.dismiss()
            }

            override fun onFace(faces: GeneratedFaces, isFriendmoji: Boolean) {
                // The string value of the opening source is passed on only for the analytics
                // event.
                addContactFaceFromPhoto(faces, isFriendmoji, source.value)
            }

            override fun onSignIn() {

            }
        })

        viewState.takePhoto(source)
    }

    override fun onDestroy() {
        super.onDestroy()

        coroutineContext.cancel()
    }

    // Stores the generated face for the contact in the background, then closes the screen
    private fun addContactFaceFromPhoto(faces: GeneratedFaces, isFriendmoji: Boolean, source: String): Job {
        // The empty handler swallows any exception from the save or the log, so on failure the
        // coroutine ends without reaching dismiss.
        return coroutineScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            repositoryContactFace.addContactFaceFromPhoto(contactId, faces, isFriendmoji)
            mira.logEventContactFaceCreated(source)

            // View commands are sent from the main thread, not from the IO dispatcher the save
            // runs on.
            withContext(Dispatchers.Main) {
                viewState.dismiss()
            }
        }
    }
}

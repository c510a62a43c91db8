/*
 * Keeps track of which face is active on the share screen and pushes the face list and interface
 * stickers to the view. Once the first view attaches, a coroutine combines the user's own face
 * with all faces from the face repository. It stores the list, picks the active face and tells the
 * view on the main thread. The view calls changeActiveFace to switch faces, which reloads stickers
 * only in the KENGA style. The face list and activeFace are shared state, and onDestroy cancels
 * all pending work.
 */
package com.velralia.app.fragments.main.experiments

import android.content.Context

import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

import moxy.InjectViewState
import moxy.MvpPresenter

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.instance

@InjectViewState
class ShareFaceMvpPresenter(context: Context) : MvpPresenter<ShareFaceMvpView>(), DIAware {

    companion object{
        const val KEY_SHARE_FACE_ID = "share_face_id"
    }

    override val di by di(context)
    private val profileStorage: ProfileStorage by instance()
    private val repositoryFace: FaceRepository by instance()
    private val repositorySticker: StickerRepository by instance()
    private val disposeBag = CompositeDisposable()
    /**
     * With a SupervisorJob, a failing sticker load does not cancel the face collection. Repository
     * work runs on IO, and view updates switch to Main.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The selected face itself is the source of truth, and activeFaceIndex is derived from it by
     * id.
     */
    var activeFace: Face? = null

    private var faces: List<Face> = listOf()

    var activeFaceIndex: Int
        get() {
            // The getter gives -1 when no face is active, and also when the active face's id is
            // not in faces.
            val activeFace = activeFace ?: return -1

            return faces
                .indexOfFirst { it.id == activeFace.id }
        }
        set(value) {
            // -1 clears the selection, and any other value must be a valid index into faces or the
            // lookup throws.
            activeFace = if (value == -1) {
                null
            } else {
                faces[value]
            }
        }

    val isKengaStyle: Boolean
        get() = profileStorage.faceStyle == FaceStyle.KENGA

    /**
     * When true, the user's own choice survives later face list updates instead of being reset to
     * the own face.
     */
    var isUserScrolledFaces: Boolean = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        setupFaces()
    }

    fun changeActiveFace(
        faceIndex: Int
    ) {
        activeFaceIndex = faceIndex

        if (isKengaStyle) {
            setupInterfaceStickers()
        }
    }

    // Loads the stickers shown in the share interface for the active face
    private fun setupInterfaceStickers(): Job = coroutineScope.launch {
        val face = activeFace ?: return@launch
        val stickers = repositorySticker.getInterfaceStickers(face.id)

        withContext(Dispatchers.Main) {
            // The repository result must hold at least four stickers for these fixed indices.
            viewState.setInterfacesStickers(stickers[0], stickers[1], stickers[2], stickers[3])
        }
    }

    private fun setupFaces() {
        coroutineScope.launch {
            repositoryFace
                .faceMyselfFlow
                .combine(repositoryFace.facesFlow) { faceMyself, faces ->
                    faceMyself to faces
                }
                .distinctUntilChanged()
                .collect { (faceMyself, faces) ->
                    withContext(Dispatchers.Main) {
                        this@ShareFaceMvpPresenter.faces = faces

                        // The check uses Face equality, not id. For example, with faces [A, B] and
                        // B active, a new list [A] clears the selection.
                        if (!faces.contains(activeFace)) {
                            activeFaceIndex = -1
                        }

                        // The own face is chosen when the user has not scrolled or the selection
                        // was cleared. If the own face is missing, the index is -1 and activeFace
                        // becomes null.
                        if (!isUserScrolledFaces || activeFaceIndex == -1) {
                            val index = this@ShareFaceMvpPresenter
                                .faces
                                .indexOfFirst { it.id == faceMyself.id }
                            activeFaceIndex = index
                        }

                        viewState.setFaces(faces)
                        // The scroll runs after setFaces so the list already holds the face it
                        // scrolls to.
                        viewState.scrollToActiveFace()
                    }
                }
        }
    }

    override fun onDestroy() {
        disposeBag.dispose()
        // Cancelling the scope stops the face collection and any pending sticker load.
        coroutineScope.cancel()

        super.onDestroy()
    }

}

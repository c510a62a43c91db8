/*
 * Holds the state for a screen that shares faces: the list of faces with one active face and, for
 * the KENGA face style only, four stickers built for the active face. On creation it collects the
 * user's own face and the face list together. Each time either changes, it picks the active index
 * on the main thread and publishes it through facesStateFlow. changeActiveFace moves the selection
 * and restarts the sticker job. Sharing and WhatsApp profile picture calls run on the same IO
 * scope, and onCleared cancels that scope.
 */
package com.velralia.app.fragments.main.experiments

import androidx.lifecycle.ViewModel
import com.velralia.app.friendmojis.SetWhatsAppProfilePictureUseCase
import com.velralia.app.friendmojis.ShareFaceUseCase
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.mira.MiraFaceSharedSource
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class ShareFaceViewModel(
    context: ApplicationContext,
    private val useCaseShareFace: ShareFaceUseCase,
    private val errorDialogManager: ErrorDialogManager,
    private val useCaseSetWhatsAppProfilePicture: SetWhatsAppProfilePictureUseCase
) : ViewModel(), DIAware {

    override val di: DI by closestDI(context)

    private val profileStorage: ProfileStorage by instance()
    private val repositoryFace: FaceRepository by instance()
    private val repositorySticker: StickerRepository by instance()

    /**
     * SupervisorJob keeps one failed child, such as a sticker or share job, from cancelling the
     * face collector or the other jobs.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var activeFace: Face? = null
        private set

    /**
     * -1 means no active face. updateActiveFaceAndActiveFaceIndex keeps this index no higher than
     * faces.lastIndex.
     */
    var activeFaceIndex: Int = -1
        private set

    private var faces = listOf<Face>()

    private var interfaceStickersJob: Job? = null

    private val interfaceStickersMutableStateFlow = MutableStateFlow<InterfaceStickers?>(null)
    val interfaceStickersStateFlow: StateFlow<InterfaceStickers?> = interfaceStickersMutableStateFlow

    private val facesMutableStateFlow = MutableStateFlow(Faces(listOf(), -1))
    val facesStateFlow: StateFlow<Faces> = facesMutableStateFlow

    //If isUserScrolledFaces == true auto active face change will be blocked
    var isUserScrolledFaces = false

    val isKengaStyle: Boolean
        get() = profileStorage.faceStyle == FaceStyle.KENGA

    init {
        setupFaces()
    }

    /**
     * The index is clamped before use, and stickers are rebuilt only when the style is KENGA. This
     * call does not set isUserScrolledFaces.
     */
    fun changeActiveFace(faceIndex: Int) {
        updateActiveFaceAndActiveFaceIndex(faceIndex)

        if (isKengaStyle) {
            interfaceStickersJob?.cancel()
            interfaceStickersJob = setupInterfaceStickers()
        }
    }


    /**
     * activeFace is read when the coroutine runs on IO. If it is null, nothing is published and
     * the previous stickers stay in the flow.
     */
    private fun setupInterfaceStickers() = coroutineScope.launch {
        // setup interface stickers.
        try {
            activeFace?.let { activeFace ->
                val locale = Locale.getDefault()

                val sticker1 = repositorySticker.createStickerWithId(locale, activeFace, "719194054")
                val sticker2 = repositorySticker.createStickerWithId(locale, activeFace, "26946865")
                val sticker3 = repositorySticker.createStickerWithId(locale, activeFace, "880672529")
                val sticker4 = repositorySticker.createStickerWithId(locale, activeFace, "270613186")

                // A job cancelled by a newer changeActiveFace stops here, so it cannot overwrite
                // the newer job's stickers. The resulting exception is swallowed by the catch
                // below.
                ensureActive()

                interfaceStickersMutableStateFlow.value =
                    InterfaceStickers(sticker1, sticker2, sticker3, sticker4)
            }
        } catch (_: Throwable) {
            // NOTE: inspite exception we can continue working.
        }
    }

    private fun setupFaces() {
        coroutineScope.launch {
            repositoryFace.faceMyselfFlow
                .combine(repositoryFace.facesFlow) { activeFace, faces ->
                    Pair(activeFace, faces)
                }
                .distinctUntilChanged()
                .collectLatest { pair ->
                    val activeFace = pair.first
                    val faces = pair.second

                    // The fields are changed on the main thread, the same context the selection
                    // state is used from.
                    withContext(Dispatchers.Main.immediate) {
                        this@ShareFaceViewModel.faces = faces

                        // If the previously active face has left the list, the index is reset. The
                        // user's own face is then chosen even if the user has scrolled.
                        if (!this@ShareFaceViewModel.faces.contains(this@ShareFaceViewModel.activeFace))
                            activeFaceIndex = -1

                        if (isUserScrolledFaces == false || this@ShareFaceViewModel.activeFaceIndex == -1) {
                            // For example, with faces [A, B, C] and the user's own face B, the
                            // index becomes 1. If the own face is missing from the list,
                            // indexOfFirst returns -1 and activeFace becomes null.
                            activeFaceIndex = faces.indexOfFirst { face -> face.id == activeFace.id }
                        }

                        updateActiveFaceAndActiveFaceIndex(this@ShareFaceViewModel.activeFaceIndex)
                    }

                    // This runs after returning from the main context. Faces is a data class, so
                    // an equal snapshot does not make the StateFlow emit again.
                    facesMutableStateFlow.value = Faces(
                        faces,
                        this@ShareFaceViewModel.activeFaceIndex
                    )
                }
        }
    }

    private fun updateActiveFaceAndActiveFaceIndex(newActiveFaceIndex: Int) {
        // Clamping example: with 3 faces, an index of 5 becomes 2. With an empty list, lastIndex
        // is -1, so the index becomes -1 and activeFace becomes null.
        activeFaceIndex = if (newActiveFaceIndex > faces.lastIndex)
            faces.lastIndex
        else
            newActiveFaceIndex

        activeFace = if (activeFaceIndex == -1)
            null
        else
            faces[activeFaceIndex]
    }

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

    /**
     * The caller gets back the launched Job. Any failure in the use case is shown through the
     * error dialog instead of being thrown.
     */
    fun shareFace(
        face: Face,
        faceIndex: Int,
        from: MiraFaceSharedSource
    ) = coroutineScope.launch {
        try {
            useCaseShareFace.shareFace(face, faceIndex, from)
        } catch (e: Throwable) {
            errorDialogManager.showErrorDialog(e)
        }
    }

    /**
     * This works the same way as shareFace: the error is caught on the IO scope and handed to the
     * error dialog manager.
     */
    fun setWhatsAppProfileIcon(face: Face) = coroutineScope.launch {
        try {
            useCaseSetWhatsAppProfilePicture.setWhatsAppProfilePicture(face)
        } catch (e: Throwable) {
            errorDialogManager.showErrorDialog(e)
        }
    }

    data class InterfaceStickers(
        val sticker1: Sticker,
        val sticker2: Sticker,
        val sticker3: Sticker,
        val sticker4: Sticker
    )

    /**
     * This is the snapshot emitted to observers. Its activeFaceIndex is -1 when no face is active.
     */
    data class Faces(
        val faces: List<Face>,
        val activeFaceIndex: Int
    )
}

/*
 * Keeps a per-face history of constructor part selections with undo and redo, and sends the
 * current selections to the mirror API to re-render a face. Each face id maps to a stack of
 * part-list snapshots whose top is the current state, plus a second stack that holds the snapshots
 * popped by undo. Setting the active face loads its parts, from history or from the repository,
 * into activeFacePartsStateFlow. selectColor and selectTemplate push an edited snapshot, clear
 * redo, call apply-parts, and then replace that face's image in facesWithImagesStateFlow.
 * initialize must fill that list first, because image updates only rewrite entries that are
 * already present.
 */
package com.velralia.core

import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData
import com.velralia.core.data.StickerData
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.constructor.ConstructorPartColor
import com.velralia.core.data.constructor.ConstructorPartImage
import com.velralia.core.data.constructor.ConstructorPartImageWithColor
import com.velralia.core.data.repository.ConstructorPartsRepository
import com.velralia.core.data.repository.DisplayDensityRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.extension.deleteRecursivelyQuietly
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.response.ApplyPartsResponse
import com.velralia.core.utils.PathUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceUpdateType
import java.util.Locale
import java.util.Stack
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import org.kodein.di.android.closestDI
import timber.log.Timber

class FaceConstructorStorage(
    private val context: ApplicationContext,
    private val repositoryMirrorApi: MirrorApiRepository,
) : DIAware {
    companion object {
        private const val TAG = "FaceConstructorStorage"
    }

    /**
     * Resolves the Kodein container from the application context; the instance() delegates below
     * are read through it on first access.
     */
    override val di by closestDI(context)

    private val mira: Mira by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()
    private val repositoryStickerImageUrl: StickerImageUrlRepository by instance()

    private val servicePerformance: PerformanceService by instance()
    private val repositoryFace: FaceRepository by instance()
    private val repositoryDisplayDensity: DisplayDensityRepository by instance()
    private val repositoryConstructorParts: ConstructorPartsRepository by instance()

    /**
     * The top of each stack is the face's current parts. The size counts every snapshot, including
     * the first one loaded, and it is published as the undo step count.
     */
    private val faceIdToConstructorParts = mutableMapOf<String, Stack<List<ConstructorPart>>>()
    /**
     * Holds the snapshots popped by undo. It is replaced by an empty stack whenever a new edit is
     * pushed, so redo only replays a line of undos that nothing has interrupted.
     */
    private val faceIdToConstructorPartsRedo = mutableMapOf<String, Stack<List<ConstructorPart>>>()

    /**
     * Every new value is passed to prepareActiveFaceData by the collector started in init.
     */
    private val activeFaceMutableStateFlow = MutableStateFlow<Face?>(null)

    /**
     * Null while a face is loading, when no face is set, when the face is not editable, or when
     * loading failed.
     */
    private val activeFacePartsMutableStateFlow = MutableStateFlow<List<ConstructorPart>?>(null)
    val activeFacePartsStateFlow = activeFacePartsMutableStateFlow as StateFlow<List<ConstructorPart>?>

    private val undoStepsCountMutableStateFlow = MutableStateFlow(0)
    val undoStepsCountStateFlow = undoStepsCountMutableStateFlow as StateFlow<Int>

    private val redoStepsCountMutableStateFlow = MutableStateFlow(0)
    val redoStepsCountStateFlow = redoStepsCountMutableStateFlow as StateFlow<Int>

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Filled by initialize. Image updates replace the entry whose face id matches and never add
     * entries.
     */
    internal val facesWithImagesMutableStateFlow = MutableStateFlow<List<FaceWithImage>>(emptyList())
    val facesWithImagesStateFlow = facesWithImagesMutableStateFlow as StateFlow<List<FaceWithImage>>

    init {
        // collectLatest cancels a prepare call that is still running when a new face arrives, so a
        // slow load for the previous face cannot publish its parts over the new one's.
        coroutineScope.launch {
            activeFaceMutableStateFlow
                .collectLatest { face -> prepareActiveFaceData(face) }
        }
    }

    /**
     * Returns null when nothing is selected, so the request carries no colors at all rather than
     * an empty map.
     */
    private fun createColorRequestParams(faceId: String): Map<String, Int>? {
        val selectedColors = getSelectedColors(faceId)
        if (selectedColors.isEmpty()) return null
        // Material to color int. Later parts that share a material have already overwritten
        // earlier ones in getSelectedColors.
        return selectedColors
    }

    /**
     * For example, a map holding one slot whose selected template has id 12 becomes that slot
     * mapped to 12. A face with no selected templates yields null.
     */
    private fun createTemplateRequestParams(faceId: String): Map<String, Int>? {
        val selectedTemplate = getSelectedTemplate(faceId)
        if (selectedTemplate.isEmpty()) return null
        // Slot name to template id.
        return selectedTemplate.mapValues { (_, template) -> template.id }
    }

    /**
     * Prefers the top history snapshot. Only when the history is empty does it fetch at the
     * current display density and push the result as the first snapshot, so edits made earlier
     * survive a switch to another face and back.
     */
    private suspend fun getFaceParts(face: Face): List<ConstructorPart> {
        return getTabsForFaceId(face.id) ?: repositoryConstructorParts.getConstructorParts(
            faceId = face.id,
            displayDensity = repositoryDisplayDensity.density,
        ).also { constructorParts ->
            putConstructorParts(face.id, constructorParts)
        }
    }

    internal suspend fun prepareActiveFaceData(face: Face?) {
        // Cleared before loading so collectors never see the previous face's parts while the new
        // ones load.
        activeFacePartsMutableStateFlow.value = null

        if (face == null) return
        runCatching {
            // The return leaves the whole function, so a face that is not editable ends with null
            // parts.
            if (!face.isEditable) {
                activeFacePartsMutableStateFlow.value = null
                return
            }
            activeFacePartsMutableStateFlow.value = getFaceParts(face)
        }.onFailure {
            activeFacePartsMutableStateFlow.value = null
        }
    }

    /**
     * Wraps the apply-parts call in a performance trace tagged with the action-units flag. The
     * face in the response is stored in repositoryFace before the response is returned.
     */
    private suspend fun updateFace(faceId: String, templates: Map<String, Int>?, colors: Map<String, Int>?): ApplyPartsResponse {
        val useActionUnits = repositoryRemoteConfig.getShouldUseActionUnitsInsteadOfFaceIconUrl()

        val performanceTraceApplyParts = servicePerformance.newTrace("face_constructor/apply_parts").apply {
            putAttribute("action_units", useActionUnits.toString())
            putAttribute("error", "false")
            start()
        }

        val response = try {
            Timber.tag(TAG).d("Applying parts '$templates' and colors '$colors' to face $faceId.")

            repositoryMirrorApi.applyParts(
                faceId = faceId,
                templates = templates,
                colors = colors,
                clothes = null,
                isPreview = false,
                previewSession = null,
                emotion = null,
            )
        } catch (throwable: Throwable) {
            // The trace is stopped without the error attribute, so a cancelled request is not
            // recorded as a failed one. Both branches rethrow.
            if (throwable is CancellationException) {
                performanceTraceApplyParts.stop()
                throw throwable
            } else {
                performanceTraceApplyParts.putAttribute("error", "true")
                performanceTraceApplyParts.putAttribute("error_message", throwable.message ?: throwable.toString())
                performanceTraceApplyParts.stop()
                throw throwable
            }
        }

        // Reached only when the request succeeded, so the trace keeps error set to false.
        performanceTraceApplyParts.stop()
        repositoryFace.updateFace(response.face)
        return response
    }

    /**
     * Sends only the color map, not the template map. It holds every selected color on the top
     * snapshot, not just the tab that changed. The event logs the color int as a decimal string.
     */
    private suspend fun updateFaceImage(faceId: String, tabId: String, color: Int) {
        updateFace(
            faceId = faceId,
            templates = null,
            colors = createColorRequestParams(faceId = faceId),
        ).also { response ->
            mira.logEventFaceUpdated(faceId, MiraFaceUpdateType.COLOR, tabId, color.toString())
            updateFaceImage(faceId, response)
        }
    }

    /**
     * Sends only the template map for all current selections and logs the chosen template id.
     */
    private suspend fun updateFaceImage(faceId: String, tabId: String, template: Template) {
        updateFace(
            faceId = faceId,
            templates = createTemplateRequestParams(faceId = faceId),
            colors = null,
        ).also { response ->
            mira.logEventFaceUpdated(faceId, MiraFaceUpdateType.PART, tabId, template.id.toString())
            updateFaceImage(faceId, response)
        }
    }

    /**
     * Chooses the new image source. With action units, a sticker URL is built from remote-config
     * action units for the face's style; otherwise the response's faceBitmap is used. Only the
     * matching list entry is changed.
     */
    private fun updateFaceImage(faceId: String, responseApplyParts: ApplyPartsResponse) {
        val useActionUnits = repositoryRemoteConfig.getShouldUseActionUnitsInsteadOfFaceIconUrl()

        val updatedFace = responseApplyParts.face

        // first throws NoSuchElementException when the response style matches no FaceStyle value.
        val faceStyle = FaceStyle.values().first { it.value == updatedFace.style }

        val imageUrl = if (useActionUnits) {
            val performanceTraceFaceImage =
                servicePerformance.newTrace("face_constructor/download_face_image_with_action_units").apply {
                    start()
                    putAttribute("error", "false")
                }
            try {
                val locale = Locale.getDefault()
                val actionUnits = when (faceStyle) {
                    FaceStyle.KENGA -> repositoryRemoteConfig.getActionUnitsKengaSystemEmoji()
                    FaceStyle.ANIME -> repositoryRemoteConfig.getActionUnitsAnimeSystemEmoji()
                    // Throws IllegalStateException. The catch below marks the trace as an error
                    // and rethrows it to the caller.
                    FaceStyle.MAU -> error("Mau is not supported for action unit instead of face icon url.")
                }
                repositoryStickerImageUrl.getStickerImageUrl(
                    StickerData(
                        FaceWithStyleData(
                            updatedFace.id,
                            updatedFace.iconUrl,
                            updatedFace.version,
                            null,
                            0,
                            faceStyle,
                            false,
                            false,
                            true,
                        ),
                        null,
                        actionUnits,
                        locale,
                    ),
                )
            } catch (throwable: Throwable) {
                performanceTraceFaceImage.putAttribute("error", "true")
                performanceTraceFaceImage.putAttribute("error_message", throwable.message ?: throwable.toString())
                throw throwable
            } finally {
                performanceTraceFaceImage.stop()
            }

        } else {
            responseApplyParts.faceBitmap
        }

        // Building a new list with a copied element makes the StateFlow value unequal to the old
        // one, so collectors are notified.
        facesWithImagesMutableStateFlow.value = facesWithImagesMutableStateFlow.value
            .map { face ->
                if (face.face.id == faceId) {
                    face.copy(faceImage = imageUrl)
                } else {
                    face
                }
            }
    }

    /**
     * Clears the undo and redo history for every face and resets both counters. The active face,
     * its parts flow and the image list keep their values. It also deletes the prototype photos
     * directory.
     */
    fun drop() {
        faceIdToConstructorParts.clear()
        faceIdToConstructorPartsRedo.clear()
        undoStepsCountMutableStateFlow.value = 0
        redoStepsCountMutableStateFlow.value = 0
        PathUtils.getPrototypePhotosDir(context).deleteRecursivelyQuietly()
    }

    val activeFace get() = activeFaceMutableStateFlow.value

    /**
     * Emits only while the active parts contain that id. Lists without the id are skipped rather
     * than emitted as null, and the flow emits again on every new parts list.
     */
    fun getConstructorPartFlow(facePartId: String): Flow<ConstructorPart> {
        return activeFacePartsMutableStateFlow
            .filterNotNull()
            .map { activeFaceParts -> activeFaceParts.firstOrNull { it.id == facePartId } }
            .filterNotNull()
    }

    /**
     * Reads only the top snapshot. getOrPut leaves an empty stack for an unknown face as a side
     * effect. A ConstructorPartImageWithColor contributes through its nested partColor, and parts
     * with no selected color add nothing.
     */
    fun getSelectedColors(faceId: String): Map<String, Int> {
        val tabStack = faceIdToConstructorParts.getOrPut(faceId) { Stack() }

        val selectedColors = LinkedHashMap<String, Int>()
        if (tabStack.empty()) return selectedColors

        tabStack.peek().toMutableList().forEach { colorTab ->
            when (colorTab) {
                is ConstructorPartColor -> {
                    colorTab.selectedColor?.let { selectedColor -> selectedColors[colorTab.material] = selectedColor }
                }

                is ConstructorPartImageWithColor -> {
                    colorTab.partColor.selectedColor?.let { selectedColor ->
                        selectedColors[colorTab.partColor.material] = selectedColor
                    }
                }

                else -> Unit
            }
        }

        return selectedColors
    }

    /**
     * Keyed by slot name, in part order. Parts of other types and parts with no selected template
     * are skipped.
     */
    fun getSelectedTemplate(faceId: String): Map<String, Template> {
        val tabStack = faceIdToConstructorParts.getOrPut(faceId) { Stack() }

        val selectedTemplate = LinkedHashMap<String, Template>()
        if (tabStack.empty()) return selectedTemplate

        tabStack.peek().toMutableList().forEach { colorTab ->
            when (colorTab) {
                is ConstructorPartImage -> {
                    colorTab.selectedTemplate?.let { template -> selectedTemplate[colorTab.name] = template }
                }

                is ConstructorPartImageWithColor -> {
                    colorTab.partImage.selectedTemplate?.let { template ->
                        selectedTemplate[colorTab.partImage.name] = template
                    }
                }

                else -> Unit
            }
        }

        return selectedTemplate
    }

    /**
     * Null means the face has no history, which getFaceParts uses to decide whether to fetch.
     */
    fun getTabsForFaceId(faceId: String): List<ConstructorPart>? {
        val tabStack = faceIdToConstructorParts.getOrPut(faceId) { Stack() }

        if (tabStack.empty()) return null

        return tabStack.peek()
    }

    /**
     * Runs asynchronously. A non-null singleFace gives a one-element list; otherwise only the
     * first emission of facesFlow is used. Each image starts as the icon URL with a fixed query
     * suffix.
     */
    fun initialize(singleFace: Face?) {
        coroutineScope.launch {
            (if (singleFace != null) listOf(singleFace) else repositoryFace.facesFlow.first())
                .map { FaceWithImage(face = it, faceImage = it.iconUrl + "?nwm=1") }
                .let { facesWithImages -> facesWithImagesMutableStateFlow.value = facesWithImages }
        }
    }

    /**
     * Pushes a new snapshot but leaves the redo stack as it is, so the redo count reported is that
     * stack's existing size.
     */
    fun putConstructorParts(faceId: String, constructorParts: List<ConstructorPart>) {
        val faceIdToConstructorPartsStack = faceIdToConstructorParts.getOrPut(faceId) { Stack() }
        faceIdToConstructorPartsStack.push(constructorParts)
        undoStepsCountMutableStateFlow.value = faceIdToConstructorPartsStack.size
        redoStepsCountMutableStateFlow.value = faceIdToConstructorPartsRedo[faceId]?.size ?: 0
    }

    /**
     * Changes only local state, and no request is sent here. A face with no history is left
     * untouched.
     */
    fun randomizeFaceParts(faceId: String, sex: Sex?) {
        val faceIdToConstructorPartsStack = faceIdToConstructorParts.getOrPut(faceId) { Stack() }
        if (faceIdToConstructorPartsStack.empty()) return

        val randomizedFaceParts = faceIdToConstructorPartsStack.peek().toMutableList()
        randomizedFaceParts.forEachIndexed { index, facePart ->
            when (facePart) {
                is ConstructorPartColor -> {
                    // A random index over an empty range throws, so a part with no colors or no
                    // templates makes this call throw.
                    val randomIndex = (0 until facePart.colors.size).random()
                    randomizedFaceParts[index] = facePart.copy(selectedColorIndex = randomIndex)
                }

                is ConstructorPartImage -> {
                    val randomIndex = (0 until facePart.templates.size).random()
                    randomizedFaceParts[index] = facePart.copy(selectedTemplateIndex = randomIndex)
                }

                is ConstructorPartImageWithColor -> {
                    // The slot name is compared with a fixed string to pick out the part that the
                    // sex rule applies to.
                    val slotName = facePart.partImage.name
                    val isBeard = slotName == "brdmche"
                    // beard slot is left as is for half of males, for all females, and randomized when sex is unknown
                    if (isBeard && when (sex) {
                            Sex.MALE -> Random.nextInt(2) != 0
                            Sex.FEMALE -> true
                            null -> false
                        }
                    ) return@forEachIndexed

                    val randomColorIndex = (0 until facePart.partColor.colors.size).random()
                    val randomTemplateIndex = (0 until facePart.partImage.templates.size).random()

                    randomizedFaceParts[index] = facePart.copy(
                        partImage = facePart.partImage.copy(
                            selectedTemplateIndex = randomTemplateIndex,
                        ),
                        partColor = facePart.partColor.copy(selectedColorIndex = randomColorIndex),
                    )
                }
            }
        }

        // A new snapshot is pushed even when nothing changed, for example when every part is of
        // another type or is skipped.
        faceIdToConstructorPartsStack.push(randomizedFaceParts)

        activeFacePartsMutableStateFlow.value = randomizedFaceParts
        faceIdToConstructorPartsRedo[faceId] = Stack()

        undoStepsCountMutableStateFlow.value = faceIdToConstructorPartsStack.size

        redoStepsCountMutableStateFlow.value = 0
    }

    /**
     * Moves the latest undone snapshot back onto the history and publishes it. Example: history 2
     * and redo 1 become history 3 and redo 0.
     */
    fun redo(faceId: String) {
        val faceIdToConstructorPartsStackRedo = faceIdToConstructorPartsRedo.getOrPut(faceId) { Stack() }
        if (faceIdToConstructorPartsStackRedo.empty()) return

        val faceIdToConstructorPartsStack = faceIdToConstructorParts.getOrPut(faceId) { Stack() }
        val createdFacePartsFromRedo = faceIdToConstructorPartsStackRedo.pop()
        faceIdToConstructorPartsStack.push(createdFacePartsFromRedo)

        activeFacePartsMutableStateFlow.value = createdFacePartsFromRedo
        undoStepsCountMutableStateFlow.value = faceIdToConstructorPartsStack.size
        redoStepsCountMutableStateFlow.value = faceIdToConstructorPartsStackRedo.size
    }

    suspend fun selectColor(facePartId: String, color: Int) {
        // Does nothing without an active face or a loaded history.
        val activeFaceId = activeFaceMutableStateFlow.value?.id ?: return

        val faceIdToConstructorPartsStack = faceIdToConstructorParts.getOrPut(activeFaceId) { Stack() }
        if (faceIdToConstructorPartsStack.empty()) return

        val activeFaceParts = faceIdToConstructorPartsStack.peek().toMutableList()

        // An unknown id gives index -1, and getOrNull then yields null. The unchanged copy is
        // still pushed and the request is still sent.
        val facePartIndex = activeFaceParts.indexOfFirst { it.id == facePartId }
        when (val facePart = activeFaceParts.getOrNull(facePartIndex)) {
            is ConstructorPartColor ->
                activeFaceParts[facePartIndex] = facePart.copy(selectedColorIndex = facePart.colors.indexOf(color))

            is ConstructorPartImageWithColor -> {
                activeFaceParts[facePartIndex] = facePart.copy(
                    partColor = facePart.partColor.copy(selectedColorIndex = facePart.partColor.colors.indexOf(color)),
                )
            }

            else -> Unit
        }

        // Local state is committed before the network call, so if the request throws, the new
        // snapshot stays and the error reaches the caller.
        faceIdToConstructorPartsStack.push(activeFaceParts)
        faceIdToConstructorPartsRedo[activeFaceId] = Stack()

        activeFacePartsMutableStateFlow.value = activeFaceParts
        undoStepsCountMutableStateFlow.value = faceIdToConstructorPartsStack.size
        redoStepsCountMutableStateFlow.value = 0

        updateFaceImage(faceId = activeFaceId, tabId = facePartId, color = color)
    }

    suspend fun selectTemplate(facePartId: String, template: Template) {
        val activeFaceId = activeFaceMutableStateFlow.value?.id ?: return

        val faceIdToConstructorPartsStack = faceIdToConstructorParts.getOrPut(activeFaceId) { Stack() }
        if (faceIdToConstructorPartsStack.empty()) return

        val activeFaceParts = faceIdToConstructorPartsStack.peek().toMutableList()

        val facePartIndex = activeFaceParts.indexOfFirst { it.id == facePartId }
        // The template is matched by id, not by equality, so a copy with other fields changed
        // still resolves to the same index.
        when (val facePart = activeFaceParts.getOrNull(facePartIndex)) {
            is ConstructorPartImage -> {
                activeFaceParts[facePartIndex] = facePart.copy(
                    selectedTemplateIndex = facePart.templates.indexOfFirst { it.id == template.id },
                )
            }

            is ConstructorPartImageWithColor -> {
                activeFaceParts[facePartIndex] = facePart.copy(
                    partImage = facePart.partImage.copy(
                        selectedTemplateIndex = facePart.partImage.templates.indexOfFirst { it.id == template.id },
                    ),
                )
            }

            else -> Unit
        }

        faceIdToConstructorPartsStack.push(activeFaceParts)
        faceIdToConstructorPartsRedo[activeFaceId] = Stack()

        activeFacePartsMutableStateFlow.value = activeFaceParts
        undoStepsCountMutableStateFlow.value = faceIdToConstructorPartsStack.size
        redoStepsCountMutableStateFlow.value = 0

        // Sends templates only, with the color map left out of this request.
        updateFaceImage(faceId = activeFaceId, tabId = facePartId, template = template)
    }

    fun setActiveFace(face: Face) {
        // StateFlow drops a value equal to the current one, so setting the same face again does
        // not reload its parts.
        activeFaceMutableStateFlow.value = face
    }

    /**
     * The undone snapshot moves to redo, and the new top becomes the current parts. Undoing the
     * only snapshot leaves the history empty and the parts null, so the next load of that face
     * fetches again. Example: history 3 and redo 0 become 2 and 1.
     */
    fun undo(faceId: String) {
        val faceIdToConstructorPartsStack = faceIdToConstructorParts.getOrPut(faceId) { Stack() }
        val faceIdToConstructorPartsStackRedo = faceIdToConstructorPartsRedo.getOrPut(faceId) { Stack() }

        if (faceIdToConstructorPartsStack.empty()) return

        val faceIdToConstructorPartsUndoItem = faceIdToConstructorPartsStack.pop()
        faceIdToConstructorPartsStackRedo.push(faceIdToConstructorPartsUndoItem)

        activeFacePartsMutableStateFlow.value = faceIdToConstructorPartsStack.lastOrNull()

        undoStepsCountMutableStateFlow.value = faceIdToConstructorPartsStack.size
        redoStepsCountMutableStateFlow.value = faceIdToConstructorPartsStackRedo.size
    }

    /**
     * Both keys are sent in one request.
     */
    suspend fun updateFaceImage(faceId: String) {
        // Sends both maps in one request; either is null when nothing of its kind is selected. No
        // analytics event is logged on this path.
        updateFace(
            faceId = faceId,
            templates = createTemplateRequestParams(faceId = faceId),
            colors = createColorRequestParams(faceId = faceId),
        ).also { response -> updateFaceImage(faceId, response) }
    }

    /**
     * faceImage holds the initial icon URL string, a sticker URL, or the response's faceBitmap, so
     * its type depends on which path last set it.
     */
    data class FaceWithImage(
        val face: Face,
        val faceImage: Any?,
    )
}

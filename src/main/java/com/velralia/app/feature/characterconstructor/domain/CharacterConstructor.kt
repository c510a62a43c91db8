/*
 * Holds the character being edited as one state in a StateFlow, with undo and redo stacks of whole
 * earlier states. createState fetches the face's parts and a preview session from the server, plus
 * the category structure and paid parts from the remote config, and hands them to a mapper that
 * builds the state. Each selection, random face, undo or redo replaces that state and then calls
 * reloadSticker, which asks the server for a preview image and publishes it in
 * characterImageStateFlow. initialize must finish before any other call, because `state` throws
 * until a state exists. save sends the same selections with isPreview false and stores the
 * returned face.
 */
package com.velralia.app.feature.characterconstructor.domain

import android.graphics.Bitmap
import com.velralia.app.feature.characterconstructor.data.CharacterConstructorEmojiIdRepository
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RandomFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow

/**
 * The character being edited: its parts by section, the selected template and colour of each part,
 * and the steps that undo and redo walk through. Every change is previewed on the server in one
 * preview session; save applies the last state to the face.
 */
class CharacterConstructor(
    private val repositoryMirrorApi: MirrorApiRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryRandomFace: RandomFaceRepository,
    private val repositoryCharacterConstructorEmojiId: CharacterConstructorEmojiIdRepository,
) {

    /**
     * A category is found by its section plus its index inside that section; the two nested index
     * types each add one level, so an item index carries its whole path, e.g. (Face, 2) then
     * subcategory 1 then item 4.
     */
    data class CategoryIndex(val section: CharacterSection, val index: Int)

    data class SubcategoryIndex(val categoryIndex: CategoryIndex, val index: Int)

    data class SubcategoryItemIndex(val subcategoryIndex: SubcategoryIndex, val index: Int)

    /**
     * isPaid is set by the mapper, which createState gives the paid parts listed for the face's
     * style.
     */
    data class CharacterPartTemplate(
        val index: SubcategoryItemIndex,
        val id: Int,
        val previewUrl: String,
        val isPaid: Boolean,
    )

    /**
     * id is the value that getColorIds sends to the server for the selected colour of a
     * subcategory.
     */
    sealed class CharacterPartColor(open val index: SubcategoryItemIndex) {
        abstract val id: Int

        /**
         * fill is passed on unchanged to the view model's Color.Raw.
         */
        data class Raw(
            override val index: SubcategoryItemIndex,
            override val id: Int,
            val fill: Int,
        ) : CharacterPartColor(index)

        /**
         * A colour drawn by the server: the icon of the material in this colour.
         */
        data class Url(
            override val index: SubcategoryItemIndex,
            val iconUrl: String,
            val material: String,
            val colorId: Int,
            val style: String,
        ) : CharacterPartColor(index) {
            override val id: Int get() = colorId

            /**
             * Example: iconUrl "u", material "m", colorId 7, iconSize 48 and style "s" give
             * "u?material=m&palette_id=7&square=48&style=s".
             */
            fun getUrl(iconSize: Int) = "$iconUrl?material=$material&palette_id=$colorId&square=$iconSize&style=$style"
        }
    }

    /**
     * id is the key under which the selected template or colour id is sent to applyParts.
     */
    sealed class SectionSubcategory(open val index: SubcategoryIndex, open val id: String) {
        data class Templates(
            override val index: SubcategoryIndex,
            override val id: String,
            val displayName: String,
            val templates: List<CharacterPartTemplate>,
        ) : SectionSubcategory(index, id)

        data class Colors(
            override val index: SubcategoryIndex,
            override val id: String,
            val displayName: String,
            val colors: List<CharacterPartColor>,
        ) : SectionSubcategory(index, id)

        /**
         * For this kind, the keys sent are the ids of the nested templates and colors, not this
         * id.
         */
        data class TemplatesAndColors(
            override val index: SubcategoryIndex,
            override val id: String,
            val templates: Templates,
            val colors: Colors,
        ) : SectionSubcategory(index, id)
    }

    data class SectionCategory(
        val index: CategoryIndex,
        val id: String,
        val subcategories: List<SectionSubcategory>,
    )

    data class SectionData(val categories: List<SectionCategory>)

    /**
     * facePrevious is the face the editing started from; generateRandom carries it over. Both
     * selection maps are keyed by subcategory, so each subcategory holds at most one selected
     * template and one selected colour.
     */
    data class CharacterConstructorState(
        val face: Face,
        val faceStyle: FaceStyle,
        val facePrevious: Face,
        val previewSessionId: String,
        val isFaceRandom: Boolean,
        val sectionData: Map<CharacterSection, SectionData>,
        val selectedSubcategoryTemplates: Map<SubcategoryIndex, SubcategoryItemIndex>,
        val selectedSubcategoryColors: Map<SubcategoryIndex, SubcategoryItemIndex>,
    )

    /**
     * reloadSticker publishes a bitmap when the server response has one, otherwise the URL of the
     * face's icon.
     */
    sealed class CharacterImage {
        data class WithBitmap(val bitmap: Bitmap) : CharacterImage()
        data class WithUrl(val url: String) : CharacterImage()
    }

    /**
     * Null until initialize has stored the first state.
     */
    private val stateMutableFlow = MutableStateFlow<CharacterConstructorState?>(null)
    val stateFlow: StateFlow<CharacterConstructorState?> = stateMutableFlow

    private val characterImageMutableStateFlow = MutableStateFlow<CharacterImage?>(null)
    val characterImageStateFlow: StateFlow<CharacterImage?> = characterImageMutableStateFlow

    /**
     * Each entry is a full state snapshot, and the last element is the most recent one.
     */
    private val undoSteps = ArrayDeque<CharacterConstructorState>()
    private val redoSteps = ArrayDeque<CharacterConstructorState>()

    private val undoStepsCountMutableStateFlow = MutableStateFlow(0)
    val undoStepsCountStateFlow: StateFlow<Int> = undoStepsCountMutableStateFlow

    private val redoStepsCountMutableStateFlow = MutableStateFlow(0)
    val redoStepsCountStateFlow: StateFlow<Int> = redoStepsCountMutableStateFlow

    /**
     * Throws IllegalStateException when read before initialize has set a state.
     */
    val state: CharacterConstructorState
        get() = checkNotNull(stateMutableFlow.value)

    /**
     * The face is both the current and the starting face; no undo step is recorded, so this first
     * state cannot be undone.
     */
    suspend fun initialize(face: Face) {
        stateMutableFlow.value = createState(face, face, isRandomFace = false)
    }

    /**
     * Emits nothing until initialize has stored a state; each later state goes to
     * CategoriesFlowCollector together with the section.
     */
    fun getCategoriesFlow(section: CharacterSection): Flow<List<SectionCategory>> = flow {
        stateFlow.filterNotNull().collect(CategoriesFlowCollector(this, section))
    }

    /**
     * Null when the subcategory isn't found, holds only colours, or has no template at this index.
     */
    fun getTemplate(index: SubcategoryItemIndex): CharacterPartTemplate? =
        when (val subcategory = findSubcategory(index.subcategoryIndex)) {
            is SectionSubcategory.Templates -> subcategory.templates.getOrNull(index.index)
            is SectionSubcategory.TemplatesAndColors -> subcategory.templates.templates.getOrNull(index.index)
            else -> null
        }

    /**
     * Adding a pair whose key already exists replaces it: selecting item 3 of subcategory S after
     * item 1 leaves the single entry S to 3. section only chooses the emotion of the preview.
     */
    suspend fun selectTemplate(index: SubcategoryItemIndex, section: CharacterSection) {
        changeState(state.copy(selectedSubcategoryTemplates = state.selectedSubcategoryTemplates + (index.subcategoryIndex to index)), section)
    }

    suspend fun selectColor(index: SubcategoryItemIndex, section: CharacterSection) {
        changeState(state.copy(selectedSubcategoryColors = state.selectedSubcategoryColors + (index.subcategoryIndex to index)), section)
    }

    /**
     * Puts a random face of the same style in place of the edited one; undo brings the edited one
     * back. Without a random face in the remote config nothing changes.
     */
    suspend fun generateRandom(section: CharacterSection) {
        // The random face gets its own parts and preview session through createState, while
        // facePrevious stays the face the editing started from.
        val faceRandom = repositoryRandomFace.getRandomFace(state.faceStyle) ?: return
        changeState(createState(faceRandom, state.facePrevious, isRandomFace = true), section)
    }

    /**
     * The current state moves onto the redo stack, so undo followed by redo returns to the same
     * state; with an empty stack nothing changes and no sticker is reloaded.
     */
    suspend fun undo(section: CharacterSection) {
        val stateUndo = undoSteps.removeLastOrNull() ?: return
        redoSteps.addLast(state)
        stateMutableFlow.value = stateUndo
        updateStepsCount()
        reloadSticker(section)
    }

    suspend fun redo(section: CharacterSection) {
        val stateRedo = redoSteps.removeLastOrNull() ?: return
        undoSteps.addLast(state)
        stateMutableFlow.value = stateRedo
        updateStepsCount()
        reloadSticker(section)
    }

    /**
     * Previews the current state in the section's sticker: the head alone for the face, the full
     * body for the clothes.
     */
    suspend fun reloadSticker(section: CharacterSection) {
        // The state is read once, so the ids and the session all come from the same snapshot.
        // Templates are split by section into face and clothes, while colours of every section are
        // sent together.
        val current = state
        val response = repositoryMirrorApi.applyParts(
            faceId = current.face.id,
            templates = current.getTemplateIds(CharacterSection.Face),
            colors = current.getColorIds(),
            clothes = current.getTemplateIds(CharacterSection.Clothes),
            isPreview = true,
            previewSession = current.previewSessionId,
            emotion = repositoryCharacterConstructorEmojiId.getEmojiId(current.faceStyle, section),
        )
        // Prefers the bitmap and falls back to the icon URL of the returned face.
        characterImageMutableStateFlow.value = response.faceBitmap?.let { CharacterImage.WithBitmap(it) }
            ?: CharacterImage.WithUrl(response.face.iconUrl)
    }

    /**
     * Applies the current state to the face on the server and in the database, and returns the
     * face as it is now.
     */
    suspend fun save(): Face {
        // Uses the same selections and session as the preview, but with isPreview false and no
        // emotion.
        val current = state
        val response = repositoryMirrorApi.applyParts(
            faceId = current.face.id,
            templates = current.getTemplateIds(CharacterSection.Face),
            colors = current.getColorIds(),
            clothes = current.getTemplateIds(CharacterSection.Clothes),
            isPreview = false,
            previewSession = current.previewSessionId,
            emotion = null,
        )
        // Stores the server's face, then reads it back from the database; if no face with that id
        // is found, the face in the state is returned. The undo and redo stacks are left as they
        // are.
        repositoryFace.updateFace(response.face)
        return repositoryFace.getFaceWithId(response.face.id) ?: current.face
    }

    /**
     * The old state is pushed before the new one is published, and redo is cleared because a new
     * change starts a new line of steps. The sticker is reloaded last, so if the preview call
     * throws, the state has already changed.
     */
    private suspend fun changeState(stateNew: CharacterConstructorState, section: CharacterSection) {
        undoSteps.addLast(state)
        redoSteps.clear()
        stateMutableFlow.value = stateNew
        updateStepsCount()
        reloadSticker(section)
    }

    /**
     * These counts are what the view model turns into undo and redo availability.
     */
    private fun updateStepsCount() {
        undoStepsCountMutableStateFlow.value = undoSteps.size
        redoStepsCountMutableStateFlow.value = redoSteps.size
    }

    /**
     * Makes two server calls for the face: one for its parts and one for a preview session. Paid
     * parts are looked up by the style that the parts response reports.
     */
    private suspend fun createState(face: Face, faceFirst: Face, isRandomFace: Boolean): CharacterConstructorState {
        val responseParts = repositoryMirrorApi.getAllParts(face.id)
        return GetAllPartsToCharacterConstructorStateMapper(
            face = face,
            faceFirst = faceFirst,
            previewSession = repositoryMirrorApi.getApplyPartsPreviewSession(face.id),
            isRandomFace = isRandomFace,
            categoriesStructure = repositoryRemoteConfig.getCharacterConstructorCategories(),
            responseParts = responseParts,
            stylePaidParts = repositoryRemoteConfig.getPaidFaceParts().getPaidFaceParts(responseParts.faceStyle),
        ).state
    }

    private fun findSubcategory(index: SubcategoryIndex): SectionSubcategory? = state.findSubcategory(index)

    /**
     * Both the category and the subcategory are matched by index equality, not by their position
     * in the lists.
     */
    private fun CharacterConstructorState.findSubcategory(index: SubcategoryIndex): SectionSubcategory? =
        sectionData[index.categoryIndex.section]?.categories
            ?.firstOrNull { it.index == index.categoryIndex }
            ?.subcategories?.firstOrNull { it.index == index }

    /**
     * Example: selections (Face, 0)/1 to item 2 and (Clothes, 0)/0 to item 5, with section Face,
     * keep only the first and map that subcategory's id to the id of template 2. Selections whose
     * subcategory or item is missing are dropped; on duplicate keys toMap keeps the last.
     */
    private fun CharacterConstructorState.getTemplateIds(section: CharacterSection): Map<String, Int> =
        selectedSubcategoryTemplates.values.filter { it.subcategoryIndex.categoryIndex.section == section }.mapNotNull { index ->
            val subcategory = findSubcategory(index.subcategoryIndex)
            val templates = when (subcategory) {
                is SectionSubcategory.Templates -> subcategory
                is SectionSubcategory.TemplatesAndColors -> subcategory.templates
                else -> null
            }
            templates?.templates?.getOrNull(index.index)?.let { templates.id to it.id }
        }.toMap()

    /**
     * Colours are not filtered by section, so the selected colours of every section are always
     * sent together.
     */
    private fun CharacterConstructorState.getColorIds(): Map<String, Int> =
        selectedSubcategoryColors.values.mapNotNull { index ->
            val subcategory = findSubcategory(index.subcategoryIndex)
            val colors = when (subcategory) {
                is SectionSubcategory.Colors -> subcategory
                is SectionSubcategory.TemplatesAndColors -> subcategory.colors
                else -> null
            }
            colors?.colors?.getOrNull(index.index)?.let { colors.id to it.id }
        }.toMap()
}

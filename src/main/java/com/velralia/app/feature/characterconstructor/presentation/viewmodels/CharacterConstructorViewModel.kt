/*
 * Wraps CharacterConstructor for the screen. init loads the face under a progress bar, then
 * publishes the selections, enables saving, starts collecting categories for the current section
 * and previews the sticker. Edits go through change, which lets only one run at a time and
 * republishes the selection maps afterwards. One-off navigation goes through an unlimited Channel
 * exposed as eventsFlow. Failures are shown through ErrorDialogManager.
 */
package com.velralia.app.feature.characterconstructor.presentation.viewmodels

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.data.CharacterRoomBackgroundRepository
import com.velralia.app.feature.characterconstructor.domain.BackgroundImage
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment.SaveType
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.progress.ProgressBarManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.factory

/**
 * The character constructor screen: the section being edited, its categories and the selected
 * items, the loading item while a change is previewed, undo, redo, random and save.
 */
class CharacterConstructorViewModel(
    arguments: Arguments,
    context: ApplicationContext,
    private val profileStorage: ProfileStorage,
    val characterConstructor: CharacterConstructor,
    val managerErrorDialog: ErrorDialogManager,
    repositoryCharacterRoomBackground: CharacterRoomBackgroundRepository,
    private val repositoryBilling: BillingRepository,
    private val managerProgressBar: ProgressBarManager,
) : ViewModel() {

    /**
     * saveType is only exposed to the screen, while face and startSection feed init and the first
     * section.
     */
    data class Arguments(
        val face: Face,
        val startSection: CharacterSection,
        val saveType: SaveType,
    )

    /**
     * create ignores modelClass and always returns the view model that the Kodein factory builds
     * from these arguments.
     */
    class Factory(di: DI, private val arguments: Arguments) : ViewModelProvider.Factory {
        private val factory: (Arguments) -> CharacterConstructorViewModel by di.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = factory(arguments) as T
    }

    /**
     * The mapper always sets iconResId to the same category icon drawable.
     */
    data class Category(
        val compositeIndex: CharacterConstructor.CategoryIndex,
        val id: String,
        val iconResId: Int,
        val subcategories: List<Subcategory>,
    )

    data class Subcategory(
        val compositeIndex: CharacterConstructor.SubcategoryIndex,
        val id: String,
        val templates: List<Template>,
        val colors: List<Color>,
    )

    data class Template(
        val compositeIndex: CharacterConstructor.SubcategoryItemIndex,
        val id: Int,
        val url: String,
        val isPaid: Boolean,
    )

    /**
     * Url carries a finished icon URL, built with colorIconSize.
     */
    sealed class Color(open val compositeIndex: CharacterConstructor.SubcategoryItemIndex, open val id: Int) {
        data class Url(
            override val compositeIndex: CharacterConstructor.SubcategoryItemIndex,
            override val id: Int,
            val url: String,
        ) : Color(compositeIndex, id)

        data class Raw(
            override val compositeIndex: CharacterConstructor.SubcategoryItemIndex,
            override val id: Int,
            val color: Int,
        ) : Color(compositeIndex, id)
    }

    /**
     * Names the item that shows as loading; the two kinds let the screen tell whether it is in the
     * template list or the colour list.
     */
    sealed class LoadingItemIndex(open val index: CharacterConstructor.SubcategoryItemIndex) {
        data class Template(override val index: CharacterConstructor.SubcategoryItemIndex) : LoadingItemIndex(index)
        data class Color(override val index: CharacterConstructor.SubcategoryItemIndex) : LoadingItemIndex(index)
    }

    /**
     * RequestPayment is sent when a paid template is clicked without premium; SelectCategory and
     * ScrollToPage keep the tabs and the pager on the same position.
     */
    sealed class Event {
        data class SelectCategory(val categoryIndex: Int) : Event()
        data class ScrollToPage(val pageIndex: Int) : Event()
        object Cancel : Event()
        data class Submit(val face: Face) : Event()
        object RequestPayment : Event()
    }

    /**
     * The pixel size that is put into each colour icon URL as its square size.
     */
    private val colorIconSize = context.resources.getDimensionPixelSize(R.dimen.character_constructor_color_icon_size)

    val saveType = arguments.saveType

    /**
     * The clothes are edited only where the remote config lists clothes categories.
     */
    val buttonEditClothesVisibility: Int
        get() = if (characterConstructor.stateFlow.value?.sectionData?.containsKey(CharacterSection.Clothes) != false) View.VISIBLE else View.GONE

    private val sectionMutableStateFlow = MutableStateFlow(arguments.startSection)
    val sectionStateFlow: StateFlow<CharacterSection> = sectionMutableStateFlow

    internal val categoriesNewMutableStateFlow = MutableStateFlow<List<Category>>(emptyList())
    val categoriesNewStateFlow: StateFlow<List<Category>> = categoriesNewMutableStateFlow

    /**
     * Null when no item is loading, which includes undo, redo and random changes.
     */
    private val loadingItemIndexMutableStateFlow = MutableStateFlow<LoadingItemIndex?>(null)
    val loadingItemIndexStateFlow: StateFlow<LoadingItemIndex?> = loadingItemIndexMutableStateFlow

    /**
     * These mirror the constructor's selections but are updated only by publishSelections, so
     * during a change they still show the previous selection.
     */
    private val selectedTemplatesMutableStateFlow =
        MutableStateFlow<Map<CharacterConstructor.SubcategoryIndex, CharacterConstructor.SubcategoryItemIndex>>(emptyMap())
    val selectedTemplatesStateFlow: StateFlow<Map<CharacterConstructor.SubcategoryIndex, CharacterConstructor.SubcategoryItemIndex>> =
        selectedTemplatesMutableStateFlow

    private val selectedColorsMutableStateFlow =
        MutableStateFlow<Map<CharacterConstructor.SubcategoryIndex, CharacterConstructor.SubcategoryItemIndex>>(emptyMap())
    val selectedColorsStateFlow: StateFlow<Map<CharacterConstructor.SubcategoryIndex, CharacterConstructor.SubcategoryItemIndex>> =
        selectedColorsMutableStateFlow

    val characterFaceImageUrlStateFlow: StateFlow<CharacterConstructor.CharacterImage?> = characterConstructor.characterImageStateFlow

    val backgroundImageFileStateFlow: StateFlow<BackgroundImage?> = repositoryCharacterRoomBackground.backgroundImageFileStateFlow

    /**
     * Eagerly starts collecting at creation, and the value is false until the first count is
     * mapped.
     */
    val isUndoAvailableStateFlow: StateFlow<Boolean> = flow {
        characterConstructor.undoStepsCountStateFlow.collect(CharacterConstructorViewModelMap1Collector<Int>(this))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val isRedoAvailableStateFlow: StateFlow<Boolean> = flow {
        characterConstructor.redoStepsCountStateFlow.collect(CharacterConstructorViewModelMap2Collector<Int>(this))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Stays false if init fails, because the flag is set only after initialize has succeeded.
     */
    private val isSaveButtonsEnabledMutableStateFlow = MutableStateFlow(false)
    val isSaveButtonsEnabledStateFlow: StateFlow<Boolean> = isSaveButtonsEnabledMutableStateFlow

    val isSaveButtonsEnabled: Boolean
        get() = isSaveButtonsEnabledMutableStateFlow.value

    /**
     * With UNLIMITED capacity trySend is never refused for lack of room, and events sent before
     * the screen collects are buffered; receiveAsFlow hands each event to one collector only.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

    /**
     * The running category collection for the current section, replaced on each section change.
     */
    private var jobSection: Job? = null
    /**
     * The running edit; while it is active, change ignores new requests.
     */
    private var jobChange: Job? = null

    init {
        viewModelScope.launch {
            try {
                // initialize must finish first, because publishing the selections and collecting
                // the section need the state. Any throw skips the remaining steps, shows the error
                // dialog and leaves saving disabled.
                managerProgressBar.withProgressBar {
                    characterConstructor.initialize(arguments.face)
                }
                // Set only after the face has loaded successfully.
                profileStorage.isConstructorDisplayedOnce = true
                publishSelections()
                isSaveButtonsEnabledMutableStateFlow.value = true
                collectSection(sectionMutableStateFlow.value)
                CharacterConstructorViewModelReloadSticker(this@CharacterConstructorViewModel).invoke(sectionMutableStateFlow.value)
            } catch (t: Throwable) {
                managerErrorDialog.showErrorDialog(t)
            }
        }
    }

    /**
     * Example: a TemplatesAndColors subcategory with 3 templates and no colours is kept, while a
     * Colors subcategory with an empty list is dropped. A category left with no subcategories maps
     * to null.
     */
    internal fun mapSectionCategoryToViewModelCategory(category: CharacterConstructor.SectionCategory): Category? {
        val subcategories = category.subcategories.map { subcategory ->
            val templates = when (subcategory) {
                is CharacterConstructor.SectionSubcategory.Templates -> subcategory.templates
                is CharacterConstructor.SectionSubcategory.TemplatesAndColors -> subcategory.templates.templates
                is CharacterConstructor.SectionSubcategory.Colors -> emptyList()
            }
            val colors = when (subcategory) {
                is CharacterConstructor.SectionSubcategory.Colors -> subcategory.colors
                is CharacterConstructor.SectionSubcategory.TemplatesAndColors -> subcategory.colors.colors
                is CharacterConstructor.SectionSubcategory.Templates -> emptyList()
            }
            Subcategory(
                compositeIndex = subcategory.index,
                id = subcategory.id,
                templates = templates.map { Template(it.index, it.id, it.previewUrl, it.isPaid) },
                colors = colors.map { color ->
                    when (color) {
                        is CharacterConstructor.CharacterPartColor.Raw -> Color.Raw(color.index, color.id, color.fill)
                        is CharacterConstructor.CharacterPartColor.Url -> Color.Url(color.index, color.id, color.getUrl(colorIconSize))
                    }
                },
            )
        }.filter { it.templates.isNotEmpty() || it.colors.isNotEmpty() }

        if (subcategories.isEmpty()) {
            return null
        }
        return Category(category.index, category.id, R.drawable.character_constructor_category_icon, subcategories)
    }

    private fun collectSection(section: CharacterSection) {
        // The previous job is cancelled first, so only one section's categories are collected at a
        // time.
        jobSection?.cancel()
        jobSection = viewModelScope.launch {
            CharacterConstructorViewModelSectionCollector(this@CharacterConstructorViewModel).invoke(section)
        }
    }

    private fun publishSelections() {
        // Does nothing before initialize has stored a state.
        val state = characterConstructor.stateFlow.value ?: return
        selectedTemplatesMutableStateFlow.value = state.selectedSubcategoryTemplates
        selectedColorsMutableStateFlow.value = state.selectedSubcategoryColors
    }

    /**
     * One change at a time: the item shows as loading until the server's preview comes back.
     */
    private fun change(loadingItemIndex: LoadingItemIndex?, block: suspend (CharacterSection) -> Unit) {
        // Taps that arrive while a change is running are dropped, not queued: two quick colour
        // taps apply only the first.
        if (jobChange?.isActive == true) {
            return
        }
        jobChange = viewModelScope.launch {
            loadingItemIndexMutableStateFlow.value = loadingItemIndex
            try {
                block(sectionMutableStateFlow.value)
            } catch (t: Throwable) {
                managerErrorDialog.showErrorDialog(t)
            } finally {
                // Runs in finally, so the selections are republished and the loading mark is
                // cleared even when the change fails or is cancelled.
                publishSelections()
                loadingItemIndexMutableStateFlow.value = null
            }
        }
    }

    fun onTemplateClick(template: Template, compositeIndex: CharacterConstructor.SubcategoryItemIndex) {
        // The payment check comes before change, so a paid tap starts no loading and records no
        // undo step.
        if (template.isPaid && !repositoryBilling.hasPremium) {
            eventsChannel.trySend(Event.RequestPayment)
            return
        }
        // The selection uses the compositeIndex argument, not the index held by the template.
        change(LoadingItemIndex.Template(compositeIndex)) { section ->
            characterConstructor.selectTemplate(compositeIndex, section)
        }
    }

    fun onColorClick(compositeIndex: CharacterConstructor.SubcategoryItemIndex) {
        change(LoadingItemIndex.Color(compositeIndex)) { section ->
            characterConstructor.selectColor(compositeIndex, section)
        }
    }

    /**
     * Undo, redo and random pass no loading item, so no single item shows as loading.
     */
    fun onUndoClick() = change(null) { section -> characterConstructor.undo(section) }

    fun onRedoClick() = change(null) { section -> characterConstructor.redo(section) }

    fun onGenerateRandomCharacterClick() = change(null) { section -> characterConstructor.generateRandom(section) }

    fun onEditFaceClick() = selectSection(CharacterSection.Face)

    fun onEditClothesClick() = selectSection(CharacterSection.Clothes)

    /**
     * Does the same as onEditFaceClick.
     */
    fun navigateToEditFace() = selectSection(CharacterSection.Face)

    private fun selectSection(section: CharacterSection) {
        // Choosing the section already shown does nothing: no reset to the first category and no
        // reload.
        if (sectionMutableStateFlow.value == section) {
            return
        }
        sectionMutableStateFlow.value = section
        collectSection(section)
        // A new section starts at its first category and page.
        eventsChannel.trySend(Event.SelectCategory(0))
        eventsChannel.trySend(Event.ScrollToPage(0))
        // The reload runs outside change, so it neither waits for a running change nor blocks new
        // ones.
        viewModelScope.launch {
            CharacterConstructorViewModelReloadSticker(this@CharacterConstructorViewModel).invoke(section)
        }
    }

    fun onCategoryClick(position: Int) {
        eventsChannel.trySend(Event.ScrollToPage(position))
    }

    fun onPageSelected(position: Int) {
        eventsChannel.trySend(Event.SelectCategory(position))
    }

    fun onSaveCharacterClick() = save()

    fun onNextClick() = save()

    private fun save() {
        // The buttons are disabled before the save starts and enabled again in finally, whether
        // the save succeeds or fails.
        isSaveButtonsEnabledMutableStateFlow.value = false
        viewModelScope.launch {
            try {
                val face = managerProgressBar.withProgressBar { characterConstructor.save() }
                // The screen receives the face as read back from the database after saving.
                eventsChannel.trySend(Event.Submit(face))
            } catch (t: Throwable) {
                managerErrorDialog.showErrorDialog(t)
            } finally {
                isSaveButtonsEnabledMutableStateFlow.value = true
            }
        }
    }

    fun onCancelSaveCharacterClick() {
        // Only tells the screen to cancel; nothing is saved and the constructor's state is left as
        // it is.
        eventsChannel.trySend(Event.Cancel)
    }
}

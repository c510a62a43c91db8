/*
 * Drives the decide-wheel screen by turning a chosen question and the user's own face into
 * labelled sticker items for the wheel, plus the state of the spin, share and question-selector
 * controls. The questions are read once for the profile's face style. The current question sits in
 * a nullable state flow that is seeded from that list and replaced through the question callback.
 * Caption and item LiveData are derived from that flow. spinWheel locks the controls and
 * onWheelStopped unlocks them and records the result that shareSelectedSticker sends. Toolbar
 * overlay visibility goes out through the event provider's flow, backed by a persisted tooltip
 * flag.
 */
package com.velralia.app.decidewheel.viewmodels

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.velralia.app.decidewheel.callbacks.DecideWheelQuestionCallback
import com.velralia.app.decidewheel.data.Answer
import com.velralia.app.decidewheel.data.Question
import com.velralia.app.decidewheel.events.DecideWheelEvent
import com.velralia.app.decidewheel.events.DecideWheelEventProvider
import com.velralia.app.decidewheel.repositories.RemoteConfigRepository
import com.velralia.app.decidewheel.views.DecideWheelView
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.mira
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.mira.Mira
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class DecideWheelViewModel(context: ApplicationContext,
                           private val repositoryString: StringRepository,
                           repositoryRemoteConfigRepository: RemoteConfigRepository,
                           private val profileStorage: ProfileStorage,
                           private val repositorySticker: StickerRepository,
                           repositoryFace: FaceRepository,
                           private val callback: DecideWheelQuestionCallback,
                           private val eventProvider: DecideWheelEventProvider,
                           private val mira: Mira) : ViewModel() {

    companion object {
        private const val SHARED_PREFERENCES_NAME = "decide_wheel"

        /**
         * Key for a boolean that reads as true until closeTooltipOverlay stores false, so the
         * overlay appears until the user dismisses it once.
         */
        private const val SHARED_PREFERENCE_SHOULD_DISPLAY_TOOLTIP_OVERLAY = "should_display_tooltip_overlay"

        /**
         * Upper bound on wheel items: a question with 10 answers shows only its first 8.
         */
        const val COLORS_MAX = 8
    }

    /**
     * Written by onWheelStopped and read by shareSelectedSticker; a new spin or question does not
     * reset it here.
     */
    var selectedWheelItem: DecideWheelView.Item? = null

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Read once at construction, so a later change to faceStyle does not reload the list.
     */
    private val questions = repositoryRemoteConfigRepository.getQuestions(profileStorage.faceStyle)

    /**
     * Starts as null and stays null if the question list is empty; as a StateFlow it keeps only
     * the latest value and skips re-emitting an equal question.
     */
    private val questionChannel = MutableStateFlow<Question?>(null)

    /**
     * Collectors see nothing until a non-null question arrives, so with no questions the caption
     * and items never emit.
     */
    internal val questionFlow: Flow<Question> = questionChannel.filterNotNull()

    val questionCaptionLive = questionFlow
            .map {
                repositoryString.getString(it.questionStringId)
            }
            .asLiveData()

    /**
     * Items are rebuilt when either the user's face or the question changes: flatMapLatest
     * restarts the inner flow on a new face, and mapLatest cancels an unfinished build when a
     * newer question arrives.
     */
    val decideWheelItemsLive = repositoryFace.faceMyselfFlow.flatMapLatest { faceMyself ->
        questionFlow.mapLatest { question ->
            questionToDecideWheelViewItems(faceMyself, question)
        }
    }.asLiveData()

    /**
     * Starts with the plain roll caption; spinWheel switches it to the roll-again text, and
     * nothing here switches it back.
     */
    private val buttonSpinWheelCaptionMutableLive = MutableLiveData(repositoryString.getString(com.velralia.strings.R.string.decide_wheel_roll))
    val buttonSpinWheelCaptionLive = buttonSpinWheelCaptionMutableLive as LiveData<String>

    private val buttonSpinWheelIsEnabledMutableLive = MutableLiveData(true)
    val buttonSpinWheelIsEnabledLive = buttonSpinWheelIsEnabledMutableLive as LiveData<Boolean>

    private val buttonShareVisibilityMutableLive = MutableLiveData(View.GONE)
    val buttonShareVisibilityLive = buttonShareVisibilityMutableLive as LiveData<Int>

    private val tooltipOverlayVisibilityMutableLive = MutableLiveData(View.GONE)
    val tooltipOverlayVisibilityLive = tooltipOverlayVisibilityMutableLive as LiveData<Int>

    private val questionSelectorAlphaMutableLive = MutableLiveData(1.0f)
    val questionSelectorAlphaLive = questionSelectorAlphaMutableLive as LiveData<Float>

    private val questionSelectorClickableMutableLive = MutableLiveData(true)
    val questionSelectorClickableLive = questionSelectorClickableMutableLive as LiveData<Boolean>

    /**
     * Read fresh from SharedPreferences on every access; the setter uses apply, which writes in
     * the background without blocking.
     */
    private var shouldDisplayTooltipOverlay: Boolean
        get() = sharedPreferences.getBoolean(SHARED_PREFERENCE_SHOULD_DISPLAY_TOOLTIP_OVERLAY, true)
        set(value) = sharedPreferences.edit().putBoolean(SHARED_PREFERENCE_SHOULD_DISPLAY_TOOLTIP_OVERLAY, value).apply()

    init {
        questionChannel.value = questions.firstOrNull()

        callback.setListener(object : DecideWheelQuestionCallback.Listener {
            override fun onQuestionSelected(question: Question) {
                questionChannel.value = question
                // INVISIBLE rather than GONE keeps the button's layout space while hiding a share
                // that belongs to the previous question's result.
                buttonShareVisibilityMutableLive.value = View.INVISIBLE
            }
        })

        // Shows the overlay on this screen and, through the event flow, tells the toolbar to show
        // its matching overlay.
        if (shouldDisplayTooltipOverlay) {
            viewModelScope.launch {
                eventProvider.eventsFlow.emit(DecideWheelEvent.ToolbarOverlayVisibility(true))
            }

            tooltipOverlayVisibilityMutableLive.value = View.VISIBLE
        }
    }

    private fun answerToDecideWheelViewItem(faceMyself: Face, answer: Answer): DecideWheelView.Item {
        val caption = repositoryString.getString(answer.answerStringId)
        val sticker = repositorySticker.createStickerWithId(Locale.getDefault(), faceMyself, answer.stickerId)

        return DecideWheelView.Item(caption, sticker)
    }

    /**
     * Stickers are built for every answer before take trims the list, so 10 answers create 10
     * stickers but return 8 items.
     */
    internal fun questionToDecideWheelViewItems(faceMyself: Face, question: Question): List<DecideWheelView.Item> {
        return question.answers
                .map { answer -> answerToDecideWheelViewItem(faceMyself, answer) }
                .take(COLORS_MAX)
    }

    /**
     * Persists false so later instances skip the overlay, and tells the toolbar to hide its part
     * too.
     */
    fun closeTooltipOverlay() {
        tooltipOverlayVisibilityMutableLive.value = View.GONE
        shouldDisplayTooltipOverlay = false

        viewModelScope.launch {
            eventProvider.eventsFlow.emit(DecideWheelEvent.ToolbarOverlayVisibility(false))
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Detaches the listener registered in init so the callback no longer drives this cleared
        // view model.
        callback.setListener(null)
    }

    /**
     * Restores the toolbar overlay from the persisted flag each time the screen starts; onStop
     * always hides it.
     */
    fun onStart() {
        viewModelScope.launch {
            eventProvider.eventsFlow.emit(DecideWheelEvent.ToolbarOverlayVisibility(shouldDisplayTooltipOverlay))
        }
    }

    fun onStop() {
        viewModelScope.launch {
            eventProvider.eventsFlow.emit(DecideWheelEvent.ToolbarOverlayVisibility(false))
        }
    }

    /**
     * Undoes every lock that spinWheel applied and reveals sharing for the item the wheel landed
     * on.
     */
    fun onWheelStopped(item: DecideWheelView.Item) {
        questionSelectorClickableMutableLive.value = true
        questionSelectorAlphaMutableLive.value = 1.0f
        buttonSpinWheelIsEnabledMutableLive.value = true
        buttonShareVisibilityMutableLive.value = View.VISIBLE
        selectedWheelItem = item
    }

    /**
     * Does nothing until a spin has finished; the analytics call is skipped if no question is set,
     * but the share event is still sent.
     */
    fun shareSelectedSticker() {
        val item = selectedWheelItem

        if (item != null) {
            viewModelScope.launch {
                eventProvider.eventsFlow.emit(DecideWheelEvent.ShareSticker(item.sticker))
            }

            val question = questionChannel.value

            if (question != null) {
                mira.logEventDecideWheelSharePressed(item.sticker.emoji.id, question.questionStringId, profileStorage.faceStyle.mira)
            }
        }
    }

    /**
     * Only logs and locks the controls; the view does the actual spinning and reports back through
     * onWheelStopped.
     */
    fun spinWheel() {
        val question = questionChannel.value

        if (question != null) {
            mira.logEventDecideWheelSpinStarted(question.questionStringId, profileStorage.faceStyle.mira)
        }

        questionSelectorClickableMutableLive.value = false
        // Dims the question selector while it is unclickable, and onWheelStopped restores full
        // opacity.
        questionSelectorAlphaMutableLive.value = 0.3f
        buttonSpinWheelIsEnabledMutableLive.value = false
        buttonSpinWheelCaptionMutableLive.value = repositoryString.getString(com.velralia.strings.R.string.decide_wheel_roll_again)
        buttonShareVisibilityMutableLive.value = View.GONE
    }
}

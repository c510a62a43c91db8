/*
 * Produces the state of the "create sticker pack" button from the number of selected emojis. It
 * keeps one collector, on its own IO scope, on the StickerPackConstructor count, and each emitted
 * count rewrites the button's text, colour and enabled flags. The remaining flows are handed
 * through unchanged from the constructor and the face repository. The selected-face indicator flag
 * is set only by callers. The scope is cancelled in onCleared.
 */
package com.velralia.feature.stickerpacks

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.velralia.app.R
import com.velralia.core.ApplicationContext
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.core.utils.Constants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SelectStickerPackStickersNavHostViewModel(
    private val context: ApplicationContext,
    stickerPackConstructor: StickerPackConstructor,
    private val repositoryString: StringRepository,
    repositoryFace: FaceRepository
) : ViewModel() {
    /**
     * The scope is separate from viewModelScope, so it only stops when onCleared cancels it.
     * SupervisorJob keeps one failing child from cancelling the rest.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The starting text and disabled state match a count below the minimum until the first count
     * is emitted.
     */
    private val buttonCreateStickerPackTextMutableStateFlow =
        MutableStateFlow(repositoryString.getString(R.string.button_create_sticker_pack_not_enough_stickers))
    val buttonCreateStickerPackTextStateFlow: StateFlow<String> = buttonCreateStickerPackTextMutableStateFlow

    private val buttonCreateStickerPackTextColorMutableStateFlow =
        MutableStateFlow(ContextCompat.getColor(context, R.color.button_default_text_color))
    val buttonCreateStickerPackTextColorStateFlow: StateFlow<Int> =
        buttonCreateStickerPackTextColorMutableStateFlow

    private val buttonEnabledMutableStateFlow = MutableStateFlow(false)
    val buttonEnabledStateFlow: StateFlow<Boolean> = buttonEnabledMutableStateFlow

    private val shouldDisplaySelectedFaceIndicatorMutableStateFlow = MutableStateFlow(false)
    val shouldDisplaySelectedFaceIndicatorStateFlow: StateFlow<Boolean> =
        shouldDisplaySelectedFaceIndicatorMutableStateFlow

    val selectedFriendmojisCountStateFlow: Flow<Int> = stickerPackConstructor.selectedFriendmojisCountFlow
    val stickerPackNameStateFlow: StateFlow<String> = stickerPackConstructor.stickerPackNameFlow
    val faceMyselfFlow: Flow<Face> = repositoryFace.faceMyselfFlow

    init {
        // This collection runs until the scope is cancelled. StateFlow value writes from the IO
        // thread need no extra locking.
        coroutineScope.launch {
            stickerPackConstructor.selectedEmojisCountFlow.collect {
                setSelectedStickersCount(it)
            }
        }
    }

    /**
     * Below STICKER_PACK_MIN_STICKERS, the fixed "not enough" text and colour are used. Otherwise,
     * the count serves as both the plural quantity and the format argument, so a count of 5
     * selects the plural form for 5 and inserts 5.
     */
    private fun setSelectedStickersCount(selectedStickersCount: Int) {
        buttonCreateStickerPackTextMutableStateFlow.value =
            if (selectedStickersCount < Constants.STICKER_PACK_MIN_STICKERS) {
                repositoryString.getString(R.string.button_create_sticker_pack_not_enough_stickers)
            } else {
                repositoryString.getQuantityString(
                    R.plurals.button_create_sticker_pack_stickers,
                    selectedStickersCount,
                    selectedStickersCount
                )
            }

        buttonCreateStickerPackTextColorMutableStateFlow.value =
            if (selectedStickersCount < Constants.STICKER_PACK_MIN_STICKERS) {
                ContextCompat.getColor(context, R.color.button_create_stickerpack_not_enough_stickers_text)
            } else {
                ContextCompat.getColor(context, R.color.button_create_stickerpack_stickers_text)
            }

        // Both bounds are inclusive. A count above STICKER_PACK_MAX_STICKERS still shows the count
        // text and colour, but the button is disabled.
        buttonEnabledMutableStateFlow.value =
            (selectedStickersCount >= Constants.STICKER_PACK_MIN_STICKERS && selectedStickersCount <= Constants.STICKER_PACK_MAX_STICKERS)
    }

    override fun onCleared() {
        super.onCleared()

        // Cancelling here ends the collector started in init. Without it, that collector would
        // outlive the view model.
        coroutineScope.cancel()
    }

    fun setShouldDisplaySelectedFaceIndicator(shouldDisplaySelectedFaceIndicator: Boolean) {
        shouldDisplaySelectedFaceIndicatorMutableStateFlow.value = shouldDisplaySelectedFaceIndicator
    }
}

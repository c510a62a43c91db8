/*
 * Backs a screen that shares one sticker to a chosen app or saves it to the gallery. Share targets
 * start in the default order from ShareItemUtils and are reordered in a background coroutine once
 * past usage has been read. shareSticker hands the current sticker to the share service and
 * reports the outcome through a toast, snackbar, error dialog or Dismiss event. The shown sticker
 * can be swapped for an emotion variant of the argument sticker, and a lock flag combines premium
 * state, a remote-config switch and whether the emoji is paid. Coroutines launched here run in a
 * private IO scope that onCleared cancels.
 */
package com.velralia.app.fragments.main.share

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.touchlab.kermit.Logger
import com.velralia.app.R
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.SnackbarManager
import com.velralia.core.StickerShareService
import com.velralia.core.ToastManager
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.ShareItem
import com.velralia.core.data.ShareItemType
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.ShareItemRepository
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.utils.ShareItemUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.factory

class ShareStickerViewModel(
    arguments: ShareStickerFragment.Arguments,
    private val serviceStickerShare: StickerShareService,
    private val repositorySharedItem: SharedItemRepository,
    internal val managerSnackbar: SnackbarManager,
    internal val managerErrorDialog: ErrorDialogManager,
    internal val managerToast: ToastManager,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryBilling: BillingRepository,
    private val repositoryEmotions: EmotionsRepository,
    private val profileStorage: ProfileStorage,
    private val shareItemRepository: ShareItemRepository
) : ViewModel() {

    companion object {
        /**
         * Caps how many used targets are promoted to the front of the list.
         */
        private const val MOST_USED_SHARE_ITEM_COUNT = 4
    }

    sealed class Event {
        /**
         * shareSticker sends 1 after a non-gallery share succeeds and 2 after a non-gallery share
         * fails.
         */
        data class Dismiss(val resultCode: Int) : Event()
    }

    private val log = Logger.withTag("ShareStickerViewModel")

    private val defaultSticker = arguments.sticker
    private val section = arguments.section
    private val position = arguments.position
    private val source = arguments.shareSource
    private val categorySource = arguments.categorySource
    private val collectionId = arguments.categoryId
    private val stickerPackName = arguments.stickerPackName
    private val customText = arguments.customText

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. This scope is not tied to
     * the ViewModel, so onCleared must cancel it.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A rendezvous channel, so send suspends until a collector takes the event. Each event reaches
     * only one collector.
     */
    internal val eventsChannel = Channel<Event>()

    private val _shareItemsFlow = MutableStateFlow<List<ShareItem>>(emptyList())
    val shareItemsFlow: StateFlow<List<ShareItem>> = _shareItemsFlow

    private val _stickerFlow = MutableStateFlow(defaultSticker)
    val stickerFlow: StateFlow<Sticker> = _stickerFlow

    val sticker: Sticker
        get() = _stickerFlow.value

    /**
     * Each read builds a new flow over the same channel, so two collectors would split the events
     * between them.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    /**
     * Seeded synchronously from the current premium value, so the UI has a lock state before the
     * collector in init first emits.
     */
    private val _isLockedFlow = MutableStateFlow(repositoryBilling.hasPremium.shouldLock())
    val isLockedFlow: StateFlow<Boolean> = _isLockedFlow.asStateFlow()

    init {
        coroutineScope.launch {
            // Keeps the lock flag in step with premium changes until the scope is cancelled.
            repositoryBilling.hasPremiumStateFlow
                .map { it.shouldLock() }
                .collect { _isLockedFlow.value = it }
        }
    }

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    fun onViewCreated(activity: Activity) {
        // Initially we have some sort of order of items.
        val defaultShareItems = ShareItemUtils.sortedShareItems(
            activity,
            sticker
        )

        coroutineScope.launch {
            try {
                val usedShareItems = repositorySharedItem.getUsedShareItems()
                // Only used items still offered by the defaults count, capped at the four most
                // used, then reversed so the most used comes last.
                val defaultShareItemsInUsedOrder = usedShareItems
                    .filter { usedShareItem ->
                        defaultShareItems.any { it.packageName == usedShareItem.packageName }
                    }
                    .sortedByDescending { it.usageCount }
                    .take(MOST_USED_SHARE_ITEM_COUNT)
                    .reversed()

                // Example: defaults A,B,C,D,E and usage C=5, A=9, X=3. X is filtered out, leaving
                // A,C; after reversing, C has index 0 and A has index 1. Unused targets get -1, so
                // the stable sort yields A,C,B,D,E.
                val sortedShareItems = defaultShareItems
                    .sortedByDescending { shareItem ->
                        defaultShareItemsInUsedOrder
                            .indexOfFirst { it.packageName == shareItem.packageName }
                    }

                _shareItemsFlow.emit(sortedShareItems)
            } catch (error: Throwable) {
                // If the used share items cannot be read, the default order is shown.
                _shareItemsFlow.emit(defaultShareItems)
            }
        }
    }

    /**
     * Set only after a successful gallery save, which leaves the screen open instead of dismissing
     * it.
     */
    var isSharedDuringSession = false
        private set

    /**
     * Returns the launched Job. The sticker is read when the coroutine runs, so a later emotion
     * selection can change what is shared.
     */
    fun shareSticker(
        activity: Activity,
        shareItem: ShareItem,
        hostPosition: Int
    ) = coroutineScope.launch {
        try {
            // Compose style depends on whether the emoji is animated and on the face style.
            val faceStyle = if (sticker.emoji.isAnimated) {
                // This when is an expression with no else, so a new FaceStyle value will not
                // compile until it is mapped here.
                when (sticker.faceMyself.style) {
                    FaceStyle.KENGA, FaceStyle.ANIME -> 2
                    FaceStyle.MAU -> 3
                }
            } else {
                1
            }

            serviceStickerShare.shareStickerFromFragment(
                activity = activity,
                packageName = shareItem.packageName,
                hostPosition = hostPosition,
                compressionFormat = faceStyle,
                stickerLocalized = sticker,
                section = section,
                positionInSection = position,
                source = source,
                whatsAppPackName = stickerPackName,
                customText = customText,
                categorySource = categorySource,
                categoryId = collectionId,
            )

            // Toast, snackbar and dialog managers are called on the main thread.
            withContext(Dispatchers.Main) {
                if (shareItem.type == ShareItemType.MEDIA_STORE) {
                    isSharedDuringSession = true

                    managerToast.showShortToast(R.string.sticker_share_sticker_saved)
                } else {
                    // Suspends until the fragment collects the event.
                    eventsChannel.send(Event.Dismiss(1))
                }
            }
        } catch (error: Throwable) {
            withContext(Dispatchers.Main) {
                // A SecurityException while saving to the gallery asks for storage permission. Any
                // other failure, or any failure on another target, shows the error dialog.
                if (shareItem.type == ShareItemType.MEDIA_STORE &&
                    error is SecurityException) {
                    managerSnackbar.showAllowPermissionSnackbar(
                        R.string.snackbar_enable_permission_to_store_sticker_in_gallery
                    )
                } else {
                    managerErrorDialog.showErrorDialog(error)
                }

                // Failed gallery saves keep the screen open, while failures on other targets
                // dismiss it with code 2.
                if (shareItem.type != ShareItemType.MEDIA_STORE) {
                    eventsChannel.send(Event.Dismiss(2))
                }
            }
        }
    }

    /**
     * Example: no premium, remote switch on and a paid emoji gives true; premium always gives
     * false. It checks defaultSticker, so picking an emotion never changes the lock.
     */
    private fun Boolean.shouldLock() =
        !this && repositoryRemoteConfig.getShouldLockStickerShare() && defaultSticker.emoji.isPaid

    fun selectEmotion(emotion: EmotionsRepository.Emotion) {
        // Variants are always built from defaultSticker, not the current value, so emotions never
        // stack and NEUTRAL restores the argument sticker.
        _stickerFlow.update { sticker ->
            when (emotion) {
                EmotionsRepository.Emotion.NEUTRAL -> defaultSticker
                else -> StickerWithEmotion(
                    sticker = defaultSticker,
                    emotion = getEmotionName(emotion)
                )
            }
        }
    }

    /**
     * The name depends on the profile's face style as read at call time.
     */
    private fun getEmotionName(emotion: EmotionsRepository.Emotion) =
        repositoryEmotions.getEmotionNameForStyle(emotion, profileStorage.faceStyle)

    class Factory(
        di: DI,
        private val arguments: ShareStickerFragment.Arguments
    ) : ViewModelProvider.Factory {
        // Kodein factory binding that builds the view model from the screen arguments.
        private val factory: (ShareStickerFragment.Arguments) -> ShareStickerViewModel by di.factory()

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked, so it holds only when the requested class is
            // ShareStickerViewModel.
            @Suppress("UNCHECKED_CAST")
            return factory(arguments) as T
        }
    }

    /**
     * Suspends until the repository's deferred caption completes and may return null.
     */
    suspend fun getShareTargetItemCaption(shareTargetItem: ShareItem): CharSequence? =
        shareItemRepository.getCaptionDeferred(shareTargetItem).await()
}

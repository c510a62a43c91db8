/*
 * Backs a sticker share screen. It holds the sticker to share, which is either the default from
 * the fragment arguments or a variant built from it with an emotion or camera action units. It
 * also holds the list of share targets and a lock flag. Work runs on an IO scope that onCleared
 * cancels. onViewCreated must be called to fill the share targets. shareSticker passes the current
 * sticker and the argument metadata to StickerShareService. One-shot events reach the fragment
 * through a channel.
 */
package com.velralia.app.fragments.main.share

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.R
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import com.velralia.core.ErrorDialogManager
import com.velralia.core.SnackbarManager
import com.velralia.core.StickerShareService
import com.velralia.core.ToastManager
import com.velralia.core.data.ShareItem
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerWithActionUnits
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.utils.ShareItemUtils
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraStickerSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import org.kodein.di.DI
import org.kodein.di.factory

/**
 * Covers the generic cast in Factory.create.
 */
@Suppress("UNCHECKED_CAST")
class ShareViewModel(
    arguments: ShareFragment.Arguments,
    private val serviceStickerShare: StickerShareService,
    private val repositorySharedItem: SharedItemRepository,
    private val generateActionUnitsCallback: GenerateActionUnitsCallback,
    private val managerSnackbar: SnackbarManager,
    private val managerErrorDialog: ErrorDialogManager,
    private val managerToast: ToastManager,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryBilling: BillingRepository
) : ViewModel() {

    companion object {
        /**
         * Caps how many used targets can be promoted to the front of the share list.
         */
        private const val MOST_USED_SHARE_ITEM_COUNT = 4
    }

    private val defaultSticker = arguments.sticker
    private val emojiSection = arguments.section
    private val emojiPosition = arguments.position
    private val shareSource = arguments.shareSource
    private val categorySource = arguments.categorySource
    private val categoryId = arguments.categoryId
    private val stickerPackName = arguments.stickerPackName
    private val customText = arguments.customText

    /**
     * The SupervisorJob keeps one failed launch from cancelling the lock collector or other jobs.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A rendezvous channel, so send suspends until the fragment collects the event.
     */
    private val eventsChannel = Channel<Event>()
    /**
     * Each event goes to only one collector.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    private val shareItemsMutableFlow = MutableStateFlow(listOf<ShareItem>())

    val shareItemsFlow = shareItemsMutableFlow as StateFlow<List<ShareItem>>

    private val stickerMutableFlow = MutableStateFlow(defaultSticker)
    val stickerFlow = stickerMutableFlow as StateFlow<Sticker>

    val sticker: Sticker
        get() = stickerFlow.value

    /**
     * Seeded synchronously from the current premium value, so isLocked is correct before the
     * collector in init first runs.
     */
    private val isLockedStateFlow = MutableStateFlow(shouldLock(repositoryBilling.hasPremium))
    val isLockedFlow = isLockedStateFlow as Flow<Boolean>

    val isLocked: Boolean
        get() = isLockedStateFlow.value

    init {
        // Re-evaluate the lock whenever the premium state changes
        coroutineScope.launch {
            repositoryBilling.hasPremiumStateFlow
                .map { hasPremium -> shouldLock(hasPremium) }
                .collect { locked -> isLockedStateFlow.value = locked }
        }
    }

    fun onEmotionSelected(emotion: String?) {
        // Always wraps defaultSticker, so choosing an emotion replaces any camera result, and null
        // restores the plain default.
        stickerMutableFlow.value = emotion?.let { StickerWithEmotion(defaultSticker, it) } ?: defaultSticker
    }

    /**
     * Waits for GenerateActionUnits to be received before asking for the action units, then builds
     * the sticker from defaultSticker, which drops any selected emotion.
     */
    fun onCameraClicked() = coroutineScope.launch {
        eventsChannel.send(Event.GenerateActionUnits)
        val actionUnits = generateActionUnitsCallback.onActionUnitsGenerated()
        stickerMutableFlow.value = StickerWithActionUnits(defaultSticker, actionUnits)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the premium collector and any share or sort still running.
        coroutineScope.cancel()
    }

    /**
     * Builds the list on the calling thread from the sticker current at that moment, then reorders
     * it in the background.
     */
    fun onViewCreated(activity: Activity) {
        val shareItems = ShareItemUtils.sortedShareItems(
            activity,
            sticker,
            R.string.share_memoji
        )

        // Example: targets A, B, C with stored counts B=5 and C=2 become B, C, A. Targets with no
        // count get 0, and the stable sort keeps them in their original order.
        coroutineScope.launch {
            try {
                val usedShareItems = repositorySharedItem.getUsedShareItems()
                // sortedByDescending runs before take, so the kept entries are the four matches
                // with the highest counts.
                val mostUsedShareItems =
                    usedShareItems.filter { usedShareItem -> shareItems.any { it.packageName == usedShareItem.packageName } }
                        .sortedByDescending { it.count }.take(MOST_USED_SHARE_ITEM_COUNT)

                // Most used share targets go first
                val groupedShareItems = shareItems.sortedWith(compareByDescending { shareItem ->
                    mostUsedShareItems.firstOrNull { it.packageName == shareItem.packageName }?.count ?: 0
                })

                shareItemsMutableFlow.emit(groupedShareItems)
            } catch (th: Throwable) {
                // On any failure the list is emitted in the order ShareItemUtils returned.
                shareItemsMutableFlow.emit(shareItems)
            }
        }
    }

    /**
     * Uses the sticker current at launch, including any emotion or action-unit variant.
     */
    fun shareSticker(activity: Activity, shareItem: ShareItem, hostPosition: Int) = coroutineScope.launch {
        try {
            // 2 for animated stickers, 1 for static ones
            val emojiKind = if (sticker.emoji.isAnimated) 2 else 1

            serviceStickerShare.shareStickerFromFragment(
                activity,
                shareItem.packageName,
                hostPosition,
                emojiKind,
                sticker,
                emojiSection,
                emojiPosition,
                shareSource,
                stickerPackName,
                customText,
                categorySource,
                categoryId
            )

            // The flag is written on Main, so readers on the UI thread see it after a successful
            // share.
            withContext(Dispatchers.Main) {
                isSharedDuringSession = true
            }
        } catch (th: Throwable) {
            // Any share failure becomes an error dialog instead of cancelling the scope.
            withContext(Dispatchers.Main) {
                managerErrorDialog.showErrorDialog(th)
            }
        }
    }

    /**
     * Only a successful shareSticker sets this, and nothing shown resets it for the life of the
     * ViewModel.
     */
    var isSharedDuringSession: Boolean = false
        private set

    /**
     * Locked only when all three hold: no premium, the remote config asks for the lock, and the
     * default sticker's emoji is paid. Example: false, true, true gives locked.
     */
    private fun shouldLock(hasPremium: Boolean): Boolean {
        return !hasPremium && repositoryRemoteConfig.getShouldLockStickerShare() && defaultSticker.emoji.isPaid
    }

    sealed class Event {
        object GenerateActionUnits : Event()

        data class Dismiss(val resultCode: Int) : Event()
    }

    class Factory(
        di: DI,
        private val arguments: ShareFragment.Arguments
    ) : ViewModelProvider.Factory {

        /**
         * Kodein resolves a ShareViewModel from the arguments together with the other constructor
         * dependencies.
         */
        private val factory: (ShareFragment.Arguments) -> ShareViewModel by di.factory()

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns a ShareViewModel whatever modelClass is requested.
            return factory(arguments) as T
        }
    }
}

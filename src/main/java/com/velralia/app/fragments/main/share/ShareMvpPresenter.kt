/*
 * Presents the sticker-sharing screen: it reads the sticker and share context from a Bundle,
 * builds the list of share targets ordered by past use, and shares the sticker through a service.
 * setShareItems starts a background preload of the sticker and, at the same time, a background
 * sort, then posts the sorted list to the view on the main thread. shareSticker runs the share on
 * a background coroutine and switches to the main thread to update the view. The display mode read
 * at construction decides how failures are shown, and isSharedOnce records a successful save to
 * the media store.
 */
package com.velralia.app.fragments.main.share

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.R
import com.velralia.app.StickerShareService
import com.velralia.core.utils.ShareItemUtils
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.ShareItem
import com.velralia.core.data.ShareItemType
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.network.DownloadPriority
import com.velralia.core.utils.ExceptionUtils
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraStickerSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

@InjectViewState
class ShareMvpPresenter(context: Context, arguments: Bundle) : MvpPresenter<ShareMvpView>() {

    /**
     * Only this many used targets are moved to the front; if five used targets are offered, the
     * least used one is dropped, gets index -1, and stays among the unused ones in their original
     * order.
     */
    private val MOST_USED_SHARE_ITEM_COUNT = 4

    private val shareState: ShareState // display mode
    /**
     * The four services below are lazy delegates, so each one is resolved on first use from the
     * container found through this context.
     */
    private val kodein by kodein(context)

    private val serviceStickerShare: StickerShareService by kodein.instance()
    private val serviceStickerDownload: StickerDownloadService by kodein.instance()
    private val repositorySharedItem: SharedItemRepository by kodein.instance()
    private val profileStorage: ProfileStorage by kodein.instance()

    val localizedSticker: Sticker
    private val emojiSection: Int // emoji section
    private val emojiPosition: Int // emoji position in section

    private val source: MiraStickerSource
    private val categorySource: MiraCategorySource?
    private val categoryId: String? // category identifier

    private val whatsAppPackName: String? // WhatsApp sticker pack name

    private val customText: String? // custom text on sticker

    private val context: Context

    /**
     * A missing sticker fails the !! check and a missing state or share source fails its cast, so
     * construction throws; a missing category source, category id, pack name or text gives null,
     * and a missing section or position reads as 0.
     */
    init {
        localizedSticker = arguments.getParcelable("com.velralia.core.StickerShareArguments.STICKER")!!
        shareState = arguments.getSerializable("state") as ShareState
        emojiSection = arguments.getInt("com.velralia.core.StickerShareArguments.SECTION")
        emojiPosition = arguments.getInt("com.velralia.core.StickerShareArguments.POSITION_IN_SECTION")
        source = arguments.getSerializable("com.velralia.core.StickerShareArguments.SHARE_SOURCE") as MiraStickerSource
        categorySource = arguments.getSerializable("com.velralia.core.StickerShareArguments.CATEGORY_SOURCE") as MiraCategorySource?
        categoryId = arguments.getString("com.velralia.core.StickerShareArguments.CATEGORY_ID")
        whatsAppPackName = arguments.getString("com.velralia.core.StickerShareArguments.STICKER_PACK_NAME")
        customText = arguments.getString("custom_text")

        // The application context is kept so that the presenter does not hold the caller's
        // context; it is used for strings and error messages.
        this.context = context.applicationContext
    }

    /**
     * Set only after a save to the media store succeeds and never reset here.
     */
    var isSharedOnce = false
        private set

    /**
     * The offered targets come from ShareItemUtils and are shown in their original order if
     * loading the usage history fails.
     */
    fun setShareItems(activity: Activity) {
        val shareItems = ShareItemUtils.sortedShareItems(activity, localizedSticker)
        // compression format: 2 for animated stickers, 1 for static ones
        val compressionFormat = when (localizedSticker.emoji.isAnimated) {
            true -> 2
            false -> 1
        }

        // Fire-and-forget: the preload runs alongside the sort, nothing waits for it, and its
        // errors are not caught here.
        GlobalScope.launch {
            serviceStickerDownload.preloadStickerSharing(
                localizedSticker,
                DownloadPriority.ABOVE_NORMAL.value,
                compressionFormat
            )
        }

        GlobalScope.launch {
            // Example: used A(10), C(7), B(3) and offered [X, A, B, C] give reversed [B, C, A]
            // with indices 0, 1, 2, so the result is [A, C, B, X]; ties keep their order because
            // the sort is stable.
            try {
                // Keeps only used items that are still offered, takes the four most used and
                // reverses them, so the most used comes last. Offered items are then ordered by
                // their index in that list, so the most used goes first and unused ones (index -1)
                // go last in their original order.
                val sortedShareItems = repositorySharedItem.getUsedShareItems()
                    .await()
                    .filter { sharedItem -> shareItems.any { it.packageName == sharedItem.packageName } }
                    .sortedByDescending { it.usageCount }
                    .take(MOST_USED_SHARE_ITEM_COUNT)
                    .reversed()
                    .let { sortedUsedShareItems ->
                        shareItems.sortedByDescending { shareItem ->
                            sortedUsedShareItems.indexOfFirst { usedShareItem -> usedShareItem.packageName == shareItem.packageName }
                        }
                    }

                // The view state is updated on the main thread. If loading the used items fails,
                // the error is logged and the offered items are shown in their original order.
                GlobalScope.launch(Dispatchers.Main) {
                    viewState.setShareItems(sortedShareItems)
                }
            } catch (t: Throwable) {
                Timber.e(t)
                GlobalScope.launch(Dispatchers.Main) {
                    viewState.setShareItems(shareItems)
                }
            }
        }
    }

    /**
     * Closes the fragment when in onboarding state and a sticker has already been shared
     */
    fun showKeyboardOnboardingIfRequired() {
        // Any last-share date in the profile counts, including one from an earlier session.
        if (ShareState.ONBOARDING == shareState && null != profileStorage.getStickersShareDateLast()) {
            viewState.closeFragment(1)
        }
    }

    /**
     * A null message is dropped, so the view shows nothing.
     */
    fun showError(errorMessage: String?) {
        if (null != errorMessage) {
            viewState.showError(errorMessage)
        }
    }

    fun showError(throwable: Throwable) {
        // If ExceptionUtils returns null for this throwable, no error is shown.
        showError(ExceptionUtils.getHumanReadableErrorMessage(context, throwable))
    }

    /**
     * Returns the launched Job so the caller can cancel or join it; the share runs on the default
     * dispatcher and hostPosition is passed straight to the service.
     */
    fun shareSticker(activity: Activity, shareItem: ShareItem, hostPosition: Int): Job {
        return GlobalScope.launch {
            try {
                // Same mapping as in setShareItems; the preload and the share use the same format
                // only while the two stay in step.
                val compressionFormat = when (localizedSticker.emoji.isAnimated) {
                    true -> 2
                    false -> 1
                }

                serviceStickerShare.shareStickerFromFragment(
                    activity,
                    shareItem.packageName,
                    hostPosition,
                    compressionFormat,
                    localizedSticker,
                    emojiSection,
                    emojiPosition,
                    source,
                    whatsAppPackName,
                    customText,
                    categorySource,
                    categoryId
                )

                withContext(Dispatchers.Main) {
                    when {
                        // A media store save keeps the screen open so the user can share again;
                        // any other target closes it with 1.
                        shareItem.type == ShareItemType.MEDIA_STORE -> {
                            isSharedOnce = true
                            viewState.showStickerSavedToast()
                        }
                        else -> viewState.closeFragment(1)
                    }
                }
            } catch (t: Throwable) {
                Timber.e(t)
                // In onboarding the screen stays open with a fixed message; otherwise the message
                // comes from the throwable and the screen closes with 2.
                withContext(Dispatchers.Main) {
                    if (isShareOnboarding()) {
                        showError(context.getString(R.string.emoji_sharing_failed))
                    } else {
                        showError(t)
                        viewState.closeFragment(2)
                    }
                }
            }
        }
    }

    /**
     * Both compare against the state read at construction; for any other state both return false.
     */
    fun isShareOnboarding(): Boolean = ShareState.ONBOARDING == shareState
    fun isDialog(): Boolean  = ShareState.DIALOG == shareState

}

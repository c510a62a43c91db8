/*
 * Backs a sticker screen by exposing flows of face style, premium status, create-story button
 * visibility and the monetization icon, while sending screen, tab and sticker events to mira. The
 * host is expected to call onResume on each resume, which updates first-launch and first-open
 * state in profileStorage after logging. Tab page ids from the widgets package are mapped to fixed
 * analytics destinations, and any other id is forwarded as a raw string. Sticker search runs on a
 * private IO scope that onCleared cancels.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel
import com.velralia.app.share.ShareStickerUseCase
import com.velralia.app.widgets.data.StickersTabPagePopular
import com.velralia.app.widgets.data.StickersTabPageRecent
import com.velralia.app.widgets.data.StickersTabPageSearch
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Emoji
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.extension.logEventMainScreenTapped
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationIcon
import com.velralia.core.monetization.hasPremium
import com.velralia.core.search.SearchStickerUseCase
import com.velralia.feature.stickerpacks.SelectStickersFromSearchUseCase
import com.velralia.mira.Mira
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraCategoryTabChangedSource
import com.velralia.mira.MiraCategoryTabDestination
import com.velralia.mira.MiraCategoryTabEvent
import com.velralia.mira.MiraStickerEditorSource
import com.velralia.mira.MiraStickerSource
import com.velralia.mira.MiraSubscriptionStatus
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class EmojisViewModel(
    private val context: ApplicationContext,
    private val mira: Mira,
    internal val profileStorage: ProfileStorage,
    private val repositoryBilling: BillingRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    internal val useCaseSearchSticker: SearchStickerUseCase,
    internal val useCaseSelectStickersFromSearch: SelectStickersFromSearchUseCase,
    private val useCaseOpenStickerConstructor: OpenStickerConstructorUseCase,
    internal val useCaseShareSticker: ShareStickerUseCase
) : ViewModel() {

    val faceStyleFlow: Flow<FaceStyle> = profileStorage.faceStyleFlow

    /**
     * SupervisorJob keeps one failed search coroutine from cancelling the others, and
     * Dispatchers.IO keeps that work off the main thread. This scope is not viewModelScope, so
     * nothing cancels it automatically; onCleared has to do it.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // Runs before any onResume, so on a first launch isFirstLaunch is still true here and the
        // creation event carries that flag.
        mira.logEventMainScreenCreated(profileStorage.isFirstLaunch)
    }

    /**
     * Returns a one-time snapshot; callers that need to react to purchases should collect the flow
     * below instead.
     */
    fun getHasSubscription(): Boolean {
        return repositoryBilling.hasPremium
    }

    fun getHasPremiumSubscriptionFlow(): Flow<Boolean> {
        return repositoryBilling.hasPremiumStateFlow
    }

    fun getShouldDisplayCreateStoryButtonFlow(): Flow<Boolean> {
        // The emitted value is ignored and profileStorage.faceStyle is re-read on every emission,
        // so the result is true only when that stored style is ANIME.
        return profileStorage.faceStyleFlow.map {
            FaceStyle.ANIME == profileStorage.faceStyle
        }
    }

    fun getMonetizationIconFlow(): Flow<MonetizationIcon> {
        // The icon is read once, when this method is called, and wrapped in a single-value flow,
        // so later remote config changes do not reach an already collected flow.
        return flowOf(repositoryRemoteConfig.getMonetizationIcon())
    }


    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    fun onResume() {
        // Logging happens before isFirstLaunch is cleared so that the first opened event still
        // reports a first launch; every later resume reports false.
        mira.logEventMainScreenOpened(profileStorage.isFirstLaunch)

        profileStorage.isFirstLaunch = false
        profileStorage.isStickerListOpenedOnce = true
        profileStorage.setStickerListOpenedFirstDateCompat()

        // The date is set only when none is stored, so later resumes keep the time of the first
        // open.
        if (profileStorage.stickerListFirstOpenedDate == null) {
            profileStorage.stickerListFirstOpenedDate = ZonedDateTime.now()
        }
    }

    fun sendAnalyticsEventMainScreenCategoryTabChanged(
        pageId: String?,
        event: MiraCategoryTabEvent,
        operationMode: StickerClickOperationMode,
    ) {

        // SHARE maps to MAIN, and every other operation mode is reported as CREATE_STICKERPACK.
        val source = if (operationMode == StickerClickOperationMode.SHARE) {
            MiraCategoryTabChangedSource.MAIN
        } else {
            MiraCategoryTabChangedSource.CREATE_STICKERPACK
        }

        // A null page id sends no event at all, even though a source was already computed.
        if (pageId == null) return

        // The three built-in tab ids become enum destinations; for example,
        // StickersTabPageSearch.ID is logged as SEARCH, while any other id, such as a category
        // page id, is passed through as a string.
        when (pageId) {
            StickersTabPagePopular.ID -> mira.logEventMainScreenCategoryTabChanged(
                MiraCategoryTabDestination.POPULAR,
                event,
                source,
            )
            StickersTabPageSearch.ID -> mira.logEventMainScreenCategoryTabChanged(
                MiraCategoryTabDestination.SEARCH,
                event,
                source,
            )
            StickersTabPageRecent.ID -> mira.logEventMainScreenCategoryTabChanged(
                MiraCategoryTabDestination.RECENT,
                event,
                source,
            )
            else -> mira.logEventMainScreenCategoryTabChanged(
                pageId, event, source
            )
        }
    }

    fun sendAnalyticsOnStickerShare(
        localizedSticker: Sticker,
        pageId: String,
        stickerPosition: Int,
        categorySource: MiraCategorySource?,
        subscriptionStatus: MiraSubscriptionStatus,
    ) {
        // Built-in tabs send the given categorySource with no categoryId; any other page is
        // treated as a category, so pageId becomes categoryId and categorySource is dropped to
        // null.
        when (pageId) {
            StickersTabPagePopular.ID,
            StickersTabPageSearch.ID,
            StickersTabPageRecent.ID -> {
                mira.logEventMainScreenTapped(
                    localizedSticker,
                    stickerPosition,
                    MiraStickerSource.MEMOJI,
                    profileStorage.faceStyle,
                    whatsappPackName = null,
                    categorySource = categorySource,
                    categoryId = null,
                    subscriptionStatus = subscriptionStatus,
                )
            }
            else -> {
                mira.logEventMainScreenTapped(
                    localizedSticker,
                    stickerPosition,
                    MiraStickerSource.MEMOJI,
                    profileStorage.faceStyle,
                    whatsappPackName = null,
                    categorySource = null,
                    categoryId = pageId,
                    subscriptionStatus = subscriptionStatus,
                )
            }
        }
    }

    fun sendAnalyticsOnStickerSelect(pageId: String, emoji: Emoji, stickerPosition: Int) {
        // Uses the same page-id mapping as the tab-changed event, but logs a sticker-pack
        // selection built from the emoji's emotion, friend, paid and position fields.
        when (pageId) {
            StickersTabPagePopular.ID -> {
                mira.logEventCreateStickerPackStickerSelected(emoji.emotion, emoji.isFriendmoji, emoji.isPaid, stickerPosition, MiraCategoryTabDestination.POPULAR)
            }
            StickersTabPageSearch.ID -> {
                mira.logEventCreateStickerPackStickerSelected(emoji.emotion, emoji.isFriendmoji, emoji.isPaid, stickerPosition, MiraCategoryTabDestination.SEARCH)
            }
            StickersTabPageRecent.ID -> {
                mira.logEventCreateStickerPackStickerSelected(emoji.emotion, emoji.isFriendmoji, emoji.isPaid, stickerPosition, MiraCategoryTabDestination.RECENT)
            }
            else -> {
                mira.logEventCreateStickerPackStickerSelected(emoji.emotion, emoji.isFriendmoji, emoji.isPaid, stickerPosition, pageId)
            }
        }
    }

    fun searchSticker(operationMode: StickerClickOperationMode) {
        // The search runs on the private IO scope and receives this ViewModel as an argument, and
        // it stops when onCleared cancels that scope.
        coroutineScope.launch {
            searchStickerCoroutine(operationMode, this@EmojisViewModel)
        }
    }

    fun onShowStickerConstructorClicked() {
        // The editor-opened event is logged before the constructor is opened, so it is recorded
        // even if opening fails.
        mira.logEventStickerEditorOpened(MiraStickerEditorSource.CELL_BUTTON)

        useCaseOpenStickerConstructor.openStickerConstructor()
    }

}

/*
 * Holds the main screen's current tab and turns activity results, menu selections, settings events
 * and face-style changes into one-shot navigation events for the screen to act on. Two outputs are
 * shared: a replaying flow of the selected navigation item id, and an unbounded event channel
 * exposed as a flow. On creation it queues a ShowTab event for the starting tab, schedules three
 * onboarding notification workers, and hands every settings event to a SettingsEventsCollector
 * built around this view model until the view model scope ends. Face-style changes show a progress
 * bar, report any failure through the error dialog manager, and always hide the bar afterwards.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.app.MainNavigator
import com.velralia.app.MainTab
import com.velralia.app.MainTabEnumFactory
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.settings.SettingsApi
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification002ShareFirstStickerWorker
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification003WhatsAppStickerPackWorker
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification004LookAtFriendmojiWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.ChangeFaceStyleService
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Hashtag
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.MiraMonetizationOnboardingSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import org.kodein.di.DI
import org.kodein.di.factory

class EmojisNavigationViewModel(
    context: ApplicationContext,
    arguments: Bundle,
    private val profileStorage: ProfileStorage,
    repositoryFace: FaceRepository,
    private val serviceChangeFaceStyle: ChangeFaceStyleService,
    private val progressBarManager: ProgressBarManager,
    private val errorDialogManager: ErrorDialogManager,
    private val apiSettings: SettingsApi,
    internal val navigatorMain: MainNavigator,
    private val repositoryBilling: BillingRepository,
) : ViewModel() {

    private val packageManager = context.packageManager

    /**
     * Reads the "tab" argument as a serializable MainTab and falls back to TAB_ROOM when it is
     * missing. Only showTab and selectNavigationMenuItem change it.
     */
    var currentTab: MainTab = arguments.getSerializable("tab") as MainTab? ?: MainTab.TAB_ROOM
        private set

    /**
     * With replay 1 and DROP_OLDEST, tryEmit never fails, and a collector that subscribes late
     * still gets the most recently selected item id.
     */
    private val selectedNavigationItemMutableSharedFlow = MutableSharedFlow<Int>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val selectedNavigationItemSharedFlow: SharedFlow<Int> = selectedNavigationItemMutableSharedFlow

    val faceMyselfFlow: Flow<Face> = repositoryFace.faceMyselfFlow

    val toolbarRightIcon = ToolbarRightIcon.SETTINGS

    val hasPremiumStateFlow: StateFlow<Boolean> = repositoryBilling.hasPremiumStateFlow

    sealed class Event {
        object SelectLocale : Event()
        object SignUp : Event()
        object ShowLogoutConfirmation : Event()
        object ShowDeleteAccountDialog : Event()
        object RetakePhoto : Event()
        object NavigateToSearch : Event()
        object ShowShareApp : Event()
        object ShowFacepicker : Event()
        object ShowAddStories : Event()
        data class ShowConstructor(val section: CharacterSection) : Event()
        data class ShowTab(val tab: MainTab) : Event()
        data class ShowStoryConstructorWithBackground(val storyBackground: RemoteBackground) : Event()
        data class NavigateToHashtagWithFace(val face: com.velralia.core.data.Face, val hashtag: Hashtag) : Event()
        data class NavigateToHashtag(val hashtag: Hashtag) : Event()
        data class ShowMonetizationOnboarding(val from: MiraMonetizationOnboardingSource) : Event()
        object CreateStickerPack : Event()
    }

    /**
     * Being unlimited, the channel never makes trySendBlocking wait. Events sent before the screen
     * starts collecting, such as the first ShowTab from init, stay queued until they are read.
     */
    internal val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Each access builds a new flow, but all of them read the same channel. An event taken by one
     * collector is therefore not delivered to any other.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    enum class ToolbarRightIcon {
        FACE_STYLE,
        SETTINGS
    }

    /**
     * showTab runs before anything else, so the ShowTab event for the starting tab is first in the
     * queue.
     */
    init {
        showTab(currentTab)

        OnboardingLocalNotification002ShareFirstStickerWorker.enqueue(context)
        OnboardingLocalNotification003WhatsAppStickerPackWorker.enqueue(context)
        OnboardingLocalNotification004LookAtFriendmojiWorker.enqueue(context)

        viewModelScope.launch {
            apiSettings.eventsReceiver.eventsSharedFlow.collect(SettingsEventsCollector(this@EmojisNavigationViewModel))
        }
    }

    /**
     * Maps request and result code pairs to events. For example, request 4 with result 2 sends
     * NavigateToSearch. Any pair not listed here sends nothing.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            3 -> {
                when (resultCode) {
                    2 -> {
                        eventsChannel.trySendBlocking(Event.CreateStickerPack)
                    }
                    5 -> {
                        eventsChannel.trySendBlocking(
                            Event.ShowMonetizationOnboarding(MiraMonetizationOnboardingSource.EXPORT_STICKERPACKS)
                        )
                    }
                }
            }
            4 -> {
                when (resultCode) {
                    4 -> {
                        eventsChannel.trySendBlocking(Event.ShowAddStories)
                    }
                    6 -> {
                        // Result 6 without an Intent is ignored; with one, the STORY extra is read
                        // and forwarded as the story background.
                        if (data != null) {
                            val story = data.getParcelableExtra<RemoteBackground>("com.velralia.app.fragments.main.EmojisFragment.STORY")!!
                            eventsChannel.trySendBlocking(Event.ShowStoryConstructorWithBackground(story))
                        }
                    }
                    2 -> {
                        eventsChannel.trySendBlocking(Event.NavigateToSearch)
                    }
                    7 -> {
                        eventsChannel.trySendBlocking(
                            Event.ShowMonetizationOnboarding(MiraMonetizationOnboardingSource.MAIN_GRID_BUTTON)
                        )
                    }
                }
            }
        }
    }

    /**
     * True when either Telegram or WhatsApp is installed.
     */
    fun isStickerPacksTabVisible(): Boolean {
        return PackageUtils.isTelegramInstalled(packageManager) || PackageUtils.isWhatsAppInstalled(packageManager)
    }

    fun selectNavigationMenuItem(tab: MainTab) {
        selectNavigationMenuItem(tab.layoutResId)
    }

    /**
     * The tab is derived from the menu item id before the id is emitted, so currentTab is already
     * updated when collectors see the new selection.
     */
    fun selectNavigationMenuItem(@IdRes itemId: Int) {
        currentTab = MainTabEnumFactory.createFromLayoutResId(itemId)

        selectedNavigationItemMutableSharedFlow.tryEmit(itemId)
    }

    fun showFacepicker() {
        eventsChannel.trySendBlocking(Event.ShowFacepicker)
    }

    /**
     * Runs on the IO dispatcher. A stored KENGA style switches to ANIME, and any other stored
     * style switches to KENGA. The progress bar is hidden in finally, so it also goes away when
     * the change fails.
     */
    fun toggleFaceStyle() {
        viewModelScope.launch(Dispatchers.IO) {
            val progress = progressBarManager.show()

            try {
                val targetFaceStyle = if (profileStorage.faceStyle == FaceStyle.KENGA) FaceStyle.ANIME else FaceStyle.KENGA

                serviceChangeFaceStyle.changeFaceStyle(targetFaceStyle)
            } catch (th: Throwable) {
                errorDialogManager.showErrorDialog(th)
            } finally {
                progressBarManager.hide(progress)
            }
        }
    }

    /**
     * Runs in the caller's coroutine. Navigation to the room tab only happens after the change
     * succeeds, because a thrown error skips straight to the error dialog.
     */
    internal suspend fun changeFaceStyle(faceStyle: FaceStyle, shouldNavigateToRoom: Boolean) {
        val progress = progressBarManager.show()

        try {
            serviceChangeFaceStyle.changeFaceStyle(faceStyle)

            if (shouldNavigateToRoom) {
                showTab(MainTab.TAB_ROOM)
            }
        } catch (th: Throwable) {
            errorDialogManager.showErrorDialog(th)
        } finally {
            progressBarManager.hide(progress)
        }
    }

    /**
     * Only sends a ShowTab event; it does not emit on the selected navigation item flow.
     */
    internal fun showTab(tab: MainTab) {
        currentTab = tab

        eventsChannel.trySendBlocking(Event.ShowTab(tab))
    }

    /**
     * Builds the view model through a Kodein factory that takes the Bundle given here. The factory
     * is looked up lazily, so it is resolved on the first create call.
     */
    class Factory(di: DI, private val arguments: Bundle) : ViewModelProvider.Factory {

        private val factory by di.factory<Bundle, EmojisNavigationViewModel>()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Always returns an EmojisNavigationViewModel, whatever modelClass is requested.
            return factory(arguments) as T
        }
    }
}

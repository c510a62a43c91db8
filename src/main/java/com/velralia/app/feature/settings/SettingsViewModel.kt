/*
 * Builds the settings screen's state from storage, billing, keyboard, login and banner sources and
 * publishes it through a StateFlow. Each row's action becomes a stored toggle, a SettingsEvent
 * sent to other screens, or an external browser page. The state is a fresh snapshot on every read
 * of settingsState, and it is republished after each toggle, banner tap and fragment resume. The
 * feedback action's screen-local effects, a loading dialog and an error message, go through a
 * separate channel.
 */
package com.velralia.app.feature.settings

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentUtils
import com.velralia.core.ProfileStorage
import com.velralia.core.data.StoreRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.mira.Mira
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The settings list: its switches are stored at once; every other row goes out as a SettingsEvent
 * to the screens that open what it names.
 */
class SettingsViewModel(
    private val context: ApplicationContext,
    private val billingRepository: BillingRepository,
    private val storage: ProfileStorage,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val bannerVisibilityManager: BannerVisibilityManager,
    private val storeRepository: StoreRepository,
    private val sendUserLogsUseCase: SendUserLogsUseCase,
    private val humanReadableErrorMessageRepository: HumanReadableErrorMessageRepository,
    private val keyboardMetadataRepository: KeyboardMetadataRepository,
    private val settingsEventsSender: SettingsEventsSender,
    private val mira: Mira,
    private val isOblik: Boolean,
) : ViewModel() {

    /**
     * Events only this screen handles; the two subclasses are declared beside the sealed class
     * rather than inside it.
     */
    sealed class Event
    data class ShowLoadingDialogEvent(val isLoading: Boolean) : Event()
    data class ShowErrorMessageEvent(val errorMessage: String?) : Event()

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

    /**
     * Recomputed on every read, so callers get current values; the developer row follows isOblik,
     * which is fixed at construction.
     */
    val settingsState: SettingsState
        get() = SettingsState(
            isDeveloperActionsVisible = isOblik,
            isUseAmplitudeSessionTrackingChecked = storage.shouldUseAmplitudeSessionTracking,
            isBuyPremiumVisible = !billingRepository.hasPremium,
            isWatermarkEnabled = storage.isWatermarkEnabled,
            isTransparentBackgroundEnabled = storage.isTransparentBackgroundEnabled,
            isPrintQualityEnabled = storage.isPrintQualityEnabled,
            isInstallKeyboardVisible = !keyboardMetadataRepository.isKeyboardEnabled,
            isSignInVisible = !storage.loggedIn,
            visibleBanners = BannerEnum.values().filter { bannerVisibilityManager.isBannerVisible(it) },
        )

    private val settingsMutableStateFlow = MutableStateFlow(settingsState)
    val settingsStateFlow: StateFlow<SettingsState> = settingsMutableStateFlow

    /**
     * A StateFlow skips a value equal to the current one, and SettingsState is a data class, so an
     * unchanged snapshot emits nothing.
     */
    private fun updateState() {
        settingsMutableStateFlow.value = settingsState
    }

    /**
     * Resuming picks up changes made outside this screen, such as enabling the keyboard or signing
     * in, which no toggle here reports.
     */
    fun onFragmentResume() = updateState()

    /**
     * Each toggle writes the opposite of the stored value, not the switch's value, and then
     * republishes the state.
     */
    fun toggleDeveloperActionUseAmplitudeSessionTracking() {
        storage.shouldUseAmplitudeSessionTracking = !storage.shouldUseAmplitudeSessionTracking
        updateState()
    }

    fun toggleIsWatermarkEnabled() {
        storage.isWatermarkEnabled = !storage.isWatermarkEnabled
        updateState()
    }

    fun toggleIsTransparentBackgroundEnabled() {
        storage.isTransparentBackgroundEnabled = !storage.isTransparentBackgroundEnabled
        updateState()
    }

    fun toggleIsPrintQualityEnabled() {
        storage.isPrintQualityEnabled = !storage.isPrintQualityEnabled
        updateState()
    }

    fun onSelectLocaleClick() = settingsEventsSender.send(SettingsEvent.SelectLocale)

    fun onShowMonetizationOnboardingClick() = settingsEventsSender.send(SettingsEvent.ShowMonetizationOnboarding)

    fun onShareAppClick() = settingsEventsSender.send(SettingsEvent.ShareApp)

    fun onInstallKeyboardClick() = settingsEventsSender.send(SettingsEvent.InstallKeyboard)

    fun onOpenKeyboardSettingsClick() = settingsEventsSender.send(SettingsEvent.OpenKeyboardSettings)

    fun onSignInClick() = settingsEventsSender.send(SettingsEvent.SignIn)

    fun onLogoutClick() {
        mira.logEventProfileLogout()
        settingsEventsSender.send(SettingsEvent.Logout)
    }

    fun onDeleteAccountClick() = settingsEventsSender.send(SettingsEvent.DeleteAccount)

    fun openPairedStickersManual() = openUrl(remoteConfigRepository.getHowToAddPairedStickersUrl())

    fun openStickerPackExportManual() = openUrl(remoteConfigRepository.getHowToStickerPackExportUrl())

    fun openInstagramStoryManual() = openUrl(remoteConfigRepository.getHowToAddStickerToStoryUrl())

    /**
     * The new-task flag is needed because the activity is started from an application context
     * rather than from an Activity.
     */
    private fun openUrl(url: String) {
        context.startActivity(IntentUtils.createOpenUriInExternalBrowserIntent(Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * The export banner's click is recorded before its event goes out. The state is then
     * republished, which rereads every banner's visibility. The share and invite banners both send
     * the same ShareApp event.
     */
    fun onBannerClick(banner: BannerEnum) {
        when (banner) {
            BannerEnum.SHOW_CONSTRUCTOR -> settingsEventsSender.send(SettingsEvent.ShowConstructor)
            BannerEnum.EXPORT_STICKER_PACK -> {
                storage.isExportStickerpackBannerClickedOnce = true
                settingsEventsSender.send(SettingsEvent.ExportStickerPack)
            }
            BannerEnum.INSTALL_KEYBOARD -> settingsEventsSender.send(SettingsEvent.InstallKeyboard)
            BannerEnum.SHARE_STICKER, BannerEnum.INVITE_YOUR_FRIENDS -> settingsEventsSender.send(SettingsEvent.ShareApp)
        }
        updateState()
    }

    /**
     * Packs the logs and opens the mail app with them; a failure shows its message.
     */
    fun onSendFeedbackClick() {
        // The loading dialog is shown first and hidden in finally, so it closes after both success
        // and failure. On failure, the error message is queued before the hide event, and sends on
        // the unbounded channel never suspend.
        viewModelScope.launch {
            eventsChannel.send(ShowLoadingDialogEvent(true))
            try {
                sendUserLogsUseCase.sendLogs()
            } catch (t: Throwable) {
                eventsChannel.send(ShowErrorMessageEvent(humanReadableErrorMessageRepository.getMessage(t)))
            } finally {
                eventsChannel.send(ShowLoadingDialogEvent(false))
            }
        }
    }
}

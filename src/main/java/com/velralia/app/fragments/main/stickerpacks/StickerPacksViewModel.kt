/*
 * Backs the sticker packs screen by combining a live list of packs, a refresh of remote-config
 * packs and a queue of one-off UI events. One collector mirrors
 * stickerPackRepository.stickerPacksFlow into LiveData. Another passes the remote-config packs for
 * each emitted face style into the suggestion repository, and onResume repeats that for the
 * current style. Clicks push Event objects into eventsChannel, which the UI drains through
 * eventsFlow. Menu results come back through onActivityResult and are turned into export, edit or
 * delete work. All background work runs in one private IO scope that lives until onCleared cancels
 * it.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velralia.app.stickerpacks.ExportStickerPackUseCase
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerPacksWithStickers
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.extension.liveData
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.core.stickerpacks.StickerPackExportTarget
import com.velralia.core.utils.PackageUtils
import com.velralia.feature.stickerpacks.ExportStickerPackViewModel
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The action strings are compared with Intent.action in handleStickerPackMenuResponse. Not every
 * action applies to every pack kind: suggestions have no DELETE branch, so a delete result for a
 * suggestion does nothing.
 */
private enum class StickerPackMenuAction (val action: String) {
    EDIT("edit"),
    DELETE("delete"),
    EXPORT_TO_TELEGRAM("export_to_telegram"),
    EXPORT_TO_WHATSAPP("export_to_whats_app"),
    EXPORT_TO_PHOTOS("export_to_photos"),
    EXPORT_TO_GBOARD("export_to_gboard")
}

/**
 * Most dependencies go straight to ExportStickerPackViewModel, which supplies exportStickerPack
 * and handles request codes this class does not claim. The superclass gets a new
 * ApplicationContext built from context, while this class keeps context itself for the install
 * checks.
 */
class StickerPacksViewModel(
    private val context: ApplicationContext,
    mira: Mira,
    useCaseExportStickerPack: ExportStickerPackUseCase,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryStickerPackLocal: StickerPackLocalRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val stickerPackConstructor: StickerPackConstructor,
    repositoryString: StringRepository,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val profileStorage: ProfileStorage,
    private val stickerPackRepository: StickerPackRepository,
    repositoryBilling: BillingRepository,
    serviceBilling: BillingService,
    repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository
) : ExportStickerPackViewModel(
    ApplicationContext(context),
    mira,
    useCaseExportStickerPack,
    profileStorage,
    repositoryString,
    repositoryBilling,
    serviceBilling,
    repositoryStickerPackSuggestion,
    repositoryHumanReadableErrorMessage
) {

    /**
     * Marker type for everything sent through eventsChannel. Details and menu events come in one
     * variant per pack kind, so the UI can branch on the concrete type.
     */
    interface Event

    data class ShowStickerPackSuggestionDetails(val stickerPack: StickerPackSuggestion) : Event
    data class ShowStickerPackSuggestionMenu(val stickerPack: StickerPackSuggestion) : Event
    data class ShowStickerPackLocalDetails(val stickerPack: StickerPackLocal) : Event
    data class ShowStickerPackLocalMenu(val stickerPack: StickerPackLocal) : Event
    data class ShowStickerPackExternalDetails(val stickerPack: StickerPackExternal) : Event
    data class ShowStickerPackExternalMenu(val stickerPack: StickerPackExternal) : Event

    /**
     * Carries no pack. It is sent only after stickerPackConstructor has been given the pack, so
     * the receiver is expected to read the pack from there. Because it is not a data class, two
     * instances never compare equal.
     */
    class EditStickerPack : Event

    /**
     * Holds the latest snapshot from stickerPackRepository.stickerPacksFlow. It is written with
     * postValue because the collector runs on an IO thread.
     */
    private val stickerPacksWithStickersMutableLive = MutableLiveData<StickerPacksWithStickers>()
    val stickerPacksWithStickersLive: LiveData<StickerPacksWithStickers> = stickerPacksWithStickersMutableLive

    /**
     * Computed once at construction and again in every onResume, so an app installed or removed
     * while the screen was away is reflected on return.
     */
    private val stickerPackExportButtonsStateMutableLive = MutableLiveData(createStickerPackExportButtonsState())
    val stickerPackExportButtonsStateLive =  stickerPackExportButtonsStateMutableLive.liveData

    /**
     * SupervisorJob keeps one failing child, such as a reload or a delete, from cancelling its
     * siblings, including the two long-lived collectors. This scope is not tied to the view
     * model's lifecycle on its own; onCleared must cancel it.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * UNLIMITED capacity means trySendBlocking never waits for a collector, so the click handlers can
     * call it on the main thread. Events queue until the UI collects them.
     */
    private val eventsChannel: Channel<Event> = Channel(Channel.UNLIMITED)

    /**
     * Each access builds a new flow over the same channel. receiveAsFlow hands each event to only
     * one collector, so with two collectors the events are split between them rather than copied
     * to both.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    init {
        // conflate plus collectLatest keeps only the newest snapshot when emissions outpace
        // posting. postValue also coalesces, so the UI may skip intermediate lists.
        coroutineScope.launch {

             stickerPackRepository.stickerPacksFlow
                .conflate()
                .collectLatest { stickerPacksWithStickers ->
                    stickerPacksWithStickersMutableLive.postValue(stickerPacksWithStickers)
                }

        }

        // Uses collect rather than collectLatest, so reloads for successive face styles run one
        // after another and each finishes before the next starts. This coroutine never ends until
        // the scope is cancelled.
        coroutineScope.launch {

            profileStorage.faceStyleFlow
                .collect { faceStyle ->
                    reloadStickerPacks(faceStyle)
                }

        }
    }

    /**
     * Setting value directly requires the main thread, so this must be called from the UI. The
     * reload reads profileStorage.faceStyle at call time and may repeat work already triggered by
     * faceStyleFlow.
     */
    fun onResume() {
        stickerPackExportButtonsStateMutableLive.value = createStickerPackExportButtonsState()
        coroutineScope.launch {
            reloadStickerPacks(profileStorage.faceStyle)
        }
    }

    /**
     * Only request code 1 with result code 1 does anything. Any other result code for request 1 is
     * dropped without reaching super. A null data on that path throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Result of the sticker pack menu
            1 -> {
                when (resultCode) {
                    1 -> handleStickerPackMenuResponse(data!!)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Cancelling after super stops both collectors and any menu action, export or delete still in
     * flight.
     */
    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

    /**
     * Runs on the scope's IO dispatcher. The remote-config packs are handed to the suggestion
     * repository, which then updates the list shown on screen.
     */
    private suspend fun reloadStickerPacks(faceStyle: FaceStyle) {
        val settingsStickerPacks = remoteConfigRepository.getStickerPacks(faceStyle)
        repositoryStickerPackSuggestion.insertLiveSettingsStickerPacks(settingsStickerPacks)
    }

    /**
     * The three overloads are chosen by the argument's static type, and each queues the matching
     * menu event. With the unlimited channel, trySendBlocking returns at once.
     */
    fun onShowStickerPackMenuClicked(stickerPack: StickerPackSuggestion) {
        eventsChannel.trySendBlocking(ShowStickerPackSuggestionMenu(stickerPack))
    }

    fun onShowStickerPackMenuClicked(stickerPack: StickerPackLocal) {
        eventsChannel.trySendBlocking(ShowStickerPackLocalMenu(stickerPack))
    }

    fun onShowStickerPackMenuClicked(stickerPack: StickerPackExternal) {
        eventsChannel.trySendBlocking(ShowStickerPackExternalMenu(stickerPack))
    }

    /**
     * Dispatches on the sticker_pack_type extra and then on the intent action. The default of -1
     * matches no branch, so an intent without a type does nothing. For example, type 1 with action
     * "delete" and sticker_pack_id 42 looks up local pack 42 and launches deleteStickerPack. A
     * null lookup or an unknown action also ends silently.
     */
    private fun handleStickerPackMenuResponse(data: Intent): Job =
        coroutineScope.launch {

            // Sticker pack type: 1 = local, 2 = suggestion, 3 = external
            when (data.getIntExtra("sticker_pack_type", -1)) {

                2 -> {

                    // A missing suggestion extra makes !! throw inside this coroutine. Under
                    // SupervisorJob that failure does not cancel the other jobs.
                    val stickerPackSuggestionWithStickers =
                        repositoryStickerPackSuggestion.getStickerPackWithSuggestion(
                            data.getStringExtra("sticker_pack_suggestion")!!
                        )

                    if (stickerPackSuggestionWithStickers != null) {
                        when (data.action) {

                            StickerPackMenuAction.EXPORT_TO_TELEGRAM.action -> {
                                exportStickerPack(
                                    stickerPackSuggestionWithStickers,
                                    StickerPackExportTarget.TELEGRAM)
                            }

                            StickerPackMenuAction.EXPORT_TO_WHATSAPP.action -> {
                                exportStickerPack(
                                    stickerPackSuggestionWithStickers,
                                    StickerPackExportTarget.WHATSAPP)
                            }

                            StickerPackMenuAction.EXPORT_TO_PHOTOS.action -> {
                                exportStickerPack(
                                    stickerPackSuggestionWithStickers,
                                    StickerPackExportTarget.PHOTOS)
                            }

                            StickerPackMenuAction.EXPORT_TO_GBOARD.action -> {
                                exportStickerPack(
                                    stickerPackSuggestionWithStickers,
                                    StickerPackExportTarget.GBOARD)
                            }

                            StickerPackMenuAction.EDIT.action -> {
                                editStickerPack(stickerPackSuggestionWithStickers)
                            }
                        }
                    }

                }

                1 -> {

                    // A missing id falls back to -1, which is passed to the repository lookup
                    // unchanged.
                    val stickerPackLocalWithStickers = repositoryStickerPackLocal.getStickerPackWithId(
                        data.getLongExtra("sticker_pack_id", -1)
                    )

                    if (stickerPackLocalWithStickers != null) when (data.action) {

                        StickerPackMenuAction.EXPORT_TO_TELEGRAM.action -> {
                            exportStickerPack(
                                stickerPackLocalWithStickers,
                                StickerPackExportTarget.TELEGRAM)
                        }

                        StickerPackMenuAction.EXPORT_TO_WHATSAPP.action -> {
                            exportStickerPack(
                                stickerPackLocalWithStickers,
                                StickerPackExportTarget.WHATSAPP)
                        }

                        StickerPackMenuAction.EXPORT_TO_PHOTOS.action -> {
                            exportStickerPack(
                                stickerPackLocalWithStickers,
                                StickerPackExportTarget.PHOTOS)
                        }

                        StickerPackMenuAction.EXPORT_TO_GBOARD.action -> {
                            exportStickerPack(
                                stickerPackLocalWithStickers,
                                StickerPackExportTarget.GBOARD)
                        }

                        StickerPackMenuAction.DELETE.action -> {
                            deleteStickerPack(stickerPackLocalWithStickers)
                        }

                        StickerPackMenuAction.EDIT.action -> {
                            editStickerPack(stickerPackLocalWithStickers)
                        }
                    }
                }

                3 -> {

                    // External packs are keyed by a String id, unlike the Long id used for local
                    // packs. A missing id throws at !!.
                    val stickerPackExternalWithStickers = repositoryStickerPackExternal.getStickerPackWithId(
                        data.getStringExtra("sticker_pack_id")!!
                    )

                    if (stickerPackExternalWithStickers != null) when (data.action) {

                        StickerPackMenuAction.EXPORT_TO_TELEGRAM.action -> {
                            exportStickerPack(
                                stickerPackExternalWithStickers,
                                StickerPackExportTarget.TELEGRAM)
                        }

                        StickerPackMenuAction.EXPORT_TO_WHATSAPP.action -> {
                            exportStickerPack(
                                stickerPackExternalWithStickers,
                                StickerPackExportTarget.WHATSAPP)
                        }

                        StickerPackMenuAction.EXPORT_TO_GBOARD.action -> {
                            exportStickerPack(
                                stickerPackExternalWithStickers,
                                StickerPackExportTarget.GBOARD)
                        }

                        StickerPackMenuAction.EXPORT_TO_PHOTOS.action -> {
                            exportStickerPack(
                                stickerPackExternalWithStickers,
                                StickerPackExportTarget.PHOTOS)
                        }

                        StickerPackMenuAction.DELETE.action -> {
                            deleteStickerPack(stickerPackExternalWithStickers)
                        }

                        StickerPackMenuAction.EDIT.action -> {
                            editStickerPack(stickerPackExternalWithStickers)
                        }
                    }
                }
            }
        }

    /**
     * The constructor is set before the event is sent, so the UI finds the pack ready when it
     * reacts. send never suspends here because the channel is unlimited.
     */
    private fun editStickerPack(stickerPackExternal: StickerPackExternal): Job =
        coroutineScope.launch {
            stickerPackConstructor.setStickerPack(stickerPackExternal)
            eventsChannel.send(EditStickerPack())
        }

    private fun editStickerPack(stickerPackLocal: StickerPackLocal): Job =
        coroutineScope.launch {
            stickerPackConstructor.setStickerPack(stickerPackLocal)
            eventsChannel.send(EditStickerPack())
        }

    /**
     * Nothing on screen is changed here. The list updates only if stickerPacksFlow emits again
     * after the repository deletes the pack.
     */
    private fun deleteStickerPack(stickerPackExternal: StickerPackExternal): Job =
        coroutineScope.launch {
            repositoryStickerPackExternal.deleteStickerPack(stickerPackExternal)
        }

    private fun deleteStickerPack(stickerPackLocal: StickerPackLocal): Job =
        coroutineScope.launch {
            repositoryStickerPackLocal.deleteStickerPack(stickerPackLocal)
        }

    /**
     * Same order as the other edit overloads: load the constructor first, then send the event.
     */
    private fun editStickerPack(stickerPackSuggestion: StickerPackSuggestion): Job =
        coroutineScope.launch {
            stickerPackConstructor.setStickerPack(stickerPackSuggestion)
            eventsChannel.send(EditStickerPack())
        }

    /**
     * WhatsApp is checked with the context, while Telegram is checked with the package
     * manager.
     */
    private fun createStickerPackExportButtonsState(): StickerPackExportButtonsState {
        // Runs during construction as a field initialiser and again from onResume, so it must only
        // touch the context property, which is set before the class body runs.
        return StickerPackExportButtonsState(
            isWhatsAppInstalled = PackageUtils.isWhatsAppInstalled(context),
            isTelegramInstalled = PackageUtils.isTelegramInstalled(context.packageManager)
        )
    }

    /**
     * Like the menu handlers, this uses trySendBlocking from the UI. With the unlimited channel it
     * returns immediately.
     */
    fun showStickerPackDetails(stickerPack: StickerPackLocal) {
        eventsChannel.trySendBlocking(ShowStickerPackLocalDetails(stickerPack))
    }

    /**
     * Queues the external details event. It does not wait for a collector, so events pile up until
     * the UI starts collecting eventsFlow.
     */
    fun showStickerPackDetails(stickerPack: StickerPackExternal) {
        eventsChannel.trySendBlocking(ShowStickerPackExternalDetails(stickerPack))
    }

    fun showStickerPackDetails(stickerPack: StickerPackSuggestion) {
        eventsChannel.trySendBlocking(ShowStickerPackSuggestionDetails(stickerPack))
    }
}

/*
 * Drives a single sticker-pack screen for one of three pack kinds: a locally stored pack, a
 * suggestion pack, or an external pack. Each load method fetches its pack and remembers it in its
 * own nullable field. It publishes the pack name and a stickers list through state flows,
 * rebuilding the list from the user's own face, an optional friend face and the pack's emojis.
 * User actions such as menu choices, export, sharing and sticker clicks read whichever pack fields
 * are set. They either call repositories on a shared IO scope or push one-shot Events into an
 * unbounded channel for the UI. All coroutines belong to that scope, so cancelling it in onCleared
 * stops every loader and collector.
 */
package com.velralia.feature.stickerpacks

import android.content.Intent
import android.graphics.Point
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.app.stickerpacks.ExportStickerPackUseCase
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.repository.ApplicationNameRepository
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.core.stickerpacks.StickerPackExportTarget
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class StickerPackViewModel(
    private val context: ApplicationContext,
    private val repositoryStickerPackLocal: StickerPackLocalRepository,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryEmoji: EmojiRepository,
    private val stickerPackConstructor: StickerPackConstructor,
    profileStorage: ProfileStorage,
    useCaseExportStickerPack: ExportStickerPackUseCase,
    private val json: Json,
    mira: Mira,
    repositoryString: StringRepository,
    repositoryBilling: BillingRepository,
    serviceBilling: BillingService,
    private val repositorySticker: StickerRepository,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val progressBarManager: ProgressBarManager,
    private val errorDialogManager: ErrorDialogManager,
    repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository,
    private val applicationNameRepository: ApplicationNameRepository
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
     * One-shot UI commands sent through eventsChannel; the three Show…Menu variants carry the pack
     * that the menu must act on.
     */
    sealed class Event {
        data class ShowLocalStickerPackMenu(val stickerpack: StickerPackLocal) : Event()
        data class ShowSuggestionStickerPackMenu(val stickerpack: StickerPackSuggestion) : Event()
        data class ShowExternalStickerPackMenu(val stickerpack: StickerPackExternal): Event()

        data class ShareSticker(val data: ShareStickerData) : Event()

        object Dismiss : Event()
        object EditStickerPack : Event()
    }

    /**
     * Bundles a sticker click with its position in the sectioned list and the touch point, so the
     * UI can place the share action near the touched item.
     */
    data class ShareStickerData(
        val section: Int,
        val positionInSection: Int,
        val touchPoint: Point,
        val sticker: Sticker
    )

    /**
     * Written from three places: the combined flow in createStickersFlow, the suggestion collector
     * in loadStickerPackSuggestion, and loadStickerPackExternal; whichever writes last wins.
     */
    private val stickersMutableStateFlow = MutableStateFlow<List<Sticker>>(emptyList())
    val stickersStateFlow: StateFlow<List<Sticker>> = stickersMutableStateFlow

    private val stickerPackNameMutableStateFlow = MutableStateFlow<String?>(null)
    val stickerPackNameStateFlow: StateFlow<String?> = stickerPackNameMutableStateFlow

    /**
     * Null until the init block posts the first state, which happens during construction.
     */
    private val exportStickerPackButtonsStateMutableStateFlow = MutableStateFlow<StickerPackExportButtonsState?>(null)
    val exportStickerPackButtonsStateFlow: StateFlow<StickerPackExportButtonsState?> = exportStickerPackButtonsStateMutableStateFlow
    /**
     * receiveAsFlow shares the channel among collectors, so each event reaches only one collector
     * rather than every one.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()
    val faceMyselfFlow: SharedFlow<Face> = repositoryFace.faceMyselfFlow

    /**
     * These three fields record which kind of pack is loaded. Export, share and menu-response
     * methods act on every field that is non-null, not just the first.
     */
    private var stickerPackLocal: StickerPackLocal? = null
    private var stickerPackSuggestion: StickerPackSuggestion? = null
    private var stickerPackExternal: StickerPackExternal? = null

    /**
     * Read once, on first use, and reused for every later sticker build and emoji-suggestion
     * lookup.
     */
    private val locale by lazy {
        Locale.getDefault()
    }

    /**
     * Tracks only the suggestion-pack collector so that a repeat suggestion load can cancel the
     * previous one.
     */
    private var jobStickers: Job? = null

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Parent job of the current local-pack collector; createStickersFlow replaces it each time it
     * is called.
     */
    private var stickersContext: CompletableJob = SupervisorJob()

    /**
     * UNLIMITED capacity means trySend fails only if the channel is closed, never because it is
     * full.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Runs after the property initializers declared above it, so both pack fields are still null
     * here and the second flag starts out false.
     */
    init {
        postExportStickerPackButtonsState()
    }

    fun onResume() {
        postExportStickerPackButtonsState()
    }

    /**
     * Returns the launched Job. If no pack has this id, the coroutine ends early and the previous
     * name, stickers and pack fields stay as they were.
     */
    fun loadStickerPackLocal(stickerPackLocalId: Long) = coroutineScope.launch {
        val stickerPackLocal = repositoryStickerPackLocal.getStickerPackWithId(stickerPackLocalId) ?: return@launch

        this@StickerPackViewModel.stickerPackLocal = stickerPackLocal

        stickerPackNameMutableStateFlow.value = stickerPackLocal.name

        val faceFriend = stickerPackLocal.faceFriend

        // Reload the pack's emojis whenever the emoji table changes.
        val emojisFlow = repositoryEmoji.tableUpdateTimeFlow.map {
            // Each table-update emission triggers a fresh repository read, so edits to stored
            // emojis reach the sticker list.
            repositoryStickerPackLocal.getEmojis(stickerPackLocal)
        }

        // flowOf emits the pack's friend face once, and combine keeps it as the latest value for
        // every later re-emission.
        createStickersFlow(emojisFlow, flowOf(faceFriend))

        postExportStickerPackButtonsState()
    }

    /**
     * The suggestion text is looked up to a pack. If the lookup finds nothing, nothing changes.
     */
    fun loadStickerPackSuggestion(stickerPackSuggestion: String) = coroutineScope.launch {
        val suggestion = repositoryStickerPackSuggestion.getStickerPackWithSuggestion(stickerPackSuggestion) ?: return@launch

        this@StickerPackViewModel.stickerPackSuggestion = suggestion

        stickerPackNameMutableStateFlow.value = repositoryStickerPackSuggestion.getStickerPackName(suggestion)

        // Cancelling here stops an earlier suggestion collector from overwriting the list for the
        // new pack.
        jobStickers?.cancel()
        // Runs as a child of the outer launch, so cancelling coroutineScope also cancels this
        // collector.
        jobStickers = launch(Dispatchers.IO) {
            val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

            // Each new face emission redoes the emoji lookup with the same friend face, then
            // rebuilds the whole list.
            repositoryFace.faceMyselfFlow.collect { faceMyself ->
                val emojis = repositoryEmojiSuggestions.getMemojisAndFriendmojis(
                    locale,
                    faceMyself,
                    faceFriend,
                    suggestion.suggestion
                )

                stickersMutableStateFlow.value = combineToStickers(faceMyself, faceFriend, emojis)
            }
        }

        postExportStickerPackButtonsState()
    }


    /**
     * Stickers are fetched once rather than observed, and the export-button state is not posted
     * again from here.
     */
    fun loadStickerPackExternal(stickerPackId: String) = coroutineScope.launch {
        val stickerPack = repositoryStickerPackExternal.getStickerPackWithId(stickerPackId) ?: return@launch

        stickerPackExternal = stickerPack
        stickerPackNameMutableStateFlow.value = stickerPack.name

        val stickers = repositoryStickerPackExternal.getStickers(stickerPack)

        stickersMutableStateFlow.value = stickers
    }

    @Synchronized
    private fun createStickersFlow(emojisFlow: Flow<List<Emoji>>, observableFaceFriend: Flow<Face?>) {
        // combine emits nothing until every one of the three flows has emitted at least once.
        // After that, each new value from any of them rebuilds the list.
        val flow = combine(
            repositoryFace.faceMyselfFlow,
            observableFaceFriend,
            emojisFlow,
            ::combineToStickers
        )

        // Cancelling the old parent stops the previous pack's collector before the new one starts.
        // @Synchronized keeps two callers from swapping the job at the same time.
        stickersContext.cancel()
        // Parenting to the scope's Job ties this collector to onCleared's scope cancellation.
        stickersContext = SupervisorJob(coroutineScope.coroutineContext[Job])

        coroutineScope.launch(stickersContext) {
            flow.collect {
                stickersMutableStateFlow.value = it
            }
        }
    }

    private fun combineToStickers(
        faceMyself: Face,
        faceFriendOptional: Face?,
        emojis: List<Emoji>
    ): List<Sticker> {
        // For example, take emojis [A plain, B friendmoji]. With friend face F this yields two
        // stickers: A with no friend face and B with F. With no friend face it yields only A.
        return emojis.mapNotNull {
            val faceFriend = if (it.isFriendmoji) faceFriendOptional else null

            // A friendmoji cannot be rendered without a friend face.
            if (faceFriend == null && it.isFriendmoji) {
                return@mapNotNull null
            }

            StickerData(
                faceMyself,
                faceFriend,
                it,
                locale
            )
        }
    }

    /**
     * Responses from request code 1 with result code 1 go to the pack menu handler, and every
     * other request goes to the base class. The Intent is assumed non-null on that path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                if (resultCode == 1) {
                    handleStickerPackMenuResponse(data!!)
                }
            }

            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Hands the pack to the shared constructor before asking the UI to open the editor, so the
     * editor finds it already set.
     */
    private fun editStickerPack(stickerPack: StickerPackLocal) = coroutineScope.launch {
        stickerPackConstructor.setStickerPack(stickerPack)

        eventsChannel.send(Event.EditStickerPack)
    }

    private fun editStickerPack(stickerPack: StickerPackSuggestion) = coroutineScope.launch {
        stickerPackConstructor.setStickerPack(stickerPack)

        eventsChannel.send(Event.EditStickerPack)
    }

    private fun editStickerPack(stickerPack: StickerPackExternal) = coroutineScope.launch {
        stickerPackConstructor.setStickerPack(stickerPack)

        eventsChannel.send(Event.EditStickerPack)
    }

    /**
     * Dismiss is sent only after the repository delete returns, so the screen closes once the pack
     * is gone.
     */
    private fun deleteStickerPack(stickerPack: StickerPackLocal) = coroutineScope.launch {
        repositoryStickerPackLocal.deleteStickerPack(stickerPack)

        eventsChannel.send(Event.Dismiss)
    }

    private fun deleteStickerPack(stickerPack: StickerPackExternal) = coroutineScope.launch {
        repositoryStickerPackExternal.deleteStickerPack(stickerPack)

        eventsChannel.send(Event.Dismiss)
    }

    /**
     * "delete" has no branch for suggestion packs, so with only a suggestion loaded it does
     * nothing.
     */
    private fun handleStickerPackMenuResponse(data: Intent) = coroutineScope.launch {
        when (data.action) {
            "edit" -> {
                stickerPackLocal?.let { editStickerPack(it) }
                stickerPackSuggestion?.let { editStickerPack(it) }
                stickerPackExternal?.let { editStickerPack(it) }
            }

            "delete" -> {
                stickerPackLocal?.let { deleteStickerPack(it) }
                stickerPackExternal?.let { deleteStickerPack(it) }
            }
        }
    }

    /**
     * Both flags come from PackageUtils package checks. The second flag also needs a suggestion or
     * local pack loaded, so it is false for external packs and before any load.
     */
    private fun postExportStickerPackButtonsState() {
        val isWhatsAppInstalled = PackageUtils.isWhatsAppInstalled(context)
        val isTelegramEnabled = PackageUtils.isTelegramInstalled(context.packageManager) &&
                (stickerPackSuggestion != null || stickerPackLocal != null)

        val state = StickerPackExportButtonsState(
            isWhatsAppInstalled,
            isTelegramEnabled
        )

        exportStickerPackButtonsStateMutableStateFlow.value = state
    }

    /**
     * After scope cancellation any later launch on coroutineScope does not run, so this view model
     * cannot be reused.
     */
    override fun onCleared() {
        super.onCleared()

        jobStickers?.cancel()
        coroutineScope.cancel()
    }

    fun exportStickerPackToWhatsApp() {
        stickerPackLocal?.let {
            exportStickerPack(it, StickerPackExportTarget.WHATSAPP)
        }
        stickerPackSuggestion?.let {
            exportStickerPack(it, StickerPackExportTarget.WHATSAPP)
        }
        stickerPackExternal?.let {
            exportStickerPack(it, StickerPackExportTarget.WHATSAPP)
        }
    }

    fun exportStickerPackToTelegram() {
        stickerPackLocal?.let {
            exportStickerPack(it, StickerPackExportTarget.TELEGRAM)
        }
        stickerPackSuggestion?.let {
            exportStickerPack(it, StickerPackExportTarget.TELEGRAM)
        }
        stickerPackExternal?.let {
            exportStickerPack(it, StickerPackExportTarget.TELEGRAM)
        }
    }

    /**
     * Unlike export and share, this stops at the first set field, checked in the order local,
     * suggestion, external.
     */
    fun onShowStickerPackMenuClicked() {
        stickerPackLocal?.let {
            eventsChannel.trySend(Event.ShowLocalStickerPackMenu(it))
            return
        }
        stickerPackSuggestion?.let {
            eventsChannel.trySend(Event.ShowSuggestionStickerPackMenu(it))
            return
        }
        stickerPackExternal?.let {
            eventsChannel.trySend(Event.ShowExternalStickerPackMenu(it))
            return
        }
    }

    fun onStickerClicked(
        section: Int,
        positionInSection: Int,
        touchPoint: Point,
        sticker: Sticker
    ) {
        val data = ShareStickerData(
            section,
            positionInSection,
            touchPoint,
            sticker
        )
        val event = Event.ShareSticker(data)

        eventsChannel.trySend(event)
    }

    /**
     * Runs the share for every pack field that is set, one after another, inside one coroutine.
     */
    fun shareStickerPack() = coroutineScope.launch {
        stickerPackLocal?.let {
            shareStickerPack(it)
        }
        stickerPackSuggestion?.let {
            shareStickerPack(it)
        }
        stickerPackExternal?.let {
            shareStickerPack(it)
        }
    }

    private suspend fun shareStickerPack(stickerPackLocal: StickerPackLocal) {
        // The progress indicator is hidden in finally, so it also goes away on the early return
        // when no own face exists and on failure.
        val progress = progressBarManager.show()

        val url = try {
            val faceMyself = repositoryFace.getFaceMyself()
            // Without the user's own face the pack is not uploaded, and this returns silently with
            // no error dialog.
            if (faceMyself == null) {
                return
            }

            val faceFriend = stickerPackLocal.faceFriend

            val emojis = repositoryStickerPackLocal.getEmojis(stickerPackLocal)
            val stickersData = mutableListOf<StickerData>()
            for (emoji in emojis) {
                // Only friendmojis carry the pack's friend face; plain emojis get null, matching
                // combineToStickers.
                if (emoji.isFriendmoji) {
                    stickersData += StickerData(
                        faceMyself,
                        faceFriend,
                        emoji,
                        Locale.getDefault()
                    )
                } else {
                    stickersData += StickerData(
                        faceMyself,
                        null,
                        emoji,
                        Locale.getDefault()
                    )
                }
            }

            val name = stickerPackLocal.name

            // The server's returned pack id is turned into the link that gets shared;
            // sendStickerPackUrl runs only after the progress indicator is hidden.
            val response = repositoryMirrorApi.shareStickerPack(name, Locale.getDefault(), stickersData)

            createStickerPackUrl(response.stickerPackId)
        } catch (exception: Throwable) {
            errorDialogManager.showErrorDialog(exception)
            return
        } finally {
            progressBarManager.hide(progress)
        }

        sendStickerPackUrl(url)
    }

    private suspend fun shareStickerPack(stickerPackSuggestion: StickerPackSuggestion) {
        val progress = progressBarManager.show()

        val url = try {
            val faceMyself = repositoryFace.getFaceMyself()
            if (faceMyself == null) {
                return
            }

            // Uses the same friend-face source as loadStickerPackSuggestion, so the uploaded
            // stickers match the ones shown on screen.
            val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

            val emojis = repositoryEmojiSuggestions.getMemojisAndFriendmojis(
                locale,
                faceMyself,
                faceFriend,
                stickerPackSuggestion.suggestion
            )

            val stickersData = mutableListOf<StickerData>()
            for (emoji in emojis) {
                if (emoji.isFriendmoji) {
                    stickersData += StickerData(
                        faceMyself,
                        faceFriend,
                        emoji,
                        Locale.getDefault()
                    )
                } else {
                    stickersData += StickerData(
                        faceMyself,
                        null,
                        emoji,
                        Locale.getDefault()
                    )
                }
            }

            val name = repositoryStickerPackSuggestion.getStickerPackName(stickerPackSuggestion)

            val response = repositoryMirrorApi.shareStickerPack(name, Locale.getDefault(), stickersData)

            createStickerPackUrl(response.stickerPackId)
        } catch (exception: Throwable) {
            errorDialogManager.showErrorDialog(exception)
            return
        } finally {
            progressBarManager.hide(progress)
        }

        sendStickerPackUrl(url)
    }

    /**
     * External packs already have a server id, so no upload or progress indicator is needed and
     * the link is built right away.
     */
    private fun shareStickerPack(stickerPack: StickerPackExternal) {
        val url = createStickerPackUrl(stickerPack.id)

        sendStickerPackUrl(url)
    }

    private fun createStickerPackUrl(stickerPackId: String) = "https://sp.stickerpacks.example/" + stickerPackId

    /**
     * Opens a plain-text send chooser with the application name as subject and the link as body.
     */
    private fun sendStickerPackUrl(url: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, applicationNameRepository.applicationName)
        intent.putExtra(Intent.EXTRA_TEXT, url)

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // If startActivity throws, for example when no activity can handle the send, the error is
        // shown in a dialog rather than crashing.
        try {
            context.startActivity(intent)
        } catch (exception: Throwable) {
            errorDialogManager.showErrorDialog(exception)
        }
    }
}

/*
 * Drives the face-constructor screen: it loads the constructor tabs for a face, sends each
 * template or color choice to the mirror service, and passes the resulting face image back to the
 * view. Tab lists and selections go through FaceConstructorStorage. requestConstructorParts serves
 * cached tabs or fetches them over Rx. selectTemplate and selectColor record the choice and start
 * one coroutine at a time in updateFaceImageCoroutine, which calls applyParts and then either
 * decodes the returned bitmap or downloads an image built from action units. All coroutines share
 * one IO scope and all Rx work shares one disposable, and onDestroy releases both.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import com.google.firebase.perf.FirebasePerformance
import com.velralia.core.FaceConstructorStorage
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.Face
import com.velralia.core.data.FaceData
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.Template
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.extension.enqueue
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceUpdateType

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.rx2.await

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.factory
import org.kodein.di.instance

import timber.log.Timber

@InjectViewState
class FaceConstructorMvpPresenter(context: Context, arguments: Bundle) : MvpPresenter<FaceConstructorMvpView>(), DIAware {

    /**
     * Kodein resolves every instance() and factory() delegate below through this DI, so it must be
     * declared before them.
     */
    override val di: DI by di(context)
    /**
     * The application context is kept instead of the given one, so the presenter does not hold a
     * reference to the caller's context.
     */
    private val context = context.applicationContext

    private val mira: Mira by instance()
    private val repositoryFace: FaceRepository by instance()
    val faceConstructorStorage: FaceConstructorStorage by instance()
    private val profileStorage: ProfileStorage by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()
    private val stickerImageUrlBuilderFactory: (Sticker) -> StickerImageUrlBuilder by factory()
    private val repositorySticker: StickerRepository by instance()
    private val repositoryUserAgent: UserAgentRepository by instance()
    /**
     * Built once at construction and read at that moment, so repositoryUserAgent must stay
     * declared above it; property initializers run in declaration order.
     */
    private val httpClient = StickerImageDownloadService.createHttpClient(repositoryUserAgent)
    private val firebasePerformance: FirebasePerformance by instance()
    private val mirrorNetworkService: MirrorNetworkService by instance()
    /**
     * Fixed sticker ids read by setupInterfaceStickers; the URL list it builds keeps this order.
     */
    private val stickerIdList: List<String> = listOf(
        HEART_EYES_KENGA_STICKER_ID,
        HOW_ARE_YOU_WAVING_STICKER_ID,
        GUESS_WHO_ORANGE_BUBBLE_STICKER_ID,
        LOVE_MOM_HUG_BIG_LETTERS_STICKER_ID,
        GOOD_DAY_SUN_STICKER_ID,
        MISS_YOU_PURPLE_RAIN_STICKER_ID)

    /**
     * Recomputed on each read, so a remote-config or profile style change shows on the next check.
     */
    val shouldDisplayStickers: Boolean get() = repositoryRemoteConfig.shouldDisplayConstructorWithStickers
            && profileStorage.faceStyle == FaceStyle.KENGA

    /**
     * Last value sent to the view, letting showProgress drop repeated calls.
     */
    var isLoading: Boolean = false

    /**
     * Handle for the in-flight tab fetch, replaced on each requestConstructorParts and disposed in
     * onDestroy.
     */
    private var disposableGetAllParts: Disposable? = null

    /**
     * When present, the screen edits only this face instead of following the repository's face
     * list.
     */
    private val face: Face? = arguments.getParcelable("face")

    /**
     * SupervisorJob keeps one failed child, such as a sticker setup error, from cancelling the
     * other jobs; everything is cancelled in onDestroy.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Only the newest apply-parts job is kept; reloadSticker cancels the previous one.
     */
    private var jobUpdateFaceImage: Job? = null

    companion object {
        /**
         * Sent as the preview argument of applyParts in updateFaceImageCoroutine.
         */
        private const val APPLY_PARTS_NOT_PREVIEW = 0
        private const val APPLY_PARTS_PREVIEW = 1

        private const val HEART_EYES_KENGA_STICKER_ID = "533336698"
        private const val HOW_ARE_YOU_WAVING_STICKER_ID = "442911893"
        private const val GUESS_WHO_ORANGE_BUBBLE_STICKER_ID = "627976260"
        private const val LOVE_MOM_HUG_BIG_LETTERS_STICKER_ID = "284740977"
        private const val GOOD_DAY_SUN_STICKER_ID = "681028076"
        private const val MISS_YOU_PURPLE_RAIN_STICKER_ID = "189972204"
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Set on the first attach of each presenter, before anything loads.
        profileStorage.constructorDisplayedOnce = true

        if (face == null) {
            // Collects for as long as the scope lives, moving each emitted list to the main thread
            // before it reaches the view.
            coroutineScope.launch {
                repositoryFace.facesFlow.collect { faces ->
                    withContext(Dispatchers.Main) {
                        viewState.setFaces(faces)
                    }
                }
            }
        } else {
            viewState.setTunedAvatarBitmap(face.id)
            viewState.setFaces(listOf(face))
            // Sticker previews are set up only for a face passed in the arguments, not in the list
            // mode above.
            if (shouldDisplayStickers) setupInterfaceStickers(face)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Ends the face collector, sticker setup and any running apply-parts or delete job.
        coroutineScope.cancel()
        disposableGetAllParts?.dispose()
        disposableGetAllParts = null
    }

    @Synchronized
    fun requestConstructorParts(faceId: String) {

        // Dropping the earlier subscription means that if the user switches faces quickly, an
        // older fetch can no longer push its tabs to the view.
        disposableGetAllParts?.dispose()
        disposableGetAllParts = null

        val tabsList = faceConstructorStorage.getTabsForFaceId(faceId)

        // getAllParts fills this cache on success, so a second request for the same face returns
        // here with no network call.
        if (tabsList != null) {
            // Already loaded
            viewState.setLoadingConstructorParts(false)
            viewState.setConstructorParts(tabsList)
        } else {
            viewState.setLoadingConstructorParts(true)
            getAllParts(faceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(disposable: Disposable) {
                        // Stored so the next request or onDestroy can cancel this fetch.
                        disposableGetAllParts = disposable
                    }

                    override fun onComplete() {
                        viewState.setLoadingConstructorParts(false)
                    }

                    override fun onError(throwable: Throwable) {
                        viewState.setLoadingConstructorParts(false)
                        viewState.showError(throwable)
                    }
                })
        }
    }

    private fun getAllParts(faceId: String): Completable {
        val observable = mirrorNetworkService.getAllParts(faceId = faceId, density = context.resources.displayMetrics.density)
        // The response is cached and sent to the view inside doOnSuccess on the main thread;
        // ignoreElement then leaves the caller with completion or error only.
        return NetworkCallHelper.callSingle(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { response ->
                    faceConstructorStorage.putConstructorParts(faceId, response.constructorParts)
                    viewState.setConstructorParts(response.constructorParts)
                }
                .ignoreElement()
    }

    fun selectTemplate(faceId: String, tabId: String, template: Template) {
        faceConstructorStorage.selectTemplate(faceId, tabId, template)
        // Both selection methods store the choice first, because createRequestParams reads the
        // stored selections rather than these arguments.
        reloadSticker(faceId, tabId, null, template)
    }

    fun selectColor(faceId: String, tabId: String, color: Int) {
        faceConstructorStorage.selectColor(faceId, tabId, color)
        reloadSticker(faceId, tabId, color, null)
    }

    /**
     * Synchronized so that cancelling the old job and storing the new one cannot interleave
     * between two quick selections; anything that escapes the coroutine is logged.
     */
    @Synchronized
    private fun reloadSticker(faceId: String, tabId: String, color: Int?, template: Template?) {
        jobUpdateFaceImage?.cancel()
        jobUpdateFaceImage = coroutineScope.launch {
            try {
                updateFaceImageCoroutine(mirrorNetworkService, faceId, tabId, color, template)
            } catch (error: Throwable) {
                Timber.e(error)
            }
        }
    }

    /**
     * Builds the applyParts body from every stored selection of the face, not just the changed
     * tab. A non-null color sends all colors; otherwise all templates are sent. For example, one
     * color entry "eyes" whose value converts to 3 gives {"colors": "{\"eyes\":3}"}.
     */
    private fun createRequestParams(faceId: String, color: Int?): Map<String, String>? {
        val colorsJSON = faceConstructorStorage.getSelectedColors(faceId)
        val templatesJSON = faceConstructorStorage.getSelectedTemplate(faceId)

        // Returns null when the chosen kind has nothing stored: a color was given but no colors
        // are saved, or no color was given and no template selection exists.
        if ((color != null && colorsJSON.isEmpty()) || (color == null && templatesJSON == null)) {
            return null
        }

        val requestParams = HashMap<String, String>()
        val json = JSONObject()
        try {
            if (color != null) {
                for ((key1, value) in colorsJSON) {
                    json.put(key1, value.toInt())

                }
                requestParams["colors"] = json.toString()
            } else {
                // Each part is sent as its template id, keyed by the same key the storage uses.
                for ((key, value) in templatesJSON) {
                    json.put(key, value.id)
                }
                requestParams["parts"] = json.toString()
            }
            return requestParams

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Reached only after a JSONException, which is printed and yields null like the empty
        // cases.
        return null
    }

    /**
     * Sets the tab's loading state, applies the parts on the server, obtains a bitmap, updates the
     * repository and Mira, then stores the image and finishes loading. Every failure, including
     * cancellation, ends in the view's error state for that color or template.
     */
    private suspend fun updateFaceImageCoroutine(
        serviceMirror: MirrorNetworkService,
        faceId: String,
        tabId: String,
        color: Int?,
        template: Template?
    ) {
        try {
            withContext(Dispatchers.Main) {
                if (color != null) {
                    viewState.setLoadingColor(tabId, color)
                } else {
                    viewState.setLoadingTemplate(tabId, template)
                }
            }
            // Read once, so the trace attribute and the image branch below always agree even if
            // the config changes mid-call.
            val useActionUnitsInsteadOfFaceIconUrl = repositoryRemoteConfig.shouldUseActionUnitsInsteadOfFaceIconUrl
            val requestParams = createRequestParams(faceId, color)
            // The trace starts with error=false and flips it to true with a message on failure;
            // stop() in finally closes it on both paths before the error is rethrown.
            val applyPartsResponse = firebasePerformance.newTrace("face_constructor/apply_parts").run {
                putAttribute("action_units", useActionUnitsInsteadOfFaceIconUrl.toString())
                putAttribute("error", false.toString())
                start()

                try {
                    serviceMirror.applyParts(
                        faceId = faceId, requestParams = requestParams, preview = APPLY_PARTS_NOT_PREVIEW).await()
                } catch (error: Throwable) {
                    putAttribute("error", true.toString())
                    putAttribute("error_message", error.message ?: error.toString())
                    throw error
                } finally {
                    stop()
                }
            }
            // With action units the image is built as a sticker URL for the updated face and
            // downloaded; otherwise the bitmap already in the applyParts response is used.
            val responseImage = if (useActionUnitsInsteadOfFaceIconUrl) {
                firebasePerformance.newTrace("face_constructor/download_face_image_with_action_units").run {
                    start()
                    putAttribute("error", false.toString())

                    try {
                        val responseFace = applyPartsResponse.face
                        // Only KENGA and ANIME map to a system emoji; any other style throws, is
                        // recorded on this trace and ends in the error state.
                        val systemEmoji = when (responseFace.style) {
                            FaceStyle.KENGA.value -> repositoryRemoteConfig.getActionUnitsKengaSystemEmoji()
                            FaceStyle.ANIME.value -> repositoryRemoteConfig.getActionUnitsAnimeSystemEmoji()
                            else -> throw IllegalArgumentException("Invalid face style ${responseFace.style}")
                        }

                        val stickerData = StickerData(
                            face = FaceData(
                                responseFace.id,
                                responseFace.iconUrl,
                                responseFace.version,
                                null,
                                0,
                                false,
                                false,
                                true),
                            custom = null,
                            systemEmoji = systemEmoji,
                            locale = Locale.getDefault())

                        val imageURL = stickerImageUrlBuilderFactory(stickerData).build()

                        val request = Request.Builder()
                                .url(imageURL)
                                .build()

                        val call = httpClient.newCall(request)

                        // A non-success status closes the response and throws; a success response
                        // without a body also throws. The body is closed by use once the stream is
                        // decoded.
                        call.enqueue()
                                .let { response ->
                                    if (!response.isSuccessful) {
                                        response.close()
                                        throw IllegalStateException()
                                    }
                                    (response.body ?: throw IllegalStateException())
                                            .use { responseBody ->
                                                BitmapFactory.decodeStream(responseBody.byteStream())
                                            }
                                }
                    } catch (error: Throwable) {
                        putAttribute("error", true.toString())
                        putAttribute("error_message", error.message ?: error.toString())
                        throw error
                    } finally {
                        stop()
                    }
                }
            } else {
                applyPartsResponse.faceBitmap
            }
            // The repository is updated before the view hears of it, so list collectors also see
            // the new face.
            repositoryFace.updateFace(applyPartsResponse.face)

            // Exactly one of these events fires, because selectTemplate passes a null color and
            // selectColor passes a null template.
            if (color != null) {
                mira.logEventFaceUpdated(faceId, MiraFaceUpdateType.COLOR, tabId, color.toString())
            }
            if (template != null) {
                mira.logEventFaceUpdated(faceId, MiraFaceUpdateType.PART, tabId, template.id.toString())
            }
            withContext(Dispatchers.Main) {
                onPartsApplied(faceId, responseImage)
                if (color != null) viewState.finishLoadingColor(tabId, color)
                else viewState.finishLoadingTemplate(tabId, template)
            }
        } catch (error: CancellationException) {
            // Cancellation, usually from a newer selection replacing this job, is kept apart from
            // other errors and is not logged.
            withContext(Dispatchers.Main) {
                if (color != null) viewState.setErrorLoadingColor(tabId, color)
                else viewState.setErrorLoadingTemplate(tabId, template)
            }
        }catch (e: Throwable){
            withContext(Dispatchers.Main) {
                Timber.e(e)
                if (color != null) viewState.setErrorLoadingColor(tabId, color)
                else viewState.setErrorLoadingTemplate(tabId, template)
            }
        }
    }

    /**
     * The view gets only the face id, so the image is written to storage before
     * setTunedAvatarBitmap is called.
     */
    private fun onPartsApplied(faceId: String, responseImage: Bitmap) {
        faceConstructorStorage.setFaceImage(faceId, responseImage)

        viewState.setTunedAvatarBitmap(faceId)
    }

    /**
     * Local state changes only after the server confirms the deletion: the profile is replaced,
     * the face removed and the new active id set before the screen closes. A failure leaves local
     * storage untouched and shows the error.
     */
    fun deleteFace(faceId: String, newActiveFaceId: String) = coroutineScope.launch {
        try {
            val response = mirrorNetworkService.deleteFace(faceId = faceId).await()

            withContext(Dispatchers.Main) {
                profileStorage.set(response.profile)

                repositoryFace.deleteFace(faceId)
                repositoryFace.setActiveFaceId(newActiveFaceId)

                viewState.dismiss()
            }
        } catch (error: Throwable) {
            withContext(Dispatchers.Main) {
                viewState.showError(error)
            }
        }
    }

    fun showProgress(isLoading: Boolean) {
        // Calling showProgress(true) twice reaches setLoading only once.
        if (this.isLoading == isLoading) return
        this.isLoading = isLoading

        viewState.setLoading(isLoading)
    }

    fun dismiss() {
        viewState.dismiss()
    }

    fun showTakingPhoto() {
        viewState.showTakingPhoto()
    }

    /**
     * Builds one preview URL per id in stickerIdList, in parallel, from the installed sticker and
     * this face.
     */
    private fun setupInterfaceStickers(face: Face) = coroutineScope.launch {
        try {
            val faceStickerList = supervisorScope {
                val taskStickerList = stickerIdList.map { stickerId ->
                    async {
                        val installedSticker = repositorySticker.getInstalledSticker(stickerId = stickerId)
                        val stickerData = installedSticker?.let {
                            StickerData(
                                face = FaceData.of(face),
                                custom = installedSticker.asCustom(),
                                systemEmoji = installedSticker.systemEmoji,
                                locale = Locale.getDefault())
                        }
                        // A sticker that is not installed fails its task, and awaitAll then
                        // throws, so the view gets no list and the error is only logged.
                        stickerData ?: throw IllegalStateException("FaceConstructorMvpPresenter.setupInterface(): " +
                                "!stickerData = true (stickerId=$stickerId)")

                        stickerImageUrlBuilderFactory(stickerData).build()
                    }
                }
                // Results keep the order of stickerIdList, not the order in which tasks finish.
                taskStickerList.awaitAll()
            }

            withContext(Dispatchers.Main) {
                viewState.setupPartStickers(faceStickerList)
            }
        } catch (error: Throwable) {
            Timber.e(error)
        }
    }

    /**
     * Parts are fetched only for editable faces; an uneditable face just flags its tab and makes
     * no request.
     */
    fun showConstructorTabForFace(face: Face) {
        if (face.isEditable) {
            viewState.showUneditableFaceTab(isUneditable = false)
            requestConstructorParts(face.id)
        } else {
            viewState.showUneditableFaceTab(isUneditable = true)
        }
    }

    /**
     * Logs the tap and then takes the same feedback path as the plain feedback button.
     */
    fun onWantToEditCatFaceClicked() {
        mira.logEventWantToChangeCatButtonTapped()
        onSendFeedbackClicked()
    }

    fun onSendFeedbackClicked() {
        viewState.sendFeedback()
    }
}

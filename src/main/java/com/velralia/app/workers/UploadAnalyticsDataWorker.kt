/*
 * Drains stored keyboard and sticker analytics from two repositories and posts them to the network
 * service as JSON. Each batch is wrapped with the client fingerprint in a common envelope. doWork
 * uploads keyboard data first and sticker data second, and it asks WorkManager for a retry when
 * anything throws. The companion object enqueues the worker either as a unique periodic job every
 * eight hours or as a single immediate run. The private data classes copy Room entity fields into
 * objects whose JSON key names are fixed by annotations.
 */
package com.velralia.app.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.ObjectMapper
import com.velralia.app.data.repositories.AnalyticsCtrEventRepository
import com.velralia.app.data.repositories.AnalyticsKeyboardEventRepository
import com.velralia.core.MirrorObjectMapperFactory
import com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom
import com.velralia.core.data.analytics.room.entity.AnalyticsCtrEventRoom
import com.velralia.core.data.analytics.room.entity.AnalyticsKeyboardEventRoom
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.service.MirrorNetworkService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import java.util.concurrent.TimeUnit

class UploadAnalyticsDataWorker(context: Context, params: WorkerParameters): Worker(context, params), DIAware {

    /**
     * The repositories and network service below are delegated properties, so they are looked up
     * in this container rather than passed in through the constructor.
     */
    override val di: DI by closestDI(context)

    private val repositoryKeyboardEvent: AnalyticsKeyboardEventRepository by instance()
    private val repositoryStickerEvent: AnalyticsCtrEventRepository by instance()

    private val mirrorNetworkService: MirrorNetworkService by instance()
    /**
     * Each worker instance builds its own mapper, so any mapper configuration has to come from the
     * factory.
     */
    private val OBJECT_MAPPER: ObjectMapper = MirrorObjectMapperFactory.createObjectMapper()

    /**
     * The two uploads run in order, so if the keyboard upload throws, the sticker upload is
     * skipped for this attempt. Both are tried again on the retried run.
     */
    override fun doWork(): Result {
        // Catching Throwable means errors as well as exceptions end in a retry rather than a
        // failure. doWork never returns Result.failure().
        try {
            uploadKeyboardAnalytics()
            uploadStickerAnalytics()

            //if everything was uploaded successfully
            return Result.success()
        } catch (t: Throwable) {
            // any failure leads to a retry
        }

        // This line is reached only after the catch block runs, because the try block returns
        // success on its own.
        return Result.retry()
    }

    private fun uploadKeyboardAnalytics() {
        // The fingerprint and event list come from the repository's callback. Each batch is
        // mapped, wrapped under event_type "keyboard", serialized and posted before the callback
        // returns.
        repositoryKeyboardEvent.getProcessAndDeleteKeyboardEvents { clientFingerprint, events ->
            val keyboardEvents = events.map(KeyboardEventData.Companion::create)
            val commonData = CommonData.createKeyboardData(clientFingerprint, keyboardEvents)
            val body = OBJECT_MAPPER.writeValueAsString(commonData)
            uploadEvents(body)
        }
    }

    private fun uploadStickerAnalytics() {
        // The events are split by an exact, case-sensitive match on their type string. Any event
        // whose type is none of the three values is left out of the payload. For example, events
        // typed shares, taps, taps, impressions and clicks give lists of sizes 1, 1 and 2, and the
        // clicks event is not sent.
        repositoryStickerEvent.getProcessAndDeleteCtrEvents { clientFingerprint, events ->

            val shares = events.filter { it.type == "shares" }
                .map(StickerEventData.Companion::create)

            val impressions = events.filter { it.type == "impressions" }
                .map(StickerEventData.Companion::create)

            val taps = events.filter { it.type == "taps" }
                .map(StickerEventData.Companion::create)

            // Every sticker payload carries all three arrays, even when some of them are empty.
            val ctrEvents = CtrEventData(shares, impressions, taps)

            val commonData = CommonData.createStickerData(clientFingerprint, ctrEvents)
            val body = OBJECT_MAPPER.writeValueAsString(commonData)
            uploadEvents(body)
        }
    }

    private fun uploadEvents(body: String) {
        // This uses the RequestBody.create overload that takes a media type and a String.
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), body)
        // blockingGet holds the worker thread until the call completes. An error signalled by the
        // Single is thrown here, passes through the upload method into doWork's catch, and becomes
        // a retry.
        NetworkCallHelper.callSingle(mirrorNetworkService.event(requestBody)).blockingGet()
    }

    companion object {
        /**
         * The simple class name serves as the unique name of the periodic work. Changing it would
         * start a second periodic chain while any chain already enqueued under the old name keeps
         * running.
         */
        private val TAG: String = UploadAnalyticsDataWorker::class.java.simpleName
        /**
         * With the KEEP policy, calling this again while the periodic work exists leaves the
         * existing schedule unchanged, so it is cheap to call more than once.
         */
        fun schedule() {
            // The builder has no settings, so the work has no conditions such as network
            // availability.
            val constraints = Constraints.Builder()
                    .build()

            val periodicWorkRequest =
                    PeriodicWorkRequest.Builder(UploadAnalyticsDataWorker::class.java, 8, TimeUnit.HOURS)
                            .setConstraints(constraints)
                            .build()

            WorkManager.getInstance().enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest)
        }

        /**
         * Enqueues a one-time upload right away.
         */
        fun scheduleRightNow() {
            // This request is not unique, so every call adds another independent run. Such a run
            // can overlap the periodic one.
            val workRequest = OneTimeWorkRequest.from(UploadAnalyticsDataWorker::class.java)

            // The no-argument getInstance relies on WorkManager's default initialization.
            WorkManager.getInstance().enqueue(workRequest)
        }
    }

    /**
     * These are plain Int counters copied one to one from the Room entity, with the JSON key for
     * each field set by its annotation.
     */
    private data class KeyboardEventData(
            @JsonProperty("symbols_count") val symbolsCount: Int,
            @JsonProperty("words_count") val wordsCount: Int,
            @JsonProperty("deleted_symbols_count") val deletedSymbolsCount: Int,
            @JsonProperty("selected_predictions_count") val selectedPredictionsCount: Int,
            @JsonProperty("length_of_prediction_diff") val lengthOfPredictionDiff: Int,
            @JsonProperty("length_of_prediction_source") val lengthOfPredictionSource: Int,
            @JsonProperty("autocorrections_count") val autocorrectionsCount: Int,
            @JsonProperty("failed_autocorrections_count") val failedAutocorrectionsCount: Int,
            @JsonProperty("canceled_autocorrections_count") val cancelledAutocorrectionsCount: Int,
            @JsonProperty("number_of_sessions") val numberOfSessions: Int
    ) {
        companion object {
            fun create(event: AnalyticsKeyboardEventRoom): KeyboardEventData {
                return KeyboardEventData(
                        symbolsCount = event.symbolsCount,
                        wordsCount = event.wordsCount,
                        deletedSymbolsCount = event.deletedSymbolsCount,
                        selectedPredictionsCount = event.selectedPredictionsCount,
                        lengthOfPredictionDiff = event.lengthOfPredictionDiff,
                        lengthOfPredictionSource = event.lengthOfPredictionSource,
                        autocorrectionsCount = event.autocorrectionsCount,
                        failedAutocorrectionsCount = event.failedAutocorrectionsCount,
                        cancelledAutocorrectionsCount = event.cancelledAutocorrectionsCount,
                        numberOfSessions = event.numberOfSessions
                )
            }
        }
    }


    /**
     * NON_NULL omits friend_face_id and source from the JSON when they are null, instead of
     * writing null. The two Boolean properties take the name annotation on the getter, which is
     * where Jackson reads is-prefixed Kotlin properties.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private data class StickerEventData(
            @JsonProperty("localtime") val localtime: String,
            @JsonProperty("language") val language: String,
            @JsonProperty("name") val name: String,
            @JsonProperty("position") val position: Int,
            @get:JsonProperty("is_friendmoji") val isFriendmoji: Boolean,
            @JsonProperty("face_id") val faceId: String,
            @JsonProperty("friend_face_id") val friendFaceId: String?,
            @get:JsonProperty("is_big") val isBig: Boolean,
            @JsonProperty("context") val context: String,
            @JsonProperty("source") val source: String?
    ) {
        companion object {
            /**
             * The stored integer flags turn into booleans only when they equal exactly 1. The
             * values 0, 2 and -1 all become false.
             */
            fun create(event: AnalyticsCtrEventRoom): StickerEventData {
                return StickerEventData(
                        localtime = event.localtime,
                        language = event.language,
                        name = event.name,
                        position = event.position,
                        isFriendmoji = event.isFriendmoji == 1,
                        faceId = event.faceId,
                        friendFaceId = event.friendFaceId,
                        isBig = event.isBig == 1,
                        context = event.context,
                        source = event.source
                )
            }
        }
    }


    /**
     * This object is serialized as the events value of a "ctr" envelope, with one array for each
     * interaction type.
     */
    private data class CtrEventData(
            @JsonProperty("shares") val shares: List<StickerEventData>,
            @JsonProperty("impressions") val impressions: List<StickerEventData>,
            @JsonProperty("taps") val taps: List<StickerEventData>
    )

    /**
     * events is declared as Any so that the same envelope can hold either a list of keyboard
     * events or a CtrEventData object. Jackson serializes it according to its runtime type.
     */
    private data class CommonData(
            @JsonProperty("platform") val platform: String,
            @JsonProperty("device_family") val deviceFamily: String,
            @JsonProperty("screen_size") val screenSize: String,
            @JsonProperty("os_version") val osVersion: String,
            @JsonProperty("app_version") val appVersion: String,
            @JsonProperty("amplitude_user_id") val amplitudeUserId: String?,
            @JsonProperty("amplitude_device_id") val amplitudeDeviceId: String?,
            @JsonProperty("locale_languages") val localeLanguages: String,
            @JsonProperty("app_language") val appLanguage: String,
            @JsonProperty("keyboard_languages") val keyboardLanguages: String,
            @JsonProperty("onesignal_id") val onesignalId: String?,
            @JsonProperty("event_type") val eventType: String,
            @JsonProperty("events") val events: Any
    ) {
        companion object {
            /**
             * All fingerprint fields are copied unchanged, and only eventType and events vary
             * between the two kinds of upload.
             */
            fun create(clientFingerprint: AnalyticsClientFingerprintRoom, eventType: String, events: Any): CommonData {
                return CommonData(
                        platform = clientFingerprint.platform,
                        deviceFamily = clientFingerprint.deviceFamily,
                        screenSize = clientFingerprint.screenSize,
                        osVersion = clientFingerprint.osVersion,
                        appVersion = clientFingerprint.appVersion,
                        amplitudeUserId = clientFingerprint.amplitudeUserId,
                        amplitudeDeviceId = clientFingerprint.amplitudeDeviceId,
                        localeLanguages = clientFingerprint.localeLanguages,
                        appLanguage = clientFingerprint.appLanguage,
                        keyboardLanguages = clientFingerprint.keyboardLanguages,
                        onesignalId = clientFingerprint.onesignalId,
                        eventType = eventType,
                        events = events
                )
            }

            /**
             * The keyboard envelope gets event_type "keyboard", and its events value is a JSON
             * array.
             */
            fun createKeyboardData(clientFingerprint: AnalyticsClientFingerprintRoom, events: List<KeyboardEventData>): CommonData {
                return create(clientFingerprint, "keyboard", events)
            }

            /**
             * The sticker envelope gets event_type "ctr", and its events value is an object
             * holding the three arrays.
             */
            fun createStickerData(clientFingerprint: AnalyticsClientFingerprintRoom, eventData: CtrEventData): CommonData {
                return create(clientFingerprint, "ctr", eventData)
            }
        }
    }
}

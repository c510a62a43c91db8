/*
 * Keeps a face-generation overload lock that moves from waiting to locked to unlocked and back,
 * stores it in shared preferences, and publishes each change as an OverloadState. lock moves the
 * state from waiting to locked using an overload exception. A remote notification payload or a
 * readiness request can then unlock it, but only when its face id matches the stored one. finish
 * wipes the stored values and returns to waiting. The launching entry points all run on one
 * single-thread dispatcher.
 */
package com.velralia.app

import android.content.Context
import com.velralia.core.IntegerPreference
import com.velralia.core.StringPreference
import com.velralia.core.ZonedDateTimePreference
import com.velralia.core.exception.FaceGeneratorOverloadException
import com.velralia.core.network.service.MirrorNetworkService
import io.reactivex.subjects.ReplaySubject
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.json.JSONObject
import org.threeten.bp.ZonedDateTime
import timber.log.Timber

class GenerateOverloadService(context: Context, private val mirrorNetworkService: MirrorNetworkService) {

    private val context = context.applicationContext

    private val sharedPreferences = context.getSharedPreferences("generate_overload_service_v7", Context.MODE_PRIVATE)
    /**
     * One thread runs every launched coroutine, so lock, unlock and finish never touch the
     * preference-backed fields at the same moment. A coroutine suspended in await can still let
     * others run before it resumes.
     */
    private val tidThreadPoolExecutor = Executors.newSingleThreadExecutor()
    private val coroutineDispatcher = tidThreadPoolExecutor.asCoroutineDispatcher()
    private val coroutineScope = CoroutineScope(coroutineDispatcher)

    private var lockState by IntegerPreference(sharedPreferences, KEY_LOCK_STATE, LOCK_STATE_WAITING)
    private var faceId by StringPreference(sharedPreferences, KEY_FACE_ID, null)
    private var iconUrl by StringPreference(sharedPreferences, KEY_ICON_URL, null)
    private var errorCode by StringPreference(sharedPreferences, KEY_ERROR_CODE, null)
    var expectedFinishTime by ZonedDateTimePreference(sharedPreferences, KEY_EXPECTED_FINISH_TIME, null)

    /**
     * The subject starts with the persisted values, so the last state survives a process restart.
     * With size 1, each new subscriber gets only the latest state.
     */
    private val subjectOverloadState = ReplaySubject.createWithSize<OverloadState>(1).also { it.onNext(OverloadState(lockState, faceId, iconUrl, errorCode)) }
    val observableOverloadState: ReplaySubject<OverloadState> = subjectOverloadState

    fun lock(e: FaceGeneratorOverloadException) = coroutineScope.launch { lockCoroutine(e.faceId, e.expectedFinishTime) }

    private fun lockCoroutine(faceId: String?, expectedFinishTime: ZonedDateTime) {
        // The lock only applies from the waiting state. Another overload while locked or unlocked
        // is dropped, which keeps the first expected finish time.
        if (lockState != LOCK_STATE_WAITING) return
        this.expectedFinishTime = expectedFinishTime
        this.lockState = LOCK_STATE_LOCKED
        this.faceId = faceId
        this.errorCode = null

        subjectOverloadState.onNext(
            OverloadState(
                LOCK_STATE_LOCKED,
                faceId,
                iconUrl,
                null
            )
        )
    }

    /**
     * Three guards apply: the state must be locked, a face id must be stored, and the incoming id
     * must equal it. For example, stored "a" and incoming "b" leaves the state unchanged.
     */
    private fun unlock(faceId: String?, iconUrl: String?, errorCode: String?) {
        if (lockState != LOCK_STATE_LOCKED) return
        if (this.faceId == null) return
        if (faceId != this.faceId) return

        this.lockState = LOCK_STATE_UNLOCKED
        this.iconUrl = iconUrl
        this.faceId = faceId
        this.errorCode = errorCode

        subjectOverloadState.onNext(
            OverloadState(
                LOCK_STATE_UNLOCKED,
                faceId,
                iconUrl,
                errorCode
            )
        )
    }

    fun tryToUnlockWithNotification(data: JSONObject) = coroutineScope.launch { tryToUnlockWithNotificationCoroutine(data) }

    fun tryToUnlockWithNotificationCoroutine(data: JSONObject) {
        // A missing field gives an empty string, which unlock rejects unless it equals the stored
        // id.
        val faceId = data.optString(REMOTE_NOTIFICATION_FIELD_FACE_ID)
        val iconUrl = data.optString(REMOTE_NOTIFICATION_FIELD_ICON_URL)
        // A JSON null comes back from optString as the text "null"
        val errorCode = data.optString(REMOTE_NOTIFICATION_FIELD_ERROR_CODE, null).takeIf { !(it == null || it == "null") }

        if (errorCode != null) {
            unlock(faceId, iconUrl, errorCode)
        } else {
            unlock(faceId, iconUrl, null)
        }
    }

    fun tryToUnlockWithRequest() = coroutineScope.launch { tryToUnlockWithRequestCoroutine() }

    private suspend fun tryToUnlockWithRequestCoroutine() {
        try {
            // The request sends the stored face id, so the response is matched against that same
            // id in unlock.
            val response = mirrorNetworkService.ready(faceId).await()

            // An ok response that is not ready leaves the state locked for a later retry. A non-ok
            // response unlocks with the server's error code.
            if (response.isOk()) {
                if (response.ready) {
                    unlock(faceId, response.iconUrl, null)
                }
            } else {
                unlock(faceId, response.iconUrl, response.errorCode)
            }
        } catch (e: Throwable) {
            // Any thrown error, such as a network failure, unlocks the state with a fixed error
            // code, so the caller is not left locked.
            Timber.e(e)

            unlock(faceId, null, "unknown_error_code")
        }
    }

    fun finish() = coroutineScope.launch { finishCoroutine() }

    private fun finishCoroutine() {
        // Clearing removes every key, including the icon url and expected finish time, which are
        // not reassigned below.
        sharedPreferences.edit().clear().apply()

        lockState = LOCK_STATE_WAITING
        faceId = null
        errorCode = null

        subjectOverloadState.onNext(
            OverloadState(
                LOCK_STATE_WAITING,
                null,
                null,
                null
            )
        )
    }

    companion object {
        private const val KEY_LOCK_STATE = "lock_state"
        private const val KEY_ERROR_CODE = "error_code"
        private const val KEY_FACE_ID = "face_id"
        private const val KEY_ICON_URL = "icon_url"
        private const val KEY_EXPECTED_FINISH_TIME = "expected_finish_time"

        private const val REMOTE_NOTIFICATION_FIELD_FACE_ID = "face_id"
        private const val REMOTE_NOTIFICATION_FIELD_ICON_URL = "icon_url"
        private const val REMOTE_NOTIFICATION_FIELD_ERROR_CODE = "error_code"

        /**
         * These values are stored under the lock state key and carried in each OverloadState.
         */
        val LOCK_STATE_WAITING = 1
        val LOCK_STATE_LOCKED = 2
        val LOCK_STATE_UNLOCKED = 3
    }

    /**
     * Each emitted value is an immutable snapshot of the four stored fields.
     */
    data class OverloadState(
        val lockState: Int,
        val faceId: String?,
        val iconUrl: String?,
        val errorCode: String?
    )
}

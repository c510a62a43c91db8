package com.velralia.core

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Asks for runtime permissions through the activity in front. The activity hands itself over with
 * [attachActivity] and passes its onRequestPermissionsResult on to [onRequestPermissionsResult].
 */
class PermissionRequestsManager {

    fun interface PermissionRequestListener {
        /**
         * [isExplicitlyGranted] is true when the system dialog was shown, so the user answered it;
         * a permission held already comes back granted without it.
         */
        fun onResult(
            isPermissionGranted: Boolean,
            isExplicitlyGranted: Boolean,
            shouldShowRequestPermissionRationale: Boolean
        )
    }

    data class PermissionRequestResult(
        val isPermissionGranted: Boolean,
        val isExplicitlyGranted: Boolean,
        val shouldShowRequestPermissionRationale: Boolean
    )

    private var activityReference = WeakReference<Activity>(null)

    private val requestCodeGenerator = AtomicInteger(2337)

    private val requestCodeToListener = ConcurrentHashMap<Int, Pair<String, PermissionRequestListener>>()

    fun attachActivity(activity: Activity?) {
        activityReference = WeakReference(activity)
    }

    /**
     * False while no activity is attached.
     */
    fun isPermissionGranted(permission: String): Boolean {
        val activity = activityReference.get() ?: return false
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * A permission held already, or no activity to ask through, answers at once without a dialog.
     */
    fun requestPermission(permission: String, onPermissionRequestFinished: PermissionRequestListener) {
        val activity = activityReference.get()
        if (activity == null || isPermissionGranted(permission)) {
            onPermissionRequestFinished.onResult(activity != null, false, false)
            return
        }

        val requestCode = requestCodeGenerator.incrementAndGet()
        requestCodeToListener[requestCode] = permission to onPermissionRequestFinished
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    suspend fun requestPermission(permission: String): PermissionRequestResult = suspendCancellableCoroutine { continuation ->
        requestPermission(permission) { isPermissionGranted, isExplicitlyGranted, shouldShowRequestPermissionRationale ->
            continuation.resume(
                PermissionRequestResult(isPermissionGranted, isExplicitlyGranted, shouldShowRequestPermissionRationale)
            )
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val (permission, listener) = requestCodeToListener.remove(requestCode) ?: return
        val activity = activityReference.get()
        listener.onResult(
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED,
            true,
            activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        )
    }
}

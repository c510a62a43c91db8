/*
 * Records which camera facings the device has as two boolean flags on the shared Mira object,
 * using a background IO coroutine. Each sendAnalytics call launches its own coroutine, and the
 * mutex runs these one after another so that one scan's reset and set of the flags never
 * interleaves with another's.
 */
package com.velralia.app.camera

import android.hardware.Camera
import co.touchlab.kermit.Logger
import com.velralia.core.analytics.CameraFacingAnalyticsSender
import com.velralia.core.kermit.e
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Implementation of [CameraFacingAnalyticsSender] interface.
 *
 */
class CameraFacingAnalyticsSenderImpl(
    private val mira: Mira
) : CameraFacingAnalyticsSender {

    private val log = Logger.withTag("CameraFacingAnalyticsSenderImpl")

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val sendCameraFacingAnalyticsMutex = Mutex()

    override fun sendAnalytics() {
        coroutineScope.launch {
            sendCameraFacingAnalyticsMutex.withLock {
                // Both flags start false, so a facing is true only if some camera in this scan
                // reports it. A device with zero cameras leaves both false.
                mira.cameraExistsBack = false
                mira.cameraExistsFront = false

                val numCameras = Camera.getNumberOfCameras()
                // One CameraInfo is reused for every index, and getCameraInfo overwrites its
                // fields on each call.
                val cameraInfo = Camera.CameraInfo()

                for (i in 0 until numCameras) {
                    try {
                        // Note: the call should be protected with try/catch as it may throw `RuntimeException` exception.
                        Camera.getCameraInfo(i, cameraInfo)

                        when (cameraInfo.facing) {
                            Camera.CameraInfo.CAMERA_FACING_BACK -> {
                                mira.cameraExistsBack = true
                            }
                            Camera.CameraInfo.CAMERA_FACING_FRONT -> {
                                mira.cameraExistsFront = true
                            }
                        }

                    } catch (runtimeException: RuntimeException) {
                        // A failing index is logged and skipped, so the remaining cameras are
                        // still checked and that camera's facing is not recorded.
                        log.e(runtimeException)
                    }
                }
            }
        }
    }
}

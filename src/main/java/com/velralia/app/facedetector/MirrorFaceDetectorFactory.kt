/*
 * Picks a face detector. It uses the Play Services one when Play Services reports success and its
 * detector is operational. Otherwise it uses the fixed-answer one that always reports a face.
 */
package com.velralia.app.facedetector

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.velralia.core.exception.gms.GoogleServicesException

object MirrorFaceDetectorFactory {

    fun createFaceDetector(context: Context): MirrorFaceDetector {
        // Any Throwable from creating the Play Services detector falls back to the fixed-answer
        // detector, including a non-success availability code or a detector that is not
        // operational.
        return try {
            createGmsMirrorFaceDetector(context)
        } catch (e: GoogleServicesException) {
            createDummyMirrorFaceDetector()
        } catch (e: Throwable) {
            createDummyMirrorFaceDetector()
        }
    }

    private fun createGmsMirrorFaceDetector(context: Context): GmsMirrorFaceDetector {
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)

        if (code != ConnectionResult.SUCCESS) {
            throw GoogleServicesException.newInstance(code)
        }

        return GmsMirrorFaceDetector(context)
    }

    private fun createDummyMirrorFaceDetector(): DummyMirrorFaceDetector {
        return DummyMirrorFaceDetector()
    }

}

/*
 * Contract for reporting whether a face is seen in camera preview frames, as value and stream.
 */
package com.velralia.app.facedetector

import io.reactivex.Observable

interface MirrorFaceDetector {

    fun isFaceDetectedObservable(): Observable<Boolean>

    fun isFaceDetected(): Boolean

    fun sendPreviewFrame(data: ByteArray, width: Int, height: Int, format: Int, rotation: Int)

}

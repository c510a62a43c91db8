/*
 * Fixed-answer detector that always reports a face: isFaceDetected returns true, the observable
 * starts at true and never emits again, and preview frames are ignored.
 */
package com.velralia.app.facedetector

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class DummyMirrorFaceDetector : MirrorFaceDetector {

    private val isFaceDetected = true

    private val isFaceDetectedObservable = BehaviorSubject.createDefault<Boolean>(true)

    override fun isFaceDetectedObservable(): Observable<Boolean> = isFaceDetectedObservable

    override fun isFaceDetected(): Boolean = isFaceDetected

    override fun sendPreviewFrame(data: ByteArray, width: Int, height: Int, format: Int, rotation: Int) {

    }

}

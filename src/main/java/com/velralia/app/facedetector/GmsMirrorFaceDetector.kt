/*
 * Detects whether a face appears in camera preview frames using the Play Services vision
 * FaceDetector, set to track only the most prominent face. Each accepted frame is wrapped in a
 * vision Frame and detected on a single worker thread. The result goes into a BehaviorSubject that
 * backs both the observable and isFaceDetected. Frames that arrive while a detection is running or
 * queued are dropped.
 */
package com.velralia.app.facedetector

import android.content.Context

import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.face.FaceDetector
import com.velralia.core.exception.gms.GoogleServicesFaceDetectorIsNotOperational

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class GmsMirrorFaceDetector(context: Context) : MirrorFaceDetector {

    private val faceDetector = FaceDetector.Builder(context)
            .setProminentFaceOnly(true)
            .build()

    /**
     * With one worker thread, detections run one after another, and onNext is called from that
     * thread, so subscribers receive values there.
     */
    private val threadPool = ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())

    private val subjectIsFaceDetected = BehaviorSubject.createDefault<Boolean>(false)

    init {
        if (!faceDetector.isOperational) {
            throw GoogleServicesFaceDetectorIsNotOperational()
        }
    }

    private val isFaceDetectedObservable = subjectIsFaceDetected

    protected fun finalize() {
        threadPool.shutdown()
    }

    override fun isFaceDetectedObservable(): Observable<Boolean> = isFaceDetectedObservable

    /**
     * The subject starts at false, so value is non-null even before the first detection finishes.
     */
    override fun isFaceDetected(): Boolean = subjectIsFaceDetected.value!!

    override fun sendPreviewFrame(data: ByteArray, width: Int, height: Int, format: Int, rotation: Int) {
        // Skip frames while a detection is still running
        if (threadPool.activeCount > 0 || threadPool.queue.isNotEmpty()) {
            return
        }

        try {
            val frame = Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), width, height, format)
                    .setRotation(rotation)
                    .setTimestampMillis(System.currentTimeMillis())
                    .build()

            threadPool.submit(Runnable {
                val faces = faceDetector.detect(frame)
                subjectIsFaceDetected.onNext(faces.size() > 0)
            })
        } catch (exception: IllegalArgumentException) {
            subjectIsFaceDetected.onNext(true)
        }
    }

}

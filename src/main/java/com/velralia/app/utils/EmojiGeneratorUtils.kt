/*
 * Uploads a photo file as a JPEG request body to the emoji generation endpoint and returns the
 * server's response as a single-value stream. Before the call, it reads the current face count
 * once from the face repository and sends a flag derived from it, so the request waits for both
 * the network service and that count.
 */
package com.velralia.app.utils

import android.content.Context

import com.amplitude.api.Amplitude
import com.velralia.app.GenerateEmojiSource
import com.velralia.app.MirrorApplication
import com.velralia.app.UploadPhotoState
import com.velralia.app.network.NetworkCallHelper
import com.velralia.app.network.responses.GenerateEmojiResponse
import com.velralia.app.network.services.MirrorNetworkServiceFactory

import io.reactivex.Single

import java.io.File

import kotlin.jvm.JvmStatic

import okhttp3.MediaType
import okhttp3.RequestBody

object EmojiGeneratorUtils {
    const val MAX_SIZE = 1000F

    @JvmStatic
    fun uploadPhoto(
        context: Context,
        photoFile: File,
        @UploadPhotoState uploadPhotoState: Int,
        source: GenerateEmojiSource
    ): Single<GenerateEmojiResponse> {
        val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), photoFile)

        // Takes only the first emitted count; firstOrError fails the chain if the observable
        // completes without emitting.
        val singleIsOverloadRequired = MirrorApplication.instance.repositoryFace
            .facesCountObservable
            .map {
                it == 0
            }
            .firstOrError()

        return MirrorNetworkServiceFactory.createMirrorService(context)
            .flatMap { networkService ->
                val device_id = Amplitude.getInstance().deviceId

                // The flag sent is "1" only when zero faces are stored, else "0".
                singleIsOverloadRequired.flatMap { isOverloadRequired ->
                    NetworkCallHelper.callSingle(
                        networkService.generateEmoji(
                            requestBody,
                            uploadPhotoState,
                            source.value,
                            device_id,
                            if (isOverloadRequired) "1" else "0",
                            0
                        )
                    )
                }
            }
    }
}

/*
 * Downloads a face's icon image over HTTP into a randomly named PNG in the face image directory,
 * then builds an intent for that file through StickerShareUtils and starts it.
 * setWhatsAppProfilePicture drives the flow: the intent is built and launched only after
 * downloadStickerImage returns a written file. One lazily created OkHttpClient serves every
 * download of an instance and stamps each request with the repository's User-Agent.
 */
package com.velralia.app.feature.friendmoji

import com.velralia.core.ApplicationContext
import com.velralia.core.IntentService
import com.velralia.core.data.Face
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.extension.enqueue
import com.velralia.core.extension.deleteQuietly
import com.velralia.core.utils.PathUtils
import com.velralia.core.utils.StickerShareUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.io.copyTo
import kotlin.io.use

import okhttp3.OkHttpClient
import okhttp3.Request

class SetWhatsAppProfilePictureUseCase(
    private val context: ApplicationContext,
    private val fileProviderAuthority: String,
    private val repositoryUserAgent: UserAgentRepository,
    private val serviceIntent: IntentService
) {
    /**
     * Built on first download and then reused; the interceptor reads repositoryUserAgent.userAgent
     * again on every request, not once when the client is built.
     */
    private val httpClient: OkHttpClient by lazy {
        createHttpClient()
    }

    suspend fun setWhatsAppProfilePicture(face: Face) {
        val outputDir = PathUtils.getFaceImagePath(context)
        // A random UUID name keeps repeated calls from writing over each other's files.
        val file = File(outputDir, "${UUID.randomUUID()}.png")

        // Direct download without any processing
        val downloadedFile = downloadStickerImage(file, face.iconUrl)

        val intent = StickerShareUtils.createSetWhatsAppProfilePictureIntent(
            context,
            fileProviderAuthority,
            downloadedFile
        )

        serviceIntent.startActivity(intent)
    }

    private suspend fun downloadStickerImage(targetFile: File, sourceUrl: String): File {
        val requestBuilder = Request.Builder()
            .url(sourceUrl)

        val call = httpClient.newCall(requestBuilder.build())
        val response = call.enqueue()

        // A status outside 200–299, such as 404, deletes the target file, closes the response and
        // throws "Unexpected response code 404"; that exception skips the intent entirely.
        if (!response.isSuccessful) {
            targetFile.deleteQuietly()
            response.close()
            throw IOException("Unexpected response code ${response.code}")
        }

        val body = response.body

        if (body == null) {
            targetFile.deleteQuietly()
        } else {
            // The inner use closes the file stream, then the outer use closes the body, even if
            // the copy throws.
            return body.use { responseBody ->
                FileOutputStream(targetFile).use { fileOutputStream ->
                    responseBody.byteStream().copyTo(fileOutputStream)
                }

                targetFile
            }
        }

        return targetFile
    }

    /**
     * Retries failed connections and allows 30 seconds each to connect and per read.
     */
    private fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request()
                        .newBuilder()
                        .header("User-Agent", repositoryUserAgent.userAgent).build()
                )
            }
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}

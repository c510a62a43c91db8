/*
 * Downloads a face's icon into a PNG in the face image directory. It then builds a
 * StickerShareUtils intent for setting a WhatsApp profile picture and starts it through
 * IntentService. The download uses one lazily created OkHttp client with TLS 1.2 enabled, a
 * User-Agent header added to each request, retry on connection failure and 30-second connect and
 * read timeouts. On a failed status or a missing body, the target file is deleted and an
 * IOException propagates to the suspending caller.
 */
package com.velralia.app.friendmojis

import com.velralia.core.ApplicationContext
import com.velralia.core.IntentService
import com.velralia.core.data.Face
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.extension.deleteQuietly
import com.velralia.core.extension.enqueue
import com.velralia.core.network.SSLSocketFactoryCompat
import com.velralia.core.utils.PathUtils
import com.velralia.core.utils.StickerShareUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

class SetWhatsAppProfilePictureUseCase(
    private val context: ApplicationContext,
    private val fileProviderAuthority: String,
    private val repositoryUserAgent: UserAgentRepository,
    private val serviceIntent: IntentService
) {

    /**
     * Built on the first download and reused for every later call on this instance.
     */
    private val httpClient by lazy { createHttpClient() }

    suspend fun setWhatsAppProfilePicture(face: Face) {
        val faceImagePath = PathUtils.getFaceImagePath(context)
        // A random UUID name means repeated calls write separate files instead of overwriting one.
        val stickerFileName = UUID.randomUUID().toString()
        val stickerFile = File(faceImagePath, "$stickerFileName.png")

        val faceIconUrl = face.iconUrl

        val downloadedStickerFile = downloadStickerImage(stickerFile, faceIconUrl)

        val intent = StickerShareUtils.createSetWhatsAppProfilePictureIntent(
            context = context,
            fileProviderAuthority = fileProviderAuthority,
            shareFile = downloadedStickerFile
        )

        serviceIntent.startActivity(intent)
    }

    private suspend fun downloadStickerImage(
        stickerFile: File,
        stickerImageUrl: String
    ): File {
        val request = Request.Builder().url(stickerImageUrl).build()

        val response = httpClient.newCall(request).enqueue()

        // For a non-2xx status such as 404, the body is closed and the file removed before
        // throwing with the status code.
        if (!response.isSuccessful) {
            response.body?.close()
            stickerFile.deleteQuietly()
            throw IOException("Sticker image download failed with status ${response.code}")
        }

        if (response.body == null) {
            stickerFile.deleteQuietly()
            throw IOException("Sticker image download returned no body")
        }

        // use closes both the body and the file stream. The bytes are streamed to disk rather than
        // held in memory.
        response.body!!.use { responseBody ->
            FileOutputStream(stickerFile).use { fileOutputStream ->
                responseBody.byteStream().copyTo(fileOutputStream)
            }
        }

        return stickerFile
    }

    private fun createHttpClient(): OkHttpClient {
        // enableTls12 returns the builder that the chain below configures and builds.
        val builder = SSLSocketFactoryCompat.enableTls12(OkHttpClient.Builder())

        builder
            .retryOnConnectionFailure(true)
            .addInterceptor { chain ->
                val modifiedRequest = chain.request().newBuilder()
                    .header("User-Agent", repositoryUserAgent.userAgent)
                    .build()
                // header replaces any existing User-Agent. The repository value is read on every
                // request, so later changes apply.
                chain.proceed(modifiedRequest)
            }
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)

        return builder.build()
    }
}

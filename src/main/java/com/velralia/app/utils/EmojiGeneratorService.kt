/*
 * Checks a photo file, then asks the mirror API to generate a face from it. Whether overload
 * handling is allowed depends on the stored face count. The file checks run before any repository
 * is read.
 */
package com.velralia.app.utils

import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.exception.EmptyFileException
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.OverloadSupport
import com.velralia.core.network.response.GenerateResponse
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.first

class EmojiGeneratorService(
    private val repositoryFace: FaceRepository,
    private val repositoryMirrorApi: MirrorApiRepository,
) {

    @Throws(FileNotFoundException::class, EmptyFileException::class)
    suspend fun generate(photoFile: File, source: GenerateSource): GenerateResponse {
        val photoExists = photoFile.exists()

        // A missing file fails fast with FileNotFoundException carrying its absolute path.
        if (photoExists.not()) {
            throw FileNotFoundException(photoFile.absolutePath)
        }

        // A file that exists but has zero bytes is rejected with EmptyFileException.
        if (photoFile.length() == 0L) {
            throw EmptyFileException(photoFile)
        }

        // Overload handling is supported only while no faces exist yet
        val isBulk = repositoryFace.facesCountFlow.first() == 0
        // The face count is read once through first(), so the choice holds for the whole request
        // even if faces are added meanwhile.
        val overloadSupport = if (isBulk) {
            OverloadSupport.SUPPORTED
        } else {
            OverloadSupport.NOT_SUPPORTED
        }

        // The API response is returned as is, and any exception from the call reaches the caller.
        return repositoryMirrorApi.generateFaceFromImageFile(photoFile, source, overloadSupport)
    }

}

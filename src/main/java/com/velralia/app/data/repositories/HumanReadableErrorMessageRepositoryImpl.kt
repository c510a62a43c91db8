/*
 * Turns a thrown error into a localized message for the user. Each known exception type maps to
 * one string resource, and the checks run in order, so the first matching type wins. Backend
 * errors that carry a code look up a per-code string by name. Everything else gets a generic
 * unknown-error message.
 */
package com.velralia.app.data.repositories

import com.velralia.app.R
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.InvalidExternalStickerPackFaceStyleException
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.exception.BackendResponseIsNotOkWithErrorCodeException
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.exception.FaceGeneratorTooMuchTiltException
import com.velralia.core.exception.FaceMissingException
import java.io.IOException
import retrofit2.HttpException

class HumanReadableErrorMessageRepositoryImpl(private val repositoryString: StringRepository) : HumanReadableErrorMessageRepository {

    override fun getMessage(t: Throwable): String = when {
        t is FaceMissingException -> {
            repositoryString.getString(R.string.error_message_missing_emoji)
        }
        t is FaceGeneratorFaceNotDetectedException -> {
            repositoryString.getString(R.string.error_message_could_not_detect_your_face)
        }
        t is FaceGeneratorTooMuchTiltException -> {
            repositoryString.getString(R.string.error_message_too_much_tilt)
        }
        // Checked before HttpException; Retrofit's HttpException is not an IOException, so
        // connection failures and non-success responses get separate messages.
        t is IOException -> {
            repositoryString.getString(R.string.error_message_server_connection_failed)
        }
        t is HttpException -> {
            repositoryString.getString(R.string.error_message_server_error)
        }
        t is InvalidExternalStickerPackFaceStyleException -> {
            repositoryString.getString(R.string.share_stickerpack_change_style_message)
        }
        t is BackendResponseIsNotOkWithErrorCodeException -> {
            // Builds the resource name from the code, so code 42 looks up server_error_code_42;
            // when that lookup gives null, the generic unknown-error text is used.
            repositoryString.getString("server_error_code_%s".format(t.errorCode)) ?: repositoryString.getString(R.string.error_message_unknown_error)
        }
        else -> {
            repositoryString.getString(R.string.error_message_unknown_error)
        }
    }
}

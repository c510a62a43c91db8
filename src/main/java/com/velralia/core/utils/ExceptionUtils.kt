/*
 * Turns a throwable into a localized message for the user. Known face-detection, network, HTTP and
 * sticker-pack style errors each map to a fixed string. Backend error codes are looked up as
 * string resources by name at runtime, and anything else gets the generic unknown-error text.
 */
package com.velralia.core.utils

import android.content.Context
import com.velralia.core.R
import com.velralia.core.data.repository.InvalidExternalStickerPackFaceStyleException
import com.velralia.core.exception.BackendResponseIsNotOkWithErrorCodeException
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.exception.FaceGeneratorTooMuchTiltException
import java.io.IOException
import retrofit2.HttpException

object ExceptionUtils {
    fun getHumanReadableErrorMessage(context: Context, throwable: Throwable): String {
        // Branches are checked from top to bottom, so a throwable that matches more than one type
        // gets the message of the first matching branch.
        return when (throwable) {
            is FaceGeneratorFaceNotDetectedException -> context.getString(R.string.error_message_could_not_detect_your_face)
            is FaceGeneratorTooMuchTiltException -> context.getString(R.string.error_message_too_much_tilt)
            is IOException -> context.getString(R.string.error_message_server_connection_failed)
            is HttpException -> context.getString(R.string.error_message_server_error)
            is InvalidExternalStickerPackFaceStyleException -> {
                context.getString(R.string.share_stickerpack_change_style_message)
            }
            is BackendResponseIsNotOkWithErrorCodeException -> {
                // Backend error codes map to string resources named server_error_code_<code>
                val resourceName = String.format("server_error_code_%s", throwable.errorCode)
                // For errorCode 42 this looks up a string named server_error_code_42.
                // getIdentifier returns 0 when no such resource exists.
                val resourceId = context.resources.getIdentifier(resourceName, "string", context.packageName)
                if (resourceId != 0) {
                    context.getString(resourceId)
                } else {
                    // Unmapped backend codes use the same text as unknown errors.
                    context.getString(R.string.error_message_unknown_error)
                }
            }
            else -> context.getString(R.string.error_message_unknown_error)
        }
    }
}

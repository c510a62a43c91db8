/*
 * Maps a thrown error to a user-facing string resource by checking its runtime type in a fixed
 * order, falling back to a generic unknown-error message.
 */
package com.velralia.app.utils

import android.content.Context
import com.velralia.app.R
import com.velralia.core.exception.BackendResponseIsNotOkWithErrorCodeException
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.exception.FaceGeneratorTooMuchTiltException
import java.io.IOException
import retrofit2.HttpException

object ExceptionUtils {
    /**
     * Gets [Throwable] and returns localized error message.
     * Warning: Returns development message, when it's development build!!!
     */
    fun getHumanReadableErrorMessage(context: Context, throwable: Throwable): String {
        // In development builds the raw exception text is returned, and no resource lookup
        // happens.
        if (DevelopmentUtils.isDevelopmentBuild()) {
            return throwable.toString()
        }
        // The branches are checked top to bottom, and the first matching type wins.
        return if (throwable is FaceGeneratorFaceNotDetectedException) {
            context.getString(R.string.error_message_could_not_detect_your_face)
        } else if (throwable is FaceGeneratorTooMuchTiltException) {
            context.getString(R.string.error_message_too_much_tilt)
        } else if (throwable is IOException) {
            context.getString(R.string.error_message_server_connection_failed)
        } else if (throwable is HttpException) {
            context.getString(R.string.error_message_server_error)
        } else if (throwable is BackendResponseIsNotOkWithErrorCodeException) {
            // The backend code picks a string resource by name at runtime. For example, errorCode
            // 42 looks up "server_error_code_42".
            val errorCodeString = "server_error_code_" + throwable.errorCode
            val identifier = context.resources.getIdentifier(errorCodeString, "string", context.packageName)
            // getIdentifier returns 0 when no string has that name, so unmapped codes show the
            // unknown-error message.
            if (identifier != 0) {
                context.getString(identifier)
            } else {
                context.getString(R.string.error_message_unknown_error)
            }
        } else {
            context.getString(R.string.error_message_unknown_error)
        }
    }
}

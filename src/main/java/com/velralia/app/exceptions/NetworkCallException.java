/*
 * Checked exception for failed network calls, built from a decoded MirrorResponse, from a bare
 * error code, or from a Retrofit HttpException. Each constructor formats its own diagnostic
 * message. Only the first two keep a server error code, which getErrorCode returns; for HTTP
 * failures it is null.
 */
package com.velralia.app.exceptions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velralia.app.network.responses.MirrorResponse;

import java.io.IOException;

import retrofit2.HttpException;

public class NetworkCallException extends Exception {

    @Nullable
    private final String errorCode;

    public NetworkCallException(MirrorResponse mirrorResponse) {
        super(String.format(
                "Error code: %s. Error source: %s. Warning message: %s.",
                mirrorResponse.getErrorCode(),
                mirrorResponse.getInternalErrorSource(),
                mirrorResponse.getWarningMessage()
        ));

        this.errorCode = mirrorResponse.getErrorCode();
    }

    public NetworkCallException(@NonNull String errorCode) {
        super(String.format(
                "Error code: %s.",
                errorCode
        ));
        this.errorCode = errorCode;
    }

    /**
     * Reads the whole HTTP error body to put it in the message, which is why this constructor can
     * throw IOException.
     */
    public NetworkCallException(HttpException ex) throws IOException {
        super(String.format("Error code: %d. Error message: %s. Response error body: %s.",
                ex.code(),
                ex.message(),
                ex.response().errorBody().string()
        ), ex);

        // An HTTP failure has a numeric status, not a server error code, so none is stored.
        this.errorCode = null;
    }

    @Nullable
    public String getErrorCode() {
        return errorCode;
    }
}

/*
 * Base class of most server responses: an ok flag, an error code, a warning message read from the
 * "_" key, and an internal error source. NetworkCallHelper checks isOk, and NetworkCallException
 * copies the other three into its message.
 */
package com.velralia.app.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MirrorResponse {

    /**
     * Defaults to false, so a body without "ok" counts as failed.
     */
    private boolean ok;

    @JsonProperty("error_code")
    private String errorCode;

    @JsonProperty("_")
    private String warningMessage;

    @JsonProperty("_internal_error_source")
    private String internalErrorSource;

    public boolean isOk() {
        return ok;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public String getInternalErrorSource() {
        return internalErrorSource;
    }
}

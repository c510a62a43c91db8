/*
 * Holds a server reply saying whether a result is ready, filled from JSON by Jackson, with the
 * snake_case keys mapped onto camelCase fields through the annotations; only ready and
 * expectedProcessingSeconds have setters.
 */
package com.velralia.core.network.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReadyResponse extends MirrorResponse {

    /**
     * Bound to the key "ready" through its getter and setter; it stays false when the key is
     * missing, just as expectedProcessingSeconds stays 0.
     */
    private boolean ready;

    @JsonProperty("icon_url")
    private String iconUrl;

    @JsonProperty("expected_processing_seconds")
    private int expectedProcessingSeconds;

    @JsonProperty("face_version")
    private String faceVersion;

    /**
     * Boxed rather than primitive so a missing key stays null and is not read as false.
     */
    @Nullable
    @JsonProperty("editable")
    private Boolean editable;

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getExpectedProcessingSeconds() {
        return expectedProcessingSeconds;
    }

    public void setExpectedProcessingSeconds(int expectedProcessingSeconds) {
        this.expectedProcessingSeconds = expectedProcessingSeconds;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    public String getFaceVersion() {
        return faceVersion;
    }

    // Treated as editable when the response has no "editable" value.
    public Boolean getEditable() {
        if (editable != null) return editable;
        return true;
    }
}

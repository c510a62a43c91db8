/*
 * Response holding one token string, read from the external_token key, beside the common
 * MirrorResponse status fields.
 */
package com.velralia.app.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExternalTokenResponse extends MirrorResponse {

    @JsonProperty("external_token")
    private String externalToken;

    public String getExternalToken() {
        return externalToken;
    }
}

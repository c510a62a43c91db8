/*
 * Response to an association call with face and profile identifiers, a name and a comment; face_id
 * and profile_id are mapped from snake_case keys.
 */
package com.velralia.app.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AssociateResponse extends MirrorResponse {

    @JsonProperty("face_id")
    private String faceId;

    private String comment;

    @JsonProperty("profile_id")
    private String profileId;

    private String name;

    public String getFaceId() {
        return faceId;
    }

    public String getComment() {
        return comment;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getName() {
        return name;
    }
}

/*
 * Response with a session string, a name and a profile typed as Object, so Jackson keeps whatever
 * JSON structure arrives.
 */
package com.velralia.app.network.responses;

public class SessionResponse extends MirrorResponse {

    private String session;

    private Object profile;

    private String name;

    public String getSession() {
        return session;
    }

    public Object getProfile() {
        return profile;
    }

    public String getName() {
        return name;
    }
}

/*
 * Reply that carries one comment string on top of the MirrorResponse fields.
 */
package com.velralia.core.network.response;

public class SelectResponse extends MirrorResponse {

    private String comment;

    public String getComment() {
        return comment;
    }
}

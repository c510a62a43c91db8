/*
 * Response whose only extra field is a comment string, beside the common status fields.
 */
package com.velralia.app.network.responses;

public class SelectResponse extends MirrorResponse {

    private String comment;

    public String getComment() {
        return comment;
    }
}

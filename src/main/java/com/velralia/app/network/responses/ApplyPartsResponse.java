/*
 * Response with a rendered face image and face data; Jackson passes the "emoji" object to
 * setEmoji, which decodes its base64 entry into a Bitmap.
 */
package com.velralia.app.network.responses;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velralia.core.utils.BitmapUtils;

import java.util.Map;

public class ApplyPartsResponse extends MirrorResponse {

    private Bitmap faceBitmap;

    private GetEmojisResponse.Face face;

    public Bitmap getFaceBitmap() {
        return faceBitmap;
    }

    @JsonProperty("emoji")
    public void setEmoji(Map<String, String> emoji) {
        // A null map or a missing "base64" key yields a blank 1x1 ARGB_8888 bitmap rather than
        // null.
        if (emoji != null && emoji.containsKey("base64")) {
            faceBitmap = BitmapUtils.decodeBase64(emoji.get("base64"));
        } else {
            faceBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }

    public GetEmojisResponse.Face getFace() {
        return face;
    }
}

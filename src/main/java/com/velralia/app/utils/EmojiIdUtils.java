/*
 * Builds an emoji's string id from its emotion, adding the friendmoji id and an underscore in
 * front when one is given.
 */
package com.velralia.app.utils;

import android.support.annotation.Nullable;

import com.velralia.app.network.responses.GetStickersResponse;

public class EmojiIdUtils {
    public static String getId(@Nullable String friendmojiId, GetStickersResponse.Emoji emoji) {
        if (friendmojiId != null) {
            return String.format("%s_%s", friendmojiId, emoji.getEmotion());
        } else {
            return String.format("%s", emoji.getEmotion());
        }
    }
}

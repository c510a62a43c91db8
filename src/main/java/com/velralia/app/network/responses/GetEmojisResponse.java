/*
 * Immutable list of the user's faces plus two parallel groups of emoji data, friendmoji and
 * memoji. Each group has a URL, a set of ids marked irrelevant and a list of sort entries. Jackson
 * builds the object only through the annotated constructors, so every field is final and set once,
 * and each collection is stored as passed in.
 */
package com.velralia.app.network.responses;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Set;

public class GetEmojisResponse extends MirrorResponse {

    @NonNull
    public final List<Face> faces;
    @NonNull
    public final String friendmojiUrl;
    @NonNull
    public final String memojiUrl;
    @NonNull
    public final Set<String> irrelevantFriendmojis;
    @NonNull
    public final Set<String> irrelevantMemojis;
    @NonNull
    public final List<EmojiSortData> sortedFriendmojis;
    @NonNull
    public final List<EmojiSortData> sortedMemojis;

    @SuppressWarnings("WeakerAccess")
    @JsonCreator
    GetEmojisResponse(
            @JsonProperty("faces") @NonNull List<Face> faces,
            @JsonProperty("friendmoji_url_v2") @NonNull String friendmojiUrl,
            @JsonProperty("memoji_url_v2") @NonNull String memojiUrl,
            @JsonProperty("irrelevant_friendmojis") @NonNull Set<String> irrelevantFriendmojis,
            @JsonProperty("irrelevant_memojis") @NonNull Set<String> irrelevantMemojis,
            @JsonProperty("sorted_friendmojis") @NonNull List<EmojiSortData> sortedFriendmojis,
            @JsonProperty("sorted_memojis") @NonNull List<EmojiSortData> sortedMemojis
    ) {
        this.faces = faces;
        // Both URLs come from the keys ending in _v2.
        this.friendmojiUrl = friendmojiUrl;
        this.memojiUrl = memojiUrl;
        this.irrelevantFriendmojis = irrelevantFriendmojis;
        this.irrelevantMemojis = irrelevantMemojis;
        this.sortedFriendmojis = sortedFriendmojis;
        this.sortedMemojis = sortedMemojis;
    }

    static public final class Face {

        @NonNull
        public final String id;
        @NonNull
        public final String iconUrl;
        @NonNull
        public final String version;

        @SuppressWarnings("WeakerAccess")
        @JsonCreator
        Face(
                @JsonProperty("id") @NonNull String id,
                @JsonProperty("icon_url") @NonNull String iconUrl,
                @JsonProperty("version") @NonNull String version
        ) {
            this.id = id;
            this.iconUrl = iconUrl;
            this.version = version;
        }
    }

    /**
     * Sort entry that pairs an emoji id with a visibility flag.
     */
    static public final class EmojiSortData {

        @NonNull
        public final String id;
        @NonNull
        public final Boolean invisible;

        @SuppressWarnings("WeakerAccess")
        @JsonCreator
        EmojiSortData(
                @JsonProperty("id") @NonNull String id,
                @JsonProperty("invisible") @Nullable Boolean invisibleFlag
        ) {
            this.id = id;
            // A missing or null "invisible" becomes false, so the field is never null: null gives
            // false, false gives false, true gives true.
            this.invisible = Boolean.TRUE.equals(invisibleFlag);
        }
    }
}

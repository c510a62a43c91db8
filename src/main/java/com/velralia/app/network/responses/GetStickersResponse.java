/*
 * Models a sticker-catalog JSON response that Jackson deserializes into arrays of emojis, avatars
 * and friendmoji groups, an icon URL and a hashtag object. The hashtag object arrives as a map
 * from tag name to body. setHashtags turns each entry into an immutable Hashtag and indexes it
 * three ways: an ordered list, a map by exact name and a map by lowercased name, so callers can
 * look a tag up ignoring case. Emoji and FriendMoji are plain holders, and an Emoji builds its
 * string id through EmojiIdUtils.
 */
package com.velralia.app.network.responses;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velralia.app.utils.EmojiIdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listed JSON keys are skipped during deserialization rather than mapped to fields.
 */
@JsonIgnoreProperties({"irrelevant", "friendmoji_irrelevant", "locale"})
public class GetStickersResponse extends MirrorResponse {
    @Nullable
    private Emoji[] emojis;
    @Nullable
    private FriendMoji[] friendmojis;
    @Nullable
    @JsonProperty("icon_url")
    private String iconUrl;
    @Nullable
    private Emoji[] avatars;

    // The three hashtag collections are derived state that only setHashtags rebuilds. They start
    // empty, so they stay empty when the JSON has no hashtags key.
    @JsonIgnore
    private List<Hashtag> hashtags = new ArrayList<>();
    @JsonIgnore
    private Map<String, Hashtag> hashtagMapLowercased = new HashMap<>();
    @JsonIgnore
    private Map<String, Hashtag> hashtagMap = new HashMap<>();

    public Emoji[] getAvatars() {
        return avatars;
    }

    public Emoji[] getEmojis() {
        return emojis;
    }

    public FriendMoji[] getFriendmojis() {
        return friendmojis;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<Hashtag> getHashtags() {
        return hashtags;
    }

    // Jackson routes the hashtags JSON object here. The map must be non-null because its key set
    // is iterated.
    @JsonProperty("hashtags")
    public void setHashtags(Map<String, HashtagBody> hashtagsInput) {
        // Clearing first makes a repeated call replace the previous tags instead of merging with
        // them.
        hashtags.clear();
        hashtagMapLowercased.clear();
        hashtagMap.clear();

        // For keys "Love" and "LOVE", the list and hashtagMap hold both, but hashtagMapLowercased
        // keeps only the one iterated last under "love".
        for (String hashtagKey : hashtagsInput.keySet()) {
            Hashtag hashtag = new Hashtag(hashtagKey, hashtagsInput.get(hashtagKey));
            hashtags.add(hashtag);
            hashtagMapLowercased.put(hashtag.getName().toLowerCase(), hashtag);
            hashtagMap.put(hashtag.getName(), hashtag);
        }
    }

    @JsonIgnore
    public Map<String, Hashtag> getHashtagMapLowercased() {
        return hashtagMapLowercased;
    }

    @JsonIgnore
    public Map<String, Hashtag> getHashtagMap() {
        return hashtagMap;
    }

    public static class FriendMoji {
        @Nullable
        private String id;
        @Nullable
        @JsonProperty("icon_url")
        private String iconUrl;
        @Nullable
        private Emoji[] emojis;
        @Nullable
        private String name;

        public String getId() {
            return id;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public Emoji[] getEmojis() {
            return emojis;
        }

        public String getName() {
            return name;
        }
    }

    // An entry's "tags" key is ignored; the other keys bind by field name or by their
    // @JsonProperty name.
    @JsonIgnoreProperties({"tags"})
    public static class Emoji {
        @Nullable
        private String emotion;
        @Nullable
        private String url;
        @Nullable
        @JsonProperty("sharing_url")
        private String sharingUrl;

        private List<String> suggestions = new ArrayList<>();

        @Nullable
        private Integer order;

        public String getUrl() {
            return url;
        }

        // Falls back to the plain url when no sharing_url was sent, so the result is null only if
        // both are null.
        public String getSharingUrl() {
            return sharingUrl == null ? getUrl() : sharingUrl;
        }

        public String getEmotion() {
            return emotion;
        }

        // For friendmoji id "f1" and emotion "happy" this yields "f1_happy"; with a null id it
        // yields "happy".
        @JsonIgnore
        public String getId(@Nullable String friendmojiId) {
            return EmojiIdUtils.getId(friendmojiId, this);
        }

        @Nullable
        public Integer getOrder() {
            return order;
        }

        // Replacing null with an empty list keeps the @NonNull promise of getSuggestions. When the
        // key is absent, the field initializer already supplies an empty list.
        public void setSuggestions(@Nullable List<String> suggestions) {
            if (suggestions == null) {
                this.suggestions = new ArrayList<>();
            } else {
                this.suggestions = suggestions;
            }
        }

        @NonNull
        public List<String> getSuggestions() {
            return suggestions;
        }
    }

    // Raw value of one hashtag entry from the JSON, read only by the Hashtag constructor.
    private static class HashtagBody {
        @JsonIgnore
        private Integer color = Color.parseColor("#FFFFFF");
        @JsonProperty("sort_order")
        private Long sortOrder;

        public Integer getColor() {
            return color;
        }

        /**
         * The JSON carries hex digits without a leading '#', so "FF0000" is parsed as "#FF0000".
         * Null or unparseable text falls back to #FFFFFF instead of failing the whole response.
         */
        @JsonProperty("color")
        public void setColor(String colorString) {
            if (colorString != null) {
                try {
                    this.color = Color.parseColor(String.format("#%s", colorString));
                } catch (Throwable exception) {
                    this.color = Color.parseColor("#FFFFFF");
                }
            } else {
                this.color = Color.parseColor("#FFFFFF");
            }
        }

        public Long getSortOrder() {
            return sortOrder;
        }
    }

    public static class Hashtag {
        @NonNull
        private final String name;
        @NonNull
        private final Integer color;
        @NonNull
        private final Long sortOrder;

        /**
         * Color and sort order are copied out, so the Hashtag does not keep a reference to the
         * body.
         */
        public Hashtag(@NonNull String name, @NonNull HashtagBody hashtagBody) {
            this.name = name;
            this.color = hashtagBody.getColor();
            this.sortOrder = hashtagBody.getSortOrder();
        }

        @NonNull
        public String getName() {
            return name;
        }

        @NonNull
        public Integer getColor() {
            return color;
        }

        @NonNull
        public Long getSortOrder() {
            return sortOrder;
        }
    }
}

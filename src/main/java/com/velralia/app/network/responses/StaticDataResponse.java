/*
 * Immutable catalogue of emoji categories and emojis, built by Jackson through annotated
 * constructors. The top-level constructor turns the "categories" object, keyed by name, into a
 * list of Category values with colors parsed from strings. It keeps the emoji list as given and
 * gathers every emoji's suggestions and hidden suggestions into two sets. Emoji lowercases its
 * suggestion strings, so both sets hold only lowercase entries.
 */
package com.velralia.app.network.responses;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velralia.core.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final public class StaticDataResponse extends MirrorResponse {

    @NonNull
    public final List<Category> categories;
    @NonNull
    public final List<Emoji> emojis;

    @NonNull
    public final Set<String> suggestions;
    @NonNull
    public final Set<String> suggestionsHidden;

    @SuppressWarnings("WeakerAccess")
    @JsonCreator
    StaticDataResponse(
            @JsonProperty("categories") @NonNull Map<String,CategoryBody> categories,
            @JsonProperty("emojis") @NonNull List<Emoji> emojis
    ) {
        // List order follows the map's key iteration order, which for Jackson's default map is the
        // JSON order; the list is not sorted by sort_order here.
        List<Category> categoriesConverted = new ArrayList<>();

        for (String categoryName : categories.keySet()) {
            CategoryBody categoryBody = categories.get(categoryName);
            Category category = new Category(categoryName, categoryBody);
            categoriesConverted.add(category);
        }

        this.categories = categoriesConverted;
        this.emojis = emojis;

        // A HashSet drops duplicates and has no order: emojis suggesting ["happy","smile"] and
        // ["happy"] give {"happy","smile"}.
        Set<String> suggestions = new HashSet<>();

        for (Emoji emoji :
                emojis) {
            suggestions.addAll(emoji.suggestions);
        }

        this.suggestions = suggestions;

        // Built the same way as suggestions, with its own loop over the emojis, so the two sets
        // stay separate.
        Set<String> suggestionsHidden = new HashSet<>();

        for (Emoji emoji :
                emojis) {
            suggestionsHidden.addAll(emoji.suggestionsHidden);
        }

        this.suggestionsHidden = suggestionsHidden;
    }

    /**
     * Public, flattened view of one category: its map key as the name, plus the color and order
     * taken from CategoryBody.
     */
    static final public class Category {

        @NonNull
        public final String name;
        @NonNull
        public final Integer color;
        @NonNull
        public final Integer order;

        /**
         * Called directly by the outer constructor with the key and the parsed body.
         */
        @SuppressWarnings("WeakerAccess")
        @JsonCreator
        Category(
                @NonNull String name,
                @NonNull CategoryBody categoryBody
        ) {
            this.name = name;
            this.color = categoryBody.color;
            this.order = categoryBody.order;
        }
    }

    /**
     * Private JSON shape of each category value, filled by Jackson from "color" and "sort_order".
     */
    static final private class CategoryBody {

        @NonNull
        public final Integer color;
        @NonNull
        public final Integer order;

        @SuppressWarnings("WeakerAccess")
        @JsonCreator
        CategoryBody(
                @JsonProperty("color") @NonNull String colorStr,
                @JsonProperty("sort_order") @NonNull Integer order
        ) {
            // ColorUtils.parseCategoryColor turns the color string into an int, with 0xFFFFFFFF as
            // its second argument, so Category stores an int rather than the raw string.
            this.color = ColorUtils.parseCategoryColor(colorStr, 0xFFFFFFFF);
            this.order = order;
        }
    }

    /**
     * One emoji: its id, a friendmoji flag, a language, an emotion read from the "slug" key, an
     * optional dyn set name, an animated flag, and two lowercased suggestion lists.
     */
    static final public class Emoji {

        @NonNull
        public final String id;
        @NonNull
        public final Boolean isFriendmoji;
        @NonNull
        public final String language;
        @NonNull
        public final String emotion;
        @Nullable
        public final String dynSet;
        @NonNull
        public final Boolean animated;
        /**
         * Both lists are created where declared and filled by the constructor, so neither is ever
         * null.
         */
        @NonNull
        public final List<String> suggestions = new ArrayList<>();
        @NonNull
        public final List<String> suggestionsHidden = new ArrayList<>();

        @SuppressWarnings("WeakerAccess")
        @JsonCreator
        Emoji(
                @JsonProperty("id") @NonNull String id,
                @JsonProperty("is_friendmoji") @NonNull Boolean isFriendmoji,
                @JsonProperty("language") @NonNull String language,
                @JsonProperty("slug") @NonNull String emotion,
                @JsonProperty("dyn_set") @Nullable String dynSet,
                @JsonProperty("animated") @Nullable Boolean animatedFlag,
                @JsonProperty("suggestions") @NonNull List<String> suggestions,
                @JsonProperty("suggestions_hidden") @NonNull List<String> suggestionsHidden
        ) {
            this.id = id;
            this.isFriendmoji = isFriendmoji;
            this.language = language;
            this.emotion = emotion;
            this.dynSet = dynSet;
            // A missing or null "animated" becomes false.
            this.animated = Boolean.TRUE.equals(animatedFlag);

            // toLowerCase() uses the default locale, e.g. "Happy" becomes "happy"; a null list
            // from JSON throws NullPointerException here.
            for (String suggestion : suggestions) {
                this.suggestions.add(suggestion.toLowerCase());
            }

            for (String suggestionHidden : suggestionsHidden) {
                this.suggestionsHidden.add(suggestionHidden.toLowerCase());
            }
        }
    }
}

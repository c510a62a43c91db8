/*
 * Holds the table and column names of the app's SQLite tables, one nested class per table, so
 * queries and cursor readers such as FriendmojiSQLite use the same spelling. Each nested class
 * also inherits _ID and _COUNT from BaseColumns, which are separate from the id columns declared
 * here.
 */
package com.velralia.app.data;

import android.provider.BaseColumns;

public final class MirrorContract {

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private MirrorContract() {
    }

    public static class EmojiEntry implements BaseColumns {
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_FRIENDMOJI_ID = "friendmoji_id";
        public static final String COLUMN_NAME_IMAGE_URL = "image_url";
        public static final String COLUMN_NAME_IMAGE_SHARING_URL = "image_sharing_url";
        public static final String COLUMN_NAME_USAGE_COUNT = "usage_count";
        public static final String COLUMN_NAME_USAGE_DATE = "usage_date";
        /**
         * Named emoji_order rather than order, which is an SQL keyword.
         */
        public static final String COLUMN_NAME_ORDER = "emoji_order";
        public static final String COLUMN_NAME_EMOTION = "emotion";
        public static final String TABLE_NAME = "emoji";
    }

    public static class FriendmojiEntry implements BaseColumns {
        public static final String COLUMN_NAME_ID =  "id";
        public static final String COLUMN_NAME_ICON_URL =  "icon_url";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String TABLE_NAME =  "friendmoji";
    }

    public static class EmojiSuggestionEntry implements BaseColumns {
        public static final String COLUMN_NAME_NAME =  "suggestion_name";
        /**
         * The id column is stored as suggestion, while the display name column is suggestion_name.
         */
        public static final String COLUMN_NAME_ID =  "suggestion";
        public static final String COLUMN_NAME_COLOR = "color";
        public static final String COLUMN_NAME_ORDER = "suggestion_order";
        public static final String COLUMN_NAME_IS_HASHTAG = "is_hashtag";
        public static final String TABLE_NAME = "emoji_suggestion";

    }

    public static class EmojiToSuggestionEntry implements BaseColumns {
        public static final String COLUMN_NAME_EMOJI_ID = "emoji_id";
        /**
         * Its value is suggestion_id even though the constant name drops the id suffix.
         */
        public static final String COLUMN_NAME_SUGGESTION =  "suggestion_id";
        public static final String TABLE_NAME =  "emoji_to_suggestion";
    }

}

/*
 * Opens, creates and versions the app's SQLite database. onCreate builds the current schema in one
 * pass: emoji, friendmoji, emoji_suggestion and its link table, each with its indexes. onUpgrade
 * instead replays numbered steps from the stored version up to DATABASE_VERSION, so an old install
 * ends with the same tables. SQL is assembled from nested column-name holders and the index-name
 * pattern idx_<table>_<column>, and the DROP INDEX statements in later steps rely on those names.
 * Both connection getters switch on write-ahead logging. The execute helpers run a callback
 * against the writable database inside an RxJava Completable or Single, optionally within a
 * non-exclusive transaction.
 */
package com.velralia.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.provider.BaseColumns;

import com.velralia.app.MirrorApplication;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import timber.log.Timber;

@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class MirrorSQLiteOpenHelper extends SQLiteOpenHelper {
    // Used only as the DEFAULT of the image_url column that upgrade step 1 adds. SQLite needs a
    // non-null default to add a NOT NULL column, and this lets rows that already exist receive a
    // value.
    private static final String TRANSPARENT_PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVQYV2NgYAAAAAMAAWgmWQ0AAAAASUVORK5CYII=";
    // parseColor returns an opaque ARGB int, 0xFFC2F5FF, which as a signed int is -4000257. The %d
    // defaults in the color column DDL therefore write a negative literal, and Locale.US keeps its
    // digits ASCII.
    public static final int DEFAULT_SUGGESTION_COLOR = Color.parseColor("#C2F5FF");

    // Raising this makes SQLiteOpenHelper call onUpgrade with the stored version. Any new value
    // needs a matching case in onUpgrade's switch, and onCreate must produce the same final
    // schema.
    private static final int DATABASE_VERSION = 18;
    private static final String DATABASE_NAME = "mirror.db";

    // Passes the application context, so a helper that outlives an activity does not keep that
    // activity alive. The cursor factory is null, so the default cursors are used.
    public MirrorSQLiteOpenHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Produces the idx_<table>_<column> name that the hand-written index strings also use. For
    // example, ("emoji", "usage_count", false) gives "CREATE INDEX idx_emoji_usage_count ON emoji
    // (usage_count);". Keeping the names identical is what lets later DROP INDEX steps find them.
    private static String sqlCreateIndexForOneColumn(String tableName, String columnName, boolean unique) {
        return unique
                ? String.format("CREATE UNIQUE INDEX idx_%s_%s ON %s (%s);", tableName, columnName, tableName, columnName)
                : String.format("CREATE INDEX idx_%s_%s ON %s (%s);",       tableName, columnName, tableName, columnName);
    }

    // region Tables (TABLE_NAME, columns, private CREATE_TABLE_<*>)

    private final class EmojiEntry implements BaseColumns {
        /**
         * Column names of the emoji table, shared by the CREATE strings and the upgrade steps. The
         * id column is the TEXT primary key. friendmoji_id is the only nullable column.
         */
        static final String TABLE_NAME = "emoji";
        static final String COLUMN_NAME_ID = "id";
        static final String COLUMN_NAME_EMOTION = "emotion";
        static final String COLUMN_NAME_FRIENDMOJI_ID = "friendmoji_id";
        static final String COLUMN_NAME_URL = "image_url";
        static final String COLUMN_NAME_SHARING_URL = "image_sharing_url";
        static final String COLUMN_NAME_ORDER = "emoji_order";
        static final String COLUMN_NAME_USAGE_COUNT = "usage_count";
        static final String COLUMN_NAME_USAGE_DATE = "usage_date";
    }
    // The emoji table shape that upgrade step 8 recreates. It lacks usage_count and usage_date,
    // which steps 12 and 13 add afterwards to reach the same columns as CREATE_TABLE_EMOJI.
    private final String CREATE_TABLE_EMOJI_v12 = String.format("CREATE TABLE %s (%s TEXT PRIMARY KEY, %s TEXT NOT NULL, %s TEXT, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL);",
            EmojiEntry.TABLE_NAME,
            EmojiEntry.COLUMN_NAME_ID,
            EmojiEntry.COLUMN_NAME_EMOTION,
            EmojiEntry.COLUMN_NAME_FRIENDMOJI_ID,
            EmojiEntry.COLUMN_NAME_URL,
            EmojiEntry.COLUMN_NAME_SHARING_URL,
            EmojiEntry.COLUMN_NAME_ORDER
    );
    // The current emoji table, as used by onCreate. The two usage columns default to 0, so inserts
    // may omit them.
    private final String CREATE_TABLE_EMOJI = String.format("CREATE TABLE %s (%s TEXT PRIMARY KEY, %s TEXT NOT NULL, %s TEXT, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL DEFAULT 0, %s INTEGER NOT NULL DEFAULT 0);",
            EmojiEntry.TABLE_NAME,
            EmojiEntry.COLUMN_NAME_ID,
            EmojiEntry.COLUMN_NAME_EMOTION,
            EmojiEntry.COLUMN_NAME_FRIENDMOJI_ID,
            EmojiEntry.COLUMN_NAME_URL,
            EmojiEntry.COLUMN_NAME_SHARING_URL,
            EmojiEntry.COLUMN_NAME_ORDER,
            EmojiEntry.COLUMN_NAME_USAGE_COUNT,
            EmojiEntry.COLUMN_NAME_USAGE_DATE
    );

    // These three index strings are reused by upgrade steps 5 and 8. Their names must stay in the
    // idx_<table>_<column> form, because step 8 drops them by that name.
    private final String CREATE_INDEX_EMOJI_EMOJI_EMOTION = String.format("CREATE INDEX idx_%s_%s ON %s (%s);", EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_EMOTION, EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_EMOTION);
    private final String CREATE_INDEX_EMOJI_FRIENDMOJI_ID = String.format("CREATE INDEX idx_%s_%s ON %s (%s);", EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_FRIENDMOJI_ID, EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_FRIENDMOJI_ID);
    private final String CREATE_INDEX_EMOJI_ORDER = String.format("CREATE INDEX idx_%s_%s ON %s (%s);", EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_ORDER, EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_ORDER);
    // Also executed by upgrade steps 12 and 13, so onCreate and upgraded installs end up with
    // identically named indexes.
    private final String CREATE_INDEX_EMOJI_USAGE_COUNT = sqlCreateIndexForOneColumn(EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_USAGE_COUNT, false);
    private final String CREATE_INDEX_EMOJI_USAGE_DATE = sqlCreateIndexForOneColumn(EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_USAGE_DATE, false);

    // Column names of the friendmoji table. Both icon_url and name are nullable TEXT, which
    // matches the plain ADD COLUMN statements in upgrade steps 3 and 7.
    final class FriendMojiEntry implements BaseColumns {
        static final String TABLE_NAME = "friendmoji";
        static final String COLUMN_NAME_ID = "id";
        static final String COLUMN_NAME_ICON_URL = "icon_url";
        static final String COLUMN_NAME_NAME = "name";
    }
    // id is the primary key. The other two columns can be left null on insert.
    private final String CREATE_TABLE_FRIENDMOJI = String.format("CREATE TABLE %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT);",
            FriendMojiEntry.TABLE_NAME,
            FriendMojiEntry.COLUMN_NAME_ID,
            FriendMojiEntry.COLUMN_NAME_ICON_URL,
            FriendMojiEntry.COLUMN_NAME_NAME
    );

    // Column names of the emoji_suggestion table. The suggestion text itself is the primary key,
    // and suggestion_name starts out as a copy of it (see upgrade step 15).
    final class EmojiSuggestionEntry implements BaseColumns {
        static final String TABLE_NAME = "emoji_suggestion";

        static final String COLUMN_NAME_SUGGESTION = "suggestion";
        static final String COLUMN_NAME_SUGGESTION_NAME = "suggestion_name";
        static final String COLUMN_NAME_COLOR = "color";
        static final String COLUMN_NAME_IS_HASHTAG = "is_hashtag";
        static final String COLUMN_NAME_SUGGESTION_ORDER = "suggestion_order";
    }
    // The column order here (suggestion, color, suggestion_order, is_hashtag, suggestion_name)
    // follows the order in which upgrade steps 9, 11, 14 and 15 add them. suggestion_order is the
    // only nullable column.
    private final String CREATE_TABLE_EMOJI_SUGGESTION = String.format(Locale.US, "CREATE TABLE %s (%s TEXT PRIMARY KEY, %s INTEGER NOT NULL DEFAULT %d, %s INTEGER DEFAULT NULL, %s BOOLEAN NOT NULL DEFAULT FALSE, %s STRING NOT NULL DEFAULT '');",
            EmojiSuggestionEntry.TABLE_NAME,
            EmojiSuggestionEntry.COLUMN_NAME_SUGGESTION,
            EmojiSuggestionEntry.COLUMN_NAME_COLOR,
            DEFAULT_SUGGESTION_COLOR,
            EmojiSuggestionEntry.COLUMN_NAME_SUGGESTION_ORDER,
            EmojiSuggestionEntry.COLUMN_NAME_IS_HASHTAG,
            EmojiSuggestionEntry.COLUMN_NAME_SUGGESTION_NAME
    );

    // Link table between suggestions and emoji, holding two TEXT ids per row.
    final class EmojiSuggestionToEmojiEntry implements BaseColumns {
        public static final String TABLE_NAME = "emoji_to_suggestion";

        public static final String COLUMN_NAME_SUGGESTION_ID = "suggestion_id";
        public static final String COLUMN_NAME_EMOJI_ID = "emoji_id";
    }
    // The table has no primary key. Uniqueness of each pair comes only from the composite index
    // built below.
    private final String CREATE_TABLE_EMOJI_TO_SUGGESTION = String.format("CREATE TABLE %s (%s TEXT NOT NULL, %s TEXT NOT NULL);",
            EmojiSuggestionToEmojiEntry.TABLE_NAME,
            EmojiSuggestionToEmojiEntry.COLUMN_NAME_SUGGESTION_ID,
            EmojiSuggestionToEmojiEntry.COLUMN_NAME_EMOJI_ID
    );
    // Non-unique index on suggestion_id, for lookups of every emoji that belongs to one
    // suggestion.
    private final String CREATE_INDEX_EMOJI_TO_SUGGESTION_SUGGESTION = String.format("CREATE INDEX idx_%s_%s ON %s (%s);",
            EmojiSuggestionToEmojiEntry.TABLE_NAME, EmojiSuggestionToEmojiEntry.COLUMN_NAME_SUGGESTION_ID, EmojiSuggestionToEmojiEntry.TABLE_NAME, EmojiSuggestionToEmojiEntry.COLUMN_NAME_SUGGESTION_ID
    );
    // Unique over (suggestion_id, emoji_id), so inserting the same pair twice fails with a
    // constraint error unless a conflict algorithm is given. The index name joins both columns,
    // for example idx_emoji_to_suggestion_suggestion_id_emoji_id.
    private final String CREATE_INDEX_EMOJI_TO_SUGGESTION_SUGGESTION_EMOJI_ID = String.format("CREATE UNIQUE INDEX idx_%s_%s_%s ON %s (%s, %s);",
            EmojiSuggestionToEmojiEntry.TABLE_NAME, EmojiSuggestionToEmojiEntry.COLUMN_NAME_SUGGESTION_ID, EmojiSuggestionToEmojiEntry.COLUMN_NAME_EMOJI_ID, EmojiSuggestionToEmojiEntry.TABLE_NAME, EmojiSuggestionToEmojiEntry.COLUMN_NAME_SUGGESTION_ID, EmojiSuggestionToEmojiEntry.COLUMN_NAME_EMOJI_ID
    );

    // endregion

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing statement is logged and not rethrown. Because setTransactionSuccessful is then
        // skipped, endTransaction rolls back every statement in this block.
        try {
            // SQLiteOpenHelper already calls onCreate inside its own transaction, so this one
            // nests within it. The tables appear only once the outer transaction commits.
            db.beginTransaction();

            db.execSQL(CREATE_TABLE_EMOJI);
            db.execSQL(CREATE_INDEX_EMOJI_EMOJI_EMOTION);
            db.execSQL(CREATE_INDEX_EMOJI_FRIENDMOJI_ID);
            db.execSQL(CREATE_INDEX_EMOJI_ORDER);
            db.execSQL(CREATE_INDEX_EMOJI_USAGE_COUNT);
            db.execSQL(CREATE_INDEX_EMOJI_USAGE_DATE);

            db.execSQL(CREATE_TABLE_FRIENDMOJI);

            db.execSQL(CREATE_TABLE_EMOJI_SUGGESTION);

            db.execSQL(CREATE_TABLE_EMOJI_TO_SUGGESTION);
            db.execSQL(CREATE_INDEX_EMOJI_TO_SUGGESTION_SUGGESTION);
            db.execSQL(CREATE_INDEX_EMOJI_TO_SUGGESTION_SUGGESTION_EMOJI_ID);
            db.execSQL(sqlCreateIndexForOneColumn(EmojiSuggestionEntry.TABLE_NAME, EmojiSuggestionEntry.COLUMN_NAME_SUGGESTION_ORDER, false));
            db.execSQL(sqlCreateIndexForOneColumn(EmojiSuggestionEntry.TABLE_NAME, EmojiSuggestionEntry.COLUMN_NAME_IS_HASHTAG, false));

            // Reached only if every statement above succeeded. Only then does endTransaction
            // commit.
            db.setTransactionSuccessful();
        }
        catch (SQLException ex) {
            Timber.e(ex);
        }
        finally {
            // Runs on both paths: it commits when the transaction was marked successful and rolls
            // back otherwise.
            db.endTransaction();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All steps share a single transaction, so a failure in any step rolls back every step
        // before it. The database then stays at oldVersion.
        try {
            db.beginTransaction();
            // A do-while, so at least one step runs. Each pass applies the step that moves the
            // schema from version oldVersion to oldVersion + 1. For example, oldVersion 15 and
            // newVersion 18 runs cases 15, 16 and 17, then stops when oldVersion reaches 18.
            do {
                // Steps are cumulative and must never be reordered or edited after release,
                // because every earlier install replays them in sequence.
                switch (oldVersion) {
                    // Adds image_url with the transparent-image default, so existing rows satisfy
                    // NOT NULL.
                    case 1: {
                        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT NOT NULL DEFAULT '%s';",
                                EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_URL, TRANSPARENT_PNG));
                    } break;

                    // Creates the two constructor tables and their indexes. The local classes only
                    // mirror the names for the format calls. Step 16 later drops all of these
                    // again, using the same index names.
                    case 2: {
                        final String TABLE_NAME_CONSTRUCTOR_PROTOTYPE = "emoji_constructor_prototype";

                        final String COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_FACE_ID = "face_id";
                        final String COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_CREATED_AT = "created_at";
                        final String COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_SELECTED = "selected";

                        class EmojiConstructorPrototype implements BaseColumns {
                            private static final String TABLE_NAME = TABLE_NAME_CONSTRUCTOR_PROTOTYPE;

                            private static final String COLUMN_NAME_FACE_ID = COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_FACE_ID;
                            private static final String COLUMN_NAME_CREATED_AT = COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_CREATED_AT;
                            private static final String COLUMN_NAME_SELECTED = COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_SELECTED;
                        }

                        final String CREATE_TABLE_CONSTRUCTOR_PROTOTYPE = String.format("CREATE TABLE %s (%s TEXT NOT NULL, %s DATETIME NOT NULL DEFAULT (datetime('now','localtime')), %s BOOLEAN NOT NULL DEFAULT 0);",
                                EmojiConstructorPrototype.TABLE_NAME,
                                EmojiConstructorPrototype.COLUMN_NAME_FACE_ID,
                                EmojiConstructorPrototype.COLUMN_NAME_CREATED_AT,
                                EmojiConstructorPrototype.COLUMN_NAME_SELECTED
                        );

                        final String CREATE_INDEX_CONSTRUCTOR_PROTOTYPE_FACE_ID = String.format("CREATE UNIQUE INDEX idx_%s_%s ON %s (%s);", EmojiConstructorPrototype.TABLE_NAME, EmojiConstructorPrototype.COLUMN_NAME_FACE_ID, EmojiConstructorPrototype.TABLE_NAME, EmojiConstructorPrototype.COLUMN_NAME_FACE_ID);
                        final String CREATE_INDEX_CONSTRUCTOR_PROTOTYPE_CREATED_AT = String.format("CREATE INDEX idx_%s_%s ON %s (%s);", EmojiConstructorPrototype.TABLE_NAME, EmojiConstructorPrototype.COLUMN_NAME_CREATED_AT, EmojiConstructorPrototype.TABLE_NAME, EmojiConstructorPrototype.COLUMN_NAME_CREATED_AT);
                        final String CREATE_INDEX_CONSTRUCTOR_PROTOTYPE_SELECTED = String.format("CREATE INDEX idx_%s_%s ON %s (%s);", EmojiConstructorPrototype.TABLE_NAME, EmojiConstructorPrototype.COLUMN_NAME_SELECTED, EmojiConstructorPrototype.TABLE_NAME, EmojiConstructorPrototype.COLUMN_NAME_SELECTED);

                        final String TABLE_NAME_CONSTRUCTOR_PART = "emoji_constructor_part";

                        final String COLUMN_NAME_CONSTRUCTOR_PART_FACE_ID = "face_id";
                        final String COLUMN_NAME_CONSTRUCTOR_PART_TYPE = "type";
                        final String COLUMN_NAME_CONSTRUCTOR_PART_NAME = "name";
                        final String COLUMN_NAME_CONSTRUCTOR_PART_URL = "url";
                        final String COLUMN_NAME_CONSTRUCTOR_PART_SELECTED = "selected";

                        class EmojiConstructorPart implements BaseColumns {
                            private static final String TABLE_NAME = TABLE_NAME_CONSTRUCTOR_PART;

                            private static final String COLUMN_NAME_FACE_ID = COLUMN_NAME_CONSTRUCTOR_PART_FACE_ID;
                            private static final String COLUMN_NAME_TYPE = COLUMN_NAME_CONSTRUCTOR_PART_TYPE;
                            private static final String COLUMN_NAME_NAME = COLUMN_NAME_CONSTRUCTOR_PART_NAME;
                            private static final String COLUMN_NAME_URL = COLUMN_NAME_CONSTRUCTOR_PART_URL;
                            private static final String COLUMN_NAME_SELECTED = COLUMN_NAME_CONSTRUCTOR_PART_SELECTED;
                        }

                        final String CREATE_TABLE_CONSTRUCTOR_PART = String.format("CREATE TABLE %s (%s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s BOOLEAN NOT NULL DEFAULT 0);",
                                EmojiConstructorPart.TABLE_NAME,
                                EmojiConstructorPart.COLUMN_NAME_FACE_ID,
                                EmojiConstructorPart.COLUMN_NAME_TYPE,
                                EmojiConstructorPart.COLUMN_NAME_NAME,
                                EmojiConstructorPart.COLUMN_NAME_URL,
                                EmojiConstructorPart.COLUMN_NAME_SELECTED
                        );

                        final String CREATE_INDEX_CONSTRUCTOR_PART_FACE_ID = String.format("CREATE INDEX idx_%s_%s ON %s (%s);", EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_FACE_ID, EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_FACE_ID);
                        final String CREATE_INDEX_CONSTRUCTOR_PART_TYPE = String.format("CREATE INDEX idx_%s_%s ON %s (%s);", EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_TYPE, EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_TYPE);
                        final String CREATE_INDEX_CONSTRUCTOR_PART_NAME = String.format("CREATE INDEX idx_%s_%s ON %s (%s);", EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_NAME, EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_NAME);
                        final String CREATE_INDEX_CONSTRUCTOR_PART_SELECTED = String.format("CREATE INDEX idx_%s_%s ON %s (%s);", EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_SELECTED, EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_SELECTED);

                        db.execSQL(CREATE_TABLE_CONSTRUCTOR_PROTOTYPE);
                        db.execSQL(CREATE_INDEX_CONSTRUCTOR_PROTOTYPE_FACE_ID);
                        db.execSQL(CREATE_INDEX_CONSTRUCTOR_PROTOTYPE_CREATED_AT);
                        db.execSQL(CREATE_INDEX_CONSTRUCTOR_PROTOTYPE_SELECTED);

                        db.execSQL(CREATE_TABLE_CONSTRUCTOR_PART);
                        db.execSQL(CREATE_INDEX_CONSTRUCTOR_PART_FACE_ID);
                        db.execSQL(CREATE_INDEX_CONSTRUCTOR_PART_TYPE);
                        db.execSQL(CREATE_INDEX_CONSTRUCTOR_PART_NAME);
                        db.execSQL(CREATE_INDEX_CONSTRUCTOR_PART_SELECTED);
                    } break;

                    // icon_url is nullable, so existing friendmoji rows simply read null.
                    case 3: {
                        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", FriendMojiEntry.TABLE_NAME, FriendMojiEntry.COLUMN_NAME_ICON_URL));
                    } break;

                    // The DEFAULT 0 is required: SQLite refuses ADD COLUMN ... NOT NULL without a
                    // non-null default, and existing rows all receive order 0.
                    case 4: {
                        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER NOT NULL DEFAULT 0;", EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_ORDER));
                    } break;

                    // Builds the index on the column that step 4 added, with the same name
                    // onCreate uses.
                    case 5: {
                        db.execSQL(CREATE_INDEX_EMOJI_ORDER);
                    } break;

                    // The column is added with an empty default first, and then filled from
                    // image_url for every existing row.
                    case 6: {
                        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT NOT NULL DEFAULT '';", EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_SHARING_URL));
                        // No WHERE clause, so every emoji row gets sharing_url equal to its
                        // current image_url.
                        db.execSQL(String.format("UPDATE %s SET %s = %s;", EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_SHARING_URL, EmojiEntry.COLUMN_NAME_URL));
                    } break;

                    // Adds friendmoji.name as nullable TEXT.
                    case 7: {
                        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", FriendMojiEntry.TABLE_NAME, FriendMojiEntry.COLUMN_NAME_NAME));
                    } break;

                    // Rebuilds the emoji table from scratch. It drops the style tables and the old
                    // indexes first, because a table with dependent index names cannot be
                    // recreated under the same names otherwise. These DROP statements have no IF
                    // EXISTS, so a missing object throws and aborts the whole upgrade.
                    case 8: {
                        final String TABLE_NAME_STYLE = "emoji_style";
                        db.execSQL(String.format("DROP TABLE %s;", TABLE_NAME_STYLE));

                        final String TABLE_NAME_FRIENDMOJI_TO_STYLE = "friendmoji_to_style";
                        final String COLUMN_NAME_FRIENDMOJI_ID = "friendmoji_id";
                        final String COLUMN_NAME_STYLE_ID = "style_id";

                        // The composite index name joins both columns, in the same pattern used
                        // for the link tables.
                        db.execSQL(String.format("DROP INDEX idx_%s_%s_%s;", TABLE_NAME_FRIENDMOJI_TO_STYLE, COLUMN_NAME_FRIENDMOJI_ID, COLUMN_NAME_STYLE_ID));
                        db.execSQL(String.format("DROP TABLE %s;", TABLE_NAME_FRIENDMOJI_TO_STYLE));

                        db.execSQL(String.format("DROP INDEX idx_%s_%s;",      EmojiEntry.TABLE_NAME, COLUMN_NAME_STYLE_ID));
                        db.execSQL(String.format("DROP INDEX idx_%s_%s_%s;",   EmojiEntry.TABLE_NAME, COLUMN_NAME_STYLE_ID, EmojiEntry.COLUMN_NAME_EMOTION));
                        db.execSQL(String.format("DROP INDEX idx_%s_%s;",      EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_EMOTION));
                        db.execSQL(String.format("DROP INDEX idx_%s_%s;",      EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_FRIENDMOJI_ID));
                        db.execSQL(String.format("DROP INDEX idx_%s_%s;",      EmojiEntry.TABLE_NAME, EmojiEntry.COLUMN_NAME_ORDER));
                        // Dropping the table discards every stored emoji row. The rows are not
                        // copied into the new table.
                        db.execSQL(String.format("DROP TABLE %s;",             EmojiEntry.TABLE_NAME));

                        // Recreates emoji with the v12 columns, which lack the usage columns. Its
                        // three indexes get the same names they had before the drop.
                        db.execSQL(CREATE_TABLE_EMOJI_v12);
                        db.execSQL(CREATE_INDEX_EMOJI_EMOJI_EMOTION);
                        db.execSQL(CREATE_INDEX_EMOJI_FRIENDMOJI_ID);
                        db.execSQL(CREATE_INDEX_EMOJI_ORDER);

                        // Raises the profile storage's force-update-stickers flag, because the
                        // emoji rows were just discarded.
                        MirrorApplication.getInstance().getProfileStorage().setForceUpdateStickersOnce(true);
                    } break;

                    // Creates the tag tables, plus emoji_suggestion with only its key column.
                    // Color, order, hashtag and name are added by steps 11, 14 and 15.
                    case 9: {
                        final String TABLE_NAME_EMOJI_TAG = "emoji_tag";
                        final String TABLE_NAME_EMOJI_TO_TAG = "emoji_to_tag";

                        final String COLUMN_NAME_EMOJI_TAG_TAG = "tag";
                        final String COLUMN_NAME_EMOJI_TO_TAG_TAG = "tag";
                        final String COLUMN_NAME_EMOJI_TO_TAG_EMOJI_ID = "emoji_id";

                        final String CREATE_TABLE_EMOJI_TAG = String.format("CREATE TABLE %s (%s TEXT PRIMARY KEY);", TABLE_NAME_EMOJI_TAG, COLUMN_NAME_EMOJI_TAG_TAG);
                        final String CREATE_TABLE_EMOJI_TO_TAG = String.format("CREATE TABLE %s (%s TEXT NOT NULL, %s TEXT NOT NULL);",
                                TABLE_NAME_EMOJI_TO_TAG,
                                COLUMN_NAME_EMOJI_TO_TAG_TAG,
                                COLUMN_NAME_EMOJI_TO_TAG_EMOJI_ID
                        );
                        final String CREATE_INDEX_EMOJI_TO_TAG_TAG = String.format("CREATE INDEX idx_%s_%s ON %s (%s);", TABLE_NAME_EMOJI_TO_TAG, COLUMN_NAME_EMOJI_TO_TAG_TAG, TABLE_NAME_EMOJI_TO_TAG, COLUMN_NAME_EMOJI_TO_TAG_TAG);
                        final String CREATE_INDEX_EMOJI_TO_TAG_TAG_EMOJI_ID = String.format("CREATE UNIQUE INDEX idx_%s_%s_%s ON %s (%s, %s);", TABLE_NAME_EMOJI_TO_TAG, COLUMN_NAME_EMOJI_TO_TAG_TAG, COLUMN_NAME_EMOJI_TO_TAG_EMOJI_ID, TABLE_NAME_EMOJI_TO_TAG, COLUMN_NAME_EMOJI_TO_TAG_TAG, COLUMN_NAME_EMOJI_TO_TAG_EMOJI_ID);

                        db.execSQL(CREATE_TABLE_EMOJI_TAG);

                        db.execSQL(CREATE_TABLE_EMOJI_TO_TAG);
                        db.execSQL(CREATE_INDEX_EMOJI_TO_TAG_TAG);
                        db.execSQL(CREATE_INDEX_EMOJI_TO_TAG_TAG_EMOJI_ID);

                        // Only the primary key is created here. Later steps add the remaining
                        // columns, and since ADD COLUMN appends, the final order matches
                        // CREATE_TABLE_EMOJI_SUGGESTION.
                        db.execSQL(String.format("CREATE TABLE %s (%s TEXT PRIMARY KEY);", EmojiSuggestionEntry.TABLE_NAME, EmojiSuggestionEntry.COLUMN_NAME_SUGGESTION));

                        // Reuses the same strings as onCreate, so upgraded and fresh databases get
                        // identical link-table index names.
                        db.execSQL(CREATE_TABLE_EMOJI_TO_SUGGESTION);
                        db.execSQL(CREATE_INDEX_EMOJI_TO_SUGGESTION_SUGGESTION);
                        db.execSQL(CREATE_INDEX_EMOJI_TO_SUGGESTION_SUGGESTION_EMOJI_ID);
                    } break;

                    // Adds ordering and color to emoji_tag. Step 17 later drops this table and its
                    // order index by the same name.
                    case 10: {
                        final String TABLE_NAME_EMOJI_TAG = "emoji_tag";

                        final String COLUMN_NAME_EMOJI_TAG_ORDER = "tag_order";
                        final String COLUMN_NAME_EMOJI_TAG_COLOR = "color";

                        db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER NOT NULL DEFAULT %d;",
                                TABLE_NAME_EMOJI_TAG,
                                COLUMN_NAME_EMOJI_TAG_ORDER,
                                0
                        ));

                        // Existing tags receive the default suggestion color, written as a signed
                        // int: -4000257.
                        db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER NOT NULL DEFAULT %d;",
                                TABLE_NAME_EMOJI_TAG,
                                COLUMN_NAME_EMOJI_TAG_COLOR,
                                DEFAULT_SUGGESTION_COLOR
                        ));

                        db.execSQL(sqlCreateIndexForOneColumn(TABLE_NAME_EMOJI_TAG, COLUMN_NAME_EMOJI_TAG_ORDER, false));
                    } break;

                    // Adds the color column to emoji_suggestion. Existing suggestions take the
                    // default color.
                    case 11: {
                        db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER NOT NULL DEFAULT %d;",
                                EmojiSuggestionEntry.TABLE_NAME,
                                EmojiSuggestionEntry.COLUMN_NAME_COLOR,
                                DEFAULT_SUGGESTION_COLOR
                        ));
                    } break;

                    // Adds usage_count. The ALTER is wrapped so that a failure, such as the column
                    // already being present, is logged and the step goes on to build the index.
                    case 12: {
                        try {
                            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER NOT NULL DEFAULT 0;",
                                    EmojiEntry.TABLE_NAME,
                                    EmojiEntry.COLUMN_NAME_USAGE_COUNT
                            ));
                        } catch (SQLiteException e) {
                            Timber.e(e, "This user accidentally run wrong migration earlier at stage 8. This is hack to fix it.");
                        }

                        // Runs whether or not the ALTER above succeeded.
                        db.execSQL(CREATE_INDEX_EMOJI_USAGE_COUNT);
                    } break;

                    // Adds usage_date, defaulting to 0 for existing rows, and builds its index.
                    case 13: {
                        db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER NOT NULL DEFAULT %d;",
                                EmojiEntry.TABLE_NAME,
                                EmojiEntry.COLUMN_NAME_USAGE_DATE,
                                0
                        ));

                        db.execSQL(CREATE_INDEX_EMOJI_USAGE_DATE);
                    } break;

                    // Adds a nullable order column and a NOT NULL hashtag flag, each with its own
                    // index. The names are local literals that equal the EmojiSuggestionEntry
                    // constants.
                    case 14: {
                        final String COLUMN_NAME_SUGGESTION_ORDER = "suggestion_order";

                        final String COLUMN_NAME_IS_HASHTAG = "is_hashtag";

                        // No NOT NULL here, so existing suggestions keep a null order.
                        db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT NULL;",
                                EmojiSuggestionEntry.TABLE_NAME,
                                COLUMN_NAME_SUGGESTION_ORDER
                        ));

                        db.execSQL(sqlCreateIndexForOneColumn(EmojiSuggestionEntry.TABLE_NAME, COLUMN_NAME_SUGGESTION_ORDER, false));

                        db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s BOOLEAN NOT NULL DEFAULT FALSE;",
                                EmojiSuggestionEntry.TABLE_NAME,
                                COLUMN_NAME_IS_HASHTAG
                        ));

                        db.execSQL(sqlCreateIndexForOneColumn(EmojiSuggestionEntry.TABLE_NAME, COLUMN_NAME_IS_HASHTAG, false));
                    } break;

                    // Adds suggestion_name, then backfills each row's name with its own suggestion
                    // key. After this step, name and key are equal for every suggestion that
                    // already existed.
                    case 15: {
                        final String COLUMN_NAME_SUGGESTION_NAME = "suggestion_name";

                        // The empty default only satisfies NOT NULL for existing rows. The loop
                        // below overwrites it.
                        db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s STRING NOT NULL DEFAULT '';",
                                EmojiSuggestionEntry.TABLE_NAME,
                                COLUMN_NAME_SUGGESTION_NAME
                        ));

                        // Selects just the key column of every suggestion, with no filter or
                        // ordering.
                        Cursor cursor = db.query(
                                EmojiSuggestionEntry.TABLE_NAME,
                                new String[] {
                                        EmojiSuggestionEntry.COLUMN_NAME_SUGGESTION
                                },
                                null,
                                null,
                                null,
                                null,
                                null
                        );

                        // The index is looked up once, before the loop. It is valid because the
                        // projection above names exactly this column.
                        final int columnIndexId = cursor.getColumnIndex(EmojiSuggestionEntry.COLUMN_NAME_SUGGESTION);
                        try {
                            while (cursor.moveToNext()) {
                                final String suggestionId = cursor.getString(columnIndexId);

                                ContentValues cv = new ContentValues();
                                cv.put(COLUMN_NAME_SUGGESTION_NAME, suggestionId);

                                // Matches one row by its primary key, passed as a bound argument
                                // so a key that contains quotes does not break the SQL. For
                                // example, a row with key "happy" ends up with suggestion_name
                                // "happy".
                                db.update(
                                        EmojiSuggestionEntry.TABLE_NAME,
                                        cv,
                                        String.format(Locale.US, "%s = ?", EmojiSuggestionEntry.COLUMN_NAME_SUGGESTION),
                                        new String[] {
                                                suggestionId
                                        }
                                );
                            }
                        } finally {
                            cursor.close();
                        }
                    } break;

                    // Removes the constructor tables and indexes created in step 2. IF EXISTS lets
                    // this step succeed even when they are already gone.
                    case 16: {
                        final String TABLE_NAME_CONSTRUCTOR_PROTOTYPE = "emoji_constructor_prototype";

                        final String COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_FACE_ID = "face_id";
                        final String COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_CREATED_AT = "created_at";
                        final String COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_SELECTED = "selected";

                        class EmojiConstructorPrototype implements BaseColumns {
                            private static final String TABLE_NAME = TABLE_NAME_CONSTRUCTOR_PROTOTYPE;

                            private static final String COLUMN_NAME_FACE_ID = COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_FACE_ID;
                            private static final String COLUMN_NAME_CREATED_AT = COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_CREATED_AT;
                            private static final String COLUMN_NAME_SELECTED = COLUMN_NAME_CONSTRUCTOR_PROTOTYPE_SELECTED;
                        }

                        // These index names must match those built in step 2. Each index is
                        // dropped before its table.
                        db.execSQL(String.format("DROP INDEX IF EXISTS idx_%s_%s;", EmojiConstructorPrototype.TABLE_NAME, EmojiConstructorPrototype.COLUMN_NAME_FACE_ID));
                        db.execSQL(String.format("DROP INDEX IF EXISTS idx_%s_%s;", EmojiConstructorPrototype.TABLE_NAME, EmojiConstructorPrototype.COLUMN_NAME_CREATED_AT));
                        db.execSQL(String.format("DROP INDEX IF EXISTS idx_%s_%s;", EmojiConstructorPrototype.TABLE_NAME, EmojiConstructorPrototype.COLUMN_NAME_SELECTED));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s;", EmojiConstructorPrototype.TABLE_NAME));


                        final String TABLE_NAME_CONSTRUCTOR_PART = "emoji_constructor_part";

                        final String COLUMN_NAME_CONSTRUCTOR_PART_FACE_ID = "face_id";
                        final String COLUMN_NAME_CONSTRUCTOR_PART_TYPE = "type";
                        final String COLUMN_NAME_CONSTRUCTOR_PART_NAME = "name";
                        final String COLUMN_NAME_CONSTRUCTOR_PART_URL = "url";
                        final String COLUMN_NAME_CONSTRUCTOR_PART_SELECTED = "selected";

                        class EmojiConstructorPart implements BaseColumns {
                            private static final String TABLE_NAME = TABLE_NAME_CONSTRUCTOR_PART;

                            private static final String COLUMN_NAME_FACE_ID = COLUMN_NAME_CONSTRUCTOR_PART_FACE_ID;
                            private static final String COLUMN_NAME_TYPE = COLUMN_NAME_CONSTRUCTOR_PART_TYPE;
                            private static final String COLUMN_NAME_NAME = COLUMN_NAME_CONSTRUCTOR_PART_NAME;
                            private static final String COLUMN_NAME_URL = COLUMN_NAME_CONSTRUCTOR_PART_URL;
                            private static final String COLUMN_NAME_SELECTED = COLUMN_NAME_CONSTRUCTOR_PART_SELECTED;
                        }

                        db.execSQL(String.format("DROP INDEX IF EXISTS idx_%s_%s;", EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_FACE_ID));
                        db.execSQL(String.format("DROP INDEX IF EXISTS idx_%s_%s;", EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_TYPE));
                        db.execSQL(String.format("DROP INDEX IF EXISTS idx_%s_%s;", EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_NAME));
                        db.execSQL(String.format("DROP INDEX IF EXISTS idx_%s_%s;", EmojiConstructorPart.TABLE_NAME, EmojiConstructorPart.COLUMN_NAME_SELECTED));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s;", EmojiConstructorPart.TABLE_NAME));
                    } break;

                    // Removes the tag tables and indexes from steps 9 and 10, again using IF
                    // EXISTS.
                    case 17: {
                        final String TABLE_NAME_EMOJI_TAG = "emoji_tag";
                        final String TABLE_NAME_EMOJI_TO_TAG = "emoji_to_tag";

                        final String COLUMN_NAME_EMOJI_TAG_ORDER = "tag_order";
                        final String COLUMN_NAME_EMOJI_TO_TAG_TAG = "tag";
                        final String COLUMN_NAME_EMOJI_TO_TAG_EMOJI_ID = "emoji_id";

                        db.execSQL(String.format("DROP INDEX IF EXISTS idx_%s_%s;", TABLE_NAME_EMOJI_TAG, COLUMN_NAME_EMOJI_TAG_ORDER));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME_EMOJI_TAG));

                        db.execSQL(String.format("DROP INDEX IF EXISTS idx_%s_%s;", TABLE_NAME_EMOJI_TO_TAG, COLUMN_NAME_EMOJI_TO_TAG_TAG));
                        db.execSQL(String.format("DROP INDEX IF EXISTS idx_%s_%s_%s;", TABLE_NAME_EMOJI_TO_TAG, COLUMN_NAME_EMOJI_TO_TAG_TAG, COLUMN_NAME_EMOJI_TO_TAG_EMOJI_ID));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME_EMOJI_TO_TAG));
                    } break;

                    // Versions without a step, such as 0 or anything from 18 up, change nothing.
                    // The loop still advances oldVersion past them.
                    default:
                        break;
                }
                // Advances to the next step. The loop exits once oldVersion reaches newVersion.
                ++oldVersion;
            } while (oldVersion < newVersion);
            // Reached only when every step ran without throwing, and only then are all steps
            // committed together.
            db.setTransactionSuccessful();
        }
        catch (SQLException ex) {
            Timber.e(ex);
            // Rethrown after logging, so opening the database fails instead of leaving it marked
            // at the new version with a partial schema.
            throw ex;
        }
        finally {
            db.endTransaction();
        }
    }

    // Turns on write-ahead logging on each returned connection, which lets readers run while a
    // writer holds a transaction. The same applies to the writable getter below.
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = super.getReadableDatabase();
        database.enableWriteAheadLogging();
        return database;
    }

    // Every execute helper obtains its connection here, so all of them run with write-ahead
    // logging enabled.
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = super.getWritableDatabase();
        database.enableWriteAheadLogging();
        return database;
    }

    // Lazily runs the callback against the writable database once per subscription, on the
    // subscribing thread, because no scheduler is applied. No transaction is opened, so each
    // statement inside the callback commits on its own.
    public Completable execute(final SQLiteRunnable runnable) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull CompletableEmitter completableEmitter) throws Exception {
                // Opening the database here may trigger onCreate or onUpgrade on this thread. An
                // exception thrown by the open is not caught by the try below.
                SQLiteDatabase database = getWritableDatabase();

                try {
                    runnable.run(database);

                    // The disposed check skips signalling a subscriber that has already gone. The
                    // work itself has still run.
                    if (!completableEmitter.isDisposed()) {
                        completableEmitter.onComplete();
                    }
                }
                catch (Exception e) {
                    if (!completableEmitter.isDisposed()) {
                        completableEmitter.onError(e);
                    }
                }
            }
        });
    }

    // Like execute, but the callback's return value is emitted through a Single, on the
    // subscribing thread. Checked exceptions from the callback are routed through the catch.
    @android.support.annotation.NonNull
    public <T> Single<T> executeWithResult(@android.support.annotation.NonNull final SQLiteWithResultRunnable<T> runnable) {
        // Single.create defers all work until subscription. Each subscriber triggers its own
        // database call.
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter<T> singleEmitter) throws Exception {
                // The writable connection is used even for reads. It is the same WAL-enabled
                // instance the other helpers get.
                SQLiteDatabase database = getWritableDatabase();

                T t = null;

                try {
                    t = runnable.run(database);

                    if (!singleEmitter.isDisposed()) {
                        singleEmitter.onSuccess(t);
                    }
                }
                catch (Exception e) {
                    if (!singleEmitter.isDisposed()) {
                        singleEmitter.onError(e);
                    }
                }
                finally {
                    if (!singleEmitter.isDisposed()) {
                        singleEmitter.onSuccess(t);
                    }
                }
            }
        });
    }

    // Runs the callback inside a non-exclusive transaction and subscribes on the io scheduler, so
    // callers need not move it off the main thread. If the callback throws,
    // setTransactionSuccessful is skipped and everything it wrote is rolled back.
    public Completable executeTransaction(final SQLiteRunnable runnable) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull CompletableEmitter completableEmitter) throws Exception {
                SQLiteDatabase database = getWritableDatabase();
                try {
                    // Unlike an exclusive transaction, this still lets readers on other
                    // connections proceed under write-ahead logging while the write is in
                    // progress.
                    database.beginTransactionNonExclusive();
                    runnable.run(database);
                    // Must be the last step inside the try. Any statement placed after it would be
                    // committed even if it failed.
                    database.setTransactionSuccessful();
                }
                catch (Exception e) {
                    if (!completableEmitter.isDisposed()) {
                        completableEmitter.onError(e);
                    }
                }
                finally {
                    // Commits when the transaction was marked successful, and otherwise rolls
                    // back. It runs before any terminal signal is sent.
                    database.endTransaction();
                    if (!completableEmitter.isDisposed()) {
                        completableEmitter.onComplete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    // Transactional counterpart of executeWithResult. The value the callback returns is emitted
    // only after endTransaction has run. Unlike the Completable overload, no scheduler is applied
    // here.
    public <T> Single<T> executeTransaction(final SQLiteWithResultRunnable<T> runnable) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter<T> singleEmitter) throws Exception {
                SQLiteDatabase database = getWritableDatabase();

                T t = null;
                try {
                    // Opened before the callback, so every statement inside it commits or rolls
                    // back as one unit.
                    database.beginTransactionNonExclusive();
                    t = runnable.run(database);
                    database.setTransactionSuccessful();
                }
                catch (Exception e) {
                    if (!singleEmitter.isDisposed()) {
                        singleEmitter.onError(e);
                    }
                }
                finally {
                    database.endTransaction();

                    if (!singleEmitter.isDisposed()) {
                        singleEmitter.onSuccess(t);
                    }
                }
            }
        });
    }

    // Callback that receives the writable database. It may throw any exception, and the helpers
    // turn that into onError.
    interface SQLiteRunnable {
        void run(SQLiteDatabase database) throws Exception;
    }

    // Same as SQLiteRunnable, but returns a value that the Single-based helpers emit.
    interface SQLiteWithResultRunnable<T> {
        T run(SQLiteDatabase database) throws Exception;
    }
}

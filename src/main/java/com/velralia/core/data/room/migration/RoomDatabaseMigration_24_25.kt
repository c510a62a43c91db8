/*
 * Upgrades from version 24 to 25 by rebuilding sticker with a NOT NULL categories column holding a
 * JSON list of category ids. The three sticker tables are renamed, recreated under their old
 * names, refilled, and their copies dropped. Each lowercased category name is then searched for in
 * every sticker's decoded suggestions, and stickers with matches get their id list written back.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.velralia.core.ApplicationContext

import java.util.Locale

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import org.kodein.di.android.closestDI

class RoomDatabaseMigration_24_25(context: ApplicationContext) : Migration(24, 25), DIAware {

    /**
     * Kodein finds the container from the context; json is resolved lazily on first use in
     * migrate.
     */
    override val di by closestDI(context)

    private val json by instance<Json>()

    @Suppress("RemoveExplicitTypeArguments")
    override fun migrate(database: SupportSQLiteDatabase) {
        // Renaming frees the original names for the new tables while keeping the old rows readable
        // for the copy.
        database.execSQL("ALTER TABLE sticker RENAME TO sticker_old;")
        database.execSQL("ALTER TABLE sticker_pending_shared_at RENAME TO sticker_pending_shared_at_old;")
        database.execSQL("ALTER TABLE sticker_suggestions RENAME TO sticker_suggestions_old;")

        database.execSQL("CREATE TABLE sticker (`id` TEXT PRIMARY KEY NOT NULL, `emotion` TEXT NOT NULL, `order` INTEGER NOT NULL, `shared_at` INTEGER, `language` TEXT, `dyn_set` TEXT, `dyn` TEXT, `categories` TEXT NOT NULL, `is_friendmoji` INTEGER NOT NULL, `is_irrelevant` INTEGER NOT NULL, `is_visible` INTEGER NOT NULL, `is_animated` INTEGER NOT NULL)")
        database.execSQL("CREATE TABLE sticker_pending_shared_at (sticker_id TEXT PRIMARY KEY NOT NULL, shared_at INTEGER NOT NULL, FOREIGN KEY(sticker_id) REFERENCES sticker(id));")
        database.execSQL("CREATE TABLE sticker_suggestions (sticker_id TEXT NOT NULL, locale TEXT NOT NULL, suggestions TEXT NOT NULL, suggestions_hidden TEXT NOT NULL, PRIMARY KEY(sticker_id, locale), FOREIGN KEY(sticker_id) REFERENCES sticker(id) ON DELETE CASCADE)")

        // Every sticker starts with categories '[]', the empty JSON list, which stays for stickers
        // matching no category.
        database.execSQL("INSERT INTO sticker (id, emotion, `order`, shared_at, language, dyn_set, dyn, categories, is_friendmoji, is_irrelevant, is_visible, is_animated) SELECT id, emotion, `order`, shared_at, language, dyn_set, dyn, '[]', is_friendmoji, is_irrelevant, is_visible, is_animated FROM sticker_old")
        database.execSQL("INSERT INTO sticker_pending_shared_at(sticker_id, shared_at) SELECT sticker_id, shared_at FROM sticker_pending_shared_at_old")
        database.execSQL("INSERT INTO sticker_suggestions(sticker_id, locale, suggestions, suggestions_hidden) SELECT sticker_id, locale, suggestions, suggestions_hidden FROM sticker_suggestions_old")

        database.execSQL("DROP TABLE sticker_pending_shared_at_old")
        database.execSQL("DROP TABLE sticker_suggestions_old")
        database.execSQL("DROP TABLE sticker_old")

        // Calculate categories for each sticker from their suggestions.
        val categories = mutableMapOf<String, MutableSet<String>>() // Map{sticker id, set of categories}.

        // DISTINCT drops repeated id-name pairs, but an id with different names per locale yields
        // one row per name.
        database.query("SELECT DISTINCT id, name FROM category").use { categoryCursor ->
            while (categoryCursor.moveToNext()) {
                val id = categoryCursor.getString(0)
                val name = categoryCursor.getString(1)!!
                // Lowercasing uses the default locale, and contains is an exact, case-sensitive
                // lookup, so only suggestions stored as that lowercase string match.
                val nameLowerCase = name.lowercase(Locale.getDefault())

                // sticker_suggestions is rescanned for every category row, and a sticker with rows
                // in several locales is checked once per row.
                database.query("SELECT sticker_id, suggestions FROM sticker_suggestions").use { stickerCursor ->
                    while (stickerCursor.moveToNext()) {
                        val suggestionsStrJson = stickerCursor.getString(1)

                        // A NULL or unparsable suggestions value throws inside runCatching and
                        // becomes an empty list, so that row matches nothing instead of failing
                        // the migration.
                        val suggestionsList = runCatching { json.decodeFromString(ListSerializer(String.serializer()), suggestionsStrJson!!) }
                            .getOrDefault(emptyList())

                        if (suggestionsList.contains(nameLowerCase)) {
                            val stickerId = stickerCursor.getString(0)

                            // The set absorbs repeat hits; for example, category c1 named Happy
                            // matching ["happy","smile"] for sticker s1 gives categories[s1] =
                            // {c1}.
                            val categoriesFori = categories[stickerId]

                            if (categoriesFori != null) {
                                categoriesFori.add(id!!)
                            } else {
                                categories[stickerId] = mutableSetOf(id!!)
                            }
                        }
                    }
                }
            }
        }

        // Update categories for each sticker.
        for ((stickerId, categoriesSet) in categories) {
            // mutableSetOf keeps insertion order, so ids follow the order they were first matched.
            val categoriesUpdated = categoriesSet.toList()

            val categoriesUpdatedJson = json.encodeToString<List<String>>(categoriesUpdated)

            // The values are bound as arguments; for the example above, this sets s1's categories
            // to ["c1"].
            database.execSQL("UPDATE sticker SET categories = ? WHERE id = ?", arrayOf(categoriesUpdatedJson, stickerId))
        }

        // Old indexes kept their names through RENAME and were dropped with the old tables, which
        // frees these names for reuse.
        database.execSQL("CREATE INDEX `index_sticker_emotion` ON `sticker` (`emotion`)")
        database.execSQL("CREATE INDEX `index_sticker_order` ON `sticker` (`order`)")
        database.execSQL("CREATE INDEX `index_sticker_shared_at` ON `sticker` (`shared_at`)")
        database.execSQL("CREATE INDEX `index_sticker_dyn_set` ON `sticker` (`dyn_set`)")
        database.execSQL("CREATE INDEX `index_sticker_is_friendmoji` ON `sticker` (`is_friendmoji`)")
        database.execSQL("CREATE INDEX `index_sticker_is_irrelevant` ON `sticker` (`is_irrelevant`)")
        database.execSQL("CREATE INDEX `index_sticker_is_visible` ON `sticker` (`is_visible`)")
        database.execSQL("CREATE INDEX `index_sticker_is_animated` ON `sticker` (`is_animated`)")
        database.execSQL("CREATE INDEX index_sticker_suggestions_sticker_id ON sticker_suggestions (sticker_id)")
        database.execSQL("CREATE INDEX index_sticker_suggestions_locale ON sticker_suggestions (locale)")
    }

}

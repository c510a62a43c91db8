/*
 * Maps EmojiSuggestionsRoom objects to and from rows of the emoji_suggestions table through Room's
 * SQLite driver API. Two statement adapters are built once in init and turn an entity into bound
 * parameters for insert and update. Each query method prepares its SQL, binds its arguments, walks
 * the result rows and rebuilds entities. Locales cross the boundary as strings through
 * LocaleTypeConverter in both directions, so a stored value must convert back to a non-null Locale
 * or the read fails. Writes run in a transaction on a writable connection, one-shot reads run on a
 * read-only one, and the search query returns a Flow that re-runs whenever the table changes.
 */
package com.velralia.core.data.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import com.velralia.core.room.converter.LocaleTypeConverter

import java.util.Locale

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class EmojiSuggestionsDao_Impl(
  __db: RoomDatabase,
) : EmojiSuggestionsDao() {
  /**
   * Database whose connections every method borrows through performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Reused by insert; it holds only the SQL and the binding, and the connection is passed in on
   * each call.
   */
  private val __insertAdapterOfEmojiSuggestionsRoom: EntityInsertAdapter<EmojiSuggestionsRoom>

  /**
   * Reused by update; its WHERE clause finds the row by the emoji_id and locale taken from the
   * same entity being written.
   */
  private val __updateAdapterOfEmojiSuggestionsRoom: EntityDeleteOrUpdateAdapter<EmojiSuggestionsRoom>
  init {
    this.__db = __db
    this.__insertAdapterOfEmojiSuggestionsRoom = object : EntityInsertAdapter<EmojiSuggestionsRoom>() {
      // OR ABORT means a row that breaks a table constraint, such as an existing key, makes the
      // statement fail and insert throw instead of replacing or skipping the row. The placeholder
      // order fixes bind indexes 1 to 4 below.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `emoji_suggestions` (`emoji_id`,`locale`,`suggestions`,`suggestions_hidden`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EmojiSuggestionsRoom) {
        statement.bindText(1, entity.emojiId)
        // A null language tag is bound as SQL NULL rather than text, and every read method here
        // rejects a row whose locale converts back to null.
        val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(entity.locale)
        if (_tmpLocale == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpLocale)
        }
        statement.bindText(3, entity.suggestions)
        statement.bindText(4, entity.suggestionsHidden)
      }
    }
    this.__updateAdapterOfEmojiSuggestionsRoom = object : EntityDeleteOrUpdateAdapter<EmojiSuggestionsRoom>() {
      // Parameters 1 to 4 are the new values and 5 to 6 the key. Because both come from the same
      // entity, this update can change suggestions but never move a row to another emoji_id or
      // locale. If no row matches, nothing is written and no error is raised.
      protected override fun createQuery(): String = "UPDATE OR ABORT `emoji_suggestions` SET `emoji_id` = ?,`locale` = ?,`suggestions` = ?,`suggestions_hidden` = ? WHERE `emoji_id` = ? AND `locale` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: EmojiSuggestionsRoom) {
        statement.bindText(1, entity.emojiId)
        val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(entity.locale)
        if (_tmpLocale == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpLocale)
        }
        statement.bindText(3, entity.suggestions)
        statement.bindText(4, entity.suggestionsHidden)
        // Indexes 5 and 6 bind the WHERE key, repeating the emoji_id and locale bound at 1 and 2.
        statement.bindText(5, entity.emojiId)
        val _tmpLocale_1: String? = LocaleTypeConverter.toLanguageTag(entity.locale)
        if (_tmpLocale_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLocale_1)
        }
      }
    }
  }

  /**
   * Runs in a transaction on a writable connection, so a constraint violation propagates out of
   * this suspend call and the transaction is rolled back.
   */
  public override suspend fun insert(emojiSuggestions: EmojiSuggestionsRoom): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEmojiSuggestionsRoom.insert(_connection, emojiSuggestions)
  }

  /**
   * Uses the same transaction setup as insert. The affected-row count from handle is discarded, so
   * callers cannot tell a missing row from a successful update.
   */
  public override suspend fun update(emojiSuggestions: EmojiSuggestionsRoom): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfEmojiSuggestionsRoom.handle(_connection, emojiSuggestions)
  }

  public override fun selectEmojiSuggestionsWithQueryFlow(locale: Locale, query: String): Flow<List<EmojiSuggestionsRoom>> {
    // query is bound unchanged to both LIKE placeholders, so any % or _ wildcards must already be
    // in it; with none, only a column equal to it matches, and SQLite's LIKE ignores case for
    // ASCII letters. A row matches if either the visible or the hidden suggestions match.
    val _sql: String = "SELECT * FROM emoji_suggestions WHERE locale = ? AND (suggestions LIKE ? OR suggestions_hidden LIKE ?)"
    // createFlow watches emoji_suggestions, so the block below runs again and emits a fresh list
    // after any write to that table, including insert and update in this class.
    return createFlow(__db, false, arrayOf("emoji_suggestions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(locale)
        // When the locale converts to null, NULL is bound, and locale = NULL is never true in SQL,
        // so the result is an empty list.
        if (_tmpLocale == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpLocale)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        _argIndex = 3
        _stmt.bindText(_argIndex, query)
        // Columns are looked up by name because SELECT * leaves their order to the table
        // definition; a missing column throws before any row is read.
        val _columnIndexOfEmojiId: Int = getColumnIndexOrThrow(_stmt, "emoji_id")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfSuggestions: Int = getColumnIndexOrThrow(_stmt, "suggestions")
        val _columnIndexOfSuggestionsHidden: Int = getColumnIndexOrThrow(_stmt, "suggestions_hidden")
        val _result: MutableList<EmojiSuggestionsRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmojiSuggestionsRoom
          val _tmpEmojiId: String
          _tmpEmojiId = _stmt.getText(_columnIndexOfEmojiId)
          val _tmpLocale_1: Locale?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLocale)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLocale)
          }
          // A NULL column passes null to the converter, and whatever the converter returns, a null
          // Locale is not allowed in the entity, so the check below throws.
          _tmpLocale_1 = LocaleTypeConverter.toLocale(_tmp)
          val _tmpSuggestions: String
          _tmpSuggestions = _stmt.getText(_columnIndexOfSuggestions)
          val _tmpSuggestionsHidden: String
          _tmpSuggestionsHidden = _stmt.getText(_columnIndexOfSuggestionsHidden)
          if (_tmpLocale_1 == null) {
            // error throws IllegalStateException, which abandons the whole list, not just this
            // row.
            error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
          } else {
            _item = EmojiSuggestionsRoom(_tmpEmojiId, _tmpLocale_1, _tmpSuggestions, _tmpSuggestionsHidden)
          }
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally means an exception from binding, stepping or the null-locale check
        // does not leave the statement open.
        _stmt.close()
      }
    }
  }

  public override suspend fun selectSuggestionsWithEmojiId(emojiId: String): List<EmojiSuggestionsRoom> {
    val _sql: String = "SELECT * FROM emoji_suggestions WHERE emoji_id = ?"
    // Runs on a read-only connection without a transaction and returns every row with this
    // emoji_id, whatever its locale, or an empty list.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, emojiId)
        val _columnIndexOfEmojiId: Int = getColumnIndexOrThrow(_stmt, "emoji_id")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfSuggestions: Int = getColumnIndexOrThrow(_stmt, "suggestions")
        val _columnIndexOfSuggestionsHidden: Int = getColumnIndexOrThrow(_stmt, "suggestions_hidden")
        val _result: MutableList<EmojiSuggestionsRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmojiSuggestionsRoom
          val _tmpEmojiId: String
          _tmpEmojiId = _stmt.getText(_columnIndexOfEmojiId)
          val _tmpLocale: Locale?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLocale)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLocale)
          }
          _tmpLocale = LocaleTypeConverter.toLocale(_tmp)
          val _tmpSuggestions: String
          _tmpSuggestions = _stmt.getText(_columnIndexOfSuggestions)
          val _tmpSuggestionsHidden: String
          _tmpSuggestionsHidden = _stmt.getText(_columnIndexOfSuggestionsHidden)
          if (_tmpLocale == null) {
            error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
          } else {
            _item = EmojiSuggestionsRoom(_tmpEmojiId, _tmpLocale, _tmpSuggestions, _tmpSuggestionsHidden)
          }
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun selectSuggestionsWithEmojiIdAndLocale(emojiId: String, locale: Locale): EmojiSuggestionsRoom? {
    val _sql: String = "SELECT * FROM emoji_suggestions WHERE emoji_id = ? AND locale = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, emojiId)
        _argIndex = 2
        val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(locale)
        if (_tmpLocale == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpLocale)
        }
        val _columnIndexOfEmojiId: Int = getColumnIndexOrThrow(_stmt, "emoji_id")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfSuggestions: Int = getColumnIndexOrThrow(_stmt, "suggestions")
        val _columnIndexOfSuggestionsHidden: Int = getColumnIndexOrThrow(_stmt, "suggestions_hidden")
        val _result: EmojiSuggestionsRoom?
        if (_stmt.step()) {
          val _tmpEmojiId: String
          _tmpEmojiId = _stmt.getText(_columnIndexOfEmojiId)
          val _tmpLocale_1: Locale?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLocale)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLocale)
          }
          _tmpLocale_1 = LocaleTypeConverter.toLocale(_tmp)
          val _tmpSuggestions: String
          _tmpSuggestions = _stmt.getText(_columnIndexOfSuggestions)
          val _tmpSuggestionsHidden: String
          _tmpSuggestionsHidden = _stmt.getText(_columnIndexOfSuggestionsHidden)
          if (_tmpLocale_1 == null) {
            error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
          } else {
            _result = EmojiSuggestionsRoom(_tmpEmojiId, _tmpLocale_1, _tmpSuggestions, _tmpSuggestionsHidden)
          }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun selectSuggestionsWithLocale(locale: Locale): List<EmojiSuggestionsRoom> {
    val _sql: String = "SELECT * FROM emoji_suggestions WHERE locale = ?"
    // Unlike selectEmojiSuggestionsWithQueryFlow, this reads once and does not follow later
    // changes to the table.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(locale)
        if (_tmpLocale == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpLocale)
        }
        val _columnIndexOfEmojiId: Int = getColumnIndexOrThrow(_stmt, "emoji_id")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfSuggestions: Int = getColumnIndexOrThrow(_stmt, "suggestions")
        val _columnIndexOfSuggestionsHidden: Int = getColumnIndexOrThrow(_stmt, "suggestions_hidden")
        val _result: MutableList<EmojiSuggestionsRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmojiSuggestionsRoom
          val _tmpEmojiId: String
          _tmpEmojiId = _stmt.getText(_columnIndexOfEmojiId)
          val _tmpLocale_1: Locale?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLocale)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLocale)
          }
          _tmpLocale_1 = LocaleTypeConverter.toLocale(_tmp)
          val _tmpSuggestions: String
          _tmpSuggestions = _stmt.getText(_columnIndexOfSuggestions)
          val _tmpSuggestionsHidden: String
          _tmpSuggestionsHidden = _stmt.getText(_columnIndexOfSuggestionsHidden)
          if (_tmpLocale_1 == null) {
            error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
          } else {
            _item = EmojiSuggestionsRoom(_tmpEmojiId, _tmpLocale_1, _tmpSuggestions, _tmpSuggestionsHidden)
          }
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun selectEmojiIdsWithLocale(locale: Locale): List<String> {
    val _sql: String = "SELECT emoji_id FROM emoji_suggestions WHERE locale = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(locale)
        if (_tmpLocale == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpLocale)
        }
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // The query selects a single column, so it is read by index 0 instead of being looked up
          // by name.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no converter instance is supplied to this class; every method
     * calls LocaleTypeConverter directly through its type.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

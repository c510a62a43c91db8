/*
 * Implements CategoryDao against the category table. Each call prepares one SQL statement on a
 * connection lent by the database, binds its arguments by position, steps it and closes it in a
 * finally block. Locales travel as strings through LocaleTypeConverter in both directions, and
 * rows are rebuilt into CategoryRoom by looking up column indexes by name. Suspend methods run
 * once through performSuspending, while selectCategoriesFlow re-runs its query whenever the
 * category table changes.
 */
package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.room.entity.CategoryRoom
import com.velralia.core.room.converter.LocaleTypeConverter
import kotlinx.coroutines.flow.Flow
import java.util.Locale
import kotlin.reflect.KClass

public class CategoryDao_Impl(
  __db: RoomDatabase,
) : CategoryDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert; it holds the INSERT text and the mapping of
   * CategoryRoom fields onto its five placeholders.
   */
  private val __insertAdapterOfCategoryRoom: EntityInsertAdapter<CategoryRoom>

  init {
    this.__db = __db
    this.__insertAdapterOfCategoryRoom = object : EntityInsertAdapter<CategoryRoom>() {
      // OR IGNORE makes SQLite skip, without an error, a row that the table's constraints would
      // reject, so inserting an existing category neither fails nor overwrites it.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `category` (`id`,`locale`,`name`,`color`,`order`) VALUES (?,?,?,?,?)"

      // Placeholder positions follow the column list above: 1 id, 2 locale, 3 name, 4 color, 5
      // order; changing one list without the other puts values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: CategoryRoom) {
        statement.bindText(1, entity.id)
        // A null tag from the converter is stored as SQL NULL instead of text.
        val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(entity.locale)
        if (_tmpLocale == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpLocale)
        }
        statement.bindText(3, entity.name)
        // Int widens to Long with no loss, because SQLite binds integers as 64-bit values.
        statement.bindLong(4, entity.color.toLong())
        statement.bindLong(5, entity.order.toLong())
      }
    }
  }

  /**
   * The insert runs writable (isReadOnly false) inside a transaction (inTransaction true).
   */
  public override suspend fun insertCategoryAndIgnoreConflict(category: CategoryRoom): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCategoryRoom.insert(_connection, category)
  }

  /**
   * EXISTS yields one row holding 1 or 0; the inner LIMIT 1 only stops the scan at the first
   * match. The check runs read-only and outside a transaction.
   */
  public override suspend fun hasLocale(locale: Locale): Boolean = performSuspending(__db, true,
      false) { _connection ->
    val _stmtSql: String = "SELECT EXISTS(SELECT 1 FROM category WHERE locale = ? LIMIT 1)"
    val _stmt: SQLiteStatement = _connection.prepare(_stmtSql)
    try {
      val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(locale)
      if (_tmpLocale == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindText(1, _tmpLocale)
      }
      val _result: Boolean
      // The EXISTS query always returns one row, so the false branch is only a fallback; any
      // nonzero value reads as true.
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp != 0
      } else {
        _result = false
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the first row matching both id and locale, or null when none does.
   */
  public override suspend fun selectCategoryWithId(id: String, locale: Locale): CategoryRoom? =
      performSuspending(__db, true, false) { _connection ->
    val _stmtSql: String = "SELECT * FROM category WHERE id = ? AND locale = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_stmtSql)
    try {
      var _argIndex: Int = 1
      // Bind order follows the placeholders: id goes to 1 and locale to 2.
      _stmt.bindText(_argIndex, id)
      _argIndex = 2
      val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(locale)
      // If the converter gives null, the test locale = NULL is never true in SQL, so no row
      // matches and the method returns null.
      if (_tmpLocale == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmpLocale)
      }
      // Indexes are looked up by name because SELECT * fixes no column order; a missing column
      // throws instead of reading the wrong field.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      // Only the first row is read; any further matches are ignored.
      val _result: CategoryRoom?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpLocale_1: Locale?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfLocale)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfLocale)
        }
        // A NULL locale column, or text the converter turns into null, throws
        // IllegalStateException through error, because the row must yield a non-null Locale.
        val _tmp_2: Locale? = LocaleTypeConverter.toLocale(_tmp_1)
        if (_tmp_2 == null) {
          error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
        } else {
          _tmpLocale_1 = _tmp_2
        }
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpColor: Int
        // SQLite hands integers back as Long; toInt keeps the low 32 bits, so a stored value
        // outside the Int range wraps around.
        _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
        val _tmpOrder: Int
        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        _result = CategoryRoom(
          id = _tmpId,
          locale = _tmpLocale_1,
          name = _tmpName,
          color = _tmpColor,
          order = _tmpOrder,
        )
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Uses the same row mapping as selectCategoryWithId but matches by name; name binds to 1 because
   * its placeholder comes first in the SQL text.
   */
  public override suspend fun selectCategoryWithName(locale: Locale, name: String): CategoryRoom? =
      performSuspending(__db, true, false) { _connection ->
    val _stmtSql: String = "SELECT * FROM category WHERE name = ? AND locale = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_stmtSql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, name)
      _argIndex = 2
      val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(locale)
      if (_tmpLocale == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmpLocale)
      }
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      val _result: CategoryRoom?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpLocale_1: Locale?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfLocale)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfLocale)
        }
        val _tmp_2: Locale? = LocaleTypeConverter.toLocale(_tmp_1)
        if (_tmp_2 == null) {
          error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
        } else {
          _tmpLocale_1 = _tmp_2
        }
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpColor: Int
        _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
        val _tmpOrder: Int
        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        _result = CategoryRoom(
          id = _tmpId,
          locale = _tmpLocale_1,
          name = _tmpName,
          color = _tmpColor,
          order = _tmpOrder,
        )
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The Flow runs the query when collected and again each time the category table is reported
   * changed. Each run emits the full list, or an empty list when nothing matches.
   */
  public override fun selectCategoriesFlow(locale: Locale): Flow<List<CategoryRoom>> {
    // ? = locale is the same test as locale = ?; order is quoted with backticks because ORDER is
    // an SQL keyword.
    val _sql: String = "SELECT * FROM category WHERE ? = locale ORDER BY `order` ASC"
    return createFlow(__db, false, arrayOf("category")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(locale)
        if (_tmpLocale == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpLocale)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _result: MutableList<CategoryRoom> = mutableListOf()
        // Each row becomes one CategoryRoom, in ascending order value; rows with equal order
        // values have no defined order among themselves.
        while (_stmt.step()) {
          val _item: CategoryRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLocale_1: Locale?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLocale)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLocale)
          }
          val _tmp_1: Locale? = LocaleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
          } else {
            _tmpLocale_1 = _tmp_1
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          _item = CategoryRoom(
            id = _tmpId,
            locale = _tmpLocale_1,
            name = _tmpName,
            color = _tmpColor,
            order = _tmpOrder,
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot, read-only counterpart of selectCategoriesFlow, with the same query and row mapping.
   */
  public override suspend fun selectCategories(locale: Locale): List<CategoryRoom> =
      performSuspending(__db, true, false) { _connection ->
    val _stmtSql: String = "SELECT * FROM category WHERE ? = locale ORDER BY `order` ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_stmtSql)
    try {
      var _argIndex: Int = 1
      val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(locale)
      if (_tmpLocale == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmpLocale)
      }
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      val _result: MutableList<CategoryRoom> = mutableListOf()
      while (_stmt.step()) {
        val _item: CategoryRoom
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpLocale_1: Locale?
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfLocale)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfLocale)
        }
        val _tmp_1: Locale? = LocaleTypeConverter.toLocale(_tmp)
        if (_tmp_1 == null) {
          error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
        } else {
          _tmpLocale_1 = _tmp_1
        }
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpColor: Int
        _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
        val _tmpOrder: Int
        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        _item = CategoryRoom(
          id = _tmpId,
          locale = _tmpLocale_1,
          name = _tmpName,
          color = _tmpColor,
          order = _tmpOrder,
        )
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every category row for the locale inside a write transaction; matching no rows is not
   * an error.
   */
  public override suspend fun delete(locale: Locale): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _stmtSql: String = "DELETE FROM category WHERE ? = locale"
    val _stmt: SQLiteStatement = _connection.prepare(_stmtSql)
    try {
      val _tmpLocale: String? = LocaleTypeConverter.toLanguageTag(locale)
      if (_tmpLocale == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindText(1, _tmpLocale)
      }
      // A single step executes the DELETE, which returns no rows to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Lists no converter classes for the database to supply; the conversions in this class call
     * LocaleTypeConverter directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Implements EmojiDao with Room's connection API: each method prepares one SQL statement, binds
 * its arguments by 1-based position, runs it and closes it in a finally block. Writes go through
 * performSuspending as non-read-only calls inside a transaction, one-shot reads run read-only
 * outside one, and the Flow methods use createFlow, which re-runs the same block whenever a listed
 * table changes. Most reads join emoji to emoji_sort, whose rows are keyed by locale, faces and
 * category, and order by that table's `order` column or by emoji.shared_at. Every emoji row is
 * rebuilt into EmojiRoom the same way: dates through DateTypeConverter, nullable text columns
 * behind an isNull test, and integer flags compared with zero. The database handle and the two
 * insert adapters built in init are the only state.
 */
package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSortRoom
import com.velralia.core.room.converter.DateTypeConverter
import com.velralia.core.room.converter.LocaleTypeConverter
import java.util.Date
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The class holds only the database handle and the two adapters, so each call gets its result from
 * a fresh prepared statement rather than from cached rows.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class EmojiDao_Impl(
  __db: RoomDatabase,
) : EmojiDao {
  /**
   * Database handle passed to performSuspending and createFlow by every method; it is assigned
   * once in init and never changed afterwards.
   */
  private val __db: RoomDatabase

  /**
   * Adapter for EmojiRoom inserts, built once in init: createQuery supplies the INSERT text and
   * bind fills its eleven placeholders from one entity on each insert call.
   */
  private val __insertAdapterOfEmojiRoom: EntityInsertAdapter<EmojiRoom>

  /**
   * Adapter for EmojiSortRoom inserts, created from EmojiSortInsertAdapter in init and used only
   * by insertEmojiSort.
   */
  private val __insertAdapterOfEmojiSortRoom: EntityInsertAdapter<EmojiSortRoom>
  /**
   * The properties have no initializers and are assigned here; the constructor parameter __db
   * shares the property's name, so the this. prefix is what makes the first assignment reach the
   * field.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfEmojiRoom = object : EntityInsertAdapter<EmojiRoom>() {
      // INSERT OR ABORT: a row that breaks a constraint of the emoji table, such as a repeated
      // key, makes SQLite abort this statement and the insert call throws, instead of replacing or
      // skipping the stored row. The eleven columns are named explicitly, so the ? positions 1 to
      // 11 used in bind must keep this exact order.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `emoji` (`id`,`emotion`,`shared_at`,`language`,`dyn_set`,`dyn`,`categories`,`is_friendmoji`,`is_animated`,`is_paid`,`is_emotion_changeable`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Fills the placeholders in the column-list order above. Nullable fields get bindNull rather
      // than text, so the column holds SQL NULL, which the read methods detect with isNull and
      // which the recent and dyn queries test with IS NULL and IS NOT NULL.
      protected override fun bind(statement: SQLiteStatement, entity: EmojiRoom) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.emotion)
        // The date is turned into a Long by DateTypeConverter. When that result is null the column
        // is stored as NULL, and such a row is then left out of every recent-list query, since
        // those require shared_at IS NOT NULL.
        val _tmp = DateTypeConverter.toTimestamp(entity.sharedAt)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp)
        }
        // language, dyn_set and dyn are the nullable text columns; each follows the same pattern
        // of copying the field to a local, testing it, and binding NULL or the text.
        val _tmpLanguage = entity.language
        if (_tmpLanguage == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLanguage)
        }
        val _tmpDynSet = entity.dynSet
        if (_tmpDynSet == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDynSet)
        }
        val _tmpDyn = entity.dyn
        if (_tmpDyn == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDyn)
        }
        // categories, like id and emotion, is bound with bindText directly and with no null
        // branch, so these three columns are never written as NULL by this adapter.
        statement.bindText(7, entity.categories)
        // Booleans are stored as the integers 1 and 0. The readers in this class compare the
        // stored number with 0, so true written here as 1 reads back as true and false as 0 reads
        // back as false.
        val _tmp_1 = if (entity.isFriendmoji) 1L else 0L
        statement.bindLong(8, _tmp_1)
        val _tmp_2 = if (entity.isAnimated) 1L else 0L
        statement.bindLong(9, _tmp_2)
        val _tmp_3 = if (entity.isPaid) 1L else 0L
        statement.bindLong(10, _tmp_3)
        val _tmp_4 = if (entity.isEmotionChangeable) 1L else 0L
        statement.bindLong(11, _tmp_4)
      }
    }
    // The ranking adapter comes from its own class rather than an inline object, so its SQL text
    // and conflict rule are set inside EmojiSortInsertAdapter.
    this.__insertAdapterOfEmojiSortRoom = EmojiSortInsertAdapter()
  }

  /**
   * Runs as a write (read-only flag false) inside a transaction (second flag true), so the insert
   * commits as one unit and an aborted insert leaves the emoji table as it was. The committed
   * change then lets Room's invalidation tracking re-run the flows that observe the emoji table.
   */
  public override suspend fun insertEmoji(emoji: EmojiRoom): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfEmojiRoom.insert(_connection, emoji)
  }

  /**
   * Same transactional rule as insertEmoji. A ranking row with the same id replaces the stored
   * one.
   */
  public override suspend fun insertEmojiSort(emoji: EmojiSortRoom): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfEmojiSortRoom.insert(_connection, emoji)
  }

  /**
   * Returns the emoji whose suggestion text matches the pattern in one locale and that have a
   * ranking row for faceMyselfId alone, with no friend face and no category, highest `order`
   * first. It reads once and does not follow later changes; the Flow methods do that.
   */
  public override suspend fun selectMemoji(
    suggestion: String,
    locale: Locale,
    faceMyselfId: String,
  ): List<EmojiRoom> {
    // emoji_suggestions is linked to emoji by id and to emoji_sort by both emoji id and locale, so
    // a suggestion only counts with the ranking for its own locale. LIKE compares against the
    // bound text as it is: any % or _ wildcards must already be in suggestion, and SQLite's LIKE
    // ignores case only for ASCII letters. When several suggestion or ranking rows match one emoji
    // it appears once per matching pair. No is_invisible test is made, so rows match whatever that
    // flag holds.
    val _sql: String =
        "SELECT emoji.* FROM emoji_suggestions INNER JOIN emoji ON emoji_suggestions.emoji_id = emoji.id INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji_suggestions.emoji_id AND emoji_sort.locale = emoji_suggestions.locale WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_suggestions.suggestions LIKE ? ORDER BY emoji_sort.`order` DESC"
    // The true flag marks the block read-only and the false flag keeps it outside a transaction;
    // the list the block ends with is what the suspend call returns.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // try/finally closes the prepared statement even when binding, a column lookup or a row read
      // throws, so the statement never outlives the connection block.
      try {
        var _argIndex: Int = 1
        // The Locale becomes a language-tag string for the locale = ? test. If the converter
        // returns null the placeholder gets NULL, and since locale = NULL is never true in SQL,
        // the method then returns an empty list rather than failing.
        val _tmp: String? = LocaleTypeConverter.toLanguageTag(locale)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        // Positions follow the ? marks in _sql from left to right: 1 the locale, 2 faceMyselfId, 3
        // the LIKE pattern. Reordering the SQL conditions without renumbering these binds would
        // still run but compare the wrong values.
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        _argIndex = 3
        _stmt.bindText(_argIndex, suggestion)
        // Each column position is looked up by name once, before the first step.
        // getColumnIndexOrThrow throws when the result lacks a column, so a schema that drops one
        // of these names fails here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        // Rows are appended in step order, which is the SQL ORDER BY; with no match the method
        // returns an empty list, never null.
        val _result: MutableList<EmojiRoom> = mutableListOf()
        // step() moves to the next result row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          // id, emotion and categories are read with getText and no isNull check, as EmojiRoom
          // receives them as non-null strings.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          // The share time goes through a nullable Long: a NULL column stays null, otherwise the
          // stored number goes to DateTypeConverter.toDate, the reverse of the toTimestamp call in
          // the insert adapter.
          val _tmpSharedAt: Date?
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp_1)
          // language, dyn_set and dyn are each tested with isNull first, so a NULL column reaches
          // EmojiRoom as Kotlin null.
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_3: Int
          // Each flag comes back as a Long, is narrowed to Int and compared with 0. This class
          // only writes 1 or 0 into these columns, so 1 reads as true and 0 as false.
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_3 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_4 != 0
          val _tmpIsPaid: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_5 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_6 != 0
          // The positional arguments go in the order id, emotion, sharedAt, language, dynSet, dyn,
          // categories, then the four flags; a change to EmojiRoom's fields means changing every
          // such call in this class the same way.
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        // _result is the value of the try block and so of the whole lambda; the finally clause
        // closes the statement after the list is complete.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same suggestion search as selectMemoji, but limited to ranking rows stored for one exact pair
   * of faces: face_id_friend must equal faceFriendId, so rankings kept for the user alone are not
   * returned.
   */
  public override suspend fun selectFriendmoji(
    suggestion: String,
    locale: Locale,
    faceMyselfId: String,
    faceFriendId: String,
  ): List<EmojiRoom> {
    // Four placeholders in order: locale, faceMyselfId, faceFriendId and the suggestion pattern.
    // As in selectMemoji there is no is_invisible test, and an emoji with several matching
    // suggestion rows appears once for each.
    val _sql: String =
        "SELECT emoji.* FROM emoji_suggestions INNER JOIN emoji ON emoji_suggestions.emoji_id = emoji.id INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji_suggestions.emoji_id AND emoji_sort.locale = emoji_suggestions.locale WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_suggestions.suggestions LIKE ? ORDER BY emoji_sort.`order` DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Same null rule as selectMemoji: a null language tag binds NULL and the query then finds
        // no rows.
        val _tmp: String? = LocaleTypeConverter.toLanguageTag(locale)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        _argIndex = 3
        // Position 3 is the friend face and position 2 the user's own; swapping them would still
        // run but match rankings stored for the reversed pair.
        _stmt.bindText(_argIndex, faceFriendId)
        _argIndex = 4
        _stmt.bindText(_argIndex, suggestion)
        // Column lookup and row mapping are the same as in selectMemoji; only the WHERE clause and
        // its binds differ.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: MutableList<EmojiRoom> = mutableListOf()
        // Each joined row becomes its own EmojiRoom; the loop does no de-duplication, so repeats
        // produced by the join reach the caller.
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp_1)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_3 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_4 != 0
          val _tmpIsPaid: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_5 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_6 != 0
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists every emoji ranked for faceMyselfId alone in the given language tag, highest `order`
   * first, leaving out rows flagged invisible. The tag arrives as a ready string, so there is no
   * Locale conversion and no NULL case for position 1.
   */
  public override suspend fun selectMemojiEmojis(languageTag: String, faceMyselfId: String):
      List<EmojiRoom> {
    // is_invisible IS NOT 1 keeps rows where the flag is 0 and also rows where it is NULL, which
    // is_invisible != 1 would drop, because != against NULL gives NULL. Example: three ranking
    // rows with flags 0, NULL and 1 return the first two.
    val _sql: String =
        "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Position 1 is the language tag and 2 the face id; this query has no suggestion, friend
        // or limit placeholder.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, languageTag)
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: MutableList<EmojiRoom> = mutableListOf()
        // An unknown tag or face simply produces no rows, and the loop ends at once with an empty
        // list.
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          // An emoji that was never shared has a NULL shared_at and keeps sharedAt null through
          // this branch.
          val _tmpSharedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_2 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_3 != 0
          val _tmpIsPaid: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_4 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_5 != 0
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the id of every emoji row. With no ORDER BY the order is whatever SQLite's scan gives,
   * so callers should not rely on it.
   */
  public override suspend fun selectEmojiIds(): List<String> {
    val _sql: String = "SELECT id FROM emoji"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        // The loop runs once per table row; an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: String
          // Index 0 is used directly, since the query selects just one column and no name lookup
          // is needed.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the emoji whose emotion equals the argument, or null when there is none. createFlow
   * re-runs this block each time the emoji table is invalidated, so an insert, update or delete
   * there produces a new emission; the false flag keeps each run outside a transaction.
   */
  public override fun selectEmojiWithEmotionFlow(emotion: String): Flow<EmojiRoom?> {
    // There is no ORDER BY or LIMIT, so if several rows share one emotion the flow emits whichever
    // row SQLite returns first and ignores the others.
    val _sql: String = "SELECT * FROM emoji WHERE emotion = ?"
    // Only the emoji table is observed; changes confined to emoji_sort do not trigger a new
    // emission here.
    return createFlow(__db, false, arrayOf("emoji")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The emotion is bound on every re-run of the block, so each emission uses the same
        // argument given when the flow was created.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, emotion)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: EmojiRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_2 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_3 != 0
          val _tmpIsPaid: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_4 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_5 != 0
          _result =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
        } else {
          _result = null
        }
        // The nullable value is returned from the try block; the statement is closed before the
        // flow emits it.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of selectEmojiWithEmotionFlow with the same SQL: read-only, outside a
   * transaction, returning the first matching row or null.
   */
  public override suspend fun selectEmojiWithEmotion(emotion: String): EmojiRoom? {
    val _sql: String = "SELECT * FROM emoji WHERE emotion = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, emotion)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: EmojiRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_2 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_3 != 0
          val _tmpIsPaid: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_4 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_5 != 0
          _result =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one emoji by id. A null id binds NULL, and id = NULL is never true in SQL, so a null
   * argument returns null without raising an error.
   */
  public override suspend fun selectEmojiWithId(id: String?): EmojiRoom? {
    val _sql: String = "SELECT * FROM emoji WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The null check decides between bindNull and bindText; both leave position 1 filled, so
        // the statement always runs.
        if (id == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, id)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: EmojiRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_2 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_3 != 0
          val _tmpIsPaid: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_4 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_5 != 0
          _result =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
        } else {
          _result = null
        }
        // The result is null exactly when the first step found no row.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Streams the emoji ranked for the user's face in one language tag, taking rankings stored for
   * the given friend face as well as those for the user alone, highest `order` first. Category
   * rankings are excluded and no is_invisible test is made.
   */
  public override fun selectEmojisForKeyboardSearchFlow(
    languageTag: String,
    faceMyselfId: String,
    faceFriendId: String?,
  ): Flow<List<EmojiRoom>> {
    // All filters sit in the join's ON clause, which for an inner join keeps the same rows as a
    // WHERE clause would. With faceFriendId set, an emoji holding both a friend ranking and a solo
    // ranking appears twice, once per row. With faceFriendId null, face_id_friend = NULL is never
    // true, so only the solo rankings remain.
    val _sql: String =
        "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND (emoji_sort.face_id_friend = ? OR emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL ORDER BY emoji_sort.`order` DESC"
    // Both joined tables are observed, so a change to the rankings as well as to emoji rows makes
    // the flow emit a fresh list.
    return createFlow(__db, false, arrayOf("emoji", "emoji_sort")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, languageTag)
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        _argIndex = 3
        // A null friend id binds NULL, which through the OR in the SQL narrows the result to solo
        // rankings.
        if (faceFriendId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, faceFriendId)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: MutableList<EmojiRoom> = mutableListOf()
        // The list is rebuilt from nothing on every re-run, so each emission is a complete
        // snapshot rather than a change set.
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_2 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_3 != 0
          val _tmpIsPaid: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_4 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_5 != 0
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        // The finished list is the block's value and becomes one emission of the flow.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Picks one visible emoji ranked for the user alone in this language tag by ordering the matches
   * on RANDOM(), or returns null when none qualifies. SQLite sorts every qualifying row before
   * LIMIT 1 keeps the first, so the work grows with the number of matches.
   */
  public override suspend fun selectRandomMemoji(languageTag: String, faceMyselfId: String):
      EmojiRoom? {
    // The filters mirror selectMemojiEmojis, including is_invisible IS NOT 1, so only emoji that
    // list would show can be picked.
    val _sql: String =
        "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY RANDOM() LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, languageTag)
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: EmojiRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_2 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_3 != 0
          val _tmpIsPaid: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_4 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_5 != 0
          _result =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
        } else {
          _result = null
        }
        // Successive calls can return the same emoji, as each call makes an independent choice.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns up to recentStickersCount shared emoji, newest shared_at first, limited to visible
   * solo rankings of faceMyselfId in this language tag. Emoji whose shared_at is NULL are dropped
   * by the WHERE clause.
   */
  public override suspend fun selectRecentEmojis(
    languageTag: String,
    faceMyselfId: String,
    recentStickersCount: Long,
  ): List<EmojiRoom> {
    // LIMIT takes the bound count: 0 returns nothing, and in SQLite a negative limit means no
    // upper bound. Example: shared_at values 300, 100 and 200 with a limit of 2 return the rows
    // with 300 and 200, in that order. An emoji with several matching ranking rows would appear
    // once per row and take up more than one slot of the limit.
    val _sql: String =
        "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, languageTag)
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        _argIndex = 3
        // Position 3 is the limit, bound as a Long; it is the last ? in the SQL text, so it must
        // stay the last bind.
        _stmt.bindLong(_argIndex, recentStickersCount)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: MutableList<EmojiRoom> = mutableListOf()
        // Rows arrive sorted by shared_at descending and the loop keeps that order.
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          // The WHERE clause ensures every row here has a shared_at, so the null branch of this
          // read is never taken in this method.
          val _tmpSharedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_2 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_3 != 0
          val _tmpIsPaid: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_4 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_5 != 0
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        // The list never holds more entries than the limit allows and is empty when nothing has
        // been shared yet.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observable form of selectRecentEmojis that takes a Locale and an Int count. It re-runs on
   * changes to emoji or emoji_sort, so an updateEmojiSharedAt on an emoji in the list reorders the
   * next emission.
   */
  public override fun selectMemojisRecentFlow(
    locale: Locale,
    faceMyselfId: String,
    recentStickersCount: Int,
  ): Flow<List<EmojiRoom>> {
    val _sql: String =
        "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("emoji", "emoji_sort")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A Locale whose conversion yields null binds NULL for the locale test, which matches no
        // ranking row, so the flow then emits empty lists.
        val _tmp: String? = LocaleTypeConverter.toLanguageTag(locale)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        _argIndex = 3
        // The Int count is widened to Long for binding without changing its value, so the LIMIT
        // rules of selectRecentEmojis apply here too.
        _stmt.bindLong(_argIndex, recentStickersCount.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: MutableList<EmojiRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp_1)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_3 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_4 != 0
          val _tmpIsPaid: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_5 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_6 != 0
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        // Each emission holds at most recentStickersCount emoji, newest share first.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like selectMemojisRecentFlow, but for rankings stored for the exact pair faceMyselfId and
   * faceFriendId; rankings for the user alone are not included.
   */
  public override fun selectFriendmojisRecentFlow(
    locale: Locale,
    faceMyselfId: String,
    faceFriendId: String,
    recentStickersCount: Int,
  ): Flow<List<EmojiRoom>> {
    // Four placeholders in order: locale, the user's face, the friend face, then the limit.
    val _sql: String =
        "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("emoji", "emoji_sort")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = LocaleTypeConverter.toLanguageTag(locale)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        _argIndex = 3
        // The friend face is a non-null String here and is always bound as text, so only rows with
        // that exact face_id_friend qualify.
        _stmt.bindText(_argIndex, faceFriendId)
        _argIndex = 4
        _stmt.bindLong(_argIndex, recentStickersCount.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: MutableList<EmojiRoom> = mutableListOf()
        // Mapping follows the same steps as the other list queries; each emission is the most
        // recently shared emoji for the pair, up to the limit.
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp_1)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_3 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_4 != 0
          val _tmpIsPaid: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_5 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_6 != 0
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        // The list is empty when the pair has no visible, shared, uncategorised rankings.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every visible solo ranking of faceMyselfId in this language tag, highest `order` first
   * and with no limit. It selects the same rows as selectMemojiEmojis; here the filters sit in the
   * join's ON clause instead of WHERE, which for an inner join gives the same result.
   */
  public override suspend fun selectMemojisWithRecent(languageTag: String, faceMyselfId: String):
      List<EmojiRoom> {
    // The parentheses around face_id_friend IS NULL change nothing, since every condition is
    // joined with AND.
    val _sql: String =
        "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND (emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, languageTag)
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: MutableList<EmojiRoom> = mutableListOf()
        // Each result row is one ranking row, so the list length equals the number of matching
        // rankings.
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_2 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_3 != 0
          val _tmpIsPaid: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_4 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_5 != 0
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        // Nothing here reads shared_at for ordering; the result is ranked purely by `order`.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observable form of selectMemojisWithRecent that takes a Locale. It emits a new full list
   * whenever emoji or emoji_sort changes, including after deleteEmojiSort or insertEmojiSort for
   * this face.
   */
  public override fun selectMemojisFlow(locale: Locale, faceMyselfId: String):
      Flow<List<EmojiRoom>> {
    val _sql: String =
        "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC"
    return createFlow(__db, false, arrayOf("emoji", "emoji_sort")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Locale conversion as in selectMemoji; a null tag gives an empty list on every emission.
        val _tmp: String? = LocaleTypeConverter.toLanguageTag(locale)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: MutableList<EmojiRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp_1)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_3 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_4 != 0
          val _tmpIsPaid: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_5 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_6 != 0
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        // Each emission reflects the rankings committed at the time of that re-run.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Streams visible rankings for the pair faceMyselfId and faceFriendId in one locale, highest
   * `order` first. Unlike selectEmojisForKeyboardSearchFlow it leaves out rankings stored for the
   * user alone.
   */
  public override fun selectFriendmojisFlow(
    locale: Locale,
    faceMyselfId: String,
    faceFriendId: String,
  ): Flow<List<EmojiRoom>> {
    val _sql: String =
        "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC"
    return createFlow(__db, false, arrayOf("emoji", "emoji_sort")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = LocaleTypeConverter.toLanguageTag(locale)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        _argIndex = 3
        // Position 3 holds the friend face; only ranking rows with exactly this face_id_friend
        // qualify.
        _stmt.bindText(_argIndex, faceFriendId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: MutableList<EmojiRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp_1)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_3 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_4 != 0
          val _tmpIsPaid: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_5 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_6 != 0
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        // An empty list is emitted when the pair has no visible uncategorised rankings in this
        // locale.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot pair ranking query taking a language tag. faceFriendId is nullable, but
   * face_id_friend = NULL is never true, so a null friend id returns an empty list; the solo
   * rankings come from selectMemojisWithRecent.
   */
  public override suspend fun selectFriendmojisWithRecent(
    languageTag: String,
    faceMyselfId: String,
    faceFriendId: String?,
  ): List<EmojiRoom> {
    val _sql: String =
        "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, languageTag)
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        _argIndex = 3
        // Null binds NULL at position 3, which by the rule above matches no ranking row.
        if (faceFriendId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, faceFriendId)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: MutableList<EmojiRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_2 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_3 != 0
          val _tmpIsPaid: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_4 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_5 != 0
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        // Rows keep the `order` DESC sequence of the SQL.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the visible emoji ranked inside one category for the user's face, highest `order`
   * first, taking friend-specific as well as solo rankings when faceFriendId is given. locale
   * arrives as a ready string and is bound without conversion.
   */
  public override suspend fun selectEmojisWithCategoryId(
    categoryId: String,
    locale: String,
    faceMyselfId: String,
    faceFriendId: String?,
  ): List<EmojiRoom> {
    // The category test sits in the ON clause and the other filters in WHERE; for an inner join
    // both places filter the same way. With faceFriendId null, the OR keeps only solo rows, since
    // = NULL is never true.
    val _sql: String =
        "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.category_id = ? WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND (emoji_sort.face_id_friend = ? OR emoji_sort.face_id_friend IS NULL) AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Position 1 is the category because its ? comes first in the SQL text, ahead of the WHERE
        // clause; then come locale, own face and friend face.
        _stmt.bindText(_argIndex, categoryId)
        _argIndex = 2
        _stmt.bindText(_argIndex, locale)
        _argIndex = 3
        _stmt.bindText(_argIndex, faceMyselfId)
        _argIndex = 4
        if (faceFriendId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, faceFriendId)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfSharedAt: Int = getColumnIndexOrThrow(_stmt, "shared_at")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfDynSet: Int = getColumnIndexOrThrow(_stmt, "dyn_set")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfCategories: Int = getColumnIndexOrThrow(_stmt, "categories")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "is_paid")
        val _columnIndexOfIsEmotionChangeable: Int = getColumnIndexOrThrow(_stmt, "is_emotion_changeable")
        val _result: MutableList<EmojiRoom> = mutableListOf()
        // An emoji holding both a friend row and a solo row in this category appears twice in the
        // list.
        while (_stmt.step()) {
          val _item: EmojiRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpSharedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfSharedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfSharedAt)
          }
          _tmpSharedAt = DateTypeConverter.toDate(_tmp)
          val _tmpLanguage: String?
          if (_stmt.isNull(_columnIndexOfLanguage)) {
            _tmpLanguage = null
          } else {
            _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          }
          val _tmpDynSet: String?
          if (_stmt.isNull(_columnIndexOfDynSet)) {
            _tmpDynSet = null
          } else {
            _tmpDynSet = _stmt.getText(_columnIndexOfDynSet)
          }
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpCategories: String
          _tmpCategories = _stmt.getText(_columnIndexOfCategories)
          val _tmpIsFriendmoji: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp_2 != 0
          val _tmpIsAnimated: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_3 != 0
          val _tmpIsPaid: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp_4 != 0
          val _tmpIsEmotionChangeable: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsEmotionChangeable).toInt()
          _tmpIsEmotionChangeable = _tmp_5 != 0
          _item =
              EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable)
          _result.add(_item)
        }
        // The list is empty for an unknown category or when every row in it is flagged invisible.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites the descriptive columns of one emoji by id inside a write transaction. shared_at
   * and dyn are not in the SET list, so the last share time and any dyn value stay as stored. When
   * no row has this id the UPDATE changes nothing and no error is raised.
   */
  public override suspend fun updateEmoji(
    id: String,
    emotion: String,
    language: String,
    dynSet: String?,
    categories: String,
    isFriendmoji: Boolean,
    isAnimated: Boolean,
    isPaid: Boolean,
    isEmotionChangeable: Boolean,
  ): Unit {
    // Nine placeholders: the eight SET values in column order, then the id for the WHERE clause at
    // position 9.
    val _sql: String =
        "UPDATE emoji SET emotion = ?, language = ?, dyn_set = ?, categories = ?, is_friendmoji = ?, is_animated = ?, is_paid = ?, is_emotion_changeable = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, emotion)
        _argIndex = 2
        _stmt.bindText(_argIndex, language)
        _argIndex = 3
        // A null dynSet is stored as NULL. Such a row then never matches updateEmojisDyn's dyn_set
        // = ? and is kept by deleteEmojiWithDynSetWithoutDyn, which needs dyn_set IS NOT NULL.
        if (dynSet == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, dynSet)
        }
        _argIndex = 4
        _stmt.bindText(_argIndex, categories)
        _argIndex = 5
        // Flags are bound as 1 or 0, the same encoding the insert adapter writes and the readers
        // compare against 0.
        val _tmp: Int = if (isFriendmoji) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 6
        val _tmp_1: Int = if (isAnimated) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_1.toLong())
        _argIndex = 7
        val _tmp_2: Int = if (isPaid) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_2.toLong())
        _argIndex = 8
        val _tmp_3: Int = if (isEmotionChangeable) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_3.toLong())
        _argIndex = 9
        _stmt.bindText(_argIndex, id)
        // One step() runs the UPDATE; it produces no rows, and the count of changed rows is not
        // returned to the caller.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets or clears the share time of one emoji by id. When the converter returns null, NULL is
   * stored and the emoji drops out of every recent query, since those require shared_at IS NOT
   * NULL. The change re-runs flows observing emoji.
   */
  public override suspend fun updateEmojiSharedAt(emojiId: String, sharedAt: Date?): Unit {
    val _sql: String = "UPDATE emoji SET shared_at = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A non-null timestamp is stored as a Long; the recent queries sort on this number, so a
        // later date must give a larger value for the newest-first order to hold.
        val _tmp: Long? = DateTypeConverter.toTimestamp(sharedAt)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, emojiId)
        // An unknown emojiId updates no row and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets dyn to NULL on every emoji row, as the statement has no WHERE clause. It runs in one
   * transaction, so a failure leaves all values as they were.
   */
  public override suspend fun updateEmojisClearDyn(): Unit {
    val _sql: String = "UPDATE emoji SET dyn = NULL"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step executes the UPDATE across the whole table.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes dyn on every emoji whose dyn_set equals the given set. Example: rows with dyn_set a, a
   * and b and a call for set a update the first two only. Rows with a NULL dyn_set never match.
   */
  public override suspend fun updateEmojisDyn(dynSet: String, dyn: String): Unit {
    val _sql: String = "UPDATE emoji SET dyn = ? WHERE dyn_set = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // dyn is bound first because its ? is in the SET clause, which comes before the WHERE
        // clause's dyn_set ?.
        _stmt.bindText(_argIndex, dyn)
        _argIndex = 2
        _stmt.bindText(_argIndex, dynSet)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes emoji rows that belong to a dyn set but currently have no dyn value; rows with no dyn
   * set are kept whatever dyn holds. If updateEmojisClearDyn runs first and updateEmojisDyn then
   * runs for each set that has a value, this call removes exactly the rows whose set got none in
   * that pass.
   */
  public override suspend fun deleteEmojiWithDynSetWithoutDyn(): Unit {
    val _sql: String = "DELETE FROM emoji WHERE dyn_set IS NOT NULL AND dyn IS NULL"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Runs the DELETE once; deleted rows vanish from all emoji queries and the flows observing
        // emoji re-emit.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes one emoji row by id; an unknown id deletes nothing and raises no error.
   */
  public override suspend fun deleteWithId(id: String): Unit {
    val _sql: String = "DELETE FROM emoji WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is the only placeholder and is always bound as text.
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the ranking rows for one combination of locale, own face, friend face and category.
   * With faceFriendId and categoryId both null only solo rankings outside any category go; with a
   * category id only that category's rows for that face pair go; rows for other combinations stay.
   */
  public override suspend fun deleteEmojiSort(
    languageTag: String,
    faceMyselfId: String,
    faceFriendId: String?,
    categoryId: String?,
  ): Unit {
    // In SQLite x IS y behaves like = when both sides are non-null and is true when both are NULL,
    // which lets a null argument match NULL columns. locale and face_id_myself use = because their
    // arguments are never null.
    val _sql: String =
        "DELETE FROM emoji_sort WHERE locale = ? AND face_id_myself = ? AND face_id_friend IS ? AND category_id IS ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds follow the ? order: locale, own face, friend face, category.
        _stmt.bindText(_argIndex, languageTag)
        _argIndex = 2
        _stmt.bindText(_argIndex, faceMyselfId)
        _argIndex = 3
        if (faceFriendId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, faceFriendId)
        }
        _argIndex = 4
        if (categoryId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, categoryId)
        }
        // The DELETE runs in the enclosing transaction, so a failure leaves every ranking row in
        // place.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears the whole emoji_sort table in one write transaction while keeping the emoji rows. Every
   * query that joins emoji_sort needs a matching ranking row, so all of them return empty lists
   * until rankings are inserted again, and the observing flows re-emit at once.
   */
  public override suspend fun deleteAllEmojiSortData(): Unit {
    val _sql: String = "DELETE FROM emoji_sort"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the unconditional DELETE.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The companion only answers which converter classes the database must supply for this DAO.
   */
  public companion object {
    /**
     * Returns an empty list because the converters here are called directly through their type
     * names, so the database has no converter instances to provide.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Reads and writes rows of the face table as FaceRoom objects through SQLite statements run on the
 * RoomDatabase passed in. Each read prepares its SQL on a connection that Room lends to the block,
 * looks up column positions by name, steps through the rows to build FaceRoom values, and closes
 * the statement in a finally block or with use. Suspending methods run through performSuspending,
 * the plain Boolean and Unit methods through performBlocking, and the Flow methods through
 * createFlow, which runs the query again after writes to face. Booleans are stored as 1 and 0, and
 * style passes through FaceStyleTypeConverter in both directions. The two transactional overrides
 * run the base class's own bodies so that all of their steps commit together.
 */
package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.converter.FaceStyleTypeConverter
import com.velralia.core.data.room.entity.FaceRoom

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements FaceDao by holding one database and one insert adapter. Every other method builds its
 * own statement per call, so nothing besides those two fields is shared between calls, and a
 * statement never outlives the block that prepared it.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class FaceDao_Impl(
  __db: RoomDatabase,
) : FaceDao() {
  /**
   * The database that every perform and createFlow call goes through. All connections,
   * transactions and invalidation tracking used by this class come from it.
   */
  private val __db: RoomDatabase

  /**
   * Reusable writer for whole FaceRoom rows. It is built once in init and used only by insertFace.
   */
  private val __insertAdapterOfFaceRoom: EntityInsertAdapter<FaceRoom>
  /**
   * Both fields are assigned here, and the adapter must exist before any insert runs. The adapter
   * captures nothing from the constructor besides its own bind logic.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfFaceRoom = object : EntityInsertAdapter<FaceRoom>() {
      // With OR ABORT, a row that breaks a table constraint makes the statement fail and the
      // insert throw instead of replacing or skipping the row. The ten columns here must stay in
      // the same order as the bind indexes 1 to 10 below.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `face` (`id`,`icon_url`,`version`,`name`,`order`,`style`,`is_face_myself`,`is_face_friend`,`is_editable`,`is_local`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Fills the ten placeholders of createQuery from one entity. Index 1 is id and index 10 is
      // is_local, so adding or moving a column means renumbering every later index in both places.
      protected override fun bind(statement: SQLiteStatement, entity: FaceRoom) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.iconUrl)
        statement.bindText(3, entity.version)
        // name is the only nullable text field of the entity, so it is the only field among id,
        // icon_url, version and name that takes the bindNull branch.
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpName)
        }
        // order is widened from Int to Long because SQLite binds integers as 64-bit values. For
        // example, order 3 is stored as 3L.
        statement.bindLong(5, entity.order.toLong())
        // Style is stored as the text the converter returns. If the converter returns null, the
        // column gets SQL NULL, and every read method below then fails on that row with an error.
        val _tmp: String? = FaceStyleTypeConverter.toLanguageTag(entity.style)
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp)
        }
        // Each boolean flag becomes 1 for true and 0 for false. The queries below test these flags
        // against exactly those two values, so any other encoding would break their WHERE clauses.
        val _tmp_1: Int = if (entity.isFaceMyself) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isFaceFriend) 1 else 0
        statement.bindLong(8, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isEditable) 1 else 0
        statement.bindLong(9, _tmp_3.toLong())
        // is_local is written last, at index 10, matching the last column named in createQuery.
        val _tmp_4: Int = if (entity.isLocal) 1 else 0
        statement.bindLong(10, _tmp_4.toLong())
      }
    }
  }

  /**
   * Writes one face through the adapter on a writable connection inside a transaction. Any
   * constraint conflict raised by OR ABORT surfaces here as an exception from the suspend call.
   */
  public override suspend fun insertFace(face: FaceRoom): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFaceRoom.insert(_connection, face)
  }

  /**
   * Runs the body inherited from FaceDao inside one suspending transaction. Whatever DAO calls
   * that body makes either all commit or all roll back if it throws. Calling super directly,
   * without this wrapper, would let each inner write commit on its own.
   */
  public override suspend fun updateFaceActiveState(faceId: String, activeState: FaceActiveState) = performInTransactionSuspending(__db) {
    super@FaceDao_Impl.updateFaceActiveState(faceId, activeState)
  }

  /**
   * Wraps the base body in the same way. The delete and whatever changes of active state follow it
   * become visible together, or not at all if any step throws.
   */
  public override suspend fun deleteFaceWithIdAndProcessActiveStates(faceId: String, newActiveFaceId: String) = performInTransactionSuspending(__db) {
    super@FaceDao_Impl.deleteFaceWithIdAndProcessActiveStates(faceId, newActiveFaceId)
  }

  /**
   * Emits a fresh list each time the face table changes, holding at most two rows that carry
   * either flag.
   */
  public override fun selectActiveFacesFlow(): Flow<List<FaceRoom>> {
    // DESC on is_face_myself puts a row with is_face_myself = 1 ahead of rows that have only
    // is_face_friend set. For example, with A (myself) and B (friend) the list is [A, B]. A row
    // with both flags set appears once, and a third flagged row is cut off by LIMIT 2.
    val _sql: String = "SELECT * FROM face WHERE is_face_myself = 1 OR is_face_friend = 1 ORDER BY is_face_myself DESC LIMIT 2"
    // false means the query is not wrapped in a transaction, and the array names the table whose
    // writes trigger a new emission. If a query in this class ever reads another table, that table
    // has to be added to this array or the flow will not refresh when it changes.
    return createFlow(__db, false, arrayOf("face")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the statement even when a column lookup or the style check throws.
      // Without it, a failing row would leave the prepared statement open on the borrowed
      // connection.
      try {
        // Column positions are resolved by name once before the row loop. If a column is missing
        // from the result, getColumnIndexOrThrow throws, so a schema that drops a column fails on
        // the first query, not silently.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        // Starts empty, so a table with no flagged rows emits an empty list rather than null.
        val _result: MutableList<FaceRoom> = mutableListOf()
        // step() advances to the next row and returns false after the last one, so the loop runs
        // exactly once per row returned.
        while (_stmt.step()) {
          val _item: FaceRoom
          val _tmpId: String
          // id, icon_url and version are read with getText without a null check. These reads rely
          // on the columns never holding NULL.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          // name is the only column tested with isNull before reading, which matches the nullable
          // name field that bind writes with bindNull.
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          // The 64-bit column is narrowed with toInt(), which keeps only the low 32 bits. For
          // example, a stored 2147483648 would read back as -2147483648.
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          // A NULL style column reaches the converter as null. If the converter then returns null,
          // the next check stops the query.
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          // error() throws IllegalStateException, which aborts the whole read. In a Flow, the
          // collector receives that exception, so one bad style value prevents every row from
          // being returned.
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          // Any non-zero value counts as true, so a stored 2 would also read as true, even though
          // bind only ever writes 1 or 0.
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          // Arguments are passed by position and must follow FaceRoom's constructor order, which
          // here is the same order as the insert columns.
          _item =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
          _result.add(_item)
        }
        // The list is the value of the try expression, so the finally block closes the statement
        // before the block returns it.
        _result
      } finally {
        // Closing here releases the statement on each pass, and each time createFlow re-runs the
        // block it prepares a new one.
        _stmt.close()
      }
    }
  }

  /**
   * Rows that are not the friend come first, each group in `order`. Returns null when no row has
   * both is_face_myself = 0 and is_local = 0.
   */
  public override suspend fun selectFirstInactiveFaceToMakeMyself(): FaceRoom? {
    // The sort order is worked as follows. With C (friend = 1, order 0), D (friend = 0, order 5)
    // and E (friend = 0, order 2), all with myself = 0 and local = 0, the result is E. Only when
    // every candidate is the friend does C come back.
    val _sql: String =
        "SELECT * FROM face WHERE is_face_myself = 0 AND is_local = 0 ORDER BY is_face_friend ASC, `order` ASC LIMIT 1"
    // The two flags select a read-only connection with no transaction, so this one statement sees
    // a consistent view of the table by itself.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: FaceRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          _result =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
        } else {
          // null comes back when the filter matches nothing. For example, this happens when every
          // row is local or is already myself.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Picks a face that has neither flag set and is not local. This is a stricter filter than the
   * one used for choosing myself, which allows the current friend.
   */
  public override suspend fun selectFirstInactiveFaceToMakeFriend(): FaceRoom? {
    // There is no ORDER BY, so SQL does not fix which of several matching rows comes back. Callers
    // should not expect the lowest order here, unlike with selectFirstInactiveFaceToMakeMyself.
    val _sql: String =
        "SELECT * FROM face WHERE is_face_friend = 0 AND is_face_myself = 0 AND is_local = 0 LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: FaceRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          _result =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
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
   * Returns the row flagged as myself, or null when no row has the flag.
   */
  public override suspend fun selectFaceMyself(): FaceRoom? {
    // There is no LIMIT here. If several rows carried the flag, only the first row stepped would
    // be returned and the rest would be ignored.
    val _sql: String = "SELECT * FROM face WHERE is_face_myself = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: FaceRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          _result =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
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
   * Returns the friend-flagged row, or null. As with selectFaceMyself, only the first matching row
   * is read.
   */
  public override suspend fun selectFaceFriend(): FaceRoom? {
    val _sql: String = "SELECT * FROM face WHERE is_face_friend = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: FaceRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          _result =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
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
   * Returns the non-myself face with the lowest order value, whether it is local or not, and
   * whether it already carries the friend flag or not.
   */
  public override suspend fun selectFirstFaceFriend(): FaceRoom? {
    // For example, with F (myself, order 0), G (order 4) and H (order 1), the result is H. If F is
    // the only row, the result is null.
    val _sql: String = "SELECT * FROM face WHERE is_face_myself = 0 ORDER BY `order` ASC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: FaceRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          _result =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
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
   * A Flow version of selectFaceMyself. It emits the first row flagged as myself, or null, again
   * after every write to face.
   */
  public override fun selectFaceMyselfFlow(): Flow<FaceRoom?> {
    val _sql: String = "SELECT * FROM face WHERE is_face_myself = 1"
    // Because the query re-runs on any change to face, including changes to rows that are not
    // myself, the flow may emit an equal value several times in a row.
    return createFlow(__db, false, arrayOf("face")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: FaceRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          _result =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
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
   * A Flow version of selectFaceFriend, emitting the first friend-flagged row or null each time
   * face changes.
   */
  public override fun selectFaceFriendFlow(): Flow<FaceRoom?> {
    val _sql: String = "SELECT * FROM face WHERE is_face_friend = 1"
    return createFlow(__db, false, arrayOf("face")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: FaceRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          _result =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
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
   * Emits every row flagged as myself as a list. Unlike selectFaceMyselfFlow, a second flagged row
   * is not dropped here, so the list size shows how many rows carry the flag.
   */
  public override fun selectFacesMyselfFlow(): Flow<List<FaceRoom>> {
    val _sql: String = "SELECT * FROM face WHERE is_face_myself = 1"
    return createFlow(__db, false, arrayOf("face")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: MutableList<FaceRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: FaceRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          _item =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every row that has is_face_friend = 1, in whatever order SQLite returns them, because
   * the query has no ORDER BY.
   */
  public override fun selectFacesFriendFlow(): Flow<List<FaceRoom>> {
    val _sql: String = "SELECT * FROM face WHERE is_face_friend = 1"
    return createFlow(__db, false, arrayOf("face")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: MutableList<FaceRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: FaceRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          _item =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports whether a face with this id exists, as a suspending call on a read-only connection.
   */
  public override suspend fun isFaceExists(faceId: String): Boolean {
    // EXISTS always yields exactly one row holding 0 or 1. The subquery stops at the first
    // matching row, so the full row is never read.
    val _sql: String = "SELECT EXISTS (SELECT * FROM face WHERE id = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholders are numbered from 1, so the id goes into the only slot, at index 1.
        _stmt.bindText(_argIndex, faceId)
        val _result: Boolean
        // The else branch returns false if no row comes back. Since EXISTS always returns one row,
        // the step is expected to succeed.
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
  }

  /**
   * Synchronous check for any row flagged as myself. performBlocking holds the calling thread
   * until the statement has run.
   */
  public override fun hasFaceMyself(): Boolean {
    val _sql: String = "SELECT EXISTS (SELECT * FROM face WHERE is_face_myself = 1)"
    // Passing true for read-only and false for transaction gives the same connection mode as the
    // suspending reads, but the call waits in place instead of suspending.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Boolean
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
  }

  /**
   * Synchronous counterpart for the friend flag. It returns true when at least one row has
   * is_face_friend = 1.
   */
  public override fun hasFaceFriend(): Boolean {
    val _sql: String = "SELECT EXISTS (SELECT * FROM face WHERE is_face_friend = 1)"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Boolean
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
  }

  /**
   * Blocking version of isFaceExists. It runs the same EXISTS query by id but holds the caller's
   * thread instead of suspending.
   */
  public override fun hasFaceWithId(faceId: String): Boolean {
    val _sql: String = "SELECT EXISTS (SELECT * FROM face WHERE id = ?)"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, faceId)
        val _result: Boolean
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
  }

  /**
   * Counts local rows when isLocal is true and non-local rows when it is false, so the two counts
   * always add up to the table's row count.
   */
  public override suspend fun selectFacesCount(isLocal: Boolean): Int {
    val _sql: String = "SELECT COUNT(*) FROM face WHERE is_local = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The Boolean has to be turned into the same 1 or 0 that bind stores. Binding any other
        // value would match no rows.
        val _tmp: Int = if (isLocal) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _result: Int
        // COUNT(*) always returns one row, so an empty table gives 0 through the first branch, not
        // through the else branch.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the same count as selectFacesCount and emits again after each write to face.
   */
  public override fun selectFacesCountFlow(isLocal: Boolean): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM face WHERE is_local = ?"
    return createFlow(__db, false, arrayOf("face")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isLocal) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        // The if expression is the block's result, so the count is returned directly, without a
        // temporary variable.
        if (_stmt.step()) {
          _stmt.getLong(0).toInt()
        } else {
          0
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the rows that are neither myself nor local. This is the same filter as
   * selectFriendFacesFlow, so at the same moment the count equals that list's size.
   */
  public override fun selectFriendFacesCountFlow(): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM face WHERE is_face_myself = 0 AND is_local = 0"
    return createFlow(__db, false, arrayOf("face")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step()) {
          _stmt.getLong(0).toInt()
        } else {
          0
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the local or the non-local faces, sorted by order, and re-emits after each change to
   * face.
   */
  public override fun selectFacesFlow(isLocal: Boolean): Flow<List<FaceRoom>> {
    // ascending order means a row reset by resetOrder, which holds the smallest Int value, sorts
    // ahead of every row given a real position.
    val _sql: String = "SELECT * FROM face WHERE is_local = ? ORDER BY `order` ASC"
    return createFlow(__db, false, arrayOf("face")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The bound flag uses slot 1. The temporaries that follow are numbered from _tmp_1, so
        // _tmp stays free for this value.
        val _tmp: Int = if (isLocal) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: MutableList<FaceRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: FaceRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_2: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_2
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_3 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_4 != 0
          val _tmpIsEditable: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_5 != 0
          val _tmpIsLocal: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_6 != 0
          _item =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists only the ids, in the same order selectFacesFlow uses, and returns an empty list when no
   * row matches.
   */
  public override suspend fun selectFaceIds(isLocal: Boolean): List<String> {
    val _sql: String = "SELECT id FROM face WHERE is_local = ? ORDER BY `order` ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isLocal) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // The query selects one column, so the id is always at position 0 and no column lookup
          // by name is needed.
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
   * Emits the non-myself, non-local rows sorted by order. The friend-flagged row, if it matches
   * this filter, is included as well.
   */
  public override fun selectFriendFacesFlow(): Flow<List<FaceRoom>> {
    // For example, with J (order 2), K (order 0, local = 1) and L (order 1), all with myself = 0,
    // the list is [L, J], because K is filtered out for being local.
    val _sql: String =
        "SELECT * FROM face WHERE is_face_myself = 0 AND is_local = 0 ORDER BY `order` ASC"
    return createFlow(__db, false, arrayOf("face")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: MutableList<FaceRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: FaceRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          _item =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads one face by id, or returns null when no row has that id.
   */
  public override suspend fun selectFaceWithId(faceId: String): FaceRoom? {
    val _sql: String = "SELECT * FROM face WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound before the column lookups. Both steps only need the prepared statement,
        // so neither one depends on the other running first.
        _stmt.bindText(_argIndex, faceId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsFaceMyself: Int = getColumnIndexOrThrow(_stmt, "is_face_myself")
        val _columnIndexOfIsFaceFriend: Int = getColumnIndexOrThrow(_stmt, "is_face_friend")
        val _columnIndexOfIsEditable: Int = getColumnIndexOrThrow(_stmt, "is_editable")
        val _columnIndexOfIsLocal: Int = getColumnIndexOrThrow(_stmt, "is_local")
        val _result: FaceRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpIconUrl: String
          _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrder: Int
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          val _tmpStyle: FaceStyle
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_1: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_1
          }
          val _tmpIsFaceMyself: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFaceMyself).toInt()
          _tmpIsFaceMyself = _tmp_2 != 0
          val _tmpIsFaceFriend: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFaceFriend).toInt()
          _tmpIsFaceFriend = _tmp_3 != 0
          val _tmpIsEditable: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsEditable).toInt()
          _tmpIsEditable = _tmp_4 != 0
          val _tmpIsLocal: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsLocal).toInt()
          _tmpIsLocal = _tmp_5 != 0
          _result =
              FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpName,_tmpOrder,_tmpStyle,_tmpIsFaceMyself,_tmpIsFaceFriend,_tmpIsEditable,_tmpIsLocal)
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
   * Clears the myself flag on every row, not just on one id. It runs synchronously on a writable
   * connection inside a transaction.
   */
  public override fun disableFaceMyself() {
    // Without a WHERE clause the update touches every row. If it is followed by enableFaceMyself,
    // the two separate calls leave a moment where no row has the flag, unless the caller groups
    // them.
    val _sql: String = "UPDATE face SET is_face_myself = 0"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the myself flag on the row with this id. It does not clear the flag elsewhere, so calling
   * it without disableFaceMyself can leave two rows flagged.
   */
  public override fun enableFaceMyself(faceId: String) {
    val _sql: String = "UPDATE face SET is_face_myself = 1 WHERE id = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, faceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears the friend flag across the whole table.
   */
  public override fun disableFaceFriend() {
    val _sql: String = "UPDATE face SET is_face_friend = 0"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An overload that clears the friend flag only on the row with this id. An unknown id updates
   * nothing and does not throw.
   */
  public override fun disableFaceFriend(faceId: String) {
    val _sql: String = "UPDATE face SET is_face_friend = 0 WHERE id = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, faceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the friend flag on one row and leaves the flag on any other row in place.
   */
  public override fun enableFaceFriend(faceId: String) {
    val _sql: String = "UPDATE face SET is_face_friend = 1 WHERE id = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, faceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets is_local on the row with this id to the given value and changes no other column. Setting
   * it to false moves a non-myself row into the set that selectFriendFacesFlow and
   * selectFriendFacesCountFlow read.
   */
  public override suspend fun addFaceToFriends(faceId: String, isLocal: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE face SET is_local = ? WHERE id = ?"
    // use closes the statement when the block ends, whether it ends normally or throws, which
    // gives the same effect as the try/finally blocks elsewhere.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: Int = if (isLocal) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      // Arguments are bound in the order the placeholders appear. is_local comes first at index 1,
      // and id is in the WHERE clause at index 2.
      _argIndex = 2
      _stmt.bindText(_argIndex, faceId)
      _stmt.step()
    }
  }

  /**
   * Gives every row the same order value. Afterwards, any sort by order falls back to SQLite's
   * unspecified order until updateOrder gives rows distinct values again.
   */
  public override suspend fun resetOrder() {
    // -2147483648 is Int.MIN_VALUE, which fits the toInt() reads exactly. A row that is not
    // updated later still sorts before any row set to 0 or higher.
    val _sql: String = "UPDATE face SET `order` = -2147483648"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets one row's position. Calling it for each id after resetOrder rebuilds the sequence that
   * the ORDER BY queries follow, for example ids [P, Q] given 0 and 1.
   */
  public override suspend fun updateOrder(faceId: String, order: Int) {
    val _sql: String = "UPDATE face SET `order` = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, order.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, faceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Replaces icon_url and version for one id, leaving the name, flags, style and order as they
   * are.
   */
  public override suspend fun updateFace(
    faceId: String,
    iconUrl: String,
    version: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE face SET icon_url = ?, version = ? WHERE id = ?"
    // Three placeholders are bound in text order: icon_url at 1, version at 2, and id in the WHERE
    // clause at 3.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, iconUrl)
      _argIndex = 2
      _stmt.bindText(_argIndex, version)
      _argIndex = 3
      _stmt.bindText(_argIndex, faceId)
      _stmt.step()
    }
  }

  /**
   * Writes the editable flag as 1 or 0 for one id. An id that matches no row changes nothing.
   */
  public override suspend fun updateFaceIsEditable(faceId: String, isEditable: Boolean) {
    val _sql: String = "UPDATE face SET is_editable = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isEditable) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, faceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes one row. Any flag it carried goes with it, so after deleting the myself row,
   * hasFaceMyself returns false until another row is enabled.
   */
  public override suspend fun deleteFaceWithId(faceId: String) {
    val _sql: String = "DELETE FROM face WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, faceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties the whole face table in one statement. Every Flow in this class then emits an empty
   * list, null or 0.
   */
  public override suspend fun delete() {
    val _sql: String = "DELETE FROM face"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Companion members are shared by all instances and need none of the instance fields.
   */
  public companion object {
    /**
     * The list is empty, so the database has no converter instances to supply. Style conversion
     * goes through direct calls on FaceStyleTypeConverter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

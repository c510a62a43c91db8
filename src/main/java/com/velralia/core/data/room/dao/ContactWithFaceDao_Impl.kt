/*
 * Maps two fixed SQL queries to lists of ContactWithFaceRoom, joining each contact to the face
 * linked to it by an active contact_face row. Both methods hand their query to Room's createFlow.
 * It watches the contact, contact_face and face tables and runs the block again whenever any of
 * them changes, so callers get a new list per change rather than one result. Inside the block a
 * method prepares the statement, binds any arguments, steps through the rows reading columns by
 * fixed position, and closes the statement in finally. The two methods share the same row mapping
 * and differ only in filtering, ordering and row limit.
 */
package com.velralia.core.data.room.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.converter.FaceStyleTypeConverter
import com.velralia.core.data.room.entity.ContactWithFaceRoom

/**
 * Holds only the database handed in at construction; every query runs on a connection from it, and
 * nothing is cached between emissions.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class ContactWithFaceDao_Impl(
  private val __db: RoomDatabase,
) : ContactWithFaceDao() {
  /**
   * Emits all contacts sorted by their order column. Putting face_status = 1 in the join condition
   * rather than in a WHERE clause keeps contacts whose links are all inactive or missing; they
   * come back once with null face columns. A contact with two active links yields two rows, one
   * per face.
   */
  public override fun selectAllContactsWithFaceFlow(): Flow<List<ContactWithFaceRoom>> {
    // Face columns are aliased with a face_ prefix so they do not clash with the contact's own id,
    // name and version in the result.
    val _sql: String =
        "SELECT contact.id AS id, contact.name AS name, contact.photo_thumbnail_uri AS photo_thumbnail_uri, contact.photo_uri AS photo_uri, contact.version AS version, face.id AS face_id, face.icon_url AS face_icon_url, face.version AS face_version, face.name AS face_name, face.style AS face_style, face.is_editable AS face_is_editable, face.is_local AS face_is_local FROM contact LEFT JOIN contact_face ON contact_face.contact_id = contact.id AND contact_face.face_status = 1 LEFT JOIN face ON face.id = contact_face.face_id ORDER BY contact.`order` ASC"
    // false runs the block outside a transaction; the array names the tables whose changes trigger
    // a fresh query and emission.
    return createFlow(__db, false, arrayOf("contact", "contact_face", "face")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices follow the SELECT list from 0, so adding, removing or reordering a selected
        // column means renumbering all of these in both methods.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfName: Int = 1
        val _columnIndexOfPhotoThumbnailUri: Int = 2
        val _columnIndexOfPhotoUri: Int = 3
        val _columnIndexOfVersion: Int = 4
        val _columnIndexOfFaceId: Int = 5
        val _columnIndexOfFaceIconUrl: Int = 6
        val _columnIndexOfFaceVersion: Int = 7
        val _columnIndexOfFaceName: Int = 8
        val _columnIndexOfFaceStyle: Int = 9
        val _columnIndexOfFaceIsEditable: Int = 10
        val _columnIndexOfFaceIsLocal: Int = 11
        val _result: MutableList<ContactWithFaceRoom> = mutableListOf()
        // step() returns false once the rows are used up, so an empty contact table yields an
        // empty list, not null.
        while (_stmt.step()) {
          val _item: ContactWithFaceRoom
          val _tmpId: String
          // Unlike the other text columns, id and version are read without a null check, so they
          // are treated as always present.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpPhotoThumbnailUri: String?
          if (_stmt.isNull(_columnIndexOfPhotoThumbnailUri)) {
            _tmpPhotoThumbnailUri = null
          } else {
            _tmpPhotoThumbnailUri = _stmt.getText(_columnIndexOfPhotoThumbnailUri)
          }
          val _tmpPhotoUri: String?
          if (_stmt.isNull(_columnIndexOfPhotoUri)) {
            _tmpPhotoUri = null
          } else {
            _tmpPhotoUri = _stmt.getText(_columnIndexOfPhotoUri)
          }
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpFaceId: String?
          if (_stmt.isNull(_columnIndexOfFaceId)) {
            _tmpFaceId = null
          } else {
            _tmpFaceId = _stmt.getText(_columnIndexOfFaceId)
          }
          val _tmpFaceIconUrl: String?
          if (_stmt.isNull(_columnIndexOfFaceIconUrl)) {
            _tmpFaceIconUrl = null
          } else {
            _tmpFaceIconUrl = _stmt.getText(_columnIndexOfFaceIconUrl)
          }
          val _tmpFaceVersion: String?
          if (_stmt.isNull(_columnIndexOfFaceVersion)) {
            _tmpFaceVersion = null
          } else {
            _tmpFaceVersion = _stmt.getText(_columnIndexOfFaceVersion)
          }
          val _tmpFaceName: String?
          if (_stmt.isNull(_columnIndexOfFaceName)) {
            _tmpFaceName = null
          } else {
            _tmpFaceName = _stmt.getText(_columnIndexOfFaceName)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFaceStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFaceStyle)
          }
          // For a contact without a face the converter receives null and the style stays null.
          val _tmpFaceStyle: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          val _tmpFaceIsEditable: Boolean
          val _tmp_1: Int
          // For a contact without a face this column is NULL, and SQLite reads NULL as integer 0,
          // so the flag comes out false. Any non-zero value, such as 1, gives true.
          _tmp_1 = _stmt.getLong(_columnIndexOfFaceIsEditable).toInt()
          _tmpFaceIsEditable = _tmp_1 != 0
          val _tmpFaceIsLocal: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfFaceIsLocal).toInt()
          _tmpFaceIsLocal = _tmp_2 != 0
          // The constructor takes version third, before the two photo URIs, which differs from the
          // column order; these positional arguments must follow the constructor, not the SELECT.
          _item = ContactWithFaceRoom(_tmpId,_tmpName,_tmpVersion,_tmpPhotoThumbnailUri,_tmpPhotoUri,_tmpFaceId,_tmpFaceIconUrl,_tmpFaceVersion,_tmpFaceName,_tmpFaceStyle,_tmpFaceIsEditable,_tmpFaceIsLocal)
          _result.add(_item)
        }
        // The list is the block's value, which createFlow emits as the next item of the flow.
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a read throws partway
        // through the rows.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same mapping as the full query, limited to contacts with score at least scoreLimit,
   * highest score first with order breaking ties, and capped at itemsLimit rows. For example,
   * scoreLimit 5 and itemsLimit 3 over scores 9, 7, 7, 4 return the 9 and both 7s, the two 7s
   * ranked by order. LIMIT counts joined rows, so a contact with two active faces takes two slots.
   */
  public override fun selectTopContactsWithFaceFlow(scoreLimit: Long, itemsLimit: Long):
      Flow<List<ContactWithFaceRoom>> {
    val _sql: String =
        "SELECT contact.id AS id, contact.name AS name, contact.photo_thumbnail_uri AS photo_thumbnail_uri, contact.photo_uri AS photo_uri, contact.version AS version, face.id AS face_id, face.icon_url AS face_icon_url, face.version AS face_version, face.name AS face_name, face.style AS face_style, face.is_editable AS face_is_editable, face.is_local AS face_is_local FROM contact LEFT JOIN contact_face ON contact_face.contact_id = contact.id AND contact_face.face_status = 1 LEFT JOIN face ON face.id = contact_face.face_id WHERE contact.score >= ? ORDER BY contact.score DESC, contact.`order` ASC LIMIT ?"
    return createFlow(__db, false, arrayOf("contact", "contact_face", "face")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are 1-based and bound in text order: the first ? is the score threshold in
        // WHERE, the second the LIMIT count. A negative itemsLimit leaves SQLite with no row cap.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scoreLimit)
        _argIndex = 2
        _stmt.bindLong(_argIndex, itemsLimit)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfName: Int = 1
        val _columnIndexOfPhotoThumbnailUri: Int = 2
        val _columnIndexOfPhotoUri: Int = 3
        val _columnIndexOfVersion: Int = 4
        val _columnIndexOfFaceId: Int = 5
        val _columnIndexOfFaceIconUrl: Int = 6
        val _columnIndexOfFaceVersion: Int = 7
        val _columnIndexOfFaceName: Int = 8
        val _columnIndexOfFaceStyle: Int = 9
        val _columnIndexOfFaceIsEditable: Int = 10
        val _columnIndexOfFaceIsLocal: Int = 11
        val _result: MutableList<ContactWithFaceRoom> = mutableListOf()
        // Rows arrive already sorted and limited by SQLite, and the loop appends them in that
        // order.
        while (_stmt.step()) {
          val _item: ContactWithFaceRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpPhotoThumbnailUri: String?
          if (_stmt.isNull(_columnIndexOfPhotoThumbnailUri)) {
            _tmpPhotoThumbnailUri = null
          } else {
            _tmpPhotoThumbnailUri = _stmt.getText(_columnIndexOfPhotoThumbnailUri)
          }
          val _tmpPhotoUri: String?
          if (_stmt.isNull(_columnIndexOfPhotoUri)) {
            _tmpPhotoUri = null
          } else {
            _tmpPhotoUri = _stmt.getText(_columnIndexOfPhotoUri)
          }
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpFaceId: String?
          if (_stmt.isNull(_columnIndexOfFaceId)) {
            _tmpFaceId = null
          } else {
            _tmpFaceId = _stmt.getText(_columnIndexOfFaceId)
          }
          val _tmpFaceIconUrl: String?
          if (_stmt.isNull(_columnIndexOfFaceIconUrl)) {
            _tmpFaceIconUrl = null
          } else {
            _tmpFaceIconUrl = _stmt.getText(_columnIndexOfFaceIconUrl)
          }
          val _tmpFaceVersion: String?
          if (_stmt.isNull(_columnIndexOfFaceVersion)) {
            _tmpFaceVersion = null
          } else {
            _tmpFaceVersion = _stmt.getText(_columnIndexOfFaceVersion)
          }
          val _tmpFaceName: String?
          if (_stmt.isNull(_columnIndexOfFaceName)) {
            _tmpFaceName = null
          } else {
            _tmpFaceName = _stmt.getText(_columnIndexOfFaceName)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFaceStyle)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFaceStyle)
          }
          val _tmpFaceStyle: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp)
          val _tmpFaceIsEditable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfFaceIsEditable).toInt()
          _tmpFaceIsEditable = _tmp_1 != 0
          val _tmpFaceIsLocal: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfFaceIsLocal).toInt()
          _tmpFaceIsLocal = _tmp_2 != 0
          _item = ContactWithFaceRoom(_tmpId,_tmpName,_tmpVersion,_tmpPhotoThumbnailUri,_tmpPhotoUri,_tmpFaceId,_tmpFaceIconUrl,_tmpFaceVersion,_tmpFaceName,_tmpFaceStyle,_tmpFaceIsEditable,_tmpFaceIsLocal)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports no converter classes for Room to supply, since FaceStyleTypeConverter is called
   * directly by name in the mapping.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

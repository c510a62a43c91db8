/*
 * Reads every contact together with its active face, where a contact_face link has face_status =
 * 1, and maps each joined row into a ContactWithFaceRoom. Each query is exposed as a Room
 * coroutine Flow that re-runs whenever the contact, contact_face or face table changes. Both
 * methods use the same column list and the same hand-written mapping, reading columns by fixed
 * position. The LEFT JOINs keep contacts that have no active face, with their face columns null.
 * The face style column is turned into a FaceStyle through FaceStyleTypeConverter.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.velralia.core.data.FaceStyle;
import com.velralia.core.data.room.converter.FaceStyleTypeConverter;
import com.velralia.core.data.room.entity.ContactWithFaceRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactWithFaceDao_Impl extends ContactWithFaceDao {
  // Database handed in by the constructor; every query and flow below runs against it.
  private final RoomDatabase __db;

  public ContactWithFaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Nothing is registered here because FaceStyleTypeConverter is reached directly through its
  // INSTANCE inside the mapping code.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Flow<List<ContactWithFaceRoom>> selectAllContactsWithFaceFlow() {
    // The face_status = 1 test sits in the ON clause, not in WHERE, so a contact whose links all
    // have another status still yields one row with null face columns instead of vanishing. A
    // contact with two status-1 links yields two rows. `order` is backtick-quoted because ORDER is
    // an SQL keyword.
    final String _sql = "SELECT contact.id AS id, contact.name AS name, contact.photo_thumbnail_uri AS photo_thumbnail_uri, contact.photo_uri AS photo_uri, contact.version AS version, face.id AS face_id, face.icon_url AS face_icon_url, face.version AS face_version, face.name AS face_name, face.style AS face_style, face.is_editable AS face_is_editable, face.is_local AS face_is_local FROM contact LEFT JOIN contact_face ON contact_face.contact_id = contact.id AND contact_face.face_status = 1 LEFT JOIN face ON face.id = contact_face.face_id ORDER BY contact.`order` ASC";
    // The statement has no arguments and is kept for the whole life of the flow, because the
    // callable re-executes it on every table change; it is released in finalize rather than after
    // each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read is not wrapped in a transaction; the three table names are the ones
    // whose invalidation triggers a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"contact","contact_face","face"}, new Callable<List<ContactWithFaceRoom>>() {
      @Override
      public List<ContactWithFaceRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Positions 0 to 11 follow the order of the SELECT list exactly and are not looked up by
          // name, so reordering or adding a column in the SQL requires renumbering these.
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfName = 1;
          final int _cursorIndexOfPhotoThumbnailUri = 2;
          final int _cursorIndexOfPhotoUri = 3;
          final int _cursorIndexOfVersion = 4;
          final int _cursorIndexOfFaceId = 5;
          final int _cursorIndexOfFaceIconUrl = 6;
          final int _cursorIndexOfFaceVersion = 7;
          final int _cursorIndexOfFaceName = 8;
          final int _cursorIndexOfFaceStyle = 9;
          final int _cursorIndexOfFaceIsEditable = 10;
          final int _cursorIndexOfFaceIsLocal = 11;
          // getCount only presizes the list; rows are still added one by one in the loop.
          final List<ContactWithFaceRoom> _result = new ArrayList<ContactWithFaceRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpPhotoThumbnailUri;
            if (_cursor.isNull(_cursorIndexOfPhotoThumbnailUri)) {
              _tmpPhotoThumbnailUri = null;
            } else {
              _tmpPhotoThumbnailUri = _cursor.getString(_cursorIndexOfPhotoThumbnailUri);
            }
            final String _tmpPhotoUri;
            if (_cursor.isNull(_cursorIndexOfPhotoUri)) {
              _tmpPhotoUri = null;
            } else {
              _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            }
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final String _tmpFaceId;
            if (_cursor.isNull(_cursorIndexOfFaceId)) {
              _tmpFaceId = null;
            } else {
              _tmpFaceId = _cursor.getString(_cursorIndexOfFaceId);
            }
            final String _tmpFaceIconUrl;
            if (_cursor.isNull(_cursorIndexOfFaceIconUrl)) {
              _tmpFaceIconUrl = null;
            } else {
              _tmpFaceIconUrl = _cursor.getString(_cursorIndexOfFaceIconUrl);
            }
            final String _tmpFaceVersion;
            if (_cursor.isNull(_cursorIndexOfFaceVersion)) {
              _tmpFaceVersion = null;
            } else {
              _tmpFaceVersion = _cursor.getString(_cursorIndexOfFaceVersion);
            }
            final String _tmpFaceName;
            if (_cursor.isNull(_cursorIndexOfFaceName)) {
              _tmpFaceName = null;
            } else {
              _tmpFaceName = _cursor.getString(_cursorIndexOfFaceName);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfFaceStyle)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfFaceStyle);
            }
            final FaceStyle _tmpFaceStyle;
            // face_style is null for a contact with no active face, and that null is passed to the
            // converter unchanged.
            _tmpFaceStyle = FaceStyleTypeConverter.INSTANCE.toLocale(_tmp);
            final boolean _tmpFaceIsEditable;
            final int _tmp_1;
            // Booleans are stored as integers and there is no isNull check here: any nonzero value
            // such as 1 gives true, and 0 gives false.
            _tmp_1 = _cursor.getInt(_cursorIndexOfFaceIsEditable);
            _tmpFaceIsEditable = _tmp_1 != 0;
            final boolean _tmpFaceIsLocal;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFaceIsLocal);
            _tmpFaceIsLocal = _tmp_2 != 0;
            // Argument order differs from column order: version goes third, before the two photo
            // URIs, so the constructor's parameter order must be checked against this call when
            // either side changes.
            _result.add(new ContactWithFaceRoom(_tmpId,_tmpName,_tmpVersion,_tmpPhotoThumbnailUri,_tmpPhotoUri,_tmpFaceId,_tmpFaceIconUrl,_tmpFaceVersion,_tmpFaceName,_tmpFaceStyle,_tmpFaceIsEditable,_tmpFaceIsLocal));
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even when mapping throws, while the statement
          // stays alive for the next emission.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement to Room only when this callable is garbage-collected, since
        // the flow may need it again at any time until then.
        _statement.release();
      }
    });
  }

  // Filters to contacts with score at least scoreLimit, ranks them by score descending with
  // `order` breaking ties, and keeps at most itemsLimit joined rows. For example, with scoreLimit
  // 5, itemsLimit 3 and scores 9, 7, 5, 2, the rows for 9, 7 and 5 come back. LIMIT counts rows,
  // not contacts, so a contact with two active faces takes two slots.
  @Override
  public Flow<List<ContactWithFaceRoom>> selectTopContactsWithFaceFlow(final long scoreLimit,
      final long itemsLimit) {
    final String _sql = "SELECT contact.id AS id, contact.name AS name, contact.photo_thumbnail_uri AS photo_thumbnail_uri, contact.photo_uri AS photo_uri, contact.version AS version, face.id AS face_id, face.icon_url AS face_icon_url, face.version AS face_version, face.name AS face_name, face.style AS face_style, face.is_editable AS face_is_editable, face.is_local AS face_is_local FROM contact LEFT JOIN contact_face ON contact_face.contact_id = contact.id AND contact_face.face_status = 1 LEFT JOIN face ON face.id = contact_face.face_id WHERE contact.score >= ? ORDER BY contact.score DESC, contact.`order` ASC LIMIT ?";
    // Two placeholders: the first ? is the score bound and the second is LIMIT, and the binds
    // below must keep that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scoreLimit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, itemsLimit);
    // Same observed tables and the same row mapping as selectAllContactsWithFaceFlow; changes to
    // one mapping need to be copied to the other.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"contact","contact_face","face"}, new Callable<List<ContactWithFaceRoom>>() {
      @Override
      public List<ContactWithFaceRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same fixed positions as in the other query, valid only while both SELECT lists stay
          // identical.
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfName = 1;
          final int _cursorIndexOfPhotoThumbnailUri = 2;
          final int _cursorIndexOfPhotoUri = 3;
          final int _cursorIndexOfVersion = 4;
          final int _cursorIndexOfFaceId = 5;
          final int _cursorIndexOfFaceIconUrl = 6;
          final int _cursorIndexOfFaceVersion = 7;
          final int _cursorIndexOfFaceName = 8;
          final int _cursorIndexOfFaceStyle = 9;
          final int _cursorIndexOfFaceIsEditable = 10;
          final int _cursorIndexOfFaceIsLocal = 11;
          final List<ContactWithFaceRoom> _result = new ArrayList<ContactWithFaceRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpPhotoThumbnailUri;
            if (_cursor.isNull(_cursorIndexOfPhotoThumbnailUri)) {
              _tmpPhotoThumbnailUri = null;
            } else {
              _tmpPhotoThumbnailUri = _cursor.getString(_cursorIndexOfPhotoThumbnailUri);
            }
            final String _tmpPhotoUri;
            if (_cursor.isNull(_cursorIndexOfPhotoUri)) {
              _tmpPhotoUri = null;
            } else {
              _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            }
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final String _tmpFaceId;
            if (_cursor.isNull(_cursorIndexOfFaceId)) {
              _tmpFaceId = null;
            } else {
              _tmpFaceId = _cursor.getString(_cursorIndexOfFaceId);
            }
            final String _tmpFaceIconUrl;
            if (_cursor.isNull(_cursorIndexOfFaceIconUrl)) {
              _tmpFaceIconUrl = null;
            } else {
              _tmpFaceIconUrl = _cursor.getString(_cursorIndexOfFaceIconUrl);
            }
            final String _tmpFaceVersion;
            if (_cursor.isNull(_cursorIndexOfFaceVersion)) {
              _tmpFaceVersion = null;
            } else {
              _tmpFaceVersion = _cursor.getString(_cursorIndexOfFaceVersion);
            }
            final String _tmpFaceName;
            if (_cursor.isNull(_cursorIndexOfFaceName)) {
              _tmpFaceName = null;
            } else {
              _tmpFaceName = _cursor.getString(_cursorIndexOfFaceName);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfFaceStyle)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfFaceStyle);
            }
            final FaceStyle _tmpFaceStyle;
            // A null style from an unmatched face is passed through to the converter as it is.
            _tmpFaceStyle = FaceStyleTypeConverter.INSTANCE.toLocale(_tmp);
            final boolean _tmpFaceIsEditable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFaceIsEditable);
            _tmpFaceIsEditable = _tmp_1 != 0;
            final boolean _tmpFaceIsLocal;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFaceIsLocal);
            _tmpFaceIsLocal = _tmp_2 != 0;
            // Same constructor order as above, with version placed before the photo URIs.
            _result.add(new ContactWithFaceRoom(_tmpId,_tmpName,_tmpVersion,_tmpPhotoThumbnailUri,_tmpPhotoUri,_tmpFaceId,_tmpFaceIconUrl,_tmpFaceVersion,_tmpFaceName,_tmpFaceStyle,_tmpFaceIsEditable,_tmpFaceIsLocal));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only on garbage collection, because the flow can re-run this query after any
        // change to the three tables.
        _statement.release();
      }
    });
  }
}

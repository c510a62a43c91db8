/*
 * Implements reads and writes for the face table on top of a Room database, turning each cursor
 * row into a FaceRoom by looking up six columns by name. Each write runs in its own transaction,
 * using either the insertion adapter or one of seven reusable shared statements created in the
 * constructor and kept for the object's lifetime; each is acquired before use and released in a
 * finally block. Reads come in three forms: blocking methods that query and release their
 * statement at once, Maybe sources that query when subscribed, and Flowables that query again
 * whenever the face table changes. The two flags, is_face_myself and is_face_friend, are stored as
 * 1 or 0 and read back with any non-zero value counting as true. The enable methods set a flag on
 * one row without clearing it on others, so a caller wanting a single flagged row calls the
 * matching disable method first.
 */
package com.velralia.app.data.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.velralia.app.data.room.entity.FaceRoom;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each overridden method pairs the shared database with one SQL string. Blocking methods finish
 * all cursor and statement work before returning, while the Rx methods hold their query object
 * until the returned source's callable is collected.
 */
public class FaceDao_Impl extends FaceDao
{
	/**
	 * Source of every transaction, cursor and statement used here; the Flowable methods also
	 * register with it so they hear about changes to the face table.
	 */
	private final RoomDatabase db;

	/**
	 * Binds all six columns of a FaceRoom in the column order of its INSERT text; it keeps one
	 * compiled statement and reuses it across calls.
	 */
	private final EntityInsertionAdapter insertionAdapterOfFaceRoom;

	/**
	 * Each SharedSQLiteStatement caches one compiled statement: acquire hands out the cached one
	 * if it is free or compiles a new one, and release returns it, so every acquire here is
	 * matched by a release in a finally block.
	 */
	private final SharedSQLiteStatement preparedStmtOfDisableFaceMyself;

	/**
	 * Sets the flag on a single id only; rows that already have is_face_myself = 1 keep it, which
	 * is why the disable statement above exists.
	 */
	private final SharedSQLiteStatement preparedStmtOfEnableFaceMyself;

	private final SharedSQLiteStatement preparedStmtOfDisableFaceFriend;

	private final SharedSQLiteStatement preparedStmtOfEnableFaceFriend;

	/**
	 * Changes only icon_url and version, leaving order and both flags as they are.
	 */
	private final SharedSQLiteStatement preparedStmtOfUpdateFace;

	private final SharedSQLiteStatement preparedStmtOfDeleteFaceWithId;

	/**
	 * Has no WHERE clause, so it empties the whole table.
	 */
	private final SharedSQLiteStatement preparedStmtOfDelete;

	/**
	 * Only query text is supplied here; each statement is compiled the first time it is acquired,
	 * not when this object is built.
	 */
	public FaceDao_Impl(RoomDatabase __db) {
		this.db = __db;
		this.insertionAdapterOfFaceRoom = new EntityInsertionAdapter<FaceRoom>(__db) {
			@Override
			public String createQuery() {
				// The column named order is a SQL keyword and needs backticks. OR ABORT makes a
				// constraint violation fail this statement and throw, so insertFace never silently
				// replaces an existing row.
				return "INSERT OR ABORT INTO `face`(`id`,`icon_url`,`version`,`order`,`is_face_myself`,`is_face_friend`) VALUES (?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, FaceRoom value) {
				// The three string fields are bound with bindNull when absent, because Android's
				// bindString rejects a null value.
				if (value.getId() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getId());
				}
				if (value.getIconUrl() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getIconUrl());
				}
				if (value.getVersion() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getVersion());
				}
				// Placeholder 4 gets order as a long; reads take it back with getInt, so values
				// outside the int range would not come back intact.
				stmt.bindLong(4, value.getOrder());
				final int _tmp;
				// SQLite has no boolean type, so true is stored as 1 and false as 0; the read
				// paths treat any non-zero value as true.
				_tmp = value.isFaceMyself() ? 1 : 0;
				stmt.bindLong(5, _tmp);
				final int _tmp_1;
				_tmp_1 = value.isFaceFriend() ? 1 : 0;
				stmt.bindLong(6, _tmp_1);
			}
		};
		// No WHERE clause: clears is_face_myself on every row, whatever its id.
		this.preparedStmtOfDisableFaceMyself = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE face SET is_face_myself = 0";
				return _query;
			}
		};
		this.preparedStmtOfEnableFaceMyself = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// With a null id the WHERE becomes id = NULL, which is never true in SQL, so
				// nothing is updated.
				final String _query = "UPDATE face SET is_face_myself = 1 WHERE id = ?";
				return _query;
			}
		};
		this.preparedStmtOfDisableFaceFriend = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// Clears is_face_friend on every row, the friend counterpart of the myself reset
				// above.
				final String _query = "UPDATE face SET is_face_friend = 0";
				return _query;
			}
		};
		this.preparedStmtOfEnableFaceFriend = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "UPDATE face SET is_face_friend = 1 WHERE id = ?";
				return _query;
			}
		};
		this.preparedStmtOfUpdateFace = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// The placeholder order is icon_url, version, id, which differs from updateFace's
				// parameter order; the binding below follows the SQL.
				final String _query = "UPDATE face SET icon_url = ?, version = ? WHERE id = ?";
				return _query;
			}
		};
		this.preparedStmtOfDeleteFaceWithId = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM face WHERE id = ?";
				return _query;
			}
		};
		this.preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM face";
				return _query;
			}
		};
	}

	/**
	 * Runs the insert in its own transaction. If the insert throws, for example on a constraint
	 * violation, setTransactionSuccessful is skipped and endTransaction rolls back, and the
	 * exception reaches the caller.
	 */
	@Override
	public void insertFace(final FaceRoom face) {
		db.beginTransaction();
		try {
			insertionAdapterOfFaceRoom.insert(face);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Wraps the inherited implementation in one transaction, so every statement it issues through
	 * this DAO commits together, or all are rolled back if it throws.
	 */
	@Override
	public void updateFaceActiveState(final String faceId, final int faceActiveState) {
		db.beginTransaction();
		try {
			super.updateFaceActiveState(faceId, faceActiveState);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void disableFaceMyself() {
		// The statement is acquired before the transaction opens and released only after it
		// closes, in the finally block, so it goes back to the cache even when the update fails.
		final SupportSQLiteStatement _stmt = preparedStmtOfDisableFaceMyself.acquire();
		db.beginTransaction();
		try {
			// The count of changed rows that executeUpdateDelete returns is not used, so a call on
			// an empty table looks the same as one that changed rows.
			_stmt.executeUpdateDelete();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			preparedStmtOfDisableFaceMyself.release(_stmt);
		}
	}

	@Override
	public void enableFaceMyself(final String faceId) {
		final SupportSQLiteStatement _stmt = preparedStmtOfEnableFaceMyself.acquire();
		db.beginTransaction();
		try {
			int _argIndex = 1;
			// A null id is bound as NULL rather than passed to bindString, which would reject it;
			// the resulting update matches no row.
			if (faceId == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, faceId);
			}
			_stmt.executeUpdateDelete();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			preparedStmtOfEnableFaceMyself.release(_stmt);
		}
	}

	@Override
	public void disableFaceFriend() {
		final SupportSQLiteStatement _stmt = preparedStmtOfDisableFaceFriend.acquire();
		db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			preparedStmtOfDisableFaceFriend.release(_stmt);
		}
	}

	@Override
	public void enableFaceFriend(final String faceId) {
		final SupportSQLiteStatement _stmt = preparedStmtOfEnableFaceFriend.acquire();
		db.beginTransaction();
		try {
			int _argIndex = 1;
			if (faceId == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, faceId);
			}
			_stmt.executeUpdateDelete();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			preparedStmtOfEnableFaceFriend.release(_stmt);
		}
	}

	/**
	 * Replaces the icon URL and version of the row with faceId. A null iconUrl or version writes
	 * NULL into that column, and a null faceId matches no row.
	 */
	@Override
	public void updateFace(final String faceId, final String iconUrl, final String version) {
		final SupportSQLiteStatement _stmt = preparedStmtOfUpdateFace.acquire();
		db.beginTransaction();
		try {
			// Positions follow the SQL text: 1 is iconUrl, 2 is version and 3 is faceId, even
			// though faceId is the first parameter of the method.
			int _argIndex = 1;
			if (iconUrl == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, iconUrl);
			}
			_argIndex = 2;
			if (version == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, version);
			}
			_argIndex = 3;
			if (faceId == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, faceId);
			}
			_stmt.executeUpdateDelete();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			preparedStmtOfUpdateFace.release(_stmt);
		}
	}

	@Override
	public void deleteFaceWithId(final String faceId) {
		final SupportSQLiteStatement _stmt = preparedStmtOfDeleteFaceWithId.acquire();
		db.beginTransaction();
		try {
			int _argIndex = 1;
			if (faceId == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindString(_argIndex, faceId);
			}
			_stmt.executeUpdateDelete();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			preparedStmtOfDeleteFaceWithId.release(_stmt);
		}
	}

	@Override
	public void delete() {
		final SupportSQLiteStatement _stmt = preparedStmtOfDelete.acquire();
		db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			preparedStmtOfDelete.release(_stmt);
		}
	}

	@Override
	public Flowable<List<FaceRoom>> selectActiveFacesFlowable() {
		// Keeps rows carrying either flag, puts the is_face_myself row first because of DESC, and
		// caps the list at two. Example: A has myself = 1, and B and C have friend = 1; the list
		// is A followed by whichever of B or C SQLite returns first.
		final String _sql = "SELECT * FROM face WHERE is_face_myself = 1 OR is_face_friend = 1 ORDER BY is_face_myself DESC LIMIT 2";
		// The statement has no arguments and is acquired once, then reused by every run of the
		// callable below for as long as the Flowable lives.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		// RxRoom runs the callable on subscription and again each time the face table is changed,
		// emitting a fresh list each time.
		return RxRoom.createFlowable(db, new String[]{"face"}, new Callable<List<FaceRoom>>() {
			@Override
			public List<FaceRoom> call() throws Exception {
				final Cursor _cursor = db.query(_statement);
				try {
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
					final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
					final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
					final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
					final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
					// getCount sizes the list up front, so it never has to grow while rows are
					// added.
					final List<FaceRoom> _result = new ArrayList<FaceRoom>(_cursor.getCount());
					// A new cursor sits before the first row, so moveToNext visits every row and
					// an empty result yields an empty list, which is still emitted.
					while(_cursor.moveToNext()) {
						final FaceRoom _item;
						final String _tmpId;
						_tmpId = _cursor.getString(_cursorIndexOfId);
						final String _tmpIconUrl;
						_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
						final String _tmpVersion;
						_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
						final int _tmpOrder;
						_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
						final boolean _tmpIs_face_myself;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
						// Any non-zero stored value counts as true, matching the 1 or 0 written by
						// the insertion adapter.
						_tmpIs_face_myself = _tmp != 0;
						final boolean _tmpIs_face_friend;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
						_tmpIs_face_friend = _tmp_1 != 0;
						_item = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
						_result.add(_item);
					}
					return _result;
				} finally {
					// The cursor is closed after each run, but the statement stays open for later
					// runs; it is released only in finalize.
					_cursor.close();
				}
			}

			// The query object is shared across all re-runs, so it can only be given back once the
			// callable itself is garbage-collected.
			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	@Override
	public FaceRoom selectFirstInactiveFaceMyself() {
		final String _sql = "SELECT * FROM face WHERE is_face_myself = 0 ORDER BY `order` ASC LIMIT 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = db.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
			final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
			final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
			final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
			final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
			final FaceRoom _result;
			// moveToFirst is false on an empty result, which leads to the null return instead of
			// an exception.
			if(_cursor.moveToFirst()) {
				final String _tmpId;
				_tmpId = _cursor.getString(_cursorIndexOfId);
				final String _tmpIconUrl;
				_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
				final String _tmpVersion;
				_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
				final int _tmpOrder;
				_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
				final boolean _tmpIs_face_myself;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
				_tmpIs_face_myself = _tmp != 0;
				final boolean _tmpIs_face_friend;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
				_tmpIs_face_friend = _tmp_1 != 0;
				_result = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			// The statement is released after the cursor is closed, on success and on failure
			// alike, because nothing uses it once this method returns.
			_statement.release();
		}
	}

	@Override
	public FaceRoom selectFirstInactiveFaceFriend() {
		final String _sql = "SELECT * FROM face WHERE is_face_friend = 0 ORDER BY `order` ASC LIMIT 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = db.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
			final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
			final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
			final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
			final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
			final FaceRoom _result;
			if(_cursor.moveToFirst()) {
				final String _tmpId;
				_tmpId = _cursor.getString(_cursorIndexOfId);
				final String _tmpIconUrl;
				_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
				final String _tmpVersion;
				_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
				final int _tmpOrder;
				_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
				final boolean _tmpIs_face_myself;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
				_tmpIs_face_myself = _tmp != 0;
				final boolean _tmpIs_face_friend;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
				_tmpIs_face_friend = _tmp_1 != 0;
				_result = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public FaceRoom selectFaceMyself() {
		final String _sql = "SELECT * FROM face WHERE is_face_myself = 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = db.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
			final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
			final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
			final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
			final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
			final FaceRoom _result;
			if(_cursor.moveToFirst()) {
				final String _tmpId;
				_tmpId = _cursor.getString(_cursorIndexOfId);
				final String _tmpIconUrl;
				_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
				final String _tmpVersion;
				_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
				final int _tmpOrder;
				_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
				final boolean _tmpIs_face_myself;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
				_tmpIs_face_myself = _tmp != 0;
				final boolean _tmpIs_face_friend;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
				_tmpIs_face_friend = _tmp_1 != 0;
				_result = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public FaceRoom selectFaceFriend() {
		final String _sql = "SELECT * FROM face WHERE is_face_friend = 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = db.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
			final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
			final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
			final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
			final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
			final FaceRoom _result;
			if(_cursor.moveToFirst()) {
				final String _tmpId;
				_tmpId = _cursor.getString(_cursorIndexOfId);
				final String _tmpIconUrl;
				_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
				final String _tmpVersion;
				_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
				final int _tmpOrder;
				_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
				final boolean _tmpIs_face_myself;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
				_tmpIs_face_myself = _tmp != 0;
				final boolean _tmpIs_face_friend;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
				_tmpIs_face_friend = _tmp_1 != 0;
				_result = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public Maybe<FaceRoom> selectFaceMyselfMaybe() {
		final String _sql = "SELECT * FROM face WHERE is_face_myself = 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		// A null return from the callable makes Maybe.fromCallable complete without a value, so
		// "no flagged row" shows up as an empty Maybe rather than an error.
		return Maybe.fromCallable(new Callable<FaceRoom>() {
			@Override
			public FaceRoom call() throws Exception {
				final Cursor _cursor = db.query(_statement);
				try {
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
					final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
					final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
					final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
					final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
					final FaceRoom _result;
					if(_cursor.moveToFirst()) {
						final String _tmpId;
						_tmpId = _cursor.getString(_cursorIndexOfId);
						final String _tmpIconUrl;
						_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
						final String _tmpVersion;
						_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
						final int _tmpOrder;
						_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
						final boolean _tmpIs_face_myself;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
						_tmpIs_face_myself = _tmp != 0;
						final boolean _tmpIs_face_friend;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
						_tmpIs_face_friend = _tmp_1 != 0;
						_result = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
					} else {
						_result = null;
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			// The one statement object serves every subscription to this Maybe, so it is released
			// only when the callable is garbage-collected.
			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	@Override
	public Maybe<FaceRoom> selectFaceFriendMaybe() {
		final String _sql = "SELECT * FROM face WHERE is_face_friend = 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return Maybe.fromCallable(new Callable<FaceRoom>() {
			@Override
			public FaceRoom call() throws Exception {
				final Cursor _cursor = db.query(_statement);
				try {
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
					final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
					final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
					final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
					final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
					final FaceRoom _result;
					if(_cursor.moveToFirst()) {
						final String _tmpId;
						_tmpId = _cursor.getString(_cursorIndexOfId);
						final String _tmpIconUrl;
						_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
						final String _tmpVersion;
						_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
						final int _tmpOrder;
						_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
						final boolean _tmpIs_face_myself;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
						_tmpIs_face_myself = _tmp != 0;
						final boolean _tmpIs_face_friend;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
						_tmpIs_face_friend = _tmp_1 != 0;
						_result = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
					} else {
						_result = null;
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	@Override
	public Flowable<FaceRoom> selectFaceMyselfFlowable() {
		final String _sql = "SELECT * FROM face WHERE is_face_myself = 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return RxRoom.createFlowable(db, new String[]{"face"}, new Callable<FaceRoom>() {
			@Override
			public FaceRoom call() throws Exception {
				final Cursor _cursor = db.query(_statement);
				try {
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
					final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
					final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
					final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
					final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
					final FaceRoom _result;
					if(_cursor.moveToFirst()) {
						final String _tmpId;
						_tmpId = _cursor.getString(_cursorIndexOfId);
						final String _tmpIconUrl;
						_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
						final String _tmpVersion;
						_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
						final int _tmpOrder;
						_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
						final boolean _tmpIs_face_myself;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
						_tmpIs_face_myself = _tmp != 0;
						final boolean _tmpIs_face_friend;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
						_tmpIs_face_friend = _tmp_1 != 0;
						_result = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
					} else {
						_result = null;
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	@Override
	public Flowable<FaceRoom> selectFaceFriendFlowable() {
		final String _sql = "SELECT * FROM face WHERE is_face_friend = 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return RxRoom.createFlowable(db, new String[]{"face"}, new Callable<FaceRoom>() {
			@Override
			public FaceRoom call() throws Exception {
				final Cursor _cursor = db.query(_statement);
				try {
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
					final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
					final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
					final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
					final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
					final FaceRoom _result;
					if(_cursor.moveToFirst()) {
						final String _tmpId;
						_tmpId = _cursor.getString(_cursorIndexOfId);
						final String _tmpIconUrl;
						_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
						final String _tmpVersion;
						_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
						final int _tmpOrder;
						_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
						final boolean _tmpIs_face_myself;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
						_tmpIs_face_myself = _tmp != 0;
						final boolean _tmpIs_face_friend;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
						_tmpIs_face_friend = _tmp_1 != 0;
						_result = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
					} else {
						_result = null;
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	/**
	 * Unlike selectFaceMyselfFlowable, this emits every row with the flag, in no stated order, and
	 * an empty list when there are none.
	 */
	@Override
	public Flowable<List<FaceRoom>> selectFacesMyselfFlowable() {
		final String _sql = "SELECT * FROM face WHERE is_face_myself = 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return RxRoom.createFlowable(db, new String[]{"face"}, new Callable<List<FaceRoom>>() {
			@Override
			public List<FaceRoom> call() throws Exception {
				final Cursor _cursor = db.query(_statement);
				try {
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
					final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
					final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
					final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
					final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
					final List<FaceRoom> _result = new ArrayList<FaceRoom>(_cursor.getCount());
					while(_cursor.moveToNext()) {
						final FaceRoom _item;
						final String _tmpId;
						_tmpId = _cursor.getString(_cursorIndexOfId);
						final String _tmpIconUrl;
						_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
						final String _tmpVersion;
						_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
						final int _tmpOrder;
						_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
						final boolean _tmpIs_face_myself;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
						_tmpIs_face_myself = _tmp != 0;
						final boolean _tmpIs_face_friend;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
						_tmpIs_face_friend = _tmp_1 != 0;
						_item = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
						_result.add(_item);
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	@Override
	public Flowable<List<FaceRoom>> selectFacesFriendFlowable() {
		final String _sql = "SELECT * FROM face WHERE is_face_friend = 1";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return RxRoom.createFlowable(db, new String[]{"face"}, new Callable<List<FaceRoom>>() {
			@Override
			public List<FaceRoom> call() throws Exception {
				final Cursor _cursor = db.query(_statement);
				try {
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
					final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
					final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
					final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
					final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
					final List<FaceRoom> _result = new ArrayList<FaceRoom>(_cursor.getCount());
					while(_cursor.moveToNext()) {
						final FaceRoom _item;
						final String _tmpId;
						_tmpId = _cursor.getString(_cursorIndexOfId);
						final String _tmpIconUrl;
						_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
						final String _tmpVersion;
						_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
						final int _tmpOrder;
						_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
						final boolean _tmpIs_face_myself;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
						_tmpIs_face_myself = _tmp != 0;
						final boolean _tmpIs_face_friend;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
						_tmpIs_face_friend = _tmp_1 != 0;
						_item = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
						_result.add(_item);
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	@Override
	public boolean isFaceExists(final String faceId) {
		final String _sql = "SELECT EXISTS (SELECT * FROM face WHERE id = ?)";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// A null faceId is bound as NULL, and id = NULL matches nothing, so the method returns
		// false.
		if (faceId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, faceId);
		}
		final Cursor _cursor = db.query(_statement);
		try {
			final boolean _result;
			if(_cursor.moveToFirst()) {
				final int _tmp;
				_tmp = _cursor.getInt(0);
				_result = _tmp != 0;
			} else {
				_result = false;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public boolean hasFaceMyself() {
		final String _sql = "SELECT EXISTS (SELECT * FROM face WHERE is_face_myself = 1)";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = db.query(_statement);
		try {
			final boolean _result;
			if(_cursor.moveToFirst()) {
				final int _tmp;
				_tmp = _cursor.getInt(0);
				_result = _tmp != 0;
			} else {
				_result = false;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public boolean hasFaceFriend() {
		final String _sql = "SELECT EXISTS (SELECT * FROM face WHERE is_face_friend = 1)";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = db.query(_statement);
		try {
			final boolean _result;
			if(_cursor.moveToFirst()) {
				final int _tmp;
				_tmp = _cursor.getInt(0);
				_result = _tmp != 0;
			} else {
				_result = false;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public Flowable<Boolean> hasFaceFriendFlowable() {
		final String _sql = "SELECT EXISTS (SELECT * FROM face WHERE is_face_friend = 1)";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return RxRoom.createFlowable(db, new String[]{"face"}, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				final Cursor _cursor = db.query(_statement);
				try {
					final Boolean _result;
					if(_cursor.moveToFirst()) {
						// The boxed Integer path allows for a NULL column or a missing row and
						// then yields null, but EXISTS returns one non-null 0 or 1, so in practice
						// it yields true or false.
						final Integer _tmp;
						if (_cursor.isNull(0)) {
							_tmp = null;
						} else {
							_tmp = _cursor.getInt(0);
						}
						if (_tmp == null) {
							_result = null;
						} else {
							_result = _tmp != 0;
						}
					} else {
						_result = null;
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	@Override
	public int selectFacesCount() {
		final String _sql = "SELECT COUNT(*) FROM face";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = db.query(_statement);
		try {
			final int _result;
			if(_cursor.moveToFirst()) {
				_result = _cursor.getInt(0);
			} else {
				_result = 0;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public Flowable<Integer> selectFacesCountFlowable() {
		final String _sql = "SELECT COUNT(*) FROM face";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return RxRoom.createFlowable(db, new String[]{"face"}, new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				final Cursor _cursor = db.query(_statement);
				try {
					final Integer _result;
					if(_cursor.moveToFirst()) {
						final Integer _tmp;
						if (_cursor.isNull(0)) {
							_tmp = null;
						} else {
							_tmp = _cursor.getInt(0);
						}
						_result = _tmp;
					} else {
						_result = null;
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	@Override
	public Flowable<List<FaceRoom>> selectFacesFlowable() {
		final String _sql = "SELECT * FROM face ORDER BY `order` ASC";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		return RxRoom.createFlowable(db, new String[]{"face"}, new Callable<List<FaceRoom>>() {
			@Override
			public List<FaceRoom> call() throws Exception {
				final Cursor _cursor = db.query(_statement);
				try {
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
					final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
					final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
					final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
					final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
					final List<FaceRoom> _result = new ArrayList<FaceRoom>(_cursor.getCount());
					while(_cursor.moveToNext()) {
						final FaceRoom _item;
						final String _tmpId;
						_tmpId = _cursor.getString(_cursorIndexOfId);
						final String _tmpIconUrl;
						_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
						final String _tmpVersion;
						_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
						final int _tmpOrder;
						_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
						final boolean _tmpIs_face_myself;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
						_tmpIs_face_myself = _tmp != 0;
						final boolean _tmpIs_face_friend;
						final int _tmp_1;
						_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
						_tmpIs_face_friend = _tmp_1 != 0;
						_item = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
						_result.add(_item);
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}

	@Override
	public FaceRoom selectFaceWithId(final String faceId) {
		final String _sql = "SELECT * FROM face WHERE id = ?";
		// One argument slot is reserved because the SQL has a single placeholder; it must be bound
		// before the query runs, and a missing binding would leave it NULL.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		if (faceId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, faceId);
		}
		final Cursor _cursor = db.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
			final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
			final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
			final int _cursorIndexOfFaceMyself = _cursor.getColumnIndexOrThrow("is_face_myself");
			final int _cursorIndexOfFaceFriend = _cursor.getColumnIndexOrThrow("is_face_friend");
			final FaceRoom _result;
			// Only the first cursor row is read, so if several rows share the id, the rest are
			// ignored.
			if(_cursor.moveToFirst()) {
				final String _tmpId;
				_tmpId = _cursor.getString(_cursorIndexOfId);
				final String _tmpIconUrl;
				_tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
				final String _tmpVersion;
				_tmpVersion = _cursor.getString(_cursorIndexOfVersion);
				final int _tmpOrder;
				_tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
				final boolean _tmpIs_face_myself;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfFaceMyself);
				_tmpIs_face_myself = _tmp != 0;
				final boolean _tmpIs_face_friend;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfFaceFriend);
				_tmpIs_face_friend = _tmp_1 != 0;
				_result = new FaceRoom(_tmpId,_tmpIconUrl,_tmpVersion,_tmpOrder,_tmpIs_face_myself,_tmpIs_face_friend);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
